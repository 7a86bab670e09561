/*
 * Turns messages posted to the payment screen into UI: a plain notice dialog, a move to
 * SuccessAct, or a result dialog whose title, text and status string follow from the result code
 * and the response-code lookup table. It reads and changes fields of the BankcardPayAct it was
 * built with (responseMessage, errorMessageList, the two dialogs and tools), so those must be set
 * before messages arrive. The result dialog's button passes the chosen values to
 * ResultDialogListener, which decides how the activity closes.
 */
package cn.alrovan.jar.game360;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PayResultHandler extends Handler {

    final BankcardPayAct activity;

    PayResultHandler(BankcardPayAct act) {
        activity = act;
    }

    /**
     * Maps the codes returned by the Tools queries (0, -1, -10, -11, anything else) to a title, a
     * message and a status string; the status is "-1" in every case except a table match, where it
     * is the entry's type, and ResultDialogListener closes the activity differently for "-1" and
     * "1".
     */
    private void showResult(int errorCode) {
        activity.responseMessage.getResultInfo();

        String errorMsg;
        String resultTitle;
        String responseCode;

        if (errorCode == 0) {
            resultTitle = "安全支付";
            errorMsg = "支付成功！";
            responseCode = "-1";
        } else if (errorCode == -1) {
            // 返回码对应表
            if (activity.tools.copyMatchingResponse(activity, activity.responseMessage.getTranResult(),
                    activity.errorMessageList, activity.responseMessage)) {
                // Reached only when tranresult was found in errorMessageList; copyMatchingResponse
                // has just copied that entry's title, message and type into responseMessage, and
                // an empty table message falls back to the server's resultinfo.
                resultTitle = activity.responseMessage.errorTitle;
                String msg = activity.responseMessage.errorMessage;
                if (msg == null || msg.equals("")) {
                    msg = activity.responseMessage.getResultInfo();
                }
                errorMsg = msg;
                responseCode = activity.responseMessage.errorType;
            } else {
                resultTitle = "错误";
                errorMsg = activity.responseMessage.getResultInfo();
                responseCode = "-1";
            }
        } else if (errorCode == -10) {
            resultTitle = "网络异常，请稍后再试。";
            errorMsg = "网络异常，请稍后再试。";
            responseCode = "-1";
        } else if (errorCode == -11) {
            resultTitle = "错误";
            errorMsg = "数据解析失败！";
            responseCode = "-1";
        } else {
            resultTitle = "错误";
            errorMsg = "请重新支付！";
            responseCode = "-1";
        }

        // The same dialog object is dismissed if visible, then refilled and shown again, so a
        // second result replaces the first instead of opening another dialog.
        if (activity.resultDialog != null && activity.resultDialog.isShowing()) {
            activity.resultDialog.dismiss();
        }
        activity.resultDialog.setTitle(resultTitle);
        activity.resultDialog.setMessage(errorMsg);
        activity.resultDialog.setButton("确定", new ResultDialogListener(
                this, errorCode, responseCode, errorMsg, resultTitle));
        activity.resultDialog.show();

        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle;
        Intent intent;
        String sTitle, sMessage;
        // Only these two message codes are handled; any other what value is ignored.
        switch (msg.what) {
            case 110004:
                bundle = msg.getData();
                sTitle = bundle.getString("title");
                sMessage = bundle.getString("text");
                activity.tools.showMessageDialog(activity, sTitle, sMessage, false);
                activity.progressDialog.dismiss();
                break;

            case 110006:
                // A missing iResult reads as -1 and goes to showResult as an ordinary error; only
                // 0 opens SuccessAct, passing the request, response and error table as
                // serializable extras.
                int resultCode = msg.getData().getInt("iResult", -1);
                if (resultCode == 0) {
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putSerializable("bundle_check_phone_requestMessage", activity.requestMessage);
                    bundle.putSerializable("bundle_check_phone_responseMessage", activity.responseMessage);
                    bundle.putSerializable("bundle_myAlrovan_errorMessageList", activity.errorMessageList);
                    intent.putExtras(bundle);
                    intent.setClass(activity, SuccessAct.class);
                    activity.startActivityForResult(intent, 0);
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } else {
                    showResult(resultCode);
                }
                break;
        }
    }
}
