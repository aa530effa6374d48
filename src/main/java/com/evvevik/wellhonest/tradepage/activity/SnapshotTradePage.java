/*
 * Hosts a TradeForm as the only tab of a TabHost whose tab label is collapsed, and acts as that
 * form's progress, status and close listener. onCreate binds the status panel and builds the form.
 * onResume hides the parent tab's label and content, allocates a session id, gives the form spread
 * tables, registers listeners including the Navigator close listener under key 302, and maps the
 * stored language setting to a page style. onPause unregisters the form, releases the session id
 * and shows the parent tab again. Status reports are queued on a Handler as SnapshotStatusUpdate
 * tasks that write the three status views.
 */
package com.evvevik.wellhonest.tradepage.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.request2.AppConfig;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.tradepage.listener.ProgressListener;
import com.evvevik.wellhonest.tradepage.listener.StatusListener;
import com.evvevik.wellhonest.tradepage.ticket.TradeForm;
import com.evvevik.wellhonest.mtrader.activity.R;

public class SnapshotTradePage extends MTActivity implements View.OnClickListener,
		CloseListener,ProgressListener,StatusListener {
	/**
	 * Static, so it is shared across instances: hideProgress dismisses whichever dialog the most
	 * recent showProgress call stored.
	 */
	public static ProgressDialog progressDialog = null;
	private Handler handler = null;
	/**
	 * Stays -1 until onResume allocates an id, and returns to -1 after onPause releases it. The
	 * TradeForm built in onCreate therefore receives -1.
	 */
	private byte sessionId = -1;
	private TabHost tabHost = null;
	private TradeForm presenter = null;
	/**
	 * Package-private, as are the next two, so SnapshotStatusUpdate can write them directly.
	 */
	TextView messageView = null;
	TextView countView = null;
	TextView statusView = null;
	private Button detailsButton = null;
	/**
	 * Never reassigned in this class, so onLanguageChanged always reports realtime.
	 */
	private boolean realtime = true;
	private byte pageStyle;
	private int pageMode;
	private int stockCode;
	/**
	 * Never assigned here, so it stays null. onLanguageChanged then posts a null message, which
	 * SnapshotStatusUpdate treats as clearing the status views. stockCode likewise stays 0.
	 */
	private String symbol;
	private boolean finishRequested = false;

	public SnapshotTradePage() {
		super((short) 302);
	}
	/**
	 * Set the display mode for the parent Activity.
	 * @param mode View.VISIBLE or View.GONE
	 */
	private void setParentVisibility(int mode) {
		TabHeader header = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		if (header != null) {
			header.getLabelView().setVisibility(mode);
			header.getContentView().setVisibility(mode);
		}
	}
	@Override
	protected final void initViews() {
	}

	@Override
	public final void showProgress(String message) {
		progressDialog = CommonUtils.showProgressDialog(this, message);
	}

	@Override
	public void onClick(View v) {
		// Only the details button reacts. The disclaimer dialog is built on the context stored
		// under STREAMER_TAB_ACTIVITY_CONTEXT, and nothing is shown when no context is stored.
		// Exceptions from building or showing the dialog are printed and dropped.
		if (v.equals(detailsButton)) {
			Context context = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
			if (context == null) {
				return;
			}
			KeyboardManager.getInstance().hideKeyboard();
			try {
				DisclaimerDialog tabDialog = new DisclaimerDialog(context);
				tabDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public final void postStatus(boolean realtime, int stockCode, String message) {
		// handler is assigned only at the end of onCreate, so this must not run before then. The
		// update is queued rather than applied inline.
		handler.post(new SnapshotStatusUpdate(this, message, realtime, stockCode));
	}
	
	@Override
	protected final void loadData() {
	}
	
	@Override
	public final void hideProgress() {
		CommonUtils.dismissDialog(progressDialog);
	}
	
	@Override
	public final void onClose() {
		Navigator.getInstance().removeListener(Short.valueOf((short) 302));
		// Lets onRestart finish the activity again if it is brought back before it is gone.
		finishRequested = true;
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.snapshot_trade_page);
		RelativeLayout statusPanel = (RelativeLayout) findViewById(R.id.snapshot_status_panel);
		if (statusPanel != null) {
			statusView = (TextView) statusPanel.findViewById(R.id.snapshot_status_text);
			messageView = (TextView) statusPanel.findViewById(R.id.snapshot_message_text);
			countView = (TextView) statusPanel.findViewById(R.id.snapshot_count_text);
			statusView.setText("");
			messageView.setText("");
			countView.setText("");
			detailsButton = (Button) statusPanel.findViewById(R.id.snapshot_details_button);
			detailsButton.setOnClickListener(this);
		}
		TabHeader header = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		tabHost = (TabHost) findViewById(R.id.snapshot_tab_host);
		presenter = new TradeForm(this, header, sessionId, this, this);
		presenter.loadAccountTypes();
		// TabHost.setup must run before addTab when the host comes from findViewById.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("LOCAL_TRADE").setIndicator("LOCAL_TRADE").setContent(presenter));
		/* Hide the tab labels by collapsing their height */
		int tabCount = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < tabCount; i ++) { 
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
		}
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}
	
	@Override
	public void onPause() {
		presenter.unregisterListeners();
		AppConfig.getInstance().releaseSessionId(sessionId);
		sessionId = -1;
		setParentVisibility(View.VISIBLE);
		super.onPause();
	}

	@Override
	public void onRestart() {
		if (finishRequested) {
			finish();
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		setParentVisibility(View.GONE);
		sessionId = AppConfig.getInstance().allocateSessionId();
		presenter.setPriceTables(ChartImageLoader.getInstance().getSpreadTables());
		presenter.registerListeners();
		Navigator.getInstance().addListener(Short.valueOf((short) 302), this);
		this.pageMode = PreferenceStore.getInt(this,
				Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
		// Settings 0 to 3 map to styles 1 to 4, and any other value falls back to 1; for example,
		// a stored 2 gives style 3.
		switch (pageMode) {
		case 0:
			this.pageStyle = 1;
			break;
		case 1:
			this.pageStyle = 2;
			break;
		case 2:
			this.pageStyle = 3;
			break;
		case 3:
			this.pageStyle = 4;
			break;
		default:
			this.pageStyle = 1;
			break;
		}
		onLanguageChanged();
		// Runs after the setMarket call inside onLanguageChanged. It passes the language type of
		// the raw setting instead of the mapped style.
		presenter.setMarket(LanguageCodes.getLanguageType((short) this.pageMode));
		presenter.restoreCopiedOrder();
		presenter.resetSpinners();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Navigator.getInstance().removeListener(Short.valueOf((short) 302), this);
		super.onDestroy();
	}

	@Override
	protected final void refreshView() {
	}
	
	@Override
	protected final void onLanguageChanged() {
		postStatus(realtime, this.stockCode, this.symbol);	
		presenter.setMarket(this.pageStyle);
	}
}
