package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * The close and open-outside icons, built in code. The art is missing, so each is a plain
 * placeholder: a grey circle closes, an orange square opens outside.
 */
public class CloseIcons {

    /**
     * ARGB colours with full alpha, so both icons are opaque.
     */
    static final int CLOSE_COLOR = 0xff757575;
    static final int OPEN_OUTSIDE_COLOR = 0xfff08a24;

    @NonNull
    public static Bitmap createCloseIcon(int size) {
        // Size is in pixels, used for both width and height of the dot.
        return SoundIcons.createDot(size, CLOSE_COLOR);
    }

    /**
     * A 24dp square.
     */
    @NonNull
    public static Bitmap openOutsideIcon(@NonNull Context context) {
        int size = UiUtils.dpToPx(24, context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Every pixel gets the one colour. ARGB_8888 keeps the alpha channel.
        bitmap.eraseColor(OPEN_OUTSIDE_COLOR);
        return bitmap;
    }
}
