package com.evvevik.util.listener;

/**
 * Calls a web page makes into the page that shows it (added as the "Android" interface).
 */
public interface JavaScriptListener {
	public void playVideo(String url);
	public void relogin();
	public void setStockCodeFromWeb(String code);
	public void showDisclaimer();
}
