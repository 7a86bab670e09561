/*
 * Receives purchase results on the handler's thread and acts only on billing results. A map whose
 * "succ" is "1" has its "paycode" mapped to an index through PayMM, gets that award through
 * PayManager, is posted to the server as a log task, and shows a success toast. Any other map
 * shows its "result" text. INIT_FINISH, QUERY_FINISH and UNSUB_FINISH messages arrive but fall
 * through to the default branch. showDialog and initShow are standalone helpers for showing text.
 */
package com.alvoria.trueorfalse.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TApplication;
import com.alvoria.trueorfalse.common.DataIdType;
import com.alvoria.trueorfalse.common.TGlobalVars;

import java.util.HashMap;

public class MMIapHandler extends Handler{
	
	private Context mCtx;
	
	/**
	 * Message codes shared with MMIapListener, which fills msg.obj with a HashMap for BILL_FINISH
	 * and a String for the others.
	 */
	public final static int INIT_FINISH = 10000;
	public final static int BILL_FINISH = 10001;
	public final static int QUERY_FINISH = 10002;
	public final static int UNSUB_FINISH = 10003;
	
	public MMIapHandler(Context ctx){
		mCtx = ctx;
	}
	private void initShow(String msg){
		Toast.makeText(mCtx, "初始化：" + msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 支付完成通过MM支付类处理成功并且给用户奖励
	 * @param result
	 */
	private void payComplete(HashMap result){
		// String.valueOf turns a missing key into "null", so only an explicit "1" counts as
		// success.
		String pay = String.valueOf(result.get("succ"));

		if(pay.equals("1")){
			String paycode = String.valueOf(result.get("paycode"));
			// Whatever index PayCodeIndex returns for the paycode, including for a missing one
			// read as "null", is passed straight to awardById.
			int index = PayMM.getInstance(mCtx).PayCodeIndex(paycode);

			// 根据商品名称计价点的索引give奖励
			PayManager.getInstance(mCtx).awardById(index);
			// The log request is queued only after the award has been granted.
			payLog(result);
			
			Toast toast = Toast.makeText(mCtx,
					mCtx.getString(R.string.pay_succ),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
		}else{
			String info = String.valueOf(result.get("result"));
			Toast toast = Toast.makeText(mCtx,
					info,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
			case BILL_FINISH:
				payComplete((HashMap)msg.obj);
				break;
				
			default:
					break;
		}
	}
	
	@SuppressWarnings("unchecked")
	public void payLog(HashMap result){

		// Registers TApplication.INSTANCE as observer for "TDataPayCheck" before the task of the
		// same name is queued.
		KXRequestManager.getInstance().registerRequestObserver(
				TApplication.INSTANCE, "TDataPayCheck");
		KXDataTask dataTask = KXDataTask.createTask("TDataPayCheck", 0,
					DataIdType.PayChannelLog.getValue());
		
		dataTask.args.put("uid", TGlobalVars.getInstance().uid());
		// The log is the map's toString form, carrying every field MMIapListener put in it.
		dataTask.args.put("log", result.toString());
			
		KXRequestManager.getInstance().addTask(dataTask);
	}

	public void showDialog(String title, String message) {
    	// 创建一个 AlertDialog 对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setTitle(title);
        builder.setIcon(mCtx.getResources().getDrawable(R.drawable.ic_launcher));
        // A null message shows "Undefined error" instead.
        builder.setMessage(message == null ? "Undefined error" : message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        });
        
        AlertDialog alert = builder.create();
        alert.show();
    }
}
