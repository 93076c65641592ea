package com.my.target;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

/**
 * Icons of the promo screens, built in code. The art is missing, so each is a plain placeholder:
 * one solid shape whose colour tells the icon (and the sound button's two states) apart.
 */
public class SoundIcons {

    static final int SOUND_ON_COLOR = 0xff2e9d4a;
    static final int SOUND_OFF_COLOR = 0xffd0342c;
    static final int PLAY_COLOR = 0xff1a78d0;

    @NonNull
    public static Bitmap getSoundOn(int size) {
        return createDot(size, SOUND_ON_COLOR);
    }

    @NonNull
    public static Bitmap getSoundOff(int size) {
        return createDot(size, SOUND_OFF_COLOR);
    }

    @NonNull
    public static Bitmap createPlayIcon(int size) {
        return createDot(size, PLAY_COLOR);
    }

    /**
     * A filled circle of the given colour that fills a size x size bitmap.
     */
    @NonNull
    public static Bitmap createDot(int size, int color) {
        // Bitmap.createBitmap rejects zero or negative sizes, so a size below 1 yields a 1 x 1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // A radius of half the width centres the circle and lets it touch all four edges; size 48
        // gives radius 24 at (24, 24).
        float radius = bitmap.getWidth() / 2f;
        new Canvas(bitmap).drawCircle(radius, radius, radius, paint);
        return bitmap;
    }
}
