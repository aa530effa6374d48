package com.evvevik.gui.streamer.fundamental.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.registry.ValueStore;

/**
 * The broker's fundamental page of the watched stock in the Fundamental pages' WebView (105 and
 * its snapshot twin 205), asked as the market pages ask theirs:
 * {baseUrl}{pathPrefix}/{language}/Quote/Fundamental?code=..&b&u&tgt&a=2&realtime&platform. The
 * page's script calls "Android": a code opens it in Quote, or the disclaimer shows.
 */
public final class FundamentalWebPage implements JavaScriptListener {

	private final Activity activity;
	private final TabHeader parentTab;

	private FundamentalWebPage(Activity activity, TabHeader parentTab) {
		this.activity = activity;
		this.parentTab = parentTab;
	}

	public static void load(Activity activity, TabHeader parentTab, WebView webView, String code) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new FundamentalWebPage(activity, parentTab), "Android");
		webView.loadUrl(ServerConfig.baseUrl + ServerConfig.pathPrefix + "/" + ServerConfig.defaultLanguage
				+ "/Quote/Fundamental?code=" + code + "&b=" + AccountSession.getInstance().getBrokerCode()
				+ "&u=" + AccountSession.getInstance().getUserId() + "&tgt=" + AccountSession.getInstance().getTargetCode()
				+ "&a=2&realtime=" + (AccountSession.getInstance().getPermissions().contains("MT_SNAPSHOT_I") ? "0" : "1")
				+ "&platform=Android");
	}

	@Override
	@JavascriptInterface
	public void setStockCodeFromWeb(String code) {
		ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", code);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 2)).performClick();
				parentTab.getActivity().getTabHost().setCurrentTabByTag("streaming_quote");
			}
		});
	}

	@Override
	@JavascriptInterface
	public void showDisclaimer() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Context context = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
				new DisclaimerDialog(context != null ? context : activity).show();
			}
		});
	}

	@Override
	public void playVideo(String url) {
	}

	@Override
	public void relogin() {
	}
}
