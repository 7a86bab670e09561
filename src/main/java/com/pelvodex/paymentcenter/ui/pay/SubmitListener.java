/*
 * Checks the typed card number and password against the current type's minimum lengths and a
 * digits-only rule. If they pass, it shows a progress dialog and runs SubmitRunnable on a new
 * thread; otherwise a toast explains the error.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提交
 */
class SubmitListener implements View.OnClickListener {
    final MMY19Pay pay;

    SubmitListener(MMY19Pay mmy19pay) {
        this.pay = mmy19pay;
    }

    @Override
    public void onClick(View v) {
        // 读取卡号和密码
        pay.sn = pay.cardSnEdit.getText().toString();
        pay.password = pay.cardPwdEdit.getText().toString();
        // The pattern also matches an empty string, so emptiness is left to the length check;
        // digits are matched on untrimmed text, so any space fails.
        Pattern p_number = Pattern.compile("^[0-9]*$");
        Matcher m_sn = p_number.matcher(pay.sn);
        Matcher m_pwd = p_number.matcher(pay.password);
        boolean isNumber_sn = m_sn.matches();
        boolean isNumber_pwd = m_pwd.matches();
        // Length on trimmed text is checked before digits; for 全国移动充值卡 a 16-digit number gets the
        // first toast. With no type chosen, both lengths are 0 and any non-empty input passes.
        if (!(pay.sn.equals("") || pay.sn == null || pay.sn.trim().length() < pay.cardLength)
                && !(pay.password.equals("") || pay.password == null || pay.password
                .trim().length() < pay.pwdLength)) {
            if (isNumber_sn && isNumber_pwd) {
                pay.progressDialog = ProgressDialog.show(pay, "请稍候", "正在支付...");
                // 进行异步请求
                final Runnable afterPay = new SubmitRunnable(this);
                new Thread(afterPay).start();
            } else {
                // 显示提示信息
                Toast.makeText(pay, "充值卡卡号和密码都必须为数字。", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // 显示提示信息
            Toast.makeText(pay, "充值卡卡号或密码输入错误。", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
