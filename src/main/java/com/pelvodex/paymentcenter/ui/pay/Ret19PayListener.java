/*
 * Closes the card payment screen when the back image is tapped, without setting any result for the
 * caller.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;

/**
 * 返回监听
*返回到主界面（支付界面）
 */
class Ret19PayListener implements View.OnClickListener {
    final MMY19Pay pay;

    Ret19PayListener(MMY19Pay mmy19pay) {
        this.pay = mmy19pay;
    }

    @Override
    public void onClick(View view) {
        pay.finish();
    }
}
