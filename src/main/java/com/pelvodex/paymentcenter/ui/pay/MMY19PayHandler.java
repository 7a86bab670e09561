/*
 * Turns result messages from the MMY19Pay screen into user feedback. Each known code gets a toast
 * and a PaymentLog line, and the success code opens MMYPaySuccess with the order's details. The
 * handler reads the order fields and the progress dialog straight from the MMY19Pay it was built
 * with. That same screen serves as the context for the toasts and for starting the activity.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvodex.paymentcenter.util.PaymentLog;

class MMY19PayHandler extends Handler {
    final MMY19Pay pay;

    MMY19PayHandler(MMY19Pay mmy19pay) {
        this.pay = mmy19pay;
    }

    /**
     * 处理支付请求的结果消息
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every outcome except success ends the wait, so the dialog closes even for unknown codes
        // that fall through to default; on success it stays open with a new message.
        if (msg.what != MMY19Pay.PAY_RESULT_SUCCESS) {
            pay.closeProgressDialog();
        } else {
            pay.progressDialog.setMessage("提交成功，请求支付结果...");
        }
        // Case labels must be distinct constants, so PAY_RESULT_SUCCESS and the other MMY19Pay
        // codes differ from 200, 0 and the literal codes below.
        switch (msg.what) {
            // 200 is only toasted as a successful request; it does not open the success page.
            case 200:
                Toast.makeText(pay, "请求成功", Toast.LENGTH_SHORT).show();
                PaymentLog.getInstance().d(msg.what
                        + "请求成功");
                break;
            case 0:
                Toast.makeText(pay, "网络连接失败", Toast.LENGTH_SHORT).show();
                PaymentLog.getInstance().d(msg.what
                        + "网络连接失败");
                break;
            case MMY19Pay.PAY_RESULT_FAILED:
                Toast.makeText(pay, "支付失败", Toast.LENGTH_SHORT).show();
                PaymentLog.getInstance().d(
                        msg.what
                                + "支付失败，失败原因：" + msg.obj);
                break;
            case MMY19Pay.CARD_TYPE_COMBINE_INVALID:
                Toast.makeText(pay, "请选择充值卡类型", Toast.LENGTH_SHORT).show();
                PaymentLog.getInstance().d(msg.what
                        + "当前充值卡类型无效");
                break;
            case MMY19Pay.PAY_INVALID:
                Toast.makeText(pay, "当前订单页面无效，请返回后重新支付", Toast.LENGTH_SHORT)
                        .show();
                PaymentLog.getInstance().d(
                        msg.what + "当前订单页面无效，订单号或者商品价格为空");
                break;
            case MMY19Pay.PAY_RESULT_RETURN_FAILED:
                Toast.makeText(pay, "支付失败", Toast.LENGTH_SHORT).show();
                PaymentLog.getInstance().d(
                        msg.what
                                + "支付失败，失败原因：服务器无法连接或无返回数据");
                break;
            // No toast here: the user learns of success on the MMYPaySuccess screen.
            case MMY19Pay.PAY_RESULT_SUCCESS:
                PaymentLog.getInstance().d(msg.what
                        + "支付成功");
                //支付完成转入完成支付页面，返回本页时 onResume 把成功结果交给支付首页。
                Intent intent = new Intent();
                // The order id, price, description and name are copied from the pay screen as they
                // stand when the message arrives.
                intent.putExtra("orderId", pay.orderId);
                intent.putExtra("productPrice", pay.productPrice);
                intent.putExtra("productDesc", pay.productDesc);
                intent.putExtra("productName", pay.productName);
                intent.setClass(pay, MMYPaySuccess.class);
                pay.startActivity(intent);
                break;
            // From here on, codes are matched as bare numbers; each shows its own message and logs
            // it with the code in front.
            case 11111:
                Toast.makeText(pay, "MD5验证失败或订单参数有误。", Toast.LENGTH_SHORT)
                        .show();
                PaymentLog.getInstance().d(msg.what
                        + "MD5验证失败或订单参数有误。");
                break;
            case 10076:
                Toast.makeText(pay, "该订单支付已失败，不能重复提交", Toast.LENGTH_SHORT)
                        .show();
                PaymentLog.getInstance().d(msg.what
                        + "该订单支付已失败，不能重复提交");
                break;
            case 10014:
                Toast.makeText(pay, "金额格式异常", Toast.LENGTH_SHORT).show();
                PaymentLog.getInstance().d(msg.what
                        + "金额格式异常");
                break;
            case 10016:
                Toast.makeText(pay, "该订单支付已成功，不能重复提交", Toast.LENGTH_SHORT)
                        .show();
                PaymentLog.getInstance().d(msg.what
                        + "该订单支付已成功，不能重复提交");
                break;
            case 10123:
                Toast.makeText(pay, "协议输入参数有误", Toast.LENGTH_SHORT).show();
                PaymentLog.getInstance().d(msg.what
                        + "协议输入参数有误");
                break;
            case 10120:
                Toast.makeText(pay, "该订单正在处理中", Toast.LENGTH_SHORT).show();
                PaymentLog.getInstance().d(msg.what
                        + "该订单正在处理中");
                break;
            case 82009:
                Toast.makeText(pay, "卡号密码加解密失败", Toast.LENGTH_SHORT).show();
                PaymentLog.getInstance().d(msg.what
                        + "卡号密码加解密失败");
                break;
            // Unlisted codes show nothing, though the dialog was already closed above.
            default:
                break;
        }

    }
}
