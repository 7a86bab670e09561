/*
 * When a card type is picked, stores that type's index, minimum card-number and password lengths
 * and two channel codes on the activity, then rebuilds the money spinner with the face values
 * allowed for it. The money list is chosen by the stored index, not the label, so both chains must
 * stay in step with the type list built in setMainView.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.pelvodex.paymentcenter.util.PaymentLog;

import java.util.ArrayList;
import java.util.List;

class CardTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final MMY19Pay pay;

    CardTypeSelectListener(MMY19Pay mmy19pay) {
        this.pay = mmy19pay;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // The labels follow the same order as the type list in setMainView, so the stored index
        // equals the spinner position minus one; for example position 2, "全国联通一卡充", gives
        // cardTypeCombine 1.
        String cardType = pay.cardTypeSelect.getItemAtPosition(position).toString();
        if (cardType.equals("请选择")) {
            // Only the index is reset for the placeholder; cardLength, pwdLength, pc_id and pm_id
            // keep whatever the previous type set.
            pay.cardTypeCombine = -1;
        } else if (cardType.equals("全国移动充值卡")) {
            pay.cardTypeCombine = 0;
            // cardLength and pwdLength are the minimum trimmed lengths SubmitListener demands
            // before submitting, here 17 and 18.
            pay.cardLength = 17;
            pay.pwdLength = 18;
            // pc_id and pm_id are posted unchanged as request parameters and are also part of the
            // string signed in SubmitRunnable.
            pay.pc_id = "CMJFK00010001";
            pay.pm_id = "CMJFK";
        } else if (cardType.equals("全国联通一卡充")) {
            pay.cardTypeCombine = 1;
            pay.cardLength = 15;
            pay.pwdLength = 19;
            pay.pc_id = "LTJFK00020000";
            pay.pm_id = "LTJFK";
        } else if (cardType.equals("全国电信卡")) {
            pay.cardTypeCombine = 2;
            pay.cardLength = 19;
            pay.pwdLength = 18;
            pay.pc_id = "DXJFK00010001";
            pay.pm_id = "DXJFK";
        } else if (cardType.equals("福建移动呱呱通充值卡")) {
            pay.cardTypeCombine = 3;
            pay.cardLength = 16;
            pay.pwdLength = 17;
            pay.pc_id = "CMJFK00010014";
            pay.pm_id = "CMJFK";
        } else if (cardType.equals("江苏移动充值卡")) {
            pay.cardTypeCombine = 4;
            pay.cardLength = 16;
            pay.pwdLength = 17;
            pay.pc_id = "CMJFK00010111";
            pay.pm_id = "CMJFK";
        } else if (cardType.equals("辽宁移动电话缴费卡")) {
            pay.cardTypeCombine = 5;
            pay.cardLength = 16;
            pay.pwdLength = 21;
            pay.pc_id = "CMJFK00010102";
            pay.pm_id = "CMJFK";
        } else if (cardType.equals("浙江移动缴费券")) {
            pay.cardTypeCombine = 6;
            pay.cardLength = 10;
            pay.pwdLength = 8;
            pay.pc_id = "CMJFK00010112";
            pay.pm_id = "CMJFK";
        }
        // A fresh list is built on every selection, and each branch starts with the placeholder,
        // which maps to "0.00". For index 1 the list is the placeholder plus seven values from 20元
        // to 500元.
        List<String> moneyList = new ArrayList<String>();
        switch (pay.cardTypeCombine) {
            case -1:
                moneyList.add("请选择");
                break;
            case 0:
                moneyList.add("请选择");
                moneyList.add("10元");
                moneyList.add("20元");
                moneyList.add("30元");
                moneyList.add("50元");
                moneyList.add("100元");
                moneyList.add("200元");
                moneyList.add("300元");
                moneyList.add("500元");
                break;
            case 1:
                moneyList.add("请选择");
                moneyList.add("20元");
                moneyList.add("30元");
                moneyList.add("50元");
                moneyList.add("100元");
                moneyList.add("200元");
                moneyList.add("300元");
                moneyList.add("500元");
                break;
            case 2:
                moneyList.add("请选择");
                moneyList.add("20元");
                moneyList.add("30元");
                moneyList.add("50元");
                moneyList.add("100元");
                break;
            case 3:
                moneyList.add("请选择");
                moneyList.add("10元");
                moneyList.add("20元");
                moneyList.add("30元");
                moneyList.add("50元");
                moneyList.add("100元");
                break;
            case 4:
                moneyList.add("请选择");
                moneyList.add("30元");
                moneyList.add("50元");
                moneyList.add("100元");
                break;
            case 5:
                moneyList.add("请选择");
                moneyList.add("10元");
                moneyList.add("20元");
                moneyList.add("30元");
                moneyList.add("50元");
                moneyList.add("100元");
                break;
            case 6:
                moneyList.add("请选择");
                moneyList.add("10元");
                moneyList.add("20元");
                moneyList.add("30元");
                moneyList.add("50元");
                moneyList.add("100元");
                moneyList.add("200元");
                break;
        }
        // The new adapter replaces the old one, so face values from a previously chosen type are
        // no longer offered.
        pay.moneyAdapter = new ArrayAdapter<String>(pay,
                android.R.layout.simple_spinner_item, moneyList);
        pay.cardMoneySelect.setAdapter(pay.moneyAdapter);
        // setMaxEms sets the field width in ems and does not cap how many characters can be typed;
        // the length rule is applied only in SubmitListener.
        pay.cardSnEdit.setMaxEms(pay.cardLength);
        pay.cardPwdEdit.setMaxEms(pay.pwdLength);
        PaymentLog.getInstance().e(cardType + "\t" + pay.cardTypeCombine);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
