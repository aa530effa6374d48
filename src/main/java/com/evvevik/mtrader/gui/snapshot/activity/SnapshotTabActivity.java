/*
 * Hosts a tabbed main screen. A row of radio buttons chooses among eleven child activities in a
 * TabHost, and a header panel shows HSI and HSCEI index quotes. onStart builds the buttons and
 * opens the home tab. onResume registers listeners, takes a widget id and requests quotes, and
 * onPause removes those listeners and releases the id. Quote and trade-order callbacks are posted
 * to uiHandler; order updates open one of two dialogs. The trade and account tabs are blocked with
 * a toast while SessionState reports a connection.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.account.session.AccountSession;
import com.evvevik.dispatch.callbacks.MarginListener;
import com.evvevik.connection.EventDispatcher;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.network.session.SessionState;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.gui.callback.ErrorCallback;
import com.evvevik.gui.callback.ResultCallback;
import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.model.ChoiceList;
import com.evvevik.gui.model.ColorScheme;
import com.evvevik.gui.model.TabHeader;
import com.evvevik.gui.settings.Prefs;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.view.RadioButtonFactory;
import com.evvevik.gui.widget.ActivityLauncher;
import com.evvevik.gui.widget.ItemSelectionStore;
import com.evvevik.gui.widget.SlidingDrawerPanel;
import com.evvevik.gui.widgets.ColumnSplitter;
import com.evvevik.gui.widgets.DataLoaderLauncher;
import com.evvevik.gui.widgets.NewsStore;
import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.quote.listener.CompleteListener;
import com.evvevik.quote.listener.ResultListener;
import com.evvevik.i18n.locale.LanguageCodes;
import com.evvevik.quote.service.ChartImageLoader;
import com.evvevik.request2.AppConfig;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.listener.CloseListener;
import com.evvevik.util.registry.ConnectionMonitor;
import com.evvevik.util.registry.Navigator;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.PreferenceStore;
import com.evvevik.util.registry.ValueStore;

import java.util.ArrayList;

/**
 * The activity is its own listener for ChartImageLoader, EventDispatcher, Navigator and every
 * radio button. The loader and dispatcher registrations made in onResume are removed in onPause.
 */
public class SnapshotTabActivity extends MTTabActivity
  implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, TabHost.OnTabChangeListener, MarginListener, ResultListener, CompleteListener, ResultCallback, ErrorCallback, CloseListener
{
  /**
   * These are the codes requestQuotes asks for, and showIndexQuotes matches them without regard to
   * case; both are set in the static block.
   */
  static String hsceiCode;
  static String hsiCode;
  /**
   * Because this field is static, the handler created by the latest onResume is shared by all
   * instances; onPause removes whichever handler it holds at that time.
   */
  private static Handler connectionHandler;
  /**
   * These views are package-visible so the static showIndexQuotes can fill them; each one is
   * null-checked before use.
   */
  TextView hsceiChangeView;
  TextView hsceiPriceView;
  TextView hsiChangeView;
  TextView hsiPriceView;
  TextView hsiVolumeView;
  /**
   * These three views are looked up in onCreate only so they can be hidden.
   */
  private TextView extraViewA;
  private TextView extraViewB;
  private TextView extraViewC;
  private RadioGroup radioGroup;
  /**
   * Created in onCreate with the screen width; onStart uses it to fill the radio group.
   */
  private RadioButtonFactory tabLayoutHelper;
  private TabHost tabHost;
  private TextView subtitleView;
  private TextView titleView;
  /**
   * Created in onCreate on the UI thread. Quote and order callbacks post their view work through
   * it, so that work runs on that thread.
   */
  private Handler uiHandler = null;
  /**
   * Nothing in this class ever assigns it, so requestQuotes always sends false.
   */
  private boolean enableFlag = false;
  /**
   * Holds the raw language preference that onResume reads; initContent turns it into languageId.
   */
  private int languageIndex;
  private byte languageId;
  /**
   * -1 means no id is held. onResume allocates an id when it finds -1, and onPause releases it and
   * sets -1 again.
   */
  private byte widgetId = -1;

  static
  {
    hsceiCode = "HSCEI";
    connectionHandler = null;
    hsiCode = "HSI";
  }

  public SnapshotTabActivity()
  {
    // 201 is the screen id; onResume registers this activity with Navigator under the same value.
    super((short)201);
  }

