/*
 * Hosts child views in a frame and paints a close icon over them, turning a tap on the icon area
 * into a click sound and a CloseListener callback. Public methods check DexBridge.isSDKEnabled and
 * wrap their ...Internal twin in StartTimeStats start and stop calls. When that check fails they
 * return early, return false, or fall back to FrameLayout behavior. A size change marks the bounds
 * dirty, and the next draw recomputes closeBounds and the icon bounds. The touch handlers hit-test
 * against closeBounds, so hit testing follows the layout computed by the last recompute.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * View that draw and show/hide close button
 */
public class CloseButtonLayout extends FrameLayout {

    /**
     * Receives onClose after the click sound; while null, a tap on the close area only plays the
     * sound.
     */
    @Nullable
    private CloseListener closeListener;

    // size of close button
    private int closeSize;
    /**
     * Pixels trimmed from each side of closeBounds before the icon is placed inside it, so the
     * visible icon sits away from the edges of its larger touch square.
     */
    private int closeInset;
    // Close graphics size
    private int closeDrawSize;

    // Touch area extension size
    private int touchSlop;

    // Set when a press started inside the close area
    private boolean touchPressed;

    /**
     * Used by Gravity.apply to place both the touch square in the view and the icon in the inset
     * square. Changing it does not set boundsDirty, so a new value is only applied at the next
     * size change.
     */
    private int closeGravity = Gravity.TOP | Gravity.END;

    // Bounds of this View
    @NonNull
    private Rect viewBounds = new Rect();
    // Bounds for close button
    @NonNull
    private Rect closeBounds = new Rect();
    // Bounds for close icon (smaller square)
    @NonNull
    private Rect closeDrawBounds = new Rect();
    // Close bounds shrunk by the inset
    @NonNull
    private Rect closeInsetBounds = new Rect();

    /**
     * Starts visible, as every Drawable does by default, so the icon shows until
     * setCloseVisible(false) is called. Its visible flag is the one read by both drawing and touch
     * handling.
     */
    @NonNull
    private BitmapDrawable closeDrawable;
    /**
     * Set only in the enabled constructor path, where it sizes the icon bitmap in pixels.
     */
    @NonNull
    private UiUtils uiUtils;

    // flag that tell we need to calculate close button position
    private boolean boundsDirty;

    public CloseButtonLayout(@NonNull Context context) {
        // The argument is evaluated before the delegated constructor runs, so logging and the
        // measurement start happen before super(context). The stop call follows whether or not the
        // SDK is enabled.
        this(context, logAndStartMeasure(
                "myTarget|SafeDK: Execution> Lcom/my/target/fr;-><init>(Landroid/content/Context;)V",
                "com.my.target|Lcom/my/target/fr;-><init>(Landroid/content/Context;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fr;-><init>(Landroid/content/Context;)V");
    }

    /**
     * When the SDK is disabled the constructor stops after super: closeDrawable and uiUtils stay
     * null and every size stays zero.
     */
    private CloseButtonLayout(Context context, boolean sdkEnabled) {
        super(context);
        if (!sdkEnabled) {
            return;
        }
        uiUtils = UiUtils.obtain(context);

        closeDrawable = new BitmapDrawable(CloseIcons.createCloseIcon(uiUtils.dpToPx(30)));
        closeDrawable.setState(EMPTY_STATE_SET);
        closeDrawable.setCallback(this);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Scaled touch slop widens the hit area in onTouchEvent, so a finger drifting slightly off
        // the square during a press still counts.
        touchSlop = configuration.getScaledTouchSlop();
        // All three sizes are converted from dp to pixels once here; with density 2, the values
        // 50, 30 and 8 dp become 100, 60 and 16 px.
        closeSize = UiUtils.dpToPx(50, context);
        closeDrawSize = UiUtils.dpToPx(30, context);
        closeInset = UiUtils.dpToPx(8, context);
        // A ViewGroup without a background may otherwise skip draw() entirely, and the icon
        // painted in drawInternal would never appear.
        setWillNotDraw(false);
    }

    // Logs the entry of the public and of the delegated constructor, then starts the SafeDK measurement
    private static boolean logAndStartMeasure(String message, String measureKey) {
        Logger.d(message);
        Logger.d(message);
        // The returned flag becomes the sdkEnabled argument of the private constructor.
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }

    public void setCloseGravity(int gravity) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->setCloseGravity(I)V");
        // Same guard as the other entry points here: when the SDK is disabled the call does
        // nothing and no measurement is started.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->setCloseGravity(I)V");
        setCloseGravityInternal(gravity);
        instance.stopMeasure("Lcom/my/target/fr;->setCloseGravity(I)V");
    }

