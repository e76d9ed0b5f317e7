/*
 * Wraps a WebView with JavaScript enabled whose client loads every navigation inside the view,
 * shows a ProgressDialog while a page loads and cancels pages with SSL errors. When a page under
 * RESULT_URL finishes, it pulls the order id from the query and dismisses the spinner. If the
 * object set through setActObject is an ActivityPattern, it then switches that object to the
 * PAYMENTRESULT state with the id.
 */
package com.velvevo.sdkkit.entry.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvevo.sdkkit.entry.ActivityPattern;
import com.velvevo.sdkkit.entry.MainActivityGroup;

import java.util.HashMap;
import java.util.Map;

public class SmartWebView extends WebView {
	private Context mContext = null;
	public ProgressDialog mSpinner;
	/**
	 * Set when a result page is routed. The next finish event takes the normal path and clears it,
	 * so two result-URL finishes in a row route only once.
	 */
	public boolean flag = false;
	
	private static String RESULT_URL = "http://api.sdk.example/recharge_res.php";

	public SmartWebView(Context context) {
		super(context);
		this.mContext = context;
		mSpinner = new ProgressDialog( mContext );
		init();
	}

	private void init() {
		this.getSettings().setJavaScriptEnabled(true);
		this.setWebViewClient(webViewClient);
	}
	
	private Object actObject = null;
	public Object getActObject() {
		return actObject;
	}

	public void setActObject(Object actObject) {
		this.actObject = actObject;
	}

	WebViewClient webViewClient = new WebViewClient(){
		public boolean shouldOverrideUrlLoading(WebView view,String url){ 
		     view.loadUrl(url); 
		     return true; 
		 } 
		
		@Override  
	    public void onReceivedError(WebView view, int errorCode, String description,  
	            String failingUrl)  { 
			super.onReceivedError(view, errorCode, description, failingUrl);
	    }  
		
		@Override  
	    public void onPageStarted(WebView view, String url, Bitmap favicon)  {  
	        super.onPageStarted(view, url, favicon);  
	        if( mSpinner!=null ){
	        	if( !mSpinner.isShowing() ){
	        		mSpinner.show();
	        	}
	        }
	    }
		
		@Override  
	    public void onPageFinished(WebView view, String url)  {  
	        // The recharge result page carries the order id as its first query value
	        if( url.startsWith(RESULT_URL) && !flag){
	        	flag = true;
	        	// Takes the text after the first '=' of the query as the order id, so a query
	        	// "orderid=42" gives "42".
	        	String[] tempArr = url.split("\\?");
	        	tempArr = tempArr[1].split("\\=");
	        	String orderid = tempArr[1];
	        	Map<String,String> params = new HashMap<String,String>();
	        	params.put("orderid", orderid);
	        	if( mSpinner!=null && mSpinner.isShowing() ){
	        		mSpinner.dismiss();
	        	}
	        	if( actObject instanceof ActivityPattern ){
	        		((ActivityPattern)actObject).changeStatesTo(MainActivityGroup.PAYMENTRESULT, params, true);
	        	}
	        	// Returns before super.onPageFinished, so routed result pages skip the normal
	        	// spinner dismissal path below.
	        	return;
	        }else{
	        	flag=false;
	        }
	        super.onPageFinished(view, url);  
	        if( mSpinner!=null ){
	        	if( mSpinner.isShowing() ){
	        		mSpinner.dismiss();
	        	}
	        }
	    }
		
		// Cancelling the handler stops loading any page that has a certificate error instead of
		// proceeding.
		public void onReceivedSslError(WebView view,SslErrorHandler handler,SslError error){
			handler.cancel();
		}
	};
}
