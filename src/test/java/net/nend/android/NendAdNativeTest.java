package net.nend.android;

import static net.nend.android.NendServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nend.android.internal.ui.jsbridge.NativeAdBinder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NendAdNativeTest {
    private final NendServer server = new NendServer();
    private final List<Object> results = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    /**
     * campaignId is inserted raw, so callers pass either a quoted string or the literal null.
     */
    private String ad(String campaignId) {
        return "{\"campaignId\":" + campaignId + ",\"title\":\"Title\",\"content\":\"Text\",\"promotionUrl\":\"shop.test\","
                + "\"promotionName\":\"Shop\",\"action\":\"Buy\",\"adImageUrl\":\"" + server.url("/ad.png") + "\","
                + "\"logoImageUrl\":\"" + server.url("/logo.png") + "\",\"clickUrl\":\"" + server.url("/click") + "\","
                + "\"impressionUrl\":\"" + server.url("/imp") + "\",\"informationUrl\":\"" + server.url("/info") + "\"}";
    }

    private Object load(NendAdNativeClient client) throws Exception {
        // The result of this call is the first entry added after this index. Earlier results stay
        // in the list.
        int before = results.size();
        client.loadAd(new NendAdNativeClient.Callback() {
            @Override
            public void onSuccess(NendAdNative ad) {
                results.add(ad);
            }

            @Override
            public void onFailure(NendAdNativeClient.NendError error) {
                results.add(error);
            }
        });
        await(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void loadsAnAdAndRecordsItsCampaign() throws Exception {
        server.put("/nativead", ad("\"c7\""));
        NendAdNativeClient client = new NendAdNativeClient(activity, 303, "key");

        NendAdNative ad = (NendAdNative) load(client);
        assertEquals("Title", ad.getTitleText());
        assertEquals("Text", ad.getContentText());
        assertEquals(server.url("/click"), ad.getClickUrl());
        // The first request carries spot, apikey and ua, in that order.
        assertTrue(server.server.takeRequest().getPath().startsWith("/nativead?spot=303&apikey=key&ua="));

        load(client);
        // The next request from the same client appends the campaign of the ad it loaded before,
        // "c7".
        assertTrue(server.server.takeRequest().getPath().endsWith("&campaigns=c7"));
    }

    @Test
    public void failedOrRejectedRequestsFail() throws Exception {
        NendAdNativeClient client = new NendAdNativeClient(activity, 303, "key");
        // With nothing registered, a null campaignId, or a body that is not JSON, every case
        // reports FAILED_AD_REQUEST.
        assertEquals(NendAdNativeClient.NendError.FAILED_AD_REQUEST, load(client));
        server.put("/nativead", ad("null"));
        assertEquals(NendAdNativeClient.NendError.FAILED_AD_REQUEST, load(client));
        server.put("/nativead", "not json");
        assertEquals(NendAdNativeClient.NendError.FAILED_AD_REQUEST, load(client));
    }

    private NendAdNativeViewHolder holder() {
        NendAdNativeViewHolder holder = new NendAdNativeViewHolder();
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        holder.itemView = item;
        holder.titleTextView = new TextView(activity);
        holder.prTextView = new TextView(activity);
        holder.actionTextView = new TextView(activity);
        holder.adImageView = new ImageView(activity);
        holder.logoImageView = new ImageView(activity);
        holder.prText = "PR";
        item.addView(holder.titleTextView);
        item.addView(holder.prTextView);
        item.addView(holder.actionTextView);
        // The image views get fixed sizes that match the served images.
        item.addView(holder.adImageView, 100, 100);
        item.addView(holder.logoImageView, 20, 20);
        return holder;
    }

    private NendAdNative loadWithImages() throws Exception {
        server.put("/nativead", ad("\"c7\""));
        // Served images are 100x100 green and 20x20 red.
        server.putImage("/ad.png", 100, 100, Color.GREEN);
        server.putImage("/logo.png", 20, 20, Color.RED);
        return (NendAdNative) load(new NendAdNativeClient(activity, 303, "key"));
    }

    @Test
    public void bindingShowsTheAdAndSendsItsImpressionOnce() throws Exception {
        NendAdNative ad = loadWithImages();

        NendAdNativeViewHolder holder = holder();
        ad.bind(holder);
        assertEquals("Title", holder.titleTextView.getText().toString());
        assertEquals("PR", holder.prTextView.getText().toString());
        assertEquals("Buy", holder.actionTextView.getText().toString());
        // Images load asynchronously after bind returns.
        await(() -> holder.adImageView.getDrawable() != null && holder.logoImageView.getDrawable() != null);

        // the second binding takes the images from the cache
        NendAdNativeViewHolder again = holder();
        ad.bind(again);
        assertNotNull(again.adImageView.getDrawable());
        assertNotNull(again.logoImageView.getDrawable());
        // Exactly one download each: the second binding takes both images from the cache, with no
        // new request.
        assertEquals(1, server.count("/ad.png"));
        assertEquals(1, server.count("/logo.png"));

        // A click on the item opens clickUrl, and a click on the PR text opens informationUrl.
        again.itemView.performClick();
        assertEquals(server.url("/click"), shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        again.prTextView.performClick();
        assertEquals(server.url("/info"), shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // no impression while off screen; one once shown, however often it is drawn
        again.itemView.getViewTreeObserver().dispatchOnPreDraw();
        assertFalse(ad.isSentImpression());
        activity.setContentView(again.itemView);
        await(() -> again.itemView.getHeight() > 0);
        // Two pre-draws after layout must still send exactly one impression.
        again.itemView.getViewTreeObserver().dispatchOnPreDraw();
        again.itemView.getViewTreeObserver().dispatchOnPreDraw();
        await(() -> server.count("/imp") == 1);
        assertTrue(ad.isSentImpression());
        // This wait gives a late duplicate impression time to reach the server.
        Thread.sleep(200);
        assertEquals(1, server.count("/imp"));
    }

    @Test
    public void bindingWorksWhenTheSdkWasOffAtClassLoad() throws Exception {
        NendAdNative ad = loadWithImages();

        // This binder class is loaded as if the SDK had been off when the class was loaded.
        Class<?> binder = NendServer.loadWithSdkOff(NativeAdBinder.class);
        NendAdNativeViewHolder holder = holder();
        // Reflection sends the call to that loaded copy instead of the test's own NativeAdBinder.
        binder.getMethod("bind", NendAdNativeViewHolder.class, NendAdNative.class).invoke(binder.newInstance(), holder, ad);
        await(() -> holder.adImageView.getDrawable() != null && holder.logoImageView.getDrawable() != null);
    }
}
