/*
 * Hosts an OrderEntryTab as the only tab of a TabHost with a collapsed label, and acts as its
 * progress and close listener. Unlike the snapshot page, it reads the session id once in onCreate
 * and never releases it. Its status panel has only a message view, which onLanguageChanged always
 * sets to the realtime text. onResume hides the parent tab's views, registers the Navigator close
 * listener under key 302 and the form's listeners, then pushes first the mapped page style and
 * then the raw setting's language type into the form. onPause unregisters the form and shows the
 * parent again.
 */
package com.evvevik.wellhonest.tradepage.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.request2.LoginChecker;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.LanguageCodes;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.request2.AppConfig;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.tradepage.listener.ProgressListener;
import com.evvevik.wellhonest.tradepage.ticket.OrderEntryTab;
import com.evvevik.wellhonest.mtrader.activity.R;

public class StreamingTradePage extends MTActivity implements View.OnClickListener,
		CloseListener, ProgressListener {
	/**
	 * Static and shared across instances; hideProgress dismisses the last dialog stored here.
	 */
	public static ProgressDialog progressDialog = null;
	/**
	 * Read from AppConfig in onCreate before the OrderEntryTab is built with it. No code here
	 * changes or releases it afterwards.
	 */
	private byte sessionId = -1;
	private Button detailsButton = null;
	private TabHost tabHost = null;
	private OrderEntryTab presenter = null;
	private TextView messageView = null;
	private byte pageStyle;
	private int pageMode;
	private boolean finishRequested = false;
	
	public StreamingTradePage() {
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
		// As on the snapshot page, only the details button reacts, and nothing is shown when no
		// context is stored under STREAMER_TAB_ACTIVITY_CONTEXT.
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
	protected final void loadData() {
	}
	
	@Override
	public final void hideProgress() {
		CommonUtils.dismissDialog(progressDialog);
	}
	
	@Override
	public final void onClose() {
		Navigator.getInstance().removeListener(Short.valueOf((short) 302));
		finishRequested = true;
		finish();
	}
	@Override
	public void onCreate(Bundle savedState) {
		super.setContentView(R.layout.streaming_trade_page);
		sessionId = AppConfig.getInstance().getSessionId();
		RelativeLayout statusPanel = (RelativeLayout) findViewById(R.id.streaming_status_panel);
		if (statusPanel != null) {
			messageView = (TextView) statusPanel.findViewById(R.id.streaming_message_text);
			detailsButton = (Button) statusPanel.findViewById(R.id.streaming_details_button);
			detailsButton.setOnClickListener(this);
		}
		TabHeader header = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		tabHost = (TabHost) findViewById(R.id.streaming_tab_host);
		presenter = new OrderEntryTab(this, header, sessionId, this);
		// Order types and validities are filled before the form is attached as tab content.
		presenter.populateOrderTypes();
		presenter.populateValidities();
		// setup is required before addTab for a TabHost found by id.
		tabHost.setup();
		// 將 View 加入 TabHost Widget
		tabHost.addTab(tabHost.newTabSpec("LOCAL_TRADE").setIndicator("LOCAL_TRADE").setContent(presenter));
		/* Hide the tab labels by collapsing their height */
		int tabCount = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < tabCount; i ++) { 
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
		}
		super.onCreate(savedState);
	}
	
	@Override
	public void onPause() {
		// Only the form's listeners are dropped here; the Navigator listener stays until onClose
		// or onDestroy removes it.
		presenter.unregisterListeners();
		setParentVisibility(View.VISIBLE);
		super.onPause();
	}
	@Override
	public void onRestart() {
		// Set by onClose, so a restart from the stack finishes again. super.onRestart
		// still runs.
		if (finishRequested) {
			finish();
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		setParentVisibility(View.GONE);
		Navigator.getInstance().addListener(Short.valueOf((short) 302), this);
		presenter.setTickSizes(ChartImageLoader.getInstance().getSpreadTables());
		presenter.registerListeners();
		this.pageMode = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 0);
		// Same mapping as the snapshot page: 0 to 3 become styles 1 to 4, and anything else
		// becomes 1.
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
		// Called a second time, now with the language type of the raw setting. This call follows
		// the one in onLanguageChanged.
		presenter.updateLabelsForMode(LanguageCodes.getLanguageType((short) this.pageMode));
		presenter.applyCopiedOrder();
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
		messageView.setText(getResources().getText(R.string.realtime_status));
		presenter.updateLabelsForMode(this.pageStyle);
	}
}
