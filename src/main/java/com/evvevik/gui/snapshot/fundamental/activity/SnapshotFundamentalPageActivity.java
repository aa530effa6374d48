package com.evvevik.gui.snapshot.fundamental.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.streamer.fundamental.activity.FundamentalWebPage;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * The snapshot home's Fundamental tab (205): its title bar, and the page content only for
 * accounts with MT_COMPANY_PROFILE: the stock being watched (first five characters of the
 * "Open in Quote" code) with its fundamentals (FundamentalWebPage), as its streaming twin (105) shows it.
 */
public class SnapshotFundamentalPageActivity extends MTActivity implements View.OnClickListener, CloseListener
{
	private TabHeader parentTab;
	private TextView messageView;
	private TextView stockView;
	private WebView webView;

	public SnapshotFundamentalPageActivity()
	{
		super((short) 205);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.snapshot_fundamental_page);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void initViews()
	{
		messageView = (TextView) findViewById(R.id.fundamentalMessage);
		stockView = (TextView) findViewById(R.id.fundamentalStock);
		webView = (WebView) findViewById(R.id.fundamentalWebView);
	}

	@Override
	protected final void onLanguageChanged()
	{
		messageView.setText(AccountSession.getInstance().getPermissions().contains("MT_COMPANY_PROFILE")
				? R.string.fundamental_message : R.string.feature_locked);
	}

	@Override
	protected final void refreshView()
	{
		parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		if (AccountSession.getInstance().getPermissions().contains("MT_TELETEXT")
				|| AccountSession.getInstance().getPermissions().contains("MT_SNAPSHOT_I"))
			parentTab.getContentView().setVisibility(View.VISIBLE);
		else
			parentTab.getContentView().setVisibility(View.GONE);
		Object code = ValueStore.getInstance().get("DataCacheKeyConstants.CURRENT_WATCHING_STOCK_CODE");
		stockView.setText(AccountSession.getInstance().getPermissions().contains("MT_COMPANY_PROFILE") && code != null
				&& String.valueOf(code).length() >= 5 ? String.valueOf(code).substring(0, 5) : "");
		if (stockView.length() > 0)
			FundamentalWebPage.load(this, parentTab, webView, stockView.getText().toString());
	}

	@Override
	protected final void loadData()
	{
		View titleTab = parentTab.getLabelView();
		ViewUtils.unbindDrawables(titleTab);
		((TextView) ActivityLauncher.getInstance().attachTitleBar(this, titleTab, (short) 0, this).findViewById(100)).setText(R.string.tab_fundamental);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onResume()
	{
		Navigator.getInstance().addListener(Short.valueOf((short) 205), this);
		super.onResume();
	}

	@Override
	public void onClose()
	{
		Navigator.getInstance().removeListener(Short.valueOf((short) 205));
		finish();
	}
}
