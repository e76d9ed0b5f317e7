/*
 * Hosts a third-party login page and reports the outcome through the Handler given to
 * setResultHandler. That handler must be set first, because back-key and page events send to it
 * directly. Each finished page URL is decoded and inspected. A URL carrying the sfrom, platform
 * and content markers is parsed into a ThirdLoginingBean, which getThirdLoginingBean exposes, and
 * is signalled as success. A URL containing the errorParameters_qqweibo marker is signalled as
 * FAILD_THIRD_RESULT_LOGIN_QQWEIBO, and the back key signals failure.
 */
package com.velvevo.sdkkit.entry.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvevo.sdkkit.application.data.ThirdLoginingBean;
import com.velvevo.sdkkit.bridge.PopupWindowManager;
import com.velvevo.sdkkit.util.StringUtil;
import com.velvevo.sdkkit.util.TLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ThirdLoginWebView extends WebView {
	private static String TAG = "ThirdLoginView";
	private String URL = "";
	private ThirdLoginingBean tlb = null;
	private Handler resultHandler = null;
	
	public void setResultHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public Handler getResultHandler() {
		return resultHandler;
	}

	/*
	 * Back key reports a failed third-party login
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key reports failure, and returning false leaves the
        // key unconsumed by this view.
        if (keyCode == KeyEvent.KEYCODE_BACK &&event.getRepeatCount() == 0) {
            resultHandler.sendEmptyMessage(PopupWindowManager.FAILD_THIRD_RESULT_LOGIN);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

	public ThirdLoginWebView(Context context) {
        super(context);
        init();
    }
	
    public ThirdLoginWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public ThirdLoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ThirdLoginingBean getThirdLoginingBean(){
    	return tlb;
    }
    
    /**
     * Decoded URL of the last inspected page, used to ignore repeated finish events for the same
     * page.
     */
    private String lastResUrl = "";
    private void init() {
        requestFocus();
        
        getSettings().setJavaScriptEnabled(true);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setWebViewClient(new WebViewClient() {
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		// about:blank finishes are skipped before decoding and do not update lastResUrl.
        		if (url.equals("about:blank")) {
					return;
				}
        		try {
					String resUrl = URLDecoder.decode(url, "UTF-8");
					TLog.d(1, "onPageFinished  ----- " + resUrl);
					// A repeated finish of the same decoded URL returns here, so the handler and
					// the refresh listener fire once for each distinct consecutive URL.
					if (lastResUrl.equals(resUrl)) {
						return;
					}
					lastResUrl = resUrl;
					boolean isDataUrl = true;
					boolean isErrorDataUrl = false;
					String[] parameters = {"sfrom=", "platform=", "content="};
					String[] errorParameters_qqweibo = {"wtloginmqq://ptlogin/qlogin"};
					// A data URL must contain all three markers, and finding any one missing ends
					// the check.
					for (int i = 0; i < parameters.length; i++) {
						if (!resUrl.contains(parameters[i])) {
							isDataUrl = false;
							break;
						}
					}
					
					for (int i = 0; i < errorParameters_qqweibo.length; i++) {
						if (resUrl.contains(errorParameters_qqweibo[i])) {
							isErrorDataUrl = true;
							break;
						}
					}
					
					// Success takes precedence, so a URL that is both a data URL and contains the
					// error marker is reported only as success.
					if (isDataUrl) {
						HashMap<String ,String> parMap = StringUtil.getURLRequestMap(resUrl);
						tlb = new ThirdLoginingBean(parMap);
						resultHandler.sendEmptyMessage(PopupWindowManager.SUCCESS_THIRD_RESULT_LOGIN);
					}else if (isErrorDataUrl) {
						resultHandler.sendEmptyMessage(PopupWindowManager.FAILD_THIRD_RESULT_LOGIN_QQWEIBO);
					}
					
					// Runs for every new non-blank URL, whether or not a result message was sent.
					if (onRefreshView!=null) {
						onRefreshView.onRefresh();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
        	}
		});
        this.setWebChromeClient(new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int newProgress) {
				
			}
		});
        
    }
    
    OnRefreshView onRefreshView;
    public void setOnRefreshViewListener(OnRefreshView rv){
    	onRefreshView = rv;
    }
    
    /**
     * Callback run after each newly inspected page finishes, registered through
     * setOnRefreshViewListener.
     */
    public interface OnRefreshView{
    	public void onRefresh();
    }
}
