/*
 * News page with a scrolling radio panel of sources built from a stored choice list, a spinner of
 * groups for the checked source, and a search bar whose button loads a news-list URL into a
 * WebView. Selection state lives in the static sourceParam and groupParam. onCheckedChanged sets
 * the source, onItemSelected sets the group, and both end by clicking the search button, which
 * builds the URL from them, the stock code and session ids. onResume shows the list from NewsStore
 * when MT_NEWS_BUTTON is granted, and starts DataLoaderLauncher if that fails. onError stores a
 * received list and posts NewsRefreshTask to show it.
 */
package com.evvevik.gui.streamer.news.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.adapter.TagArrayAdapter;
import com.evvevik.gui.callback.ErrorCallback;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.model.ChoiceList;
import com.evvevik.gui.model.NewsItem;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.view.RadioScrollPanel;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widget.SlidingDrawerPanel;
import com.evvevik.gui.widgets.CustomNewsSelector;
import com.evvevik.gui.widgets.DataLoaderLauncher;
import com.evvevik.gui.widgets.NewsStore;
import com.evvevik.gui.widgets.RadioGroupUtils;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.PreferenceStore;

import java.util.ArrayList;

public class StreamingNewsPageActivity extends MTActivity implements View.OnClickListener, View.OnKeyListener,
		View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, ResultCallback, ErrorCallback, KeyboardListener, CloseListener {

	// views and widgets on this page
	private RadioScrollPanel radioHelper;
	private RadioGroup radioGroup;

	private Spinner spinner;
	private TagArrayAdapter tagAdapter;

	// search field
	private EditText searchField;
	private Button searchButton;

	// web view
	private WebView webView;

	/**
	 * A child position in radioGroup, not an id; showNewsList clicks the child at this position to
	 * restore the last source.
	 */
	private int checkedIndex;

	// Data
	private int displayMode;
	private ListView listView;
	private ArrayAdapter<String> listAdapter;

	/**
	 * Static, so the last source and group are shared by every instance of this page. sourceParam
	 * is one id or a comma-separated list of ids.
	 */
	static private String sourceParam = "";
	static private String groupParam = "";

	/**
	 * Created in onCreate; onError posts to it and so needs onCreate to have run.
	 */
	private Handler handler = null;

	// progress dialog
	static ProgressDialog progressDialog;

	private TabHeader parentTab;

	public StreamingNewsPageActivity() {
		super((short) 103);
	}

	// appends the ids of the other source buttons, comma separated
	private static void appendCheckedIds(RadioGroup srcGroup, int checkedId) {
		// Appends to the current sourceParam, so callers reset it to "" first. Example: with
		// children 0, 4002, 7, 9001 and 12 and checkedId 0, the result is "7,12".
		for (int index = 0; index < srcGroup.getChildCount(); index++) {
			int radioButtonId = srcGroup.getChildAt(index).getId();
			if (radioButtonId != checkedId
					&& radioButtonId != 4002
					&& radioButtonId != 9001) {
				// Non-positive ids are not written; a comma goes before every id but the first.
				if (radioButtonId > 0) {
					sourceParam = sourceParam + (sourceParam.length() > 0 ? "," : "") + radioButtonId;
				}
			}
		}
	}

	/**
	 * Fills the drawer list from the choice items and restores its saved selection. It then copies
	 * the items with the default item inserted at position 1, so the list needs at least one item.
	 * The radio panel is rebuilt from that copy, and the button at checkedIndex is clicked, which
	 * runs onCheckedChanged.
	 */
	void showNewsList(ChoiceList choiceList) {
		ArrayList cpList = choiceList.getItems();
		cpList.size();

		listAdapter = new ArrayAdapter<String>(this, R.layout.list_dialog_layout, CustomNewsSelector
				.buildDisplayArray(cpList, displayMode));
		listAdapter.setNotifyOnChange(false);
		listView.setAdapter(listAdapter);
		CustomNewsSelector.restoreSelection(this, listView);
		listView.getCount();
		ChoiceList cpChoice = new ChoiceList();
		ArrayList holdingList = new ArrayList();
		holdingList.addAll(cpList);
		holdingList.add(1, RadioScrollPanel.getDefaultItem(this));
		cpChoice.setItems(holdingList);
		holdingList.size();
		radioGroup = radioHelper.populate(cpChoice, displayMode);
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.getChildAt(checkedIndex).performClick();
	}

	/**
	 * A null list gives one empty label, so the spinner adapter still has one entry; otherwise
	 * labels keep the items' order.
	 */
	private String[] extractLabels(ArrayList<NewsItem> newsItemList) {
		ArrayList<String> labelList = new ArrayList<String>();
		if (newsItemList != null) {
			for (NewsItem newsItem : newsItemList) {
				// displayMode is read from the language preference in onResume; values outside 0
				// to 3 fall back to the primary label.
				switch (displayMode) {
				case 0:
					labelList.add(newsItem.getPrimaryLabel());
					break;
				case 1:
					labelList.add(newsItem.getSecondaryLabel());
					break;
				case 2:
					labelList.add(newsItem.getTertiaryLabel());
					break;
				case 3:
					labelList.add(newsItem.getQuaternaryLabel());
					break;
				default:
					labelList.add(newsItem.getPrimaryLabel());
				}
			}
			return labelList.toArray(new String[0]);
		} else {
			return new String[] { "" };
		}
	}

	@Override
	protected final void initViews() {
		// sub menu buttons
		View contentView = findViewById(R.id.subMenuPanel);
		this.radioHelper = new RadioScrollPanel(this, contentView);

		contentView = findViewById(R.id.searchBar);

		// spinner
		this.spinner = (Spinner) contentView.findViewById(R.id.newsSpinner);
		// The spinner stays hidden until a source with more than one group, or a group other than
		// "0", is checked.
		this.spinner.setOnItemSelectedListener(this);
		this.spinner.setVisibility(View.INVISIBLE);

		// get search field
		this.searchField = (EditText) contentView.findViewById(R.id.stockCodeField);
		this.searchField.setOnClickListener(this);
		this.searchField.setOnKeyListener(this);
		this.searchField.setOnTouchListener(this);

		// get search button
		this.searchButton = (Button) contentView.findViewById(R.id.searchButton);
		this.searchButton.setOnClickListener(this);

		// web view
		webView = (WebView) findViewById(R.id.newsWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setOnLongClickListener(this);
		webView.setWebViewClient(new NewsWebViewClient(this));
		webView.setPictureListener(new PictureDismissListener(this));
		// An empty field is sent as stock "0" by the search.
		searchField.setText("");

		// The drawer's list, which showNewsList fills.
		listView = SlidingDrawerPanel.getInstance(this).getListView();

		checkedIndex = 0;
	}

	@Override
	public final void onError(Object error) {
		if (error != null) {
			// The argument is taken as the ChoiceList, and a null argument is ignored; posting
			// defers showNewsList to the Handler made in onCreate.
			NewsStore.setChoiceList((ChoiceList) error);
			handler.post(new NewsRefreshTask(this));
		}
	}

	@Override
	protected final void loadData() {
		// As on the market page, the label view's drawables are unbound and a collection requested
		// before the title bar (13) is attached.
		View contentView = parentTab.getLabelView();
		ViewUtils.unbindDrawables(contentView);
		System.gc();
		ActivityLauncher.getInstance().attachTitleBar(this, contentView,
				(short) 13, this);
	}

	@Override
	public final void onResult(Object result) {
	}

	@Override
	protected final void refreshView() {
		Intent intent = getIntent();
		this.parentTab = (TabHeader) intent.getSerializableExtra("parent_tab");

		// Content is visible with MT_TELETEXT or MT_SNAPSHOT_I, and gone otherwise.
		if (AccountSession.getInstance().getEntitlements().contains("MT_TELETEXT"))
			parentTab.getContentView().setVisibility(View.VISIBLE);
		else if (AccountSession.getInstance().getEntitlements().contains("MT_SNAPSHOT_I"))
			parentTab.getContentView().setVisibility(View.VISIBLE);
		else
			parentTab.getContentView().setVisibility(View.GONE);

	}

	@Override
	protected final void onLanguageChanged() {
	}

	@Override
	public final void onKeyboardKey(View source, byte eventId) {
		// Event 15 from the in-app keyboard on the search field is treated as a search-button
		// click, even when the field is empty.
		if (source.equals(searchField) && eventId == 15) {
			searchButton.performClick();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == radioGroup) {
			// Stored as a position so that showNewsList can restore it after rebuilding the group.
			checkedIndex = RadioGroupUtils.indexOfId(radioGroup, checkedId);

			switch (checkedId) {
			case 54:
				break;
			// Uses the stored custom selection as sources with group "0" and searches at once. A
			// stored "0" becomes every other button id except 4002 and 9001.
			case 4002:
				if (spinner != null) {
					spinner.setVisibility(View.INVISIBLE);
				}

				sourceParam = CustomNewsSelector.loadSelection(this);
				if ("0".equalsIgnoreCase(sourceParam)) {
					sourceParam = "";
					appendCheckedIds(group, checkedId);
				}

				groupParam = "0";
				searchButton.performClick();
				break;
			// The button's tag holds its NewsItem groups, and the spinner is filled from them.
			// Button id 0 sends the other buttons' ids as sources, and any other id sends itself.
			// This branch does not search; that is left to onItemSelected.
			default: {
				RadioButton radio = (RadioButton) group.findViewById(checkedId);
				ArrayList<NewsItem> itemList = (ArrayList<NewsItem>) radio.getTag();
				if (itemList != null && !itemList.isEmpty()) {
					if (itemList.size() == 1 && "0".equalsIgnoreCase(itemList.get(0).getId())) {
						if (spinner != null) {
							spinner.setVisibility(View.INVISIBLE);
						}
					} else {
						if (spinner != null) {
							spinner.setVisibility(View.VISIBLE);
						}
					}
					if (checkedId == 0) {
						sourceParam = "";
						appendCheckedIds(group, checkedId);
					} else {
						sourceParam = String.valueOf(checkedId);
					}
					itemList = (ArrayList<NewsItem>) radio.getTag();
					tagAdapter = new TagArrayAdapter(this,
							R.layout.news_spinner,
							extractLabels(itemList), itemList);
					tagAdapter.setNotifyOnChange(true);
					spinner.setAdapter(tagAdapter);
				} else {
					if (spinner != null) {
						spinner.setVisibility(View.INVISIBLE);
					}
				}
			}
			}
		}
	}

	@Override
	public void onClick(View source) {
		if (source.getId() == 102) {
		} else if (source.getId() == 104) {
			SlidingDrawerPanel.getInstance(this).getDrawer().animateOpen();
		} else if (source == searchButton) {
			if (searchField != null) {
				KeyboardManager.getInstance().hideKeyboard();

				// show progress dialog
				if (progressDialog == null) {
					// The dialog is static and built on the parent activity's context; it is shown
					// only when not already showing.
					progressDialog = new ProgressDialog(getParent());
				}
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(getParent(), null,
							getText(R.string.progressMessage), true, true);
				}
				// load the news list into the web view
				WebView webView = this.webView;
				String stockCode = searchField.getText().toString();

				// Example: with sourceParam "7,12", groupParam "0" and an empty field, the query
				// begins source=7,12&group=0&stock=0.
				if (stockCode == null || "".equalsIgnoreCase(stockCode)) {
					stockCode = "0";
				}
				StringBuffer sb = new StringBuffer();
				sb
						.append(ServerConfig.baseUrl)
						.append(ServerConfig.pathPrefix)
						.append("/")
						.append(ServerConfig.defaultLanguage)
						.append("/News/List?source=")
						.append(sourceParam)
						.append("&group=")
						.append(groupParam)
						.append("&stock=")
						.append(stockCode)
						.append("&b=")
						.append(AccountSession.getInstance().getBrokerId())
						.append("&u=")
						.append(AccountSession.getInstance().getUserId())
						.append("&tgt=")
						.append(AccountSession.getInstance().getTargetId())
						.append("&a=2&realtime=")
						.append(
								AccountSession.getInstance().getEntitlements().contains("MT_SNAPSHOT_I") ? "0"
										: "1").append("&platform=Android&rate=10");
				String url = sb.toString();
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public final void onClose() {
		
		// 103 matches the constructor and the id registered in onResume.
		Navigator.getInstance().removeListener(Short.valueOf((short) 103));
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.news_layout);
		super.onCreate(savedInstanceState);

		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected row's text view tag is the group id; it is used only with the
		// MT_NEWS_BUTTON entitlement.
		if (AccountSession.getInstance().getEntitlements().contains("MT_NEWS_BUTTON")
				&& parent == spinner) {
			TextView text = (TextView) view.findViewById(R.id.spinnerItemText);
			groupParam = text.getTag().toString();
			searchButton.performClick();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKey(View source, int keyCode, KeyEvent event) {
		if (source == searchField
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Enter searches only when the field holds text; returning false still lets the key
			// reach the field.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (searchField != null
						&& searchField.getText().toString() != null) {
					if (!"".equalsIgnoreCase(searchField.getText().toString())) {
						if (searchButton != null) {
							searchButton.performClick();
						}
					}
				}
			}
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Back opens the logout dialog on the parent instead of closing the page and consumes the
		// key; other keys return false without calling super.
		if (keycode == KeyEvent.KEYCODE_BACK) {

			Context context = getParent();
			try {
				LogoutDialog logoutDialog = new LogoutDialog(context);
				logoutDialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}

	@Override
	public void onPause() {
		// The static reference is kept, and the next search replaces it with a newly shown dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (radioGroup != null && radioGroup.getChildCount() > 0) {
			// The listener is detached during clearCheck so that clearing the selection does not
			// reach onCheckedChanged.
			radioGroup.setOnCheckedChangeListener(null);
			radioGroup.clearCheck();
			radioGroup.setOnCheckedChangeListener(this);
		}

		KeyboardManager.getInstance().hideKeyboard();

		super.onPause();
	}

	@Override
	public void onResume() {
		Navigator.getInstance().addListener(Short.valueOf((short) 103), this);
		super.onResume();
		// Read on every resume before showNewsList, so labels follow the current language
		// preference.
		this.displayMode = PreferenceStore
				.getInt(this,
						Prefs.activeLanguage,
						Prefs.LANGUAGE_KEY,
						0);

		if(AccountSession.getInstance().getEntitlements().contains("MT_NEWS_BUTTON")){
			try {
				ChoiceList choiceList = NewsStore.getChoiceList();	
				showNewsList(choiceList);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while reading or showing the stored list starts a load, with this
				// page as both callbacks.
				DataLoaderLauncher.startLoading(this, this);
			}
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view.equals(searchField)) {
			if (searchField != null) {
				searchField.setText("");

				int inputType = searchField.getInputType();
				// TYPE_NULL during the touch keeps the system soft keyboard from opening; the
				// original type is then restored and the in-app keyboard is shown.
				searchField.setInputType(InputType.TYPE_NULL);
				searchField.onTouchEvent(event);
				searchField.setInputType(inputType);

				KeyboardManager.getInstance().showKeyboard(this, this, searchField, (short) 2);
			}
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
