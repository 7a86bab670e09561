/*
 * Lets a host app start a payment and see its outcome. initialMayiPay, setPlayerID and
 * enablePayChannel store the app key, developer URL, player ID and allowed channels in shared
 * static fields of PaymentConstants. pay then fetches the current pay channel on a worker thread
 * and opens MMYPayHome for a result. initialMayiPay must run before pay, because the handler's
 * error toast uses the context it saves. onActivityResult turns the returned code and pay type
 * into a toast.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.payutil.MMYOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import org.json.JSONObject;

public class MMYInstance extends Activity{
	Context context;
	/**
	 * Shared instance from getMMYInstance; it is created on the first call and never reset here.
	 */
	private static MMYInstance mayiPayInstance = null;
	
	private MMYInstance(){
	}
	
	/**
	 * 外部调用入口
	 * @return
	 */
	public static MMYInstance getMMYInstance(){
		if (mayiPayInstance == null) {
			mayiPayInstance = new MMYInstance();			
		}
		return mayiPayInstance;
	}
	    EditText skinEdit = null;
	//支付结果常量
	public final static int PAY_RESULT_FAILED=0;
	public final static int PAY_RESULT_SUCCESS=1;
	/**
	 * Request code given to startActivityForResult in pay and matched in onActivityResult; the
	 * other two constants are result codes.
	 */
	public final static int PAY_RESULT_REQUEST=100;
	
	//handler
	Handler mHandler=new Handler(){

		public void handleMessage(Message msg) {
			try {
		        switch(msg.what){
		        
		        case 100:
		        	Toast.makeText(context, "网络链接出错，请稍后重试。。", Toast.LENGTH_SHORT).show();
		        	break;
		        	default:
		        	break;
		        }
			super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
			/**
			 * 获取服务器的返回值
			 * @param url
			 * @return 失败时返回空字符串
			 */
	static String getResultFromServer(String url){
			    // Starts empty, so a non-200 status or any exception returns an empty string,
			    // which pay treats as a network error.
			    String result="";
					HttpPost post=new HttpPost(PaymentConstants.serverUrl(url));
					
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					// The form carries one fixed field; pay reads the reply as JSON with a
					// pay_channel key.
					paramsList.add(new BasicNameValuePair("pay_channel", "pay_channel"));
					try {
						post.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
						HttpResponse response=new DefaultHttpClient().execute(post);
					if (response.getStatusLine().getStatusCode()==200) {
							    result = EntityUtils.toString(response.getEntity());
					}
					} catch (Exception e) {
						e.printStackTrace();
					}   
			return result;
		}
					
	 /**
		 * 允许使用的支付方式
		 * @param channels
		 */
	 public void enablePayChannel(List channels)
	 {
		PaymentConstants.ENABLE_CHANNEL_ID=channels;
	 }
	 
		/**
		 * 初始化参数
		 * @param ctx
		 * @param appKey
		 * @param developerUrl
		 */
	 public void initialMayiPay (Context ctx,String appKey,String developerUrl)
	 {  
		context = ctx;
		PaymentConstants.MMY_APPKEY=appKey;
		// A null or empty URL falls back to "10000"; setPlayerID uses the same default for the
		// player ID.
		if (developerUrl == null || developerUrl.equals("")) {
			PaymentConstants.DEVELOPERS_URL="10000";
		} else {
			PaymentConstants.DEVELOPERS_URL=developerUrl;
		}
		
	 }
	 
		/**
		 * 设置玩家ID
		 * @param player_id
		 */
	 public void setPlayerID(String player_id)
	 {
		 if (player_id == null || player_id.equals("")) {
				PaymentConstants.PLAYER_ID="10000";
			} else {
			PaymentConstants.PLAYER_ID=player_id;
			}
	 }
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive here only when this activity was passed to pay as the launcher, as
		// PayButtonListener does.
		if (requestCode==PAY_RESULT_REQUEST) {
			if (data != null && data.getExtras()!=null) {
				Bundle bundle=data.getExtras();
				String payType="";
				String orderId="";
				String productName="";
				String productPrice="";
				String productDesc="";
				try {
				payType=bundle.getString("payType");	
				orderId=bundle.getString("orderId");	
				productName=bundle.getString("productName");
				productPrice=bundle.getString("productPrice");	
				productDesc=bundle.getString("productDesc");		
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Code 0 reports failure, codes 1 and 10 report success; the success branch then
				// falls into default and stops.
				switch (resultCode) {
				case PAY_RESULT_FAILED:
				PaymentLog.getInstance().d("支付失败");	
				Toast.makeText(MMYInstance.this, productName+" 支付失败", Toast.LENGTH_SHORT).show();
					break;
				case PAY_RESULT_SUCCESS:
				case 10:
				PaymentLog.getInstance().d("支付成功");	
					if (payType.equals("3")) {
						Toast.makeText(MMYInstance.this, productName+" 支付成功,支付金额："+productPrice+"元", Toast.LENGTH_SHORT).show();
					}else if (payType.equals("2")) {
						  // For pay type "2" the toast shows twice the price as paid and the
						  // original as credited; for example "0.01" gives 0.02 paid and 0.01
						  // credited.
						  double price=Double.valueOf(productPrice)*2;
						  Toast.makeText(MMYInstance.this, productName+" 支付成功,支付金额："+price+"元，实际充值为"+productPrice, Toast.LENGTH_SHORT).show();
					}else {//其他支付方式
						Toast.makeText(MMYInstance.this, productName+" 支付成功,支付金额："+productPrice, Toast.LENGTH_SHORT).show();
					}
				default:
					break;
				}
			}
		}
	}
	 
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

		/**
		 * 调用支付界面请求支付
		 * @param activity
		 * @param productName
		 * @param productPrice
		 * @param productDesc
		 */
	public void pay (final Activity activity,final String productName,final String productPrice,final String productDesc,final String skin)
	{
		// Cleared before each attempt; MMYPaySuccess sets it back to true when the success screen
		// opens.
		MMYOrder.payResult = false;
		final Intent intent=new Intent();//启动payment界面
		intent.setClass(activity, MMYPayHome.class);
		intent.putExtra("productName", productName);
		intent.putExtra("productPrice", productPrice);
		intent.putExtra("productDesc", productDesc);
		intent.putExtra("skin", skin);
	new Thread(new Runnable() {
		public void run() {
			String result=getResultFromServer("https://pay.pelvodex.com/payment/common/paytype.php");
			// An empty reply posts message 100 for the error toast, and the payment screen is not
			// opened.
			if (result==null||result.equals("")||result.trim().length()<=0) {
				mHandler.sendEmptyMessage(100);
			}else {
				try {
					JSONObject json=new JSONObject(result);
					String pay_channel=json.getString("pay_channel");
					intent.putExtra("payType", pay_channel);
					PaymentLog.getInstance().d("支付方式>>"+result);
				} catch (Exception e) {
					PaymentLog.getInstance().e("请求支付方式异常>>"+e.toString());
				}
		//启动payment界面				
		activity.startActivityForResult(intent, PAY_RESULT_REQUEST);
			}
		}
	}).start();
	}
	
		/**
		 * 按钮监听事件
		 */
		class PayButtonListener implements View.OnClickListener{
			public void onClick(View v) {
				// Sample of the call order: initialise, set the player, limit channels to "1" and
				// "2", then pay 0.01 with the skin typed into skinEdit.
				String skin=skinEdit.getText().toString();
				//初始化
				initialMayiPay(MMYInstance.this, "YOUR_APP_KEY", "10000");
				//设置用户ID
				setPlayerID("1213123");
			//可选的支付方式
				List channels=new ArrayList();
				channels.add("1");
				channels.add("2");
				//添加可用的支付方式
				enablePayChannel(channels);
				pay(MMYInstance.this, "极品飞车", "0.01", "支付测试", skin);
			}
			
		}
 }
