/*
 * Hosts a market-information page made of four embedded tabs (indices, top rank, sector, A+H) that
 * a radio-button sub menu switches between. onCheckedChanged picks a tab by tag and saves the
 * checked id on the parent activity's intent, and onResume rebuilds the sub menu and replays that
 * saved choice with performClick. refreshView must read parentTab from the launching intent before
 * initViews or loadData use it. onTouch and onTabChanged share the
 * is_resume_by_internal_module_flag extra on the parent intent to decide whether focus moves to
 * the parent's column.
 */
package com.evvevik.gui.snapshot.marketinformation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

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

public class SnapshotMarketInformationPageActivity extends MTActivityGroup implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, TabHost.OnTabChangeListener, CloseListener
{
    private TabHost tabHost;
    /**
     * Parent tab descriptor read from the launching intent's parent_tab extra; it supplies the
     * parent activity's tab host and tab group, and every embedded tab receives it too.
     */
    private TabHeader parentTab;
    private TabHost parentTabHost;
    private View contentView;          
    private Button refreshButton;
    private RadioGroupFactory radioGroupFactory;
    private RadioGroup subMenuGroup;
    private View tabContainer;

    /**
     * Last sub menu id other than top rank; 0 means none yet, and in that case top rank falls back
     * to the first sub menu child's id.
     */
    private int previousSubMenu;
	/**
	 * Id of the most recently checked sub menu button; onTabChanged looks it up to click that
	 * button again.
	 */
	private int checkedIndex;
	
	public SnapshotMarketInformationPageActivity() 
	{
		// The id 104 given to the base class is the same one used to add and remove this activity
		// as a Navigator listener.
		super((short) 104);
	}
	
	@Override
	protected final void initViews()
	{
		previousSubMenu =0;
		checkedIndex=0;
		
		tabContainer = findViewById(ResourceIds.TextIds.secondId) ;
		radioGroupFactory = new RadioGroupFactory(this,tabContainer);
		
		tabHost = (TabHost)findViewById(ResourceIds.TextIds.firstId);
		tabHost.setup(this.getLocalActivityManager());
		
		// Tabs are added only while the widget is empty, so a second initViews call does not
		// duplicate them.
		if ( tabHost != null && tabHost.getTabWidget().getChildCount() == 0)
		{		  		
			TabHost.TabSpec spec;
			// One bundle carrying parent_tab is shared by all four tab intents.
			Bundle bundle = new Bundle();
	        bundle.putSerializable("parent_tab", parentTab);	         		    			          	

			// These tags must match the strings passed to setCurrentTabByTag here and to
			// getCurrentTabTag in onClick.
			spec = tabHost.newTabSpec("indices");
		    spec.setContent(Navigator.getInstance().createIntent(this, (short) 206).putExtras(bundle));
		    spec.setIndicator("Indices");
		    tabHost.addTab(spec);
		    
		    spec = tabHost.newTabSpec("top_rank");
		    spec.setContent(Navigator.getInstance().createIntent(this, (short) 110).putExtras(bundle));
		    spec.setIndicator("Top Rank");
		    tabHost.addTab(spec);
		    
		    spec = tabHost.newTabSpec("sector");		    
		    spec.setContent(Navigator.getInstance().createIntent(this, (short) 112).putExtras(bundle));
		    spec.setIndicator("Sector");
		    tabHost.addTab(spec);

			spec = tabHost.newTabSpec("ah");
		    spec.setContent(Navigator.getInstance().createIntent(this, (short) 113).putExtras(bundle));
		    spec.setIndicator("A+H");
		    tabHost.addTab(spec);
		     		    		    
		    tabHost.setOnTabChangedListener(this);		    
		}				
	}	
	
	@Override
	public final void onClose()
	{
		// Unregisters by id alone before finishing; onDestroy calls removeListener again, passing
		// this activity as well as the id.
		Navigator.getInstance().removeListener((short) 104);				
		finish();
	}
	
