package com.evvevik.gui.streamer.sector.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.streamer.sector.adapter.StockListAdapter;
import com.evvevik.gui.streamer.sector.fetch.SectorNameFetcher;
import com.evvevik.gui.streamer.sector.handler.SectorHandler;
import com.evvevik.gui.streamer.sector.model.SectorItem;
import com.evvevik.gui.streamer.sector.model.SectorResult;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sector page (112) of market information: the sector names from SectorNameFetcher, one row each
 * (StockListAdapter tags each name with its sector code). A tap shows the sector's constituents in
 * a web page; back returns to the list.
 */
public class StreamingSectorPageActivity extends MTActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ResultCallback, CloseListener {

	private ListView sectorList;
	private WebView constituentView;
	private TabHeader parentTab;
	private ProgressDialog progressDialog;
	private boolean finishRequested = false;

	public StreamingSectorPageActivity() {
		super((short) 112);
	}

	/**
	 * From SectorHandler: the SectorResult the fetcher parsed. Each row maps "name" to the sector
	 * name, and the name to the sector code.
	 */
	public final void onSectorResult(Object result) {
		dismissProgress();
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		ArrayList<SectorItem> sectors = ((SectorResult) result).getSectors();
		if (sectors != null) {
			for (SectorItem sector : sectors) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("name", sector.getName());
				row.put(sector.getName(), sector.getCode());
				rows.add(row);
			}
		}
		sectorList.setAdapter(new StockListAdapter(this, rows, R.layout.sector_row,
				new String[] { "name" }, new int[] { R.id.sectorName }));
	}

	/** Fetch errors (10001): the list stays as it was. */
	@Override
	public final void onResult(Object error) {
		dismissProgress();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object code = view.findViewById(R.id.sectorName).getTag();
		if (code != null) {
			showConstituents(String.valueOf(code));
		}
	}

	private void showConstituents(String sectorCode) {
		sectorList.setVisibility(View.GONE);
		constituentView.setVisibility(View.VISIBLE);
		constituentView.loadUrl(ServerConfig.baseUrl + ServerConfig.pathPrefix + "/" + ServerConfig.defaultLanguage
				+ "/Quote/SectorConsti?sector=" + sectorCode + "&b=" + AccountSession.getInstance().getBrokerCode()
				+ "&u=" + AccountSession.getInstance().getUserId() + "&tgt=" + AccountSession.getInstance().getTargetCode()
				+ "&a=2&realtime=" + (AccountSession.getInstance().getPermissions().contains("MT_SNAPSHOT_I") ? "0" : "1")
				+ "&platform=Android&rate=10");
	}

	private void showList() {
		constituentView.setVisibility(View.GONE);
		sectorList.setVisibility(View.VISIBLE);
	}

	private void loadSectors() {
		new Thread(new SectorNameFetcher(new SectorHandler(this), new DataHandler(this))).start();
		progressDialog = ProgressDialog.show(getParent() != null ? getParent() : this, null, getText(R.string.loading), true, true);
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == 102 && constituentView.getVisibility() == View.VISIBLE) {
			showList();
		}
	}

	@Override
	public final void onClose() {
		Navigator.getInstance().removeListener((short) 112);
		finishRequested = true;
		finish();
	}

	@Override
	protected final void initViews() {
		sectorList = (ListView) findViewById(R.id.sector_list);
		sectorList.setOnItemClickListener(this);
		constituentView = (WebView) findViewById(R.id.sector_constituents);
		constituentView.setVisibility(View.GONE);
	}

	@Override
	protected final void loadData() {
		View bar = ActivityLauncher.getInstance().attachTitleBar(this, parentTab.getLabelView(), (short) 22, this);
		((TextView) bar.findViewById(100)).setText(R.string.sector_title);
	}

	@Override
	protected final void refreshView() {
		parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
	}

	@Override
	protected final void onLanguageChanged() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.streaming_sector_page);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Navigator.getInstance().addListener((short) 112, this);
		showList();
		if (AccountSession.getInstance().getPermissions().contains("MT_SECTOR")) {
			loadSectors();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		dismissProgress();
		super.onPause();
	}

	@Override
	public void onRestart() {
		if (finishRequested) {
			finish();
		}
		super.onRestart();
	}
}
