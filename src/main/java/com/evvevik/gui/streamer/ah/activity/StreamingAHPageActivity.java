/*
 * Shows a web page in a WebView that is built and loaded in each onResume and destroyed in
 * onPause, and exposes itself to the page as "Android". Page calls to setStockCodeFromWeb and
 * showDisclaimer are posted through handler as ShowSnapshotTabTask and ShowDisclaimerTask.
 * StreamingWebViewClient manages the static loadingDialog while pages load. refreshView reads
 * parentTab from the intent and shows or hides the tab content by entitlement. loadData
 * dereferences parentTab, so refreshView must run before it.
 */
package com.evvevik.gui.streamer.ah.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.account.session.AccountSession;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.listener.JavaScriptListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

public class StreamingAHPageActivity extends MTActivity
  implements View.OnClickListener, View.OnLongClickListener, JavaScriptListener, CloseListener
{
  /**
   * Static so StreamingWebViewClient can reach it; one dialog is shared by every instance.
   */
  static ProgressDialog loadingDialog;
  private Handler handler;
  TabHeader parentTab;
  TabHost tabHost;
  private Button reloadButton;
  private WebView webView;
  private FrameLayout webContainer;

  public StreamingAHPageActivity()
  {
    // The same value is the Navigator listener key in onResume and onClose.
    super((short)113);
  }

  /**
   * Can run more than once: a null webView or webContainer is skipped. Called from onPause,
   * onClick and ShowSnapshotTabTask.
   */
  final void releaseWebView()
  {
    if (this.webContainer != null)
      this.webContainer.removeAllViews();
    if (this.webView != null)
    {
      this.webView.destroy();
      this.webView = null;
    }
    System.gc();
  }

  @Override
  public final void onClose()
  {
    // Removes the listener that onResume registered under the same key.
    Navigator.getInstance().removeListener(Short.valueOf((short)113));
    finish();
  }

  @Override
  protected final void initViews()
  {
    // JavaScript callbacks post work through this handler, so it must exist before a page loads.
    this.handler = new Handler();
    this.webContainer = ((FrameLayout)findViewById(R.id.contentFrame));
  }

  @Override
  protected final void loadData()
  {
    // parentTab must already be set by refreshView.
    View localView1 = this.parentTab.getLabelView();
    ViewUtils.unbindDrawables(localView1);
    System.gc();
    View localView2 = ActivityLauncher.getInstance().attachTitleBar(this, localView1, (short)21, this);
    ((TextView)localView2.findViewById(100)).setText(getResources().getText(R.string.ah_title));
    this.reloadButton = ((Button)localView2.findViewById(107));
  }

  @Override
  protected final void refreshView()
  {
    // The "parent_tab" extra must hold a TabHeader; otherwise the cast or the next line fails.
    this.parentTab = ((TabHeader)getIntent().getSerializableExtra("parent_tab"));
    this.tabHost = this.parentTab.getActivity().getTabHost();
    AccountSession.getInstance();
    // Either entitlement shows the tab content; with neither, it is GONE.
    if (AccountSession.getEntitlements().contains("MT_TELETEXT"))
      this.parentTab.getContentView().setVisibility(View.VISIBLE);
    else
    {
      AccountSession.getInstance();
      if (AccountSession.getEntitlements().contains("MT_SNAPSHOT_I"))
        this.parentTab.getContentView().setVisibility(View.VISIBLE);
      else
        this.parentTab.getContentView().setVisibility(View.GONE);
    }
  }

  @Override
  protected final void onLanguageChanged()
  {
  }

  @Override
  public void onClick(View paramView)
  {
    // Only views with ids 102 and 106 do anything; other clicks are ignored.
    if (paramView.getId() == 102)
    {
      releaseWebView();
      // The page is freed before focus moves to the tab-group child for column 5.
      this.parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short)5)).requestFocus();
      return;
    }
    if (paramView.getId() == 106)
    {
      if (this.webView != null)
        this.webView.loadUrl("javascript:showAll()");
      return;
    }
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // The layout is set before super.onCreate so that its views exist when MTActivity's setup
    // runs.
    setContentView(R.layout.ah_page);
    super.onCreate(paramBundle);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    // 4 is KEYCODE_BACK: back opens LogoutDialog over the parent activity and is always consumed.
    // Other keys return false.
    if (paramInt == 4)
    {
      System.out.println("[onKeyDown]");
      try
      {
        new LogoutDialog(getParent()).show();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      bool = true;
    }
    else
      bool = false;
    return bool;
  }

  @Override
  public boolean onLongClick(View paramView)
  {
    // Returning true for the web view consumes its long presses; other views are not consumed.
    return paramView == this.webView;
  }

  @Override
  public void onPause()
  {
    // The loading dialog is closed before the web view it tracks is destroyed.
    if ((loadingDialog != null) && (loadingDialog.isShowing()))
      loadingDialog.dismiss();
    releaseWebView();
    super.onPause();
  }

  @Override
  public void onResume()
  {
    Navigator.getInstance().addListener(Short.valueOf((short)113), this);
    // A new WebView on each resume pairs with releaseWebView in onPause.
    this.webView = new WebView(getApplicationContext());
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.setScrollBarStyle(0);
    // The page can call this object's @JavascriptInterface methods through the name "Android".
    this.webView.addJavascriptInterface(this, "Android");
    this.webView.setOnLongClickListener(this);
    this.webView.setWebViewClient(new StreamingWebViewClient(this));
    if (this.webContainer != null)
      this.webContainer.addView(this.webView);
    if (this.webView != null)
    {
      AccountSession.getInstance();
      // Without MT_AH_SHARES2, the web view is attached but no page is loaded.
      if (AccountSession.getEntitlements().contains("MT_AH_SHARES2"))
      {
        WebView localWebView = this.webView;
        // The query carries broker code, user name and target code from AccountSession, plus a=2.
        StringBuilder localStringBuilder1 = new StringBuilder(String.valueOf(ServerConfig.baseUrl)).append(ServerConfig.pathPrefix).append("/").append(ServerConfig.defaultLanguage).append("/Quote/AHShares?").append("b=").append(AccountSession.getInstance().getBrokerCode()).append("&u=").append(AccountSession.getInstance().getUserName()).append("&tgt=").append(AccountSession.getInstance().getTargetCode()).append("&a=2&realtime=");
        AccountSession.getInstance();
        // realtime is "0" when MT_SNAPSHOT_I is held and "1" otherwise, which gives
        // "...&realtime=0&platform=Android&rate=10" for such a user.
        StringBuilder localStringBuilder2 = localStringBuilder1.append(AccountSession.getEntitlements().contains("MT_SNAPSHOT_I") ? "0" : "1");
        localStringBuilder2.append("&platform=Android");
        localStringBuilder2.append("&rate=10");
        localWebView.loadUrl(localStringBuilder2.toString());
      }
    }
    super.onResume();
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public void playVideo(String paramString)
  {
  }

  @Override
  public void relogin()
  {
  }

  @Override
  @JavascriptInterface
  public void setStockCodeFromWeb(String paramString)
  {
    // The code is stored first so that the snapshot tab can read it when ShowSnapshotTabTask
    // switches to it on the handler's thread.
    ValueStore.getInstance().put("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE", paramString);
    this.handler.post(new ShowSnapshotTabTask(this));
  }

  @Override
  @JavascriptInterface
  public void showDisclaimer()
  {
    this.handler.post(new ShowDisclaimerTask(this));
  }
}
