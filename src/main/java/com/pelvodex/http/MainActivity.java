/*
 * Screen for trying an HTTP request. The edit field starts with a default URL. A button click
 * reads the URL, calls HttpApi.getUrlContentString on a worker thread with fixed form parameters,
 * and shows the returned text in the TextView through a Handler.
 */
package com.pelvodex.http;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvoria.trueorfalse.R;
import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.http.util.MyLog;

public class MainActivity extends Activity {
	TextView tv_textView = null;
	private EditText et_edit = null;
	private Button btn_button = null;
	
	/**
	 * Created in onCreate on the main thread, so Runnables posted to it run there. Its
	 * handleMessage adds nothing; it is used only for post.
	 */
	MyHandler handler = null;

	String url = "http://xml.appstore.example/v16/list.php";

	/**
	 * Logs tagged with the class name; the Throwable overload logs errors.
	 */
	private void L(String msg){
		MyLog.i(getClass().toString(), msg);
	}
	
	private void L(Throwable e){
		MyLog.e(getClass().toString(), e);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 控件初始化
		tv_textView = (TextView) findViewById(R.id.tv_textView);
		et_edit = (EditText) findViewById(R.id.et_edit);
		btn_button = (Button) findViewById(R.id.btn_button);
		
		handler = new MyHandler();

		// 参数赋值
		et_edit.setText(url);
		
		// 按钮监听
		btn_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The URL is read on each click, so edits to the field take effect on the next
				// request.
				url = et_edit.getText().toString();
				// The request runs off the main thread, since Android does not allow network
				// access on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {

						HttpApi api = HttpApiFactory.getHttpApi(4);
						// 调用api
						try {
							// 参数名列表
							String[] reNames = { "listtype", "page" };
							// 参数名对应参数列表
							String[] reCodes = { "pushsoft", "1" };
							// 结果
							final String result = api.getUrlContentString(url,
									reNames, reCodes); 
							// Views may only be changed on the UI thread, hence the post instead
							// of setting the text here.
							handler.post(new Runnable() {
								@Override
								public void run() {
									tv_textView.setText(result);
								}
							});
						} catch (Exception e) {
							// A failed request is only logged, and the text view keeps its
							// previous content.
							L(e);
						}
						

					}
				}).start();
			}
		});

	}

	final class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

}