	@Override
	protected final void loadData()
	{
		contentView = parentTab.getLabelView();		
		// Drawables of the old label view are released and a collection requested before the title
		// bar is attached to it.
		ViewUtils.unbindDrawables(contentView);
		System.gc();
		contentView = ActivityLauncher.getInstance().attachTitleBar(this, contentView, (short) 14, this);
		
		// onClick recognizes the refresh button by identity, so this lookup has to run before
		// clicks arrive.
		refreshButton = (Button) contentView.findViewById(107);
		
	}	
	
	@Override
	protected final void refreshView()
    {    	
    	parentTab = (TabHeader) getIntent().getSerializableExtra("parent_tab");
		parentTabHost = parentTab.getActivity().getTabHost();

		// Content stays visible when the account has either feature code MT_TELETEXT or
		// MT_SNAPSHOT_I, and is hidden otherwise.
		if(AccountSession.getInstance().getFeatureCodes().contains("MT_TELETEXT"))
		{			    			    				
			parentTab.getContentView().setVisibility(android.view.View.VISIBLE);
		}				
		else if (AccountSession.getInstance().getFeatureCodes().contains("MT_SNAPSHOT_I"))
		{
			parentTab.getContentView().setVisibility(android.view.View.VISIBLE);		    				    				    				
		}				
		else
		{			    			    				
			parentTab.getContentView().setVisibility(android.view.View.GONE);
		}		
    }	

	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) 
    {
 		
		// Events from any other radio group are ignored.
		if(group == subMenuGroup)
		{
			// Stored on the parent's intent so onResume can replay this choice when the page comes
			// back.
			this.getParent().getIntent().putExtra("mkt_info_sub_menu_checked_index",checkedId);
			
			checkedIndex =checkedId;

			tabContainer.setVisibility(View.VISIBLE);

			switch (checkedId)
			{										    								
				case 5001:
					this.tabHost.setCurrentTabByTag("indices");
					previousSubMenu = checkedId;										
					break;
				case 5002:
					this.tabHost.setCurrentTabByTag("sector");
					previousSubMenu = checkedId;										
					break;
				case 5003:
					// Top rank hides the sub menu and remembers the last other selection
					if(previousSubMenu ==0)
						previousSubMenu =subMenuGroup.getChildAt(0).getId()	;									
					getIntent().putExtra("sub_menu_previous_selected",previousSubMenu);	
					tabContainer.setVisibility(View.GONE);							
					this.tabHost.setCurrentTabByTag("top_rank");
					break;
				// 5004 records the choice but leaves the current tab unchanged.
				case 5004:									
					previousSubMenu = checkedId;																				
					break;
				case 5005:					
					this.tabHost.setCurrentTabByTag("ah");
					previousSubMenu = checkedId;										
					break;
			}
							
			// The checked button is disabled and every other one enabled, so the current entry
			// cannot be clicked again; e.g. checking 5002 after 5001 disables 5002 and re-enables
			// 5001.
			for(int i = 0; i< group.getChildCount(); i++)
			{
				RadioButton button = (RadioButton)group.getChildAt(i);
				
					if(button.getId() != checkedId)
					{				
						button.setEnabled(true);
					}
					else
					{
						button.setEnabled(false);		          	          	    		        	
					}								
			}								
		}		    	
    }
    
    
    @Override
    public void onClick(View view)
    {
    	if (view.getId() == 102) 
    	{    		
    		// On the top rank tab this button does nothing; on any other tab focus moves to the
    		// parent's tab group child at the column index for 5.
    		if(!"top_rank".equalsIgnoreCase(tabHost.getCurrentTabTag()))
    		{   
    			RadioGroup tabWidget=parentTab.getActivity().getTabGroup();
				View firstGroup=tabWidget.getChildAt(ColumnSplitter.indexOfColumn((short)5));
				firstGroup.requestFocus();
    		}    			
    	}
    	else if (view == refreshButton) 
    	{    						
            // The disclaimer uses a context shared through ValueStore; when none is stored nothing
            // is shown, and any failure while showing it is only printed.
            Context context = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
    		if(context!=null)
    		{
    			try
    			{
    				DisclaimerDialog dialog = new DisclaimerDialog(context);
    				dialog.show();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    		}    		    		   	    		    		    		
        }    		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// refreshView runs before super.onCreate so parentTab and parentTabHost are already set.
		setContentView(ResourceIds.LayoutIds.panelLayout);
		refreshView();
		super.onCreate(savedInstanceState);   	
	}
	
	@Override
	public void onDestroy() 
	{
		Navigator.getInstance().removeListener((short) 104, this);
		super.onDestroy();
	}	
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override	
	public void onResume() 
	{	
		// A new radio group is built on every resume, so its change listener and the touch
		// listeners below are attached again each time.
		Short[] subMenuIds = new Short[] {(short) 28, (short) 29, (short) 30, (short) 32};

		subMenuGroup = radioGroupFactory.createRadioGroup(subMenuIds);	 	
		
	 	subMenuGroup.setOnCheckedChangeListener(this);
	 	
		for (int i = 0; i< subMenuGroup.getChildCount(); i++)
		{
			subMenuGroup.getChildAt(i).setOnTouchListener(this);
		}
	 	
		 Navigator.getInstance().addListener((short) 104, this);
		 // Restore the sub menu selection kept in the parent's intent
		 if(subMenuGroup!=null)
		 {			 
			// This local shadows the field, which is assigned explicitly below; -1 means no choice
			// was saved.
			int checkedIndex = this.getParent().getIntent().getIntExtra("mkt_info_sub_menu_checked_index", -1);			
			if(checkedIndex !=-1)
			{				
				this.checkedIndex=checkedIndex;
				// A saved value of 30 replays the first child instead of looking the id up;
				// performClick checks the button, which fires onCheckedChanged.
				if(checkedIndex != 30)
				{										
					subMenuGroup.getChildAt(RadioGroupUtils.indexOfId(subMenuGroup, checkedIndex)).performClick();
				}
				else
				{
					subMenuGroup.getChildAt(0).performClick();
				}				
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
	public void onTabChanged(String tabId)
	{  
			// When column 5 is not in the second group, focus moves there and the check repeats;
			// if it then holds, the parent switches to its streaming_market_information tab and
			// the saved entry is clicked again.
			if (!ColumnSplitter.isInSecondGroup((short)5))
			{    							
				RadioGroup tabWidget=parentTab.getActivity().getTabGroup();
				View firstGroup=tabWidget.getChildAt(ColumnSplitter.indexOfColumn((short)5));
				firstGroup.requestFocus();
				
				if(ColumnSplitter.isInSecondGroup((short)5))
				{
					parentTabHost.setCurrentTabByTag("streaming_market_information");
					subMenuGroup.getChildAt(RadioGroupUtils.indexOfId(subMenuGroup, checkedIndex)).performClick();			    						    					
				}
			}
			else			
			{
				Intent parentIntent = this.getParent().getIntent();
				// The flag is 1 only after onTouch on a sub menu button, defaults to 0 when
				// absent, and is reset to 0 at the end of this branch, so it affects a single tab
				// change.
				int resumeBySubModule = parentIntent.getIntExtra("is_resume_by_internal_module_flag",0);
												
				if (resumeBySubModule ==1)
				{
					RadioGroup tabWidget=parentTab.getActivity().getTabGroup();
					View firstGroup=tabWidget.getChildAt(ColumnSplitter.indexOfColumn((short)5));
					firstGroup.requestFocus();
				}
				if(ColumnSplitter.isInSecondGroup((short)5))
				{
					// In this branch the entry is clicked before the parent tab switches, the
					// reverse order of the branch above.
					subMenuGroup.getChildAt(RadioGroupUtils.indexOfId(subMenuGroup, checkedIndex)).performClick();
					parentTabHost.setCurrentTabByTag("streaming_market_information");
				}			
				parentIntent.putExtra("is_resume_by_internal_module_flag",0);				    		
			}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Marks the next tab change as caused by a sub menu touch; returning false lets the button
		// still handle the touch and its click.
		getParent().getIntent().putExtra("is_resume_by_internal_module_flag",1);
		return false;
	}		
}
