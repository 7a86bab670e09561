/*
 * Background task that checks that an order and card type exist, encrypts the card number and
 * password with merchant_key, signs the request fields and posts them through
 * getRequestFromPayServer. Every outcome goes to the activity as a Message whose what field
 * carries the code.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.os.Message;

import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.payutil.pay19.CipherUtil;
import com.pelvodex.paymentcenter.util.payutil.pay19.KeyedDigestMD5;

class SubmitRunnable implements Runnable {
    final SubmitListener listener;

    SubmitRunnable(SubmitListener submitlistener) {
        listener = submitlistener;
    }

    @Override
    public void run() {
        PaymentLog.getInstance().d("-"
                + listener.pay.orderIdView.getText() + "-");
        // With no order id or price, nothing is sent to the server and PAY_INVALID is posted.
        if (listener.pay.orderId.equals("")
                || listener.pay.productPrice.equals("")) {
            Message msg = new Message();
            msg.what = MMY19Pay.PAY_INVALID;
            // 发送错误信息
            listener.pay.sendMessage(msg);
        } else {
            int result = 0;
            // -1 means the type spinner is still on the placeholder.
            if (listener.pay.cardTypeCombine == -1) {
                Message msg = new Message();
                msg.what = MMY19Pay.CARD_TYPE_COMBINE_INVALID;
                // 发送错误信息
                listener.pay.sendMessage(msg);
            } else {
                PaymentLog.getInstance().d("cardMoney-->" + listener.pay.cardMoney);

                // Encryption overwrites pay.sn and pay.password in place; SubmitListener re-reads
                // them from the edit fields on each click, so a retry does not encrypt twice.
                try {
                    // sn 加密
                    listener.pay.sn = CipherUtil.encryptData(
                            listener.pay.sn, listener.pay.merchant_key);
                    // password 加密
                    listener.pay.password = CipherUtil.encryptData(
                            listener.pay.password, listener.pay.merchant_key);

                    // The fields are joined in a fixed order using the encrypted sn and password,
                    // matching the values posted later; merchant_key is digested but not sent as a
                    // parameter.
                    String str = "version_id=2.00" + "&merchant_id="
                            + listener.pay.merchantId + "&order_date="
                            + listener.pay.orderDate + "&order_id="
                            + listener.pay.orderId + "&amount="
                            + listener.pay.cardMoney + "&currency=RMB"
                            + "&cardnum1=" + listener.pay.sn + "&cardnum2="
                            + listener.pay.password + "&pm_id="
                            + listener.pay.pm_id + "&pc_id="
                            + listener.pay.pc_id + "&merchant_key="
                            + listener.pay.merchant_key;

                    KeyedDigestMD5 keyDigest = new KeyedDigestMD5();

                    listener.pay.verifystring = keyDigest.getKeyedDigest(str, "");

                } catch (Exception e) {
                    // If encryption or digesting throws, the request still goes out with whatever
                    // sn, password and verifystring hold at that point.
                    e.printStackTrace();
                }

                // 请求的URL
                listener.pay.urlRequestData = "https://change.19ego.cn/pgworder/orderdirect.do";

                result = listener.pay
                        .getRequestFromPayServer(listener.pay.urlRequestData);
                // Both branches post the returned code as msg.what, so success, 0 and server codes
                // all reach the handler the same way.
                if (result == MMY19Pay.PAY_RESULT_SUCCESS) {
                    Message msg = new Message();
                    msg.what = result;
                    listener.pay.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = result;
                    listener.pay.sendMessage(msg);
                }
            }
        }
    }
}
