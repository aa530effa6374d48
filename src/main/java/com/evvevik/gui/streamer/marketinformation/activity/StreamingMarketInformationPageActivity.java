/*
 * Builds a market-information page that shows four child pages (indices, top rank, sector, A+H) in
 * an inner tab host and switches among them from a generated radio-button menu. refreshView must
 * run before initViews and loadData, because both read parentTab, which refreshView takes from the
 * "parent_tab" extra. onResume rebuilds the menu, reselects the id last stored on the parent
 * activity's intent and clicks it. onCheckedChanged then records that id and picks the inner tab.
 * The parent intent's extras carry state between visits: the checked id, and an internal-module
 * flag that onTouch sets and onTabChanged clears.
 */
package com.evvevik.gui.streamer.marketinformation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.activity.MTActivityGroup;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.resource.ResourceIds;
import com.evvevik.gui.view.RadioGroupFactory;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.RadioGroupUtils;
import com.evvevik.gui.widgets.ViewUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.ValueStore;

public class StreamingMarketInformationPageActivity extends
		MTActivityGroup implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, TabHost.OnTabChangeListener, CloseListener {

	// views and widgets on this page
	private RadioGroupFactory radioHelper;
	/**
	 * Both buttons are looked up in loadData from the title-bar view, and onClick tells them apart
	 * by reference.
	 */
	private Button menuButton, helpButton;

	private View contentView;
	private View tabContainer;
	/**
	 * tabHost is the outer host taken from the parent tab's activity in refreshView; tabHost2 is
	 * the inner host filled in initViews.
	 */
	private TabHost tabHost, tabHost2;

	/**
	 * Last menu id other than 5003 that was checked; it starts at 5001 and is handed to the
	 * top-rank page as "sub_menu_previous_selected".
	 */
	private int previousSelected;
	 /**
	  * Holds a radio-button id, not a position; callers turn it into a child position with
	  * RadioGroupUtils.indexOfId before clicking.
	  */
	 private int checkedIndex;

	 private RadioGroup radioGroup;

	/**
	 * Every lifecycle method after refreshView dereferences this, so the "parent_tab" extra must
	 * be present.
	 */
	private TabHeader parentTab;

	public StreamingMarketInformationPageActivity() {
		// 104 is also the id this page registers under in onResume and removes in
		// onClose, so the three must stay equal.
		super((short) 104);
	}

	
	
	/**
	 * Registered on tabHost2 only. While column 5 is outside the second group, focus moves to the
	 * menu column's entry; otherwise focus moves only when onTouch has set the flag to 1.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (!ColumnSplitter
				.isInSecondGroup((short) 5)) {

			// give focus to the entry of the menu column
			parentTab.getActivity()
					.getTabGroup()
					.getChildAt(
							ColumnSplitter
									.indexOfColumn((short) 5))
					.requestFocus();

			if (ColumnSplitter
					.isInSecondGroup((short) 5)) {
				tabHost.setCurrentTabByTag("streaming_market_information");
				radioGroup.getChildAt(
						RadioGroupUtils.indexOfId(radioGroup, checkedIndex)).performClick();

			}
		} else {
			// The flag lives on the parent activity's intent, where onTouch writes it, not on this
			// page's own intent.
			Intent intent = getParent().getIntent();

			// if resumed by an internal module then give focus to the entry
			// of the menu column
			if (intent.getIntExtra("is_resume_by_internal_module_flag", 0) == 1) {
				parentTab.getActivity()
						.getTabGroup()
						.getChildAt(
								ColumnSplitter
										.indexOfColumn((short) 5))
						.requestFocus();
			}

			// Clicks the stored id again so the menu and the inner tab agree, then selects the
			// outer "streaming_market_information" tab.
			if (ColumnSplitter
					.isInSecondGroup((short) 5)) {
				radioGroup.getChildAt(
						RadioGroupUtils.indexOfId(radioGroup, checkedIndex)).performClick();
				tabHost.setCurrentTabByTag("streaming_market_information");
			}

			// turn off the internal module flag
			intent.putExtra("is_resume_by_internal_module_flag", 0);
		}
	}

	@Override
	protected final void initViews() {
		// 5001 matches the indices case in onCheckedChanged, and it is also the value that the
		// 5003 case swaps for the first button's id.
		this.previousSelected = 5001;
		this.checkedIndex = 0;

		this.tabContainer = findViewById(ResourceIds.TextIds.secondId);
		this.radioHelper = new RadioGroupFactory(this, tabContainer);

		tabHost2 = (TabHost) findViewById(ResourceIds.TextIds.firstId);
		// A TabHost whose tab content is an Intent needs setup with a LocalActivityManager before
		// addTab.
		tabHost2.setup(getLocalActivityManager());

		// The child-count check keeps the four tabs and the listener from being added a second
		// time to the same host.
		if (tabHost2 != null && tabHost2.getTabWidget().getChildCount() == 0) {
			Bundle bundle = new Bundle();
			// All four child pages receive the same parent tab, through one shared bundle.
			bundle.putSerializable("parent_tab", parentTab);

			TabHost.TabSpec spec;

			spec = tabHost2.newTabSpec("indices");
			// Each tab's content is the Intent that Navigator builds for a page id, with the
			// shared bundle added to it.
			spec.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 111)).putExtras(bundle));
			spec.setIndicator("Indices");
			tabHost2.addTab(spec);

			spec = tabHost2.newTabSpec("top_rank");
			spec.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 110)).putExtras(bundle));
			spec.setIndicator("Top Rank");
			tabHost2.addTab(spec);

			spec = tabHost2.newTabSpec("sector");
			spec.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 112)).putExtras(bundle));
			spec.setIndicator("Sector");
			tabHost2.addTab(spec);

			spec = tabHost2.newTabSpec("ah");
			spec.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short) 113)).putExtras(bundle));
			spec.setIndicator("A+H");
			tabHost2.addTab(spec);

			tabHost2.setOnTabChangedListener(this);
		}
	}

	@Override
	protected final void loadData() {
		// The label view's drawables are unbound and a collection is requested before
		// attachTitleBar wraps the view; menu id 102 and help id 107 are then found in the
		// returned view.
		contentView = parentTab.getLabelView();
		ViewUtils.unbindDrawables(contentView);
		System.gc();
		contentView = ActivityLauncher.getInstance().attachTitleBar(this, contentView,
				(short) 14, this);
		menuButton = (Button) contentView.findViewById(102);
		helpButton = (Button) contentView
				.findViewById(107);
	}

	@Override
	protected final void refreshView() {
		Intent intent = getIntent();
		parentTab = (TabHeader) intent
				.getSerializableExtra("parent_tab");
		tabHost = parentTab.getActivity().getTabHost();

		// The parent tab's content is visible when the entitlements hold MT_TELETEXT or
		// MT_SNAPSHOT_I, and gone otherwise.
		if(AccountSession.getInstance().getEntitlements().contains("MT_TELETEXT"))
			parentTab.getContentView().setVisibility(View.VISIBLE);
		else if(AccountSession.getInstance().getEntitlements().contains("MT_SNAPSHOT_I"))
			parentTab.getContentView().setVisibility(View.VISIBLE);
		else
			parentTab.getContentView().setVisibility(View.GONE);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		if (group == radioGroup) {
			// Storing the id on the parent intent lets the next onResume click the same button
			// again.
			getParent().getIntent().putExtra(
					"mkt_info_sub_menu_checked_index",
					checkedId);

			checkedIndex = checkedId;
			tabContainer.setVisibility(View.VISIBLE);

			// Each id selects an inner tab. 5004 only records itself without changing the tab, and
			// unknown ids change nothing.
			switch (checkedId) {
			case 5001:
				tabHost2.setCurrentTabByTag("indices");
				previousSelected = checkedId;

				break;
			case 5003:
				Intent intent = getIntent();

				// Example: checking 5002 and then 5003 passes 5002. Checking 5003 while the value
				// is still the initial 5001 passes the id of the first button instead. The 5003
				// case never overwrites previousSelected itself.
				if (previousSelected == 5001)
				{
					previousSelected = radioGroup.getChildAt(0).getId();

				}

				intent.putExtra(
						"sub_menu_previous_selected",
						previousSelected);
				// The top-rank case is the only one that hides tabContainer; the line above this
				// switch shows it again for every id.
				tabContainer.setVisibility(View.GONE);
				tabHost2.setCurrentTabByTag("top_rank");

				break;
			case 5002:
				tabHost2.setCurrentTabByTag("sector");
				previousSelected = checkedId;

				break;
			case 5005:
				tabHost2.setCurrentTabByTag("ah");
				previousSelected = checkedId;

				break;
			case 5004:
				previousSelected = checkedId;

				break;

			default:
				break;
			}

			// Only the checked button is disabled, so it cannot be clicked again; every child is
			// cast to RadioButton.
			for (int index = 0; index < group.getChildCount(); index++) {
				RadioButton radioButton = (RadioButton) group
						.getChildAt(index);

				if (radioButton.getId() != checkedId) {
					radioButton.setEnabled(true);
				} else {
					radioButton.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void onClick(View source) {
		if (source == menuButton) {
			// The menu button moves focus to the menu column's entry, except while the top_rank
			// tab is showing.
			if(!"top_rank".equalsIgnoreCase(tabHost2.getCurrentTabTag())){
				parentTab
						.getActivity()
						.getTabGroup()
						.getChildAt(
								ColumnSplitter
										.indexOfColumn((short) 5))
						.requestFocus();
			}
		} else if (source == helpButton) {
			// The dialog is built on the context stored under "STREAMER_TAB_ACTIVITY_CONTEXT".
			// Nothing happens when none is stored, and any exception from show is printed and
			// swallowed.
			Context context = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
			if(context != null) {
				try {
					new DisclaimerDialog(context).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceIds.LayoutIds.panelLayout);

		refreshView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onClose() { 
		// Only the id is passed here, while onDestroy also passes this instance.
		Navigator.getInstance().removeListener(Short.valueOf((short) 104));
		this.finish();
	}

	@Override
	public void onDestroy() {
		Navigator.getInstance().removeListener(Short.valueOf((short) 104), this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		// The group is rebuilt from these ids on every resume, so the change and touch listeners
		// are attached to the new buttons each time.
		Short[] menuIds = {
			Short.valueOf((short) 28),
			Short.valueOf((short) 29),
			Short.valueOf((short) 30),
			Short.valueOf((short) 32)
		};
		radioGroup = radioHelper.createRadioGroup(menuIds);
		radioGroup.setOnCheckedChangeListener(this);

		for(int i=0; i< radioGroup.getChildCount(); i++) {
			// A touch on any menu button sets the internal-module flag before the click changes
			// the tab.
			radioGroup.getChildAt(i).setOnTouchListener(this);
		}

		Navigator.getInstance().addListener(Short.valueOf((short) 104), this); 
		if (radioGroup != null) {
			// -1 means no id has been stored on the parent intent yet, so nothing is clicked.
			int flag = getParent().getIntent().getIntExtra(
					"mkt_info_sub_menu_checked_index",
					-1);

			if (flag != -1) {
				// checkedIndex takes the stored id even when it is 30 and the first button is
				// clicked instead.
				checkedIndex = flag;

				if (flag != 30) {
					radioGroup.getChildAt(
							RadioGroupUtils.indexOfId(radioGroup, flag)).performClick();
				}

				// the entry 30 falls back to the first button
				else {
					radioGroup.getChildAt(0).performClick();
				}
			}
		}

		super.onResume();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		getParent().getIntent()
				.putExtra(
						"is_resume_by_internal_module_flag",
						1);

		// Returning false lets the touch go on to the button, so its click still happens.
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
