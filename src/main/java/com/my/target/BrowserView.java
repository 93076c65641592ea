/*
 * Builds and runs an in-app browser screen: a vertical layout with a top bar (close button, page
 * title and domain line, open-outside button), a thin progress bar, a divider and a WebView.
 * Callers construct the view, call setupWebView once to configure the WebView, attach its clients
 * and build the child hierarchy, then call setUrl to load a page; canGoBack, goBack and destroy
 * act on that same WebView. Nearly every entry point first logs, checks DexBridge.isSDKEnabled for
 * "com.my.target", and only then runs its Impl counterpart between StartTimeStats startMeasure and
 * stopMeasure, returning a default when the check fails. Clicks on both buttons go through one
 * ButtonClickListener, which forwards close clicks to the registered ClickListener and hands the
 * current page URL to an outside app for the other button.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.myTargetCameraBridge;
import com.safedk.android.internal.partials.myTargetNetworkBridge;
import com.safedk.android.utils.Logger;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The child view fields hold views only when the constructor's enabled check passed, and the
 * wrappers below recheck the flag before they touch them.
 */
public class BrowserView extends LinearLayout {

    /**
     * Assigned once, when the class loads, by the static initializer, and used as RelativeLayout
     * anchors so the title sits between the two button containers; they stay 0 if that
     * initializer's check fails.
     */
    public static int closeButtonId = 0;
    public static int openButtonId = 0;

    @NonNull
    private RelativeLayout topBar;
    @NonNull
    private WebView webView;
    @NonNull
    private ImageButton closeButton;
    @NonNull
    private LinearLayout titleContainer;
    @NonNull
    private FrameLayout closeButtonContainer;
    @NonNull
    private FrameLayout openButtonContainer;
    @NonNull
    private ImageButton openButton;
    @NonNull
    private ProgressBar progressBar;
    @NonNull
    private View divider;
    @NonNull
    private TextView domainText;
    @NonNull
    private TextView titleText;
    /**
     * Obtained from the context and used here only for dp-to-pixel conversions in setupLayoutImpl.
     */
    @NonNull
    private UiUtils uiUtils;

    /**
     * Set through setListener and may stay null; only close-button clicks reach it, read through
     * listenerOf.
     */
    @Nullable
    private ClickListener listener;

    public BrowserView(@NonNull Context context) {
        // beginConstruction is evaluated as an argument to this(...), so its log and startMeasure
        // run before the LinearLayout superclass constructor; the stopMeasure here closes that
        // measurement after the child views exist.
        this(context, beginConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;-><init>(Landroid/content/Context;)V");
    }

    // The child views are only created while the SDK is enabled
    private BrowserView(Context context, boolean sdkEnabled) {
        super(context);
        // Returning here leaves the view with no children, and every child field keeps its
        // default.
        if (!sdkEnabled) {
            return;
        }

        topBar = new RelativeLayout(context);
        webView = new WebView(context);
        closeButton = new ImageButton(context);
        titleContainer = new LinearLayout(context);
        domainText = new TextView(context);
        titleText = new TextView(context);
        closeButtonContainer = new FrameLayout(context);
        openButtonContainer = new FrameLayout(context);
        openButton = new ImageButton(context);
        // The horizontal style gives a determinate bar whose progress drawable is a LayerDrawable,
        // which setupLayoutImpl depends on when it casts it and swaps its layers.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        divider = new View(context);
        uiUtils = UiUtils.obtain(context);
    }

    // Logs the construction and starts its measurement; tells whether the SDK is enabled
    private static boolean beginConstruction() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;-><init>(Landroid/content/Context;)V");
        return DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/ge;-><init>(Landroid/content/Context;)V");
    }

