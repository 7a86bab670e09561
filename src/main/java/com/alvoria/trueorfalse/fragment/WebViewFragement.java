/*
 * Shows a web page in a WebView under a title bar with a back button. It reads "url", "delegate"
 * and "title" from a HashMap in dataIn. An IWebView delegate can decide for each navigation
 * whether the WebView should load it, and the title is replaced by the page's own title whenever a
 * page finishes. Both the back button and the back key step through the WebView history before
 * leaving.
 */
package com.alvoria.trueorfalse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.Utils;
import com.alvoria.trueorfalse.R;

import java.util.HashMap;

public class WebViewFragement extends KXFragment {
	
	/**
	 * Returning true keeps the WebView from loading the URL; false lets it load normally.
	 */
	public interface IWebView {
		boolean shouldOverrideUrl(WebViewFragement fragment, WebView view, String url);
	}
	
	private TextView title;
	private WebView webView;
	private IWebView delegate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        initUI(view);
        
        return view;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.webview_fragment;
	}
	
	private void initUI(ViewGroup layout) {
        SimpleButton btnBack = (SimpleButton)layout.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back within the page history first and pops the fragment only when there is
				// no history left.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					getContext().popTopFragment();
				}				
			}
		});
        SimpleButton btnPlay = (SimpleButton)layout.findViewById(R.id.btn_play);
        btnPlay.setVisibility(View.GONE);
        
        title = (TextView) layout.findViewById(R.id.center_text);
        title.setTextSize(14);
        
        webView = (WebView) layout.findViewById(R.id.webView);
        WebSettings webSet = webView.getSettings();
        
        webSet.setJavaScriptEnabled(true);  
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	boolean override = false;
            	// With no delegate, every URL loads in the WebView.
            	if(null != delegate) {
            		override = delegate.shouldOverrideUrl(WebViewFragement.this, view, url);
            	}
            	return override;
            }
            
            public void onPageFinished(WebView view, String url) {
            	// Replaces any title given in dataIn once each page finishes loading.
            	setTitle(webView.getTitle());
            }
        });  
        
		if(null != dataIn && dataIn instanceof HashMap) {
			HashMap<String, Object> dataMap = (HashMap<String, Object>)dataIn;
			if(null != dataMap && dataMap.containsKey("url")) {
				String url = (String)dataMap.get("url");
				// The delegate is read only when "url" is present, and the cast throws if the
				// stored object is not an IWebView.
				delegate = (IWebView) dataMap.get("delegate");
				if (null != url && url.length() >=0) {
					webView.loadUrl(url);
				}
			}
			
			// A "title" that is empty keeps the current text; a null value becomes the string
			// "null" and is shown. Without the key, pay_title is used.
			if (dataMap.containsKey("title")) {
				String text = String.valueOf(dataMap.get("title"));
				if (!Utils.isNullOrEmpty(text)) {
					setTitle(text);
				}
			} else {
				String text = getContext().getString(R.string.pay_title);
				setTitle(text);
			}
		}
    }  
	
	private void setTitle(String text) {
		title.setText(text);
	}


	@Override
	public boolean onBackPressed() {
    	// Returns false after stepping back in history and true when there is no history; the base
    	// class decides what these results mean.
    	boolean ret = true;
		if (webView.canGoBack()) {
			webView.goBack();
			ret = false;
		}
		return ret;
	}

	@Override
	public void onDetach() {
		// Stops any page load in progress before the fragment detaches.
		webView.stopLoading();
		super.onDetach();
	}
	
}
