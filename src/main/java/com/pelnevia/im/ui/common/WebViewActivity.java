/*
 * Opens the page named by the "url" extra in a WebView, titled by the "title" extra, with
 * JavaScript enabled. A Java object is exposed to page scripts as "demo", and when the page calls
 * its clickOnAndroid method the app calls the page's wave() function back. Links load inside the
 * same WebView.
 */
package com.pelnevia.im.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nzh.cmn.utils.ThemeUtil;
import com.pelnevia.im.R;

/**
 * 网页页面
 */
public class WebViewActivity extends Activity{
    /**
     * The handler is created on the UI thread, so anything posted from the JavaScript bridge runs
     * back on the UI thread.
     */
    private Handler mHandler = new Handler();
    private String url,title;
    private WebView mWebView;
    
    @SuppressLint("JavascriptInterface")
	@Override  
    public void onCreate(Bundle icicle) {  
       super.onCreate(icicle);  
       url = this.getIntent().getStringExtra("url");
       title = this.getIntent().getStringExtra("title");
       ThemeUtil.setTheme(this, R.layout.activity_web, title);
       mWebView = (WebView) findViewById(R.id.webview);
       
       WebSettings webSettings = mWebView.getSettings();
       //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
       webSettings.setJavaScriptEnabled(true);
       
       //将Java对象绑定到页面中,JavaScript中的对象名字为demo
       mWebView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void clickOnAndroid() {
				// JavaScript-interface methods are called off the UI thread, so the WebView call
				// is posted through the handler instead of made directly.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:wave()");
					}
				});
			}
       }, "demo");
	    
       mWebView.loadUrl(url);
       Log.d("out", url);
       mWebView.setWebViewClient(new WebViewClient() {
		   @Override 
		   public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // Loading the link here and returning true keeps navigation inside this WebView
			    // rather than handing it to another app.
			    view.loadUrl(url);
			    return true; 
		   } 
	   });
    }
    
    
 
    

}