    static {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;-><clinit>()V");
            initIdsImpl();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;-><clinit>()V");
        }
    }

    /**
     * Two separate calls give the two containers distinct ids, with the values supplied by
     * UiUtils.generateViewId.
     */
    static void initIdsImpl() {
        closeButtonId = UiUtils.generateViewId();
        openButtonId = UiUtils.generateViewId();
    }

    /**
     * A null listener is accepted and makes close clicks do nothing; when the check fails the
     * previously stored listener is kept unchanged.
     */
    public void setListener(@Nullable ClickListener listener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->setListener(Lcom/my/target/ge$b;)V");
        if (!DexBridge.isSDKEnabled("com.my.target"))
            return;

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->setListener(Lcom/my/target/ge$b;)V");
        setListenerImpl(listener);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->setListener(Lcom/my/target/ge$b;)V");
    }

    public void setListenerImpl(@Nullable ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when the check fails, without touching the WebView.
     */
    public boolean canGoBack() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->canGoBack()Z");
        if (!DexBridge.isSDKEnabled("com.my.target"))
            return false;

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->canGoBack()Z");
        boolean result = canGoBackImpl();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->canGoBack()Z");
        return result;
    }

    public boolean canGoBackImpl() {
        return webView.canGoBack();
    }

    /**
     * goBackImpl does not consult canGoBack itself, so a caller wanting a guarded step back checks
     * canGoBack first.
     */
    public void goBack() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->goBack()V");
        if (!DexBridge.isSDKEnabled("com.my.target"))
            return;

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->goBack()V");
        goBackImpl();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->goBack()V");
    }

    public void goBackImpl() {
        webView.goBack();
    }

    public void destroy() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->destroy()V");
        if (!DexBridge.isSDKEnabled("com.my.target"))
            return;

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->destroy()V");
        destroyImpl();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->destroy()V");
    }

    /**
     * Both clients are detached before destroy, so no further WebView callbacks reach the
     * anonymous clients that write into this view's title, domain and progress views; the WebView
     * is not usable after this.
     */
    public void destroyImpl() {
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }

    /**
     * Loads the page and shows only its scheme and host in the domain line; the title line keeps
     * its old text until the WebChromeClient reports a new title.
     */
    public void setUrl(@NonNull String url) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->setUrl(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.my.target"))
            return;

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->setUrl(Ljava/lang/String;)V");
        setUrlImpl(url);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->setUrl(Ljava/lang/String;)V");
    }

    public void setUrlImpl(String url) {
        // The load goes through myTargetNetworkBridge, and the domain text is set at once, before
        // the page has started loading.
        myTargetNetworkBridge.webviewLoadUrl(webView, url);
        domainText.setText(toBaseUrl(url));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->dl()V");
        if (!DexBridge.isSDKEnabled("com.my.target"))
            return;

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->dl()V");
        setupWebViewImpl();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->dl()V");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebViewImpl() {
        // JavaScript, DOM storage and the app cache are switched on; wide viewport together with
        // overview mode lays a page out at its declared viewport width and zooms out to fit the
        // screen.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // The file-URL access setters exist from JELLY_BEAN on, so older versions skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // App cache files are kept under the application's cache directory.
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());

        // Every link navigation is loaded again in this same WebView, and returning true tells the
        // WebView the load is already handled so it does not start its own; the domain line
        // follows each hop through the static accessors.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                myTargetNetworkBridge.webviewLoadUrl(webView, url);
                domainTextOf(BrowserView.this).setText(baseUrlOf(BrowserView.this, url));
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The super call runs first, then the resource URL and the WebView are passed to
                // CreativeInfoManager.
                super.onLoadResource(view, url);
                CreativeInfoManager.onResourceLoaded("com.my.target", view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The default response from super, which for WebViewClient is null so the WebView
                // fetches the resource itself, is handed to CreativeInfoManager, and whatever that
                // returns is what the WebView uses.
                return CreativeInfoManager.onWebViewResponse("com.my.target", url, super.shouldInterceptRequest(view, url));
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Reads the title from the WebView instead of the callback argument, then reveals
                // the title line, which setupLayoutImpl starts as GONE.
                titleTextOf(BrowserView.this).setText(view.getTitle());
                titleTextOf(BrowserView.this).setVisibility(VISIBLE);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar is reshown only by an update below 100 while it is hidden, and the
                // divider replaces it once an update reaches 100. Example: on a first load,
                // updates 10, 60 and 100 fill the already visible bar and then hide it and show
                // the divider; a later load reporting 20 brings the bar back and hides the
                // divider.
                if ((newProgress < 100) && (progressBarOf(BrowserView.this).getVisibility() == GONE)) {
                    progressBarOf(BrowserView.this).setVisibility(VISIBLE);
                    dividerOf(BrowserView.this).setVisibility(GONE);
                }
                progressBarOf(BrowserView.this).setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBarOf(BrowserView.this).setVisibility(GONE);
                    dividerOf(BrowserView.this).setVisibility(VISIBLE);
                }
            }
        });

        // The hierarchy is built only here, so until setupWebView runs the view has no children
        // and the WebView is not attached to it.
        setupLayout();
    }

    /**
     * Applies the same enabled check and measurement as the public wrappers to building the
     * layout.
     */
    private void setupLayout() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->dD()V");
        if (!DexBridge.isSDKEnabled("com.my.target"))
            return;

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->dD()V");
        setupLayoutImpl();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->dD()V");
    }

    private void setupLayoutImpl() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ButtonClickListener clickListener = new ButtonClickListener();

        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewLayoutParams);

        TypedValue tv = new TypedValue();
        // Bar height starts at 50dp converted by UiUtils and is replaced by the theme's
        // actionBarSize when the theme resolves it; for example, an actionBarSize of 56dp on a
        // density-3 screen becomes 168px.
        int actionBarHeight = uiUtils.dpToPx(50);
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams topBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
        topBar.setLayoutParams(topBarLayoutParams);

        // Both button containers are squares with the bar height as their side; the id set here is
        // the anchor for the title's RIGHT_OF rule.
        LinearLayout.LayoutParams closeButtonContainerParams = new LinearLayout.LayoutParams(actionBarHeight, actionBarHeight);
        closeButtonContainer.setLayoutParams(closeButtonContainerParams);
        closeButtonContainer.setId(closeButtonId);

        FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        closeButtonParams.gravity = Gravity.CENTER;
        closeButton.setLayoutParams(closeButtonParams);
        // The icon is a quarter of the bar height, e.g. a 56px bar gives a 14px icon.
        closeButton.setImageBitmap(CloseIcons.createCloseIcon(actionBarHeight / 4));
        closeButton.setContentDescription("Close");
        closeButton.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams openButtonContainerParams = new RelativeLayout.LayoutParams(actionBarHeight, actionBarHeight);
        // ALIGN_PARENT_END follows the layout direction, so in right-to-left layouts the open
        // button moves to the left edge; older versions pin it to the right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            openButtonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            openButtonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        openButtonContainer.setLayoutParams(openButtonContainerParams);
        openButtonContainer.setId(openButtonId);

        FrameLayout.LayoutParams openButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        openButtonParams.gravity = Gravity.CENTER;
        openButton.setLayoutParams(openButtonParams);
        openButton.setImageBitmap(CloseIcons.openOutsideIcon(getContext()));
        // CENTER_INSIDE scales the icon down if it is too large but never scales it up past its
        // bitmap size.
        openButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        openButton.setContentDescription("Open outside");
        openButton.setOnClickListener(clickListener);

        // Both buttons get the same pair of values from UiUtils.setBackgroundColors: 0 and an
        // opaque light gray.
        UiUtils.setBackgroundColors(closeButton, 0, 0xFFCCCCCC);
        UiUtils.setBackgroundColors(openButton, 0, 0xFFCCCCCC);

        RelativeLayout.LayoutParams titleContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Title and domain are vertically centered and placed between the two button containers
        // through the ids generated in the static initializer.
        titleContainerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleContainerParams.addRule(RelativeLayout.RIGHT_OF, closeButtonId);
        titleContainerParams.addRule(RelativeLayout.LEFT_OF, openButtonId);
        titleContainer.setLayoutParams(titleContainerParams);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        // Four dp of padding on every side keeps the text away from the button containers.
        titleContainer.setPadding(uiUtils.dpToPx(4), uiUtils.dpToPx(4), uiUtils.dpToPx(4), uiUtils.dpToPx(4));

        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Hidden until the first onReceivedTitle, so before a title arrives only the domain line
        // shows.
        titleText.setVisibility(GONE);
        titleText.setLayoutParams(titleTextParams);
        titleText.setTextColor(0xFF000000);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine();
        // A single line with middle ellipsis keeps both ends of a long title visible, and the
        // domain line below does the same.
        titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        LinearLayout.LayoutParams domainTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        domainText.setLayoutParams(domainTextParams);
        domainText.setSingleLine();
        domainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        domainText.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        // The progress layer is a blue ColorDrawable inside a ClipDrawable clipped horizontally
        // from the start edge, over a pale blue background; the ProgressBar drives the clip level,
        // so progress 40 of the default maximum 100 reveals the first 40 percent of the width.
        ColorDrawable progressDrawable = new ColorDrawable(0xFF03A9F4);
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        ColorDrawable backgroundDrawable = new ColorDrawable(0xFFE1F5FE);
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
        progressBar.setProgressDrawable(layerDrawable);

        // The bar is 2dp tall and starts at progress 0.
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, uiUtils.dpToPx(2));
        progressBar.setLayoutParams(progressBarParams);
        progressBar.setProgress(0);

        // Views are nested innermost first: the text views go into the title container, the
        // buttons into their containers, the three containers into the top bar, and then the top
        // bar into this layout.
        if (titleText != null)
            titleContainer.addView(titleText);
        if (domainText != null)
            titleContainer.addView(domainText);
        if (closeButton != null)
            closeButtonContainer.addView(closeButton);
        if (openButton != null)
            openButtonContainer.addView(openButton);

        if (closeButtonContainer != null)
            topBar.addView(closeButtonContainer);
        if (titleContainer != null)
            topBar.addView(titleContainer);
        if (openButtonContainer != null)
            topBar.addView(openButtonContainer);

        if (topBar != null)
            addView(topBar);

        // A 1px gray line that stays hidden until a load reaches 100, then takes the progress
        // bar's place between the top bar and the WebView.
        divider.setBackgroundColor(0xFFAAAAAA);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        divider.setVisibility(GONE);
        divider.setLayoutParams(dividerParams);

        // The addView order fixes the vertical stacking: top bar, then progress bar, divider and
        // WebView last.
        if (progressBar != null)
            addView(progressBar);
        if (divider != null)
            addView(divider);
        if (webView != null)
            addView(webView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            setMeasuredDimension(0, 0);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void openInExternalBrowser() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->dE()V");
        if (!DexBridge.isSDKEnabled("com.my.target"))
            return;

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->dE()V");
        openInExternalBrowserImpl();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->dE()V");
    }

    private void openInExternalBrowserImpl() {
        // Uses the URL the WebView shows now, which after link navigation can differ from the one
        // given to setUrl; a null or empty URL does nothing.
        String url = webView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(getContext() instanceof Activity)) {
                    addIntentFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Any exception while building or starting the intent is caught and only logged
                // with the URL.
                startActivityWithTracking(getContext(), browserIntent);
            } catch (Exception e) {
                DebugLog.debug("unable to open url " + url);
            }
        }
    }

    // Reports the click to brand safety before the activity is started
    public static void startActivityWithTracking(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns before either the click detection or the launch.
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.my.target");
        myTargetCameraBridge.activityStartActivity(context, intent);
    }

    /**
     * Returns the same intent with the flags ORed in, as Intent.addFlags does; for a null intent
     * it returns whatever DexBridge.generateEmptyObject yields for the Intent type, and callers
     * here ignore the result.
     */
    public static Intent addIntentFlags(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }

    /**
     * When the check fails it returns whatever DexBridge.generateEmptyObject yields for String,
     * and that value goes to the domain line instead of the host.
     */
    private String toBaseUrl(String url) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->ac(Ljava/lang/String;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.my.target"))
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->ac(Ljava/lang/String;)Ljava/lang/String;");
        String result = toBaseUrlImpl(url);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->ac(Ljava/lang/String;)Ljava/lang/String;");
        return result;
    }

    /**
     * Keeps only the scheme and host joined by "://", dropping user info, port, path, query and
     * fragment; input that java.net.URI rejects, such as text with a space in it, is returned
     * unchanged after its stack trace is printed.
     */
    private String toBaseUrlImpl(String url) {
        try {
            URI uri = new URI(url);
            url = uri.getScheme() + "://" + uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return url;
    }

    // Measured accessors used by the nested listeners; while the SDK is disabled
    // they hand out detached placeholder views instead of the real ones
    static TextView domainTextOf(BrowserView browserView) {
        // The WebViewClient calls this on each overridden navigation; when a placeholder is
        // returned, that navigation's domain text is not shown.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->a(Lcom/my/target/ge;)Landroid/widget/TextView;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return new TextView(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->a(Lcom/my/target/ge;)Landroid/widget/TextView;");
        TextView view = domainTextOfImpl(browserView);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->a(Lcom/my/target/ge;)Landroid/widget/TextView;");
        return view;
    }

    static TextView domainTextOfImpl(BrowserView browserView) {
        return browserView.domainText;
    }

    /**
     * Lets the anonymous WebViewClient reach the private toBaseUrl; the enabled check then runs
     * both here and inside toBaseUrl.
     */
    static String baseUrlOf(BrowserView browserView, String url) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->a(Lcom/my/target/ge;Ljava/lang/String;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats.getInstance().startMeasure("com.my.target",
                "Lcom/my/target/ge;->a(Lcom/my/target/ge;Ljava/lang/String;)Ljava/lang/String;");
        String baseUrl = baseUrlOfImpl(browserView, url);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->a(Lcom/my/target/ge;Ljava/lang/String;)Ljava/lang/String;");
        return baseUrl;
    }

    static String baseUrlOfImpl(BrowserView browserView, String url) {
        return browserView.toBaseUrl(url);
    }

    /**
     * Each title callback calls this twice, once to set the text and once to make it visible, so
     * it logs and measures twice per title.
     */
    static TextView titleTextOf(BrowserView browserView) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->b(Lcom/my/target/ge;)Landroid/widget/TextView;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return new TextView(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->b(Lcom/my/target/ge;)Landroid/widget/TextView;");
        TextView view = titleTextOfImpl(browserView);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->b(Lcom/my/target/ge;)Landroid/widget/TextView;");
        return view;
    }

    static TextView titleTextOfImpl(BrowserView browserView) {
        return browserView.titleText;
    }

    /**
     * onProgressChanged calls this up to three times per update, and with placeholders each call
     * returns a different detached bar.
     */
    static ProgressBar progressBarOf(BrowserView browserView) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->c(Lcom/my/target/ge;)Landroid/widget/ProgressBar;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return new ProgressBar(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->c(Lcom/my/target/ge;)Landroid/widget/ProgressBar;");
        ProgressBar bar = progressBarOfImpl(browserView);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->c(Lcom/my/target/ge;)Landroid/widget/ProgressBar;");
        return bar;
    }

    static ProgressBar progressBarOfImpl(BrowserView browserView) {
        return browserView.progressBar;
    }

    /**
     * Only onProgressChanged toggles the divider, always opposite to the progress bar.
     */
    static View dividerOf(BrowserView browserView) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->d(Lcom/my/target/ge;)Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->d(Lcom/my/target/ge;)Landroid/view/View;");
        View view = dividerOfImpl(browserView);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->d(Lcom/my/target/ge;)Landroid/view/View;");
        return view;
    }

    static View dividerOfImpl(BrowserView browserView) {
        return browserView.divider;
    }

    /**
     * ButtonClickListener uses this for a reference comparison, and a placeholder never equals the
     * clicked view, so close clicks are ignored while the check fails.
     */
    static ImageButton closeButtonOf(BrowserView browserView) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->e(Lcom/my/target/ge;)Landroid/widget/ImageButton;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return new ImageButton(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->e(Lcom/my/target/ge;)Landroid/widget/ImageButton;");
        ImageButton button = closeButtonOfImpl(browserView);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->e(Lcom/my/target/ge;)Landroid/widget/ImageButton;");
        return button;
    }

    static ImageButton closeButtonOfImpl(BrowserView browserView) {
        return browserView.closeButton;
    }

    /**
     * Returns null rather than a placeholder when the check fails, which ButtonClickListener
     * handles the same way as no registered listener.
     */
    static ClickListener listenerOf(BrowserView browserView) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->f(Lcom/my/target/ge;)Lcom/my/target/ge$b;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->f(Lcom/my/target/ge;)Lcom/my/target/ge$b;");
        ClickListener clickListener = listenerOfImpl(browserView);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->f(Lcom/my/target/ge;)Lcom/my/target/ge$b;");
        return clickListener;
    }

    static ClickListener listenerOfImpl(BrowserView browserView) {
        return browserView.listener;
    }

    /**
     * Plays the same comparison role as closeButtonOf for the open-outside button and is consulted
     * only when the click was not on the close button.
     */
    static ImageButton openButtonOf(BrowserView browserView) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->g(Lcom/my/target/ge;)Landroid/widget/ImageButton;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return new ImageButton(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->g(Lcom/my/target/ge;)Landroid/widget/ImageButton;");
        ImageButton button = openButtonOfImpl(browserView);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->g(Lcom/my/target/ge;)Landroid/widget/ImageButton;");
        return button;
    }

    static ImageButton openButtonOfImpl(BrowserView browserView) {
        return browserView.openButton;
    }

    /**
     * Gives the listener class a route to the private openInExternalBrowser, which runs the
     * enabled check again itself.
     */
    static void openOutside(BrowserView browserView) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ge;->h(Lcom/my/target/ge;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ge;->h(Lcom/my/target/ge;)V");
        openOutsideImpl(browserView);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ge;->h(Lcom/my/target/ge;)V");
    }

    static void openOutsideImpl(BrowserView browserView) {
        browserView.openInExternalBrowser();
    }

    /**
     * Receives the close button's click, forwarded by ButtonClickListener.
     */
    public interface ClickListener {
        /**
         * Runs on the UI thread from the close button's click handling; no other event reaches
         * this interface.
         */
        void onCloseClick();
    }

    /**
     * An inner class so it can pass BrowserView.this to the static accessors; its constructor is
     * private and setupLayoutImpl is the only place that creates one.
     */
    class ButtonClickListener implements OnClickListener {
        private ButtonClickListener() {}

        @Override
        public void onClick(View view) {
            // Compares references against the real buttons fetched through the accessors, so a
            // click on any other view matches neither branch; listenerOf is fetched once for the
            // null test and again for the call.
            if (view == closeButtonOf(BrowserView.this)) {
                if (listenerOf(BrowserView.this) != null) {
                    listenerOf(BrowserView.this).onCloseClick();
                }
            } else if (view == openButtonOf(BrowserView.this)) {
                openOutside(BrowserView.this);
            }
        }
    }
}
