/*
 * Builds the content of a tab as a WebView and later fills it with a "no permission" HTML page
 * whose language depends on a level code. createTabContent must run before showPermissionMessage,
 * because that method does nothing while the WebView is unset. Level 1 gives a traditional-Chinese
 * page, level 2 a simplified-Chinese page and any other value an English page.
 */
package com.evvevik.gui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.request2.LoginChecker;

public final class PermissionTabContent implements TabHost.TabContentFactory {
	/**
	 * Null until createTabContent runs. Each later call replaces it, so messages go to the most
	 * recently created content.
	 */
	private WebView webView;
	private LayoutInflater inflater;
	
	public PermissionTabContent(MTActivity context) {
		webView = null;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Within each level, both login branches build the same text, so only the level picks the
	 * page. Examples are 1 for traditional Chinese, 2 for simplified Chinese, and 0, 3 or -1 for
	 * English.
	 */
	public final void showPermissionMessage(int level) {
		if(webView != null) {
			String perm = null;
			if(level == 1) {
				if (LoginChecker.getInstance().isLoggedIn())	{
					perm = "<html><header/><body>"
						+"<p align=center><b>沒有權限</b></p>"	
						+"<p/>"	
						+"<p align=center>閣下沒有權限享用此服務</p>"	
						+"<p align=center>如有查詢，</p>"	
						+"<p align=center>敬請聯絡客戶服務部</p>"	
						+"</body></html>";
					
				}
				else{
					perm = "<html><header/><body>"
						+"<p align=center><b>沒有權限</b></p>"	
						+"<p/>"	
						+"<p align=center>閣下沒有權限享用此服務</p>"	
						+"<p align=center>如有查詢，</p>"	
						+"<p align=center>敬請聯絡客戶服務部</p>"	
						+"</body></html>";
				}	
					
			} else if(level == 2) {
				if (LoginChecker.getInstance().isLoggedIn()){
					perm = "<html><header/><body>"
						+"<p align=center><b>没有权限</b></p>"	
						+"<p/>"	
						+"<p align=center>阁下没有权限享用此服务</p>"	
						+"<p align=center>如有查询，</p>"	
						+"<p align=center>敬请联络客户服务部</p>"	
						+"</body></html>";				
				}else{
					perm = "<html><header/><body>"
						+"<p align=center><b>没有权限</b></p>"	
						+"<p/>"	
						+"<p align=center>阁下没有权限享用此服务</p>"	
						+"<p align=center>如有查询，</p>"	
						+"<p align=center>敬请联络客户服务部</p>"	
						+"</body></html>";
				}	
			}else{
				if (LoginChecker.getInstance().isLoggedIn()){
				perm = "<html><header/><body>"
					+"<p align=center><b>No Permission</b></p>"
					+"<p/>"
					+"<p align=center>You don't have access right</p>"
					+"<p align=center>to obtain service</p>"
					+"<p/>"
					+"<p align=center>Please contact </p>"
					+"<p align=center>Customer Service Department</p>"
					+"<p align=center>for inquiry</p>"
					+"</body></html>";								
				}else{
				perm = "<html><header/><body>"
					+"<p align=center><b>No Permission</b></p>"
					+"<p/>"
					+"<p align=center>You don't have access right</p>"
					+"<p align=center>to obtain service</p>"
					+"<p/>"
					+"<p align=center>Please contact </p>"
					+"<p align=center>Customer Service Department</p>"
					+"<p align=center>for inquiry</p>"
					+"</body></html>";
				}
			}
			// The page is handed over as UTF-8 HTML with no base URL, which lets the Chinese
			// characters render from an in-memory string.
			webView.loadDataWithBaseURL(null, perm, "text/html", "utf-8", null);
		}
	}

	/**
	 * TabHost calls this for the tab. The tag is ignored, so every tab built by this factory gets
	 * the same layout.
	 */
	@Override
	public final View createTabContent(String tag) {
		// With a null root, layout attributes on the XML root are not applied; TabHost sizes the
		// returned view itself.
		View content = inflater.inflate(R.layout.permission_content, null);
		webView = (WebView) content.findViewById(R.id.webView);
		return content;
	}
}
