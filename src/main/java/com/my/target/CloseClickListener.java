/*
 * Forwards a click to onCloseClick of the listener PromoLayout.getListener returns for the stored
 * layout, and ignores the click when that listener is null.
 */
package com.my.target;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PromoLayout promoLayout;

    CloseClickListener(PromoLayout promoLayout) {
        this.promoLayout = promoLayout;
    }

    @Override
    public void onClick(View v) {
        if (PromoLayout.getListener(promoLayout) != null) {
            PromoLayout.getListener(promoLayout).onCloseClick();
        }
    }
}
