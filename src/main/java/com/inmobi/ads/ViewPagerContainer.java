/*
 * Hosts a paging view inside a wider frame so that the pages on either side show in the margins,
 * and sends touches from the container to that pager. Each touch is shifted by an offset taken
 * from its down position and the container's centre, then forwarded. A release that starts and
 * ends on a side strip jumps the pager by whole pages. The pager's own callbacks track whether it
 * is scrolling, redraw during scrolls and, when a page is selected, reapply a per-page gravity.
 * Each public entry point runs only while the instrumentation library reports the SDK enabled, and
 * times a handle or apply method that does the work.
 */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

class ViewPagerContainer extends NativeScrollableContainer implements ViewPager.OnPageChangeListener {
    private static final String TAG = "bq";
    /**
     * Set by applyPagerContent; while null, selecting a page leaves the pager's gravity unchanged.
     */
    @Nullable
    GravityProvider gravityProvider;
    /**
     * Created only by the constructor, and only when the SDK is enabled at construction.
     */
    private ViewPager pager;
    /**
     * True for any pager scroll state other than idle; only then does handlePageScrolled redraw.
     */
    private boolean scrolling;
    /**
     * Half the container's width and height, refreshed on each size change; it is (0,0) until the
     * first one.
     */
    private Point center = new Point();
    /**
     * Container coordinates of the latest ACTION_DOWN; the same offset from it is applied to every
     * later event of the gesture.
     */
    private Point touchDown = new Point();
    private boolean pagingEnabled=false;