    /**
     * Only stores the value; bounds are not recomputed until the next size change.
     */
    public void setCloseGravityInternal(int gravity) {
        closeGravity = gravity;
    }

    public void applyGravity(int selfGravity, @NonNull Rect inner,
                             @NonNull Rect outer) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->a(ILandroid/graphics/Rect;Landroid/graphics/Rect;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/fr;->a(ILandroid/graphics/Rect;Landroid/graphics/Rect;)V");
        applyGravityInternal(selfGravity, inner, outer);
        instance.stopMeasure("Lcom/my/target/fr;->a(ILandroid/graphics/Rect;Landroid/graphics/Rect;)V");
    }

    /**
     * Places a closeDrawSize square inside inner according to selfGravity and writes it into
     * outer. Inner is only read, outer is overwritten, and closeGravity plays no part.
     */
    public void applyGravityInternal(int selfGravity, Rect inner, Rect outer) {

        int width = closeDrawSize;
        int height = closeDrawSize;

        Gravity.apply(selfGravity, width, height, inner, outer);
    }

    public void setOnCloseListener(@Nullable CloseListener listener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->setOnCloseListener(Lcom/my/target/fr$a;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->setOnCloseListener(Lcom/my/target/fr$a;)V");
        setOnCloseListenerInternal(listener);
        instance.stopMeasure("Lcom/my/target/fr;->setOnCloseListener(Lcom/my/target/fr$a;)V");
    }

    public void setOnCloseListenerInternal(CloseListener listener) {
        closeListener = listener;
    }

    public void setCloseVisible(boolean visible) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->setCloseVisible(Z)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->setCloseVisible(Z)V");
        setCloseVisibleInternal(visible);
        instance.stopMeasure("Lcom/my/target/fr;->setCloseVisible(Z)V");
    }

    public void setCloseVisibleInternal(boolean visible) {
        // Drawable.setVisible returns true only when the flag actually changed, so repeated calls
        // with the same value skip the redraw. Only the close square is invalidated, not the whole
        // view.
        if (closeDrawable.setVisible(visible, false)) {
            invalidate(closeBounds);
        }
    }

