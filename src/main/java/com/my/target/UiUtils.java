package com.my.target;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Screen helpers of the views (hm): dp to pixels, view ids, test tags and pressed-state
 * backgrounds.
 */
public class UiUtils {

    private final float density;

    private UiUtils(@NonNull Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    @NonNull
    public static UiUtils obtain(@NonNull Context context) {
        // A new instance per call, reading the current density.
        return new UiUtils(context);
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5, so 138.
        return Math.round(dp * density);
    }

    public static int dpToPx(int dp, @NonNull Context context) {
        return obtain(context).dpToPx(dp);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Names a view for tests: the name is its tag, so findViewWithTag finds it.
     */
    public static void tagView(@NonNull View view, @NonNull String name) {
        // Replaces any tag the view had.
        view.setTag(name);
    }

    /**
     * A background of one colour, and of the other while pressed.
     */
    public static void setBackgroundColors(@NonNull View view, int normalColor, int pressedColor) {
        setButtonColors(view, normalColor, pressedColor, 0);
    }

    /**
     * As setBackgroundColors, with rounded corners.
     */
    public static void setButtonColors(@NonNull View view, int normalColor, int pressedColor, int cornerRadius) {
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first matching state set, and the empty set matches every
        // state, so pressed must be added first.
        background.addState(new int[]{android.R.attr.state_pressed}, colorDrawable(pressedColor, cornerRadius));
        background.addState(new int[]{}, colorDrawable(normalColor, cornerRadius));
        view.setBackground(background);
    }

    @NonNull
    private static GradientDrawable colorDrawable(int color, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Radius in pixels; 0 gives square corners.
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
