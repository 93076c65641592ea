package net.nend.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views an app shows a native ad in; any of them may be left null. prText is the text of the
 * PR label, which opens the ad's information page.
 */
public class NendAdNativeViewHolder {
    /**
     * The impression is measured on itemView: it counts once half of it is on screen.
     */
    public View itemView;
    public TextView titleTextView;
    public TextView contentTextView;
    public TextView promotionUrlTextView;
    public TextView promotionNameTextView;
    public TextView prTextView;
    public TextView actionTextView;
    public ImageView adImageView;
    public ImageView logoImageView;
    /**
     * This is text, not a view. It is shown in prTextView.
     */
    public String prText;
}
