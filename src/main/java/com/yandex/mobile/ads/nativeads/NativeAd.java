package com.yandex.mobile.ads.nativeads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.safedk.android.internal.partials.YandexMobileAdsCameraBridge;
import com.yandex.mobile.ads.impl.AdStorage;

import org.json.JSONObject;

import java.util.Map;

/**
 * A loaded native ad: its text assets (the response's "assets") and its images by name. Each
 * kind binds itself to its own view, filling the views the app registered there.
 */
public abstract class NativeAd {
    final JSONObject assets;
    final Map<String, Bitmap> images;
    private final String url;

    NativeAd(AdStorage storage) {
        JSONObject response = storage.getResponse();
        JSONObject assets = response.optJSONObject("assets");
        // A missing "assets" becomes an empty object, so every text bind finds nothing and leaves
        // its view unchanged.
        this.assets = assets == null ? new JSONObject() : assets;
        this.images = storage.getImages();
        // Without "url", url stays null and clicks open nothing.
        this.url = response.optString("url", null);
    }

    final void bindText(TextView view, String name) {
        // Null views and absent names are skipped, and the view keeps what it showed.
        if (view != null && assets.has(name)) {
            view.setText(assets.optString(name));
        }
    }

    final void bindImage(ImageView view, String name) {
        // A name stored with a null bitmap still passes this check and clears the view.
        if (view != null && images.containsKey(name)) {
            view.setImageBitmap(images.get(name));
        }
    }

    /** Puts the ad's main image into the media view, in place of what it held. */
    final void bindMedia(MediaView view) {
        if (view != null && images.containsKey("image")) {
            ImageView media = new ImageView(view.getContext());
            media.setScaleType(ImageView.ScaleType.FIT_CENTER);
            media.setImageBitmap(images.get("image"));
            // Old children are removed first, so binding again does not stack images.
            view.removeAllViews();
            view.addView(media, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Clicks on the ad view (and on the call to action) open the ad's link; feedback hides the ad. */
    final void bindClicks(final View adView, View callToAction, Button feedback) {
        // One listener serves both the ad view and the call to action.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url != null) {
                    YandexMobileAdsCameraBridge.activityStartActivity(v.getContext(),
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        };
        adView.setOnClickListener(open);
        if (callToAction != null) {
            callToAction.setOnClickListener(open);
        }
        if (feedback != null) {
            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Feedback only hides the ad view. Nothing is sent.
                    adView.setVisibility(View.GONE);
                }
            });
        }
    }
}
