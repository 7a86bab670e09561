/*
 * Maps the face-value label picked in the money spinner to the decimal amount string in the
 * activity's cardMoney, which is later sent as "amount" and included in the signed string.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;
import android.widget.AdapterView;

import com.pelvodex.paymentcenter.util.PaymentLog;

class CardMoneySelectListener implements AdapterView.OnItemSelectedListener {
    final MMY19Pay pay;

    CardMoneySelectListener(MMY19Pay mmy19pay) {
        this.pay = mmy19pay;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // The label is read from the activity's spinner, not the parent argument. For example
        // "50元" becomes "50.00", the placeholder resets to "0.00", and an unlisted label leaves
        // the previous amount unchanged.
        String cardType = pay.cardMoneySelect.getItemAtPosition(position).toString();
        if (cardType.equals("请选择")) {
            pay.cardMoney = "0.00";
        } else if (cardType.equals("10元")) {
            pay.cardMoney = "10.00";
        } else if (cardType.equals("20元")) {
            pay.cardMoney = "20.00";
        } else if (cardType.equals("30元")) {
            pay.cardMoney = "30.00";
        } else if (cardType.equals("50元")) {
            pay.cardMoney = "50.00";
        } else if (cardType.equals("100元")) {
            pay.cardMoney = "100.00";
        } else if (cardType.equals("200元")) {
            pay.cardMoney = "200.00";
        } else if (cardType.equals("300元")) {
            pay.cardMoney = "300.00";
        } else if (cardType.equals("500元")) {
            pay.cardMoney = "500.00";
        }
        PaymentLog.getInstance().e(cardType + "\t" + pay.cardTypeCombine);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