  static void setPriceText(TextView paramTextView, float paramFloat)
  {
    try
    {
      // -1 marks a missing price. Both that marker and any formatting exception leave the view
      // empty instead of showing a partial value.
      if (paramFloat != -1.0F)
      {
        NumberFormatter.getInstance();
        paramTextView.setText(NumberFormatter.formatFloat(43, paramFloat));
      }
      else
      {
        paramTextView.setText("");
      }
    }
    catch (Exception localException)
    {
      paramTextView.setText("");
    }
  }

  /**
   * With paramBoolean true the text is the formatted change followed by the formatted percent in
   * brackets, as "<change>(<percent>%)"; with false it is only "<percent>%". The colour always
   * follows the sign of the absolute change, even when only the percent is shown. For example,
   * change -12.5 gives red and 0 gives white. NaN also gives white, because both comparisons fail.
   */
  static void setChangeText(TextView paramTextView, QuoteItem paramQuoteItem, boolean paramBoolean)
  {
    try
    {
      float f1 = paramQuoteItem.getChange();
      float f2 = paramQuoteItem.getChangePercent();
      if (paramBoolean)
      {
        NumberFormatter.getInstance();
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(NumberFormatter.formatFloat(44, f1))).append("(");
        NumberFormatter.getInstance();
        paramTextView.setText(localStringBuilder.append(NumberFormatter.formatFloat(45, f2)).append("%)").toString());
      }
      else
      {
        NumberFormatter.getInstance();
        paramTextView.setText(new StringBuilder(String.valueOf(NumberFormatter.formatFloat(45, f2))).append("%").toString());
      }
      if (f1 > 0.0F)
      {
        paramTextView.setTextColor(Color.parseColor(ColorScheme.colorGreen));
      }
      else if (f1 < 0.0F)
      {
        paramTextView.setTextColor(Color.parseColor(ColorScheme.colorRed));
      }
      else
      {
        paramTextView.setTextColor(Color.parseColor(ColorScheme.colorWhite));
      }
    }
    catch (Exception localException)
    {
      // If formatting fails, the text is cleared but the view keeps whatever colour an earlier
      // call gave it.
      paramTextView.setText("");
      localException.printStackTrace();
    }
  }

  // Fills the index header with the HSI and HSCEI quotes of the result.
  static void showIndexQuotes(SnapshotTabActivity paramSnapshotTabActivity, ResultItem paramResultItem)
  {
    // Each quote is compared on its code, without regard to case. HSI fills price, change with
    // percent, and turnover; HSCEI fills only price and percent change. Quotes with other codes
    // are skipped, and a later quote with the same code overwrites an earlier one.
    ArrayList<QuoteItem> localArrayList = paramResultItem.getQuotes();
    if ((localArrayList != null) && (!localArrayList.isEmpty()) && (localArrayList.size() > 0))
    {
      for (QuoteItem localQuoteItem : localArrayList)
      {
        if (localQuoteItem.getCode().equalsIgnoreCase(hsiCode))
        {
          if (paramSnapshotTabActivity.hsiPriceView != null)
            setPriceText(paramSnapshotTabActivity.hsiPriceView, localQuoteItem.getLastPrice());
          if (paramSnapshotTabActivity.hsiChangeView != null)
            setChangeText(paramSnapshotTabActivity.hsiChangeView, localQuoteItem, true);
          if (paramSnapshotTabActivity.hsiVolumeView != null)
          {
            try
            {
              // A turnover of -1 means there is none, and the view is blanked.
              if (localQuoteItem.getTurnover() != -1L)
              {
                TextView localTextView = paramSnapshotTabActivity.hsiVolumeView;
                NumberFormatter.getInstance();
                localTextView.setText(NumberFormatter.formatLongByType(47, localQuoteItem.getTurnover()));
                // Skips the blanking statement below and moves on to the next quote.
                continue;
              }
              paramSnapshotTabActivity.hsiVolumeView.setText("");
            }
            catch (Exception localException)
            {
              paramSnapshotTabActivity.hsiVolumeView.setText("");
            }
          }
          continue;
        }
        if (localQuoteItem.getCode().equalsIgnoreCase(hsceiCode))
        {
          if (paramSnapshotTabActivity.hsceiPriceView != null)
            setPriceText(paramSnapshotTabActivity.hsceiPriceView, localQuoteItem.getLastPrice());
          if (paramSnapshotTabActivity.hsceiChangeView != null)
            setChangeText(paramSnapshotTabActivity.hsceiChangeView, localQuoteItem, false);
        }
      }
    }
  }

  /**
   * Asks ChartImageLoader for quotes on the two index codes. It sends the session's user, session
   * and account ids and the language code for languageId, so initContent must already have set
   * languageId. The second list holds four request strings that are passed on as they are. Every
   * caller checks MT_SNAPSHOT_I before calling.
   */
  private void requestQuotes()
  {
    ArrayList<String> localArrayList = new ArrayList<String>();
    localArrayList.add(hsiCode);
    localArrayList.add(hsceiCode);
    ArrayList<String> localArrayList2 = new ArrayList<String>();
    localArrayList2.add("Q3");
    localArrayList2.add("Q10");
    localArrayList2.add("Q11");
    localArrayList2.add("Q12");
    ChartImageLoader.getInstance();
    ChartImageLoader.loadQuotes(AccountSession.getInstance().getUserId(), AccountSession.getInstance().getSessionId(), AccountSession.getInstance().getAccountId(),
        LanguageCodes.getLanguageCode(this.languageId), this.enableFlag, localArrayList, localArrayList2);
  }

  /**
   * Relabels the header and the tab buttons, then works out languageId. onResume calls it after
   * reading languageIndex, which it depends on.
   */
  @Override
  public final void initContent()
  {
    SlidingDrawerPanel.getInstance(this).updateLabels();
    if (this.titleView != null)
      this.titleView.setText(R.string.hsi_name);
    if (this.subtitleView != null)
      this.subtitleView.setText(R.string.hscei_name);
    ((TextView)findViewById(R.id.header_title)).setText(R.string.snapshot_title);
    if (this.radioGroup != null)
    {
      int j = 0;
      int k = 0;
      // The k-th button gets the label of the k-th primary id, so the button order must match the
      // id order onStart used to fill the group. j is not reset between ids, so an id outside 2–12
      // keeps the label of the id before it.
      for (Short localShort : ItemSelectionStore.getInstance().getPrimaryIds())
      {
        short s = localShort.shortValue();
        switch (s)
        {
        case 2:
          j = R.string.tab_quote;
          break;
        case 3:
          j = R.string.tab_watchlist;
          break;
        case 4:
          j = R.string.tab_news;
          break;
        case 5:
          j = R.string.tab_market_information;
          break;
        case 6:
          j = R.string.tab_fundamental;
          break;
        case 7:
          j = R.string.tab_fx;
          break;
        case 8:
          j = R.string.tab_inside_settings;
          break;
        case 9:
          j = R.string.tab_about_evvevik;
          break;
        case 10:
          j = R.string.tab_more;
          break;
        case 11:
          j = R.string.tab_trade;
          break;
        case 12:
          j = R.string.tab_account;
          break;
        default:
          break;
        }
        RadioButton localRadioButton = (RadioButton)this.radioGroup.getChildAt(k);
        if (localRadioButton != null)
        {
          localRadioButton.setText(j);
          // While connected, the buttons for ids 11 and 12 (trade and account) stop taking focus
          // and get this activity as touch listener. The "disabled" tag is what onTouch checks
          // before it shows its toast.
          if ((SessionState.getInstance().isConnected()) && ((s == 11) || (s == 12)))
          {
            localRadioButton.setFocusable(false);
            localRadioButton.setOnTouchListener(this);
            localRadioButton.setTag("disabled");
          }
        }
        k++;
      }
    }
    // Maps preference values 0–3 to ids 1–4; any other value keeps 1. With onResume's default of
    // 1, the id becomes 2. The result is also published in ValueStore.
    this.languageId = 1;
    switch (this.languageIndex)
    {
    case 0:
      this.languageId = 1;
      break;
    case 1:
      this.languageId = 2;
      break;
    case 2:
      this.languageId = 3;
      break;
    case 3:
      this.languageId = 4;
      break;
    default:
      break;
    }
    ValueStore.getInstance().put("POWERTICKER_REQUEST_LANGUAGE_ID", Byte.valueOf(this.languageId));
  }

  @Override
  public final void onUpdate(TradeOrderResponse paramTradeOrderResponse)
  {
    long l = paramTradeOrderResponse.getFee();
    // For exchange "Pend", a dialog is posted only when the fee is positive, so a pending order
    // with fee 0 shows nothing. Any other exchange value, null included, posts the alternative
    // dialog.
    if ("Pend".equals(paramTradeOrderResponse.getExchange()))
    {
      if (l > 0L)
        this.uiHandler.post(new ShowSnapshotDialog(this, this, paramTradeOrderResponse));
    }
    else
    {
      this.uiHandler.post(new ShowSnapshotDialogAlt(this, this, paramTradeOrderResponse));
    }
  }

  @Override
  public final void onResult(ResultItem paramResultItem)
  {
    // Null results are dropped. Rendering is posted to uiHandler so the header views are updated
    // on the thread that created it.
    if (paramResultItem != null)
      this.uiHandler.post(new SnapshotQuoteUpdateTask(this, paramResultItem));
  }

  /**
   * The argument must be an ErrorCodeException, since it is cast before handle() is called.
   */
  @Override
  public final void onResult(Object paramObject)
  {
    ((ErrorCodeException)paramObject).handle();
  }

  @Override
  public final void onClose()
  {
    finish();
  }

  @Override
  public final RadioGroup getTabGroup()
  {
    return this.radioGroup;
  }

  @Override
  public final void onError(Object paramObject)
  {
    // A non-null argument must be a ChoiceList; it is stored in NewsStore, and null is ignored.
    if (paramObject != null)
      NewsStore.setChoiceList((ChoiceList)paramObject);
  }

  @Override
  public final void onOpen2()
  {
  }

  @Override
  public final void refreshTabs()
  {
  }

  @Override
  public final void onComplete()
  {
    AccountSession.getInstance();
    // On the completion callback, index quotes are requested only for accounts with MT_SNAPSHOT_I.
    if (AccountSession.getPermissions().contains("MT_SNAPSHOT_I"))
      requestQuotes();
  }

  @Override
  public void onClick(View paramView)
  {
    // Only clicks on direct children of the tab radio group switch tabs, and the tags here must
    // match the tab specs built in onCreate. While connected, ids 1011 and 1012 show the
    // trade-disabled toast and keep the current tab.
    if (paramView.getParent() == this.radioGroup)
    {
      switch (paramView.getId())
      {
      case 1002:
        this.tabHost.setCurrentTabByTag("streaming_quote");
        break;
      case 1003:
        this.tabHost.setCurrentTabByTag("streaming_watchlist");
        break;
      case 1004:
        this.tabHost.setCurrentTabByTag("streaming_news");
        break;
      case 1005:
        this.tabHost.setCurrentTabByTag("streaming_market_information");
        break;
      case 1006:
        this.tabHost.setCurrentTabByTag("streaming_fundamental");
        break;
      case 1007:
        this.tabHost.setCurrentTabByTag("streaming_fx");
        break;
      case 1008:
        this.tabHost.setCurrentTabByTag("inside_settings");
        break;
      case 1009:
        this.tabHost.setCurrentTabByTag("about_evvevik");
        break;
      case 1010:
        this.tabHost.setCurrentTabByTag("more");
        break;
      case 1011:
        if (SessionState.getInstance().isConnected())
        {
          CommonUtils.showToast((Context)this, getText(R.string.trade_disabled).toString());
          break;
        }
        this.tabHost.setCurrentTabByTag("trade");
        break;
      case 1012:
        if (SessionState.getInstance().isConnected())
        {
          CommonUtils.showToast((Context)this, getText(R.string.trade_disabled).toString());
          break;
        }
        this.tabHost.setCurrentTabByTag("account");
        break;
      case 1013:
        this.tabHost.setCurrentTabByTag("about_broker");
        break;
      default:
        break;
      }
    }
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Looks up the header views, adds the tabs once, moves the shared sliding drawer into this
    // TabHost and starts data loading. The radioGroup found here is replaced by the group onStart
    // fills.
    setContentView(R.layout.snapshot_tab);
    super.onCreate(paramBundle);
    this.uiHandler = new Handler();
    this.radioGroup = (RadioGroup)findViewById(R.id.tab_radio_group);
    Display localDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    this.tabLayoutHelper = new RadioButtonFactory(this, this.radioGroup, localDisplay.getWidth());
    View localView1 = findViewById(R.id.snapshot_header);
    View localView2 = findViewById(R.id.index_panel);
    this.titleView = (TextView)localView2.findViewById(R.id.hsi_name);
    this.hsiPriceView = (TextView)localView2.findViewById(R.id.hsi_price);
    this.hsiChangeView = (TextView)localView2.findViewById(R.id.hsi_change);
    this.hsiVolumeView = (TextView)localView2.findViewById(R.id.hsi_turnover);
    this.extraViewA = (TextView)localView2.findViewById(R.id.extra_field_a);
    this.extraViewB = (TextView)localView2.findViewById(R.id.extra_field_b);
    this.extraViewC = (TextView)localView2.findViewById(R.id.extra_field_c);
    this.subtitleView = (TextView)localView2.findViewById(R.id.hscei_name);
    this.hsceiPriceView = (TextView)localView2.findViewById(R.id.hscei_price);
    this.hsceiChangeView = (TextView)localView2.findViewById(R.id.hscei_change);
    AccountSession.getInstance();
    // Without MT_SNAPSHOT_I the whole index panel is hidden, which matches the permission checks
    // that guard requestQuotes.
    if (!AccountSession.getPermissions().contains("MT_SNAPSHOT_I"))
      localView2.setVisibility(View.GONE);
    this.extraViewA.setVisibility(View.GONE);
    this.extraViewB.setVisibility(View.GONE);
    this.extraViewC.setVisibility(View.GONE);
    findViewById(R.id.header_title).setVisibility(View.VISIBLE);
    this.tabHost = (TabHost)findViewById(android.R.id.tabhost);
    this.tabHost.setup();
    // Tabs are added only while the widget has none, so they are not duplicated. All tabs share
    // one Bundle, which carries the TabHeader under "parent_tab"; its label is the snapshot header
    // and its content is the index panel.
    if (this.tabHost.getTabWidget().getChildCount() == 0)
    {
      TabHeader localTabHeader = new TabHeader();
      localTabHeader.setActivity(this);
      localTabHeader.setLabelView(localView1);
      localTabHeader.setContentView(localView2);
      Bundle localBundle = new Bundle();
      localBundle.putSerializable("parent_tab", localTabHeader);
      TabHost.TabSpec localTabSpec1 = this.tabHost.newTabSpec("streaming_quote");
      localTabSpec1.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)202)).putExtras(localBundle));
      localTabSpec1.setIndicator("Quote");
      this.tabHost.addTab(localTabSpec1);
      TabHost.TabSpec localTabSpec2 = this.tabHost.newTabSpec("streaming_watchlist");
      localTabSpec2.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)203)).putExtras(localBundle));
      localTabSpec2.setIndicator("Watchlist");
      this.tabHost.addTab(localTabSpec2);
      TabHost.TabSpec localTabSpec3 = this.tabHost.newTabSpec("streaming_news");
      localTabSpec3.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)103)).putExtras(localBundle));
      localTabSpec3.setIndicator("News");
      this.tabHost.addTab(localTabSpec3);
      TabHost.TabSpec localTabSpec4 = this.tabHost.newTabSpec("streaming_market_information");
      localTabSpec4.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)204)).putExtras(localBundle));
      localTabSpec4.setIndicator("Market Information");
      this.tabHost.addTab(localTabSpec4);
      TabHost.TabSpec localTabSpec5 = this.tabHost.newTabSpec("streaming_fundamental");
      localTabSpec5.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)205)).putExtras(localBundle));
      localTabSpec5.setIndicator("Fundamental");
      this.tabHost.addTab(localTabSpec5);
      TabHost.TabSpec localTabSpec6 = this.tabHost.newTabSpec("streaming_fx");
      localTabSpec6.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)106)).putExtras(localBundle));
      localTabSpec6.setIndicator("FX");
      this.tabHost.addTab(localTabSpec6);
      TabHost.TabSpec localTabSpec7 = this.tabHost.newTabSpec("inside_settings");
      localTabSpec7.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)107)).putExtras(localBundle));
      localTabSpec7.setIndicator("Inside Settings");
      this.tabHost.addTab(localTabSpec7);
      TabHost.TabSpec localTabSpec8 = this.tabHost.newTabSpec("about_evvevik");
      localTabSpec8.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)108)).putExtras(localBundle));
      localTabSpec8.setIndicator("About EvveVik");
      this.tabHost.addTab(localTabSpec8);
      TabHost.TabSpec localTabSpec9 = this.tabHost.newTabSpec("more");
      localTabSpec9.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)109)).putExtras(localBundle));
      localTabSpec9.setIndicator("More");
      this.tabHost.addTab(localTabSpec9);
      TabHost.TabSpec localTabSpec10 = this.tabHost.newTabSpec("trade");
      localTabSpec10.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)302)).putExtras(localBundle));
      localTabSpec10.setIndicator("Trade");
      this.tabHost.addTab(localTabSpec10);
      TabHost.TabSpec localTabSpec11 = this.tabHost.newTabSpec("account");
      localTabSpec11.setContent(Navigator.getInstance().createIntent(this, Short.valueOf((short)303)).putExtras(localBundle));
      localTabSpec11.setIndicator("Account");
      this.tabHost.addTab(localTabSpec11);
      this.tabHost.setOnTabChangedListener(this);
    }
    // A View can have only one parent, so the shared drawer is first detached from the TabHost it
    // was in. Any failure there, such as a null parent on first use, is ignored before addView.
    SlidingDrawer localSlidingDrawer = SlidingDrawerPanel.getInstance(this).getDrawer();
    try
    {
      ((TabHost)localSlidingDrawer.getParent()).removeView(localSlidingDrawer);
    }
    catch (Exception localException)
    {
    }
    this.tabHost.addView(localSlidingDrawer);
    DataLoaderLauncher.startLoading(this, this);
    // Publishes this instance under STREAMER_TAB_ACTIVITY_CONTEXT. onDestroy removes the entry
    // only while it still points to this instance.
    ValueStore.getInstance().put("STREAMER_TAB_ACTIVITY_CONTEXT", this);
    ActivityLauncher.getInstance();
    ActivityLauncher.start();
  }

  @Override
  public void onDestroy()
  {
    // The identity check keeps a newer instance's entry in place when an older instance is
    // destroyed after it.
    if (ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT") == this)
      ValueStore.getInstance().remove("STREAMER_TAB_ACTIVITY_CONTEXT");
    super.onDestroy();
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // A button that gains focus, for example through key navigation, clicks itself so that focus
    // alone switches tabs, and then takes focus back.
    if (paramView.isFocused())
    {
      paramView.performClick();
      paramView.requestFocus();
    }
  }

  @Override
  public void onPause()
  {
    // Undoes onResume's registrations with ConnectionMonitor, ChartImageLoader and
    // EventDispatcher, then releases the widget id.
    ConnectionMonitor.getInstance().removeHandler(connectionHandler);
    ChartImageLoader.getInstance().removeListener(this);
    ChartImageLoader.getInstance().removeListener(this.widgetId);
    EventDispatcher.getInstance().removeStatusListener(this.widgetId);
    AppConfig.getInstance().releaseSessionId(this.widgetId);
    AppConfig.getInstance().releaseSessionId(this.widgetId);
    // Resetting to -1 makes the next onResume allocate a new id instead of reusing the released
    // one.
    this.widgetId = -1;
    super.onPause();
  }

  @Override
  public void onResume()
  {
    // The connection handler is created and registered only while SessionState reports a
    // connection. It overwrites the static field that all instances share.
    if (SessionState.getInstance().isConnected())
    {
      connectionHandler = new SnapshotConnectionHandler(this);
      ConnectionMonitor.getInstance().addHandler(connectionHandler);
    }
    Navigator.getInstance().addListener(Short.valueOf((short)201), this);
    // An id is allocated only when none is held. It is published under STREAMER_ACTIVITY_WIDGET_ID
    // and keys the loader and dispatcher listeners.
    if (this.widgetId == -1)
      this.widgetId = AppConfig.getInstance().allocateSessionId();
    ChartImageLoader.getInstance().addListener(this);
    ChartImageLoader.getInstance().addListener(this.widgetId, this);
    EventDispatcher.getInstance().addStatusListener(this.widgetId, (MarginListener)this);
    ValueStore.getInstance().put("STREAMER_ACTIVITY_WIDGET_ID", Byte.valueOf(this.widgetId));
    // languageIndex must be read before initContent, which turns it into the languageId that
    // requestQuotes uses.
    this.languageIndex = PreferenceStore.getInt(this, Prefs.activeLanguage, Prefs.LANGUAGE_KEY, 1);
    initContent();
    // On the loader's first start it receives the snapshot language, which defaults to "tc". When
    // the loader is already running, quotes are requested directly.
    if (!ChartImageLoader.getInstance().isStarted())
    {
      ChartImageLoader.getInstance().start(PreferenceStore.getString(this, Prefs.activeLanguage, Prefs.SNAPSHOT_LANGUAGE_KEY, "tc"));
    }
    else
    {
      AccountSession.getInstance();
      if (AccountSession.getPermissions().contains("MT_SNAPSHOT_I"))
        requestQuotes();
      EventDispatcher.getInstance().addStatusListener(this.widgetId, (MarginListener)this);
    }
    super.onResume();
    // LANGUAGE_UPDATE is a one-shot flag: it is removed before acting, so the jump happens once.
    // The jump clicks the button for id 10 (labelled tab_more) and then selects inside_settings.
    if (ValueStore.getInstance().get("LANGUAGE_UPDATE") != null)
    {
      ValueStore.getInstance().remove("LANGUAGE_UPDATE");
      this.radioGroup.getChildAt(ColumnSplitter.indexOfColumn((short)10)).performClick();
      this.tabHost.setCurrentTabByTag("inside_settings");
    }
  }

  @Override
  public void onStart()
  {
    // Android runs onStart before onResume, so the buttons built here already exist when
    // initContent labels them.
    super.onStart();
    ColumnSplitter.distributeColumns(ColumnSplitter.defaultColumns);
    // The populated group replaces the one found in onCreate, and every button then gets the click
    // and focus listeners.
    this.radioGroup = this.tabLayoutHelper.populate(ItemSelectionStore.getInstance().getPrimaryIds());
    for (int i = 0; i < this.radioGroup.getChildCount(); i++)
    {
      this.radioGroup.getChildAt(i).setOnClickListener(this);
      this.radioGroup.getChildAt(i).setOnFocusChangeListener(this);
    }
    // The stored home page is offset by 2 to match item ids, so the default 0 gives id 2.
    Integer localInteger = Integer.valueOf(Integer.valueOf(PreferenceStore.getInt(this, Prefs.activeLanguage, "DEFAULT_HOME_PAGE", 0)).intValue() + 2);
    // For an id in the second group, the id-10 button is clicked first; then the matching
    // secondary id selects its tab by tag. Id 10 has no case here, so it gets only the click.
    if (ColumnSplitter.isInSecondGroup(localInteger.shortValue()))
    {
      this.radioGroup.getChildAt(ColumnSplitter.indexOfColumn((short)10)).performClick();
      for (Short localShort : ItemSelectionStore.getInstance().getSecondaryIds())
      {
        short s = localShort.shortValue();
        if (localInteger.shortValue() == s)
        {
          switch (s)
          {
          case 2:
            this.tabHost.setCurrentTabByTag("streaming_quote");
            break;
          case 3:
            this.tabHost.setCurrentTabByTag("streaming_watchlist");
            break;
          case 4:
            this.tabHost.setCurrentTabByTag("streaming_news");
            break;
          case 5:
            this.tabHost.setCurrentTabByTag("streaming_market_information");
            break;
          case 6:
            this.tabHost.setCurrentTabByTag("streaming_fundamental");
            break;
          case 7:
            this.tabHost.setCurrentTabByTag("streaming_fx");
            break;
          case 8:
            this.tabHost.setCurrentTabByTag("inside_settings");
            break;
          case 9:
            this.tabHost.setCurrentTabByTag("about_evvevik");
            break;
          case 11:
            this.tabHost.setCurrentTabByTag("trade");
            break;
          case 12:
            this.tabHost.setCurrentTabByTag("account");
            break;
          default:
            break;
          }
        }
      }
      // Returning here skips the direct click below, which is meant only for ids outside the
      // second group.
      return;
    }
    // performClick runs onClick, which switches to the tab for that button's id.
    this.radioGroup.getChildAt(ColumnSplitter.indexOfColumn(localInteger.shortValue())).performClick();
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public void onTabChanged(String paramString)
  {
    // Quotes are subscribed again on every tab change for accounts with the MT_SNAPSHOT_I permission.
    AccountSession.getInstance();
    if (AccountSession.getPermissions().contains("MT_SNAPSHOT_I"))
      requestQuotes();
    // Asks the VM for a garbage collection after each tab switch; the VM is free to ignore the
    // request.
    System.gc();
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // This listener is attached only to the buttons tagged in initContent, so getTag is set here.
    // Returning true consumes every touch, so these buttons are never clicked by tapping. The
    // toast shows once per press, on ACTION_DOWN, and only while connected.
    if ((paramView.getTag().toString().equals("disabled")) && (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) && (SessionState.getInstance().isConnected()))
      CommonUtils.showToast((Context)this, getText(R.string.trade_disabled).toString());
    return true;
  }
}