    public boolean isCloseVisible() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->dp()Z");
        // Reports false when the SDK check fails, whatever the icon state.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->dp()Z");
        boolean visible = isCloseVisibleInternal();
        instance.stopMeasure("Lcom/my/target/fr;->dp()Z");
        return visible;
    }

    public boolean isCloseVisibleInternal() {
        return closeDrawable.isVisible();
    }

    /**
     * Positions a size-by-size square inside bounds using closeGravity and writes it into result;
     * drawInternal calls it twice per recompute.
     */
    private void applyCloseGravity(int size, Rect bounds, Rect result) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->b(ILandroid/graphics/Rect;Landroid/graphics/Rect;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/fr;->b(ILandroid/graphics/Rect;Landroid/graphics/Rect;)V");
        applyCloseGravityInternal(size, bounds, result);
        instance.stopMeasure("Lcom/my/target/fr;->b(ILandroid/graphics/Rect;Landroid/graphics/Rect;)V");
    }

    private void applyCloseGravityInternal(int size, Rect bounds, Rect result) {
        int width = size;
        int height = size;

        Gravity.apply(closeGravity, width, height, bounds, result);
    }

    @Override
    public void draw(Canvas canvas) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->draw(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.draw(canvas);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->draw(Landroid/graphics/Canvas;)V");
        drawInternal(canvas);
        instance.stopMeasure("Lcom/my/target/fr;->draw(Landroid/graphics/Canvas;)V");
    }

    /**
     * Overrides draw rather than onDraw so the icon is painted after super.draw has drawn the
     * children, keeping it on top of them.
     */
    public void drawInternal(Canvas canvas) {
        super.draw(canvas);

        // Bounds are recomputed lazily on the first draw after a size change, when getWidth and
        // getHeight hold the new size.
        if (boundsDirty) {
            boundsDirty = false;

            viewBounds.set(0, 0, getWidth(), getHeight());

            // With a 400 by 300 view, TOP|END and the density-2 sizes, closeBounds becomes (300,
            // 0, 400, 100).
            applyCloseGravity(closeSize, viewBounds, closeBounds);

            closeInsetBounds.set(closeBounds);
            // Shrinking by 16 on each side gives (316, 16, 384, 84), a 68 px square.
            closeInsetBounds.inset(closeInset, closeInset);
            // The 60 px icon goes to the top right of that square, giving (324, 16, 384, 76), so
            // it stays 16 px from the view's top and right edges.
            applyCloseGravity(closeDrawSize, closeInsetBounds, closeDrawBounds);

            closeDrawable.setBounds(closeDrawBounds);
        }

        // A hidden icon keeps its bounds, so showing it again needs no recompute.
        if (closeDrawable.isVisible()) {
            closeDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // With the SDK disabled, FrameLayout's answer is discarded and no touch is
            // intercepted.
            super.onInterceptTouchEvent(ev);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        boolean intercepted = onInterceptTouchEventInternal(ev);
        instance.stopMeasure("Lcom/my/target/fr;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        return intercepted;
    }

    /**
     * Only an ACTION_DOWN exactly inside closeBounds (no slop) while the icon is visible is
     * intercepted, so children keep every other touch. After interception the rest of the
     * gesture goes to onTouchEvent.
     */
    public boolean onInterceptTouchEventInternal(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Because no slop is used here, a down in the slop band but outside closeBounds
                // goes to the children first. It reaches onTouchEvent only if no child consumes
                // it.
                return closeDrawable.isVisible() && isInsideClose(x, y, 0);
            default:
                return false;
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onTouchEvent(event);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        boolean handled = onTouchEventInternal(event);
        instance.stopMeasure("Lcom/my/target/fr;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        return handled;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEventInternal(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The slop widens the area on all four sides. With closeBounds (300, 0, 400, 100) and slop
        // 16, x from 284 to 415 and y from -16 to 115 count as inside.
        if (closeDrawable.isVisible() && isInsideClose(x, y, touchSlop)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Marks a press that began in the area; only such a press can fire the close
                    // on release.
                    touchPressed = true;
                    break;

                case MotionEvent.ACTION_UP:
                    // The flag stops an UP whose DOWN was not seen here from firing. It is cleared
                    // after firing, so one press yields one callback.
                    if (touchPressed) {
                        onCloseClicked();
                        touchPressed = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture clears the press, so its release cannot close.
                    touchPressed = false;
                    break;
            }
            // Every event inside the area is consumed while the icon is visible, moves included,
            // so the gesture stays with this view.
            return true;
        }
        // Touches outside the area, or while the icon is hidden, reach FrameLayout handling, but
        // false is returned so the gesture is not kept.
        super.onTouchEvent(event);
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When the SDK is disabled the view measures zero by zero without consulting super, so
            // it takes no space.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->onSizeChanged(IIII)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->onSizeChanged(IIII)V");
        onSizeChangedInternal(w, h, oldw, oldh);
        instance.stopMeasure("Lcom/my/target/fr;->onSizeChanged(IIII)V");
    }

    protected void onSizeChangedInternal(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only flags the recompute, which drawInternal performs on the next draw.
        boundsDirty = true;
    }

    private void onCloseClicked() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->dq()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->dq()V");
        onCloseClickedInternal();
        instance.stopMeasure("Lcom/my/target/fr;->dq()V");
    }

    private void onCloseClickedInternal() {
        // The click sound plays before the listener runs, and only if sound effects are enabled on
        // this view.
        playSoundEffect(SoundEffectConstants.CLICK);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Test rect touched
     */
    @VisibleForTesting
    boolean isInsideClose(int x, int y, int slop) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->b(III)Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // Returning false means outside, so when the SDK check fails neither touch handler
            // reaches the close logic.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->b(III)Z");
        boolean inside = isInsideCloseInternal(x, y, slop);
        instance.stopMeasure("Lcom/my/target/fr;->b(III)Z");
        return inside;
    }

    @VisibleForTesting
    boolean isInsideCloseInternal(int x, int y, int slop) {
        // Left and top edges are inclusive and right and bottom exclusive, as in Rect.contains; a
        // slop of zero tests closeBounds exactly.
        return x >= (closeBounds.left - slop)
                && y >= (closeBounds.top - slop)
                && x < (closeBounds.right + slop)
                && y < (closeBounds.bottom + slop);
    }

    @VisibleForTesting
    void setCloseBounds(@NonNull Rect rect) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fr;->setCloseBounds(Landroid/graphics/Rect;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fr;->setCloseBounds(Landroid/graphics/Rect;)V");
        setCloseBoundsInternal(rect);
        instance.stopMeasure("Lcom/my/target/fr;->setCloseBounds(Landroid/graphics/Rect;)V");
    }

    @VisibleForTesting
    void setCloseBoundsInternal(Rect rect) {
        // Tests can place the hit area directly, but any later recompute in drawInternal
        // overwrites it.
        closeBounds.set(rect);
    }

    /**
     * Callback for a completed tap on the close area, invoked from onTouchEvent on the thread that
     * delivers touch events.
     */
    public interface CloseListener {
        void onClose();
    }
}