    // SafeDK instrumentation: every entry point is logged and measured, and skipped while the SDK is disabled
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bq;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/bq;-><clinit>()V");
            staticInit();
            instance.stopMeasure("Lcom/inmobi/ads/bq;-><clinit>()V");
        }
    }

    static void staticInit() {}

    /**
     * The log call runs inside the argument to this(), so it is logged before any superclass code
     * runs; the timing stopped here is started in the private constructor.
     */
    public ViewPagerContainer(final Context context) {
        this(context, startConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/ads/bq;-><init>(Landroid/content/Context;)V");
    }

    private static StartTimeStats startConstruction() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bq;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    private ViewPagerContainer(final Context context, StartTimeStats stats) {
        super(context, 0);
        // When the SDK is disabled, the container is left with no child and no pager.
        if (!DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/bq;-><init>(Landroid/content/Context;)V")) {
            return;
        }
        // With child clipping off, neighbouring pages can draw outside the pager's inset bounds
        // into the side strips.
        setClipChildren(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        pager = new ViewPager(this.getContext());
        pager.addOnPageChangeListener(this);

        if(pager != null) {
            this.addView(pager);
        }
    }

    @Override
    public final void setPagerContent(@NonNull NativeViewProvider viewProvider, @NonNull PagerDataSource dataSource
            , int initialPosition, int offsetGravity, @NonNull GravityProvider gravityProvider) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bq;->a(Lcom/inmobi/ads/am;Lcom/inmobi/ads/ax;IILcom/inmobi/ads/NativeScrollableContainer$a;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/bq;->a(Lcom/inmobi/ads/am;Lcom/inmobi/ads/ax;IILcom/inmobi/ads/NativeScrollableContainer$a;)V");
        applyPagerContent(viewProvider, dataSource, initialPosition, offsetGravity, gravityProvider);
        instance.stopMeasure("Lcom/inmobi/ads/bq;->a(Lcom/inmobi/ads/am;Lcom/inmobi/ads/ax;IILcom/inmobi/ads/NativeScrollableContainer$a;)V");
    }

    /**
     * The layout params are built from the provider's view at index 0, and the data source is cast
     * to AdPagerAdapter, so a provider with no first view or an adapter of another type fails
     * here.
     */
    public void applyPagerContent(NativeViewProvider viewProvider, PagerDataSource dataSource
            , int initialPosition, int offsetGravity, GravityProvider gravityProvider) {

        FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams) LayoutParamsFactory.create(viewProvider.getView(0), this);
        // Both branches inset the pager by 20 on each side; start and end margins are used where
        // the platform supports them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pagerParams.setMarginStart(20);
            pagerParams.setMarginEnd(20);
        } else {
            pagerParams.setMargins(20, 0, 20, 0);
        }

        pagerParams.gravity = offsetGravity;

        pager.setLayoutParams(pagerParams);
        pager.setAdapter((AdPagerAdapter) dataSource);
        // Two offscreen pages on each side keep the neighbouring pages, which are visible in the
        // margins, laid out.
        pager.setOffscreenPageLimit(2);
        pager.setPageMargin(16);
        // The item is selected after the adapter is set, so the position is read against the new
        // data.
        pager.setCurrentItem(initialPosition);

        this.gravityProvider = gravityProvider;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // When disabled, the container measures to zero size and takes no space.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bq;->onSizeChanged(IIII)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/bq;->onSizeChanged(IIII)V");
        handleSizeChanged(w, h, oldw, oldh);
        instance.stopMeasure("Lcom/inmobi/ads/bq;->onSizeChanged(IIII)V");
    }

    protected void handleSizeChanged(int w, int h, int oldw, int oldh) {
        center.x = w/2;
        center.y = h/2;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bq;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onTouchEvent(event);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/bq;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        boolean handled = handleTouchEvent(event);
        instance.stopMeasure("Lcom/inmobi/ads/bq;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        return handled;
    }

    /**
     * Example: with a width of 1080 the centre x is 540, and a down at x=100 is shifted by +440.
     * Later moves get the same +440, so the pager sees the drag as starting at its centre while
     * keeping its true distance.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the touch started
                touchDown.x = (int) event.getX();
                touchDown.y = (int) event.getY();

                event.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);

                break;
            case MotionEvent.ACTION_MOVE:
                event.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);
                break;
            case MotionEvent.ACTION_UP:
                // A page jump needs both the down and the release on a side strip. The strip
                // depends on whether the pager is on a middle, the last or the first page.
                float start = touchDown.x;
                float finish = event.getX();

                int currentItem = pager.getCurrentItem();
                int itemCount = pager.getAdapter().getCount();
                int pagerWidth = pager.getWidth();
                int wrapperWidth = this.getWidth();

                int delta = 0;

                // Middle page, width 1080 and pager width 800: the left strip is x<140 and the
                // right strip is x>940. A release at 1000 gives ceil(60/800)=1, one page forward.
                // A release at 40 gives -ceil(100/800)=-1, one page back.
                if(currentItem != 0 && itemCount-1 != currentItem)
                {
                    float dx = (wrapperWidth - pagerWidth)/2;

                    if(start < dx && finish < dx) {
                        delta = - ((int) Math.ceil((dx-finish)/pagerWidth));
                    }
                    else
                        if(start > (wrapperWidth + pagerWidth)/2 && finish > (wrapperWidth + pagerWidth)/2) {
                            delta = (int) Math.ceil((finish-(wrapperWidth + pagerWidth)/2)/pagerWidth);
                        }
                }
                else
                if(currentItem != 0)
                {
                    // On the last page the left strip is the whole free width, 280 in the example
                    // above, so only backward jumps are possible.
                    float dx = wrapperWidth - pagerWidth;

                    if(start < dx && finish < dx) {
                        delta = - ((int) Math.ceil((dx-finish)/pagerWidth));
                    }
                }
                else {
                    // On the first page, which also covers a single-page adapter, any x beyond the
                    // pager width counts as the right strip, so only forward jumps are possible.
                    if(start > pagerWidth && finish > pagerWidth) {
                        delta = (int) Math.ceil((finish-pagerWidth)/pagerWidth);
                    }
                }
                if(delta != 0)
                {
                    // the current event is delivered as a cancel before the page changes
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    // The jump is relative to the pager's current item, read again at this point.
                    pager.setCurrentItem(pager.getCurrentItem() + delta);
                }

                event.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);
                break;
            default:
                event.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);
                break;
        }

        // The container reports a touch as handled exactly when the pager does.
        return pager.dispatchTouchEvent(event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bq;->onPageScrollStateChanged(I)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/bq;->onPageScrollStateChanged(I)V");
        handlePageScrollStateChanged(state);
        instance.stopMeasure("Lcom/inmobi/ads/bq;->onPageScrollStateChanged(I)V");
    }

    public void handlePageScrollStateChanged(int state) {
        // Any state other than idle, whether dragging or settling, counts as scrolling.
        scrolling = state != ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bq;->onPageScrolled(IFI)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/bq;->onPageScrolled(IFI)V");
        handlePageScrolled(position, positionOffset, positionOffsetPixels);
        instance.stopMeasure("Lcom/inmobi/ads/bq;->onPageScrolled(IFI)V");
    }

    public void handlePageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(scrolling) {
            // Redraws the container on each scroll step, so the pages shown in the margins follow
            // the pager.
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/bq;->onPageSelected(I)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/bq;->onPageSelected(I)V");
        handlePageSelected(position);
        instance.stopMeasure("Lcom/inmobi/ads/bq;->onPageSelected(I)V");
    }

    public void handlePageSelected(int position) {
        // The params must be the FrameLayout params installed by applyPagerContent.
        FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams)(pager.getLayoutParams());

        if(gravityProvider != null) {
            pagerParams.gravity = gravityProvider.getGravity(position);
            // Layout is requested again so the gravity for the newly selected page takes effect.
            pager.requestLayout();
        }
    }
}
