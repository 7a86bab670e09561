/*
 * Handles the OK button of the payment result dialog by setting the activity's result and
 * finishing it, with the result code and extras chosen from the values PayResultHandler captured
 * when it built the dialog.
 */
package cn.alrovan.jar.game360;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class ResultDialogListener implements DialogInterface.OnClickListener {
    final PayResultHandler handler;
    private final String message;
    private final String resultStatus;
    private final int resultCode;
    private final String title;

    ResultDialogListener(PayResultHandler handler, int resultCode,
                                String responseCode, String errorMsg, String resultTitle) {
        this.handler = handler;
        this.resultCode = resultCode;
        this.resultStatus = responseCode;
        this.message = errorMsg;
        this.title = resultTitle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // Code 0 finishes with result 1 and a success text that includes the amount from
        // responseMessage; every other code first empties the password field and the keyboard's
        // list of encrypted keys.
        if (resultCode == 0) {
            bundle.putString("success", "PP快捷支付付款成功！支付金额："
                    + handler.activity.responseMessage.getAmount() + " 元");
            intent.putExtras(bundle);
            handler.activity.setResult(1, intent);
            handler.activity.finish();
        } else {
            handler.activity.passwordEdit.setText("");
            handler.activity.passwordKeyboard.encryptedKeys.clear();
            // Status "-1" finishes with result -2 and the message under "failed"; status "1"
            // finishes with result 2; any other status sets no result and does not finish, so the
            // activity stays open with the password cleared.
            if (resultStatus.equals("-1")) {
                bundle.putString("failed", message);
                intent.putExtras(bundle);
                handler.activity.setResult(-2, intent);
                handler.activity.finish();
            } else if (resultStatus.equals("1")) {
                // 返回码对应表
                String responseCode = handler.activity.responseMessage.getTranResult();
                int backCode;
                // Any tranresult not listed here also gives back = 1, the same as the first two
                // codes.
                if (responseCode.equals("0P2016")
                        || responseCode.equals("0P1022")) {
                    backCode = 1;
                } else if (responseCode.equals("4B0064")) {
                    backCode = 3;
                } else if (responseCode.equals("4B0063")) {
                    backCode = 2;
                } else if (responseCode.equals("0P1017")
                        || responseCode.equals("0P1034")) {
                    backCode = 4;
                } else {
                    backCode = 1;
                }
                bundle.putInt("back", backCode);
                bundle.putBoolean("authcode", false);
                bundle.putString("title", title);
                bundle.putString("message", message);
                intent.putExtras(bundle);
                handler.activity.setResult(2, intent);
                handler.activity.finish();
            }
        }
    }
}
