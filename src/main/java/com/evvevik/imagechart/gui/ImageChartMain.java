/*
 * Full-screen chart screen. It reads chart options from a shared settings singleton and asks a
 * request builder for an image sized to the screen. The finished bitmap arrives through
 * onBitmapReady, which posts a BackgroundUpdateTask to make it the chart container's background.
 * Four floating panels (chart settings, quantity, index selector and scroll overlay) are added to
 * and removed from the container on demand. The panelsVisible flag and the four *Shown flags
 * record which of them should appear, and each set*Visible(true) call first hides any other panel
 * whose flag is set. Views, listeners and layout parameters are rebuilt in onResume; the
 * dispatcher listener is removed and the bitmap recycled in onPause.
 */
package com.evvevik.imagechart.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.imagechart.callback.BitmapCallback;
import com.evvevik.imagechart.dispatch.ChartImageDispatcher;
import com.evvevik.imagechart.dispatch.ChartRequestBuilder;
import com.evvevik.imagechart.exception.MissingParameterException;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.imagechart.gui.listener.ByteListener;
import com.evvevik.imagechart.gui.listener.ValueListener;
import com.evvevik.imagechart.gui.state.ChartSettings;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ListenerKeys;

import java.util.Locale;

/**
 * The activity implements the keyboard, bitmap, byte-level and value callbacks itself, so the
 * panels, the keyboard manager and the dispatcher all report straight back to it.
 */
public class ImageChartMain extends Activity implements OnClickListener, OnTouchListener, KeyboardListener, BitmapCallback, ByteListener, ValueListener {

	/** The panel for the chart parameters. */
	private ChartSettingsPanel chartPanel = null;
	
	/** The panel for selecting the quantity. */
	private QuantityPanel paramPanel = null;
	
	/** The layout parameters for the chart panel. */
	private LayoutParams chartParams = null;
	
	/** The panel for selecting the index. */
	private IndexSelectorPanel indexPanel = null;
	
	/** The layout parameters for the index panel. */
	private LayoutParams indexParams = null;
	
	/** The scrollable overlay panel at the bottom left of the chart. */
	private ScrollOverlay overlayPanel = null;
	
	/** The layout parameters for the overlay panel. */
	private LayoutParams overlayParams = null;
	
	/** The container layout for the chart. */
	RelativeLayout chartContainer = null;
	
	/** The first of the two overlay panels toggled by touching the chart. */
	private RelativeLayout leftOverlay = null;
	
	/** The second of the two overlay panels toggled by touching the chart. */
	private RelativeLayout rightOverlay = null;
	
	/** The input field for the stock code. */
	EditText codeInput = null;
	
	/** The apply button for the code input field. */
	private Button applyButton = null;

	/** The button to toggle the scrollable overlay panel. */
	private Button infoButton = null;
	
	/** The button to choose the HSI index. */
	private Button hsiButton = null;
	
	/** The button to choose the HSCEI index. */
	private Button hsceiButton = null;
	
	/** The button to choose the HSCCI index. */
	private Button hscciButton = null;
	
	/** The button for choosing the 2nd and 3rd levels of interval selection. */
	private Button intervalButton2 = null;
	
	/** The button for choosing the 4th and 6th levels of interval selection. */
	private Button intervalButton4 = null;

	/** The button for choosing the 9th level of interval selection. */
	private Button intervalButton9 = null;
	
	/** The button for choosing the 10th level of interval selection. */
	private Button intervalButton10 = null;
	
	/** The button for choosing the 11th level of interval selection. */
	private Button intervalButton11 = null;
	
	/** The button for choosing the 12th level of interval selection. */
	private Button intervalButton12 = null;
	
	/** The button for choosing the 13th level of interval selection. */
	private Button intervalButton13 = null;
	
	/** The button for toggling the index selector panel. */
	private Button indexToggleButton = null;
	
	/** The button for toggling chart parameters panel. */
	private Button chartToggleButton = null;
	
	/**
	 * Clicking this button finishes the activity.
	 */
	private Button closeButton = null;
	
	/** The handler for the UI thread. */
	private Handler uiHandler = null;
	
	/** The background chart image. */
	BitmapDrawable chartBackground = null;
	
	/** The device's screen metrics. */
	private DisplayMetrics displayMetrics = null;
	
	/** The chart type. */
	private byte chartType = -1;
	
	/** Indicates whether the overlay panels are visible. */
	private boolean panelsVisible = false; 
	
	/** Indicates whether the chart parameters panel is shown. */
	private boolean chartPanelShown = false;
	
	/** Indicates whether the index selector panel is shown. */
	private boolean indexPanelShown = false;
	
	/** Indicates whether the scrollable overlay is shown. */
	private boolean overlayShown = false;
	
	/** Indicates whether the quantity panel is shown. */
	private boolean paramPanelShown = false;
	

	/** Sends request to update the chart image. */
	private synchronized void refreshChart() {
		// If the builder throws MissingParameterException, no request is sent and the current
		// chart image stays in place.
		try {
			// Every option is read fresh from the settings singleton, and the size comes from
			// displayMetrics. This call must not run before onResume fills that field, or it
			// throws a NullPointerException that the catch does not cover.
			ChartRequestBuilder.getInstance().requestChart(ChartSettings.getInstance().isInitialized(), ChartSettings.getInstance().getChartCode(), ChartSettings.getInstance().getUpperLimit(), ChartSettings.getInstance().getLowerLimit(), ChartSettings.getInstance().getChartType(), this.displayMetrics.widthPixels, this.displayMetrics.heightPixels, ChartSettings.getInstance().getPeriod(), ChartSettings.getInstance().getIndicator(), ChartSettings.getInstance().getColorScheme(), ChartSettings.getInstance().getLineStyle(), ChartSettings.getInstance().getOverlayMode(), ChartSettings.getInstance().isShowGrid(), ChartSettings.getInstance().getPageCode(), ChartSettings.getInstance().getDefaultPeriods(), ChartSettings.getInstance().getDefaultIndicators(), ChartSettings.getInstance().getSortOrder());
		} catch (MissingParameterException e) {}
	}
	
	/** 
	 * Walks the view hierarchy, detaching background callbacks, clearing the bitmaps
	 * of the ImageViews and removing the child views.
	 * 
	 * @param parent The parent layout from which to start.
	 */
	private void recycleViews(final View parent) {
		
		// Clearing the drawable callback drops the drawable's reference back to its view, so the
		// detached tree can be collected.
		if (parent.getBackground() != null) parent.getBackground().setCallback(null);
		
		if (parent instanceof ViewGroup) {
			// Children are recycled depth-first before removeAllViews, because once they are
			// removed they can no longer be reached through getChildAt.
			for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) this.recycleViews(((ViewGroup) parent).getChildAt(i));
			((ViewGroup) parent).removeAllViews();
			
		} else if (parent instanceof ImageView) {
			((ImageView) parent).setImageBitmap(null);
		}
	}
	
	/** Sets the visibilities of the overlay panels of the chart. */
	private void setOverlaysVisible(final boolean visible) {
		// Both fixed overlays always share one visibility. GONE also takes them out of the layout.
		if (visible) {
			this.leftOverlay.setVisibility(View.VISIBLE);
			this.rightOverlay.setVisibility(View.VISIBLE);
			
		} else {
			this.leftOverlay.setVisibility(View.GONE);
			this.rightOverlay.setVisibility(View.GONE);
		}
	}

	/** Sends chart request for refresh and hides all the panels. */
	private synchronized void hideAllPanels() {

		// Refresh the chart...
		this.refreshChart();
		
		// Hide the panels...
		this.panelsVisible = false;
		// panelsVisible has just been set to false, so only the hide branches below can run. Each
		// flagged panel is removed from the container but keeps its flag, so a later touch on the
		// chart can show it again.
		this.setOverlaysVisible(this.panelsVisible);
		if (!this.panelsVisible) {
			if (this.chartPanelShown) this.setChartPanelVisible(false);
		} else {
			if (this.chartPanelShown) this.setChartPanelVisible(true);
		}
		if (!this.panelsVisible) {
			if (this.indexPanelShown) this.setIndexPanelVisible(false);
		} else {
			if (this.indexPanelShown) this.setIndexPanelVisible(true);
		}
		if (!this.panelsVisible) {
			// Unlike the other panels, the scroll overlay has its flag cleared, so it stays closed
			// when the panels come back.
			if (this.overlayShown) {
				this.overlayShown = false;
				this.setOverlayVisible(false);
			}
		}
		if (!this.panelsVisible) {
			if (this.paramPanelShown) this.setParamPanelVisible(false);
		} else {
			if (this.paramPanelShown) this.setParamPanelVisible(true);
		}
		KeyboardManager.getInstance().hideKeyboard();
	}

	/**
	 * Toggles visibility of the chart parameters panel.
	 * 
	 * @param visible <CODE>true</CODE> to show, <CODE>false</CODE> to hide.
	 */
	private void setChartPanelVisible(final boolean visible) {
		
		if (visible) {
			
			// Before showing, every other panel whose flag is set is hidden and its flag cleared,
			// so the panels do not stack in the container.
			if (this.indexPanelShown) {
				this.indexPanelShown = false;
				this.setIndexPanelVisible(this.indexPanelShown);
			}
			if (this.overlayShown) {
				this.overlayShown = false;
				this.setOverlayVisible(this.overlayShown);
			}
			
			if (this.paramPanelShown) {
				this.paramPanelShown = false;
				this.setParamPanelVisible(this.paramPanelShown);
			}
			
			// addView throws if the view already has a parent, for example after two calls with
			// true. The exception is swallowed, so a repeated show does nothing.
			try {this.chartContainer.addView(this.chartPanel.getView(), this.chartParams);} catch (Exception exc) {}
			
		} else {
			
			// Hiding only detaches the view. The panel object and its contents are kept for the
			// next time it is shown.
			try {this.chartContainer.removeView(this.chartPanel.getView());} catch (Exception exc) {}
		}
	}

	/**
	 * Toggles visibility of the index selector panel.
	 * 
	 * @param visible <CODE>true</CODE> to show, <CODE>false</CODE> to hide.
	 */
	private void setIndexPanelVisible(final boolean visible) {
		
		if (visible) {
			
			// Same clearing rule as the chart panel: every other flagged panel is hidden and its
			// flag reset before this one is added.
			if (this.chartPanelShown) {
				this.chartPanelShown = false;
				this.setChartPanelVisible(this.chartPanelShown);
			}
			if (this.overlayShown) {
				this.overlayShown = false;
				this.setOverlayVisible(this.overlayShown);
			}
			
			if (this.paramPanelShown) {
				this.paramPanelShown = false;
				this.setParamPanelVisible(this.paramPanelShown);
			}
			
			// indexParams gives this panel a 30 dp right margin, where the chart panel has none.
			try {this.chartContainer.addView(this.indexPanel.getPanelView(), this.indexParams);} catch (Exception exc) {} 
			
		} else {
			
			try {this.chartContainer.removeView(this.indexPanel.getPanelView());} catch (Exception exc) {}
		}
	}
	
	/**
	 * Checks if the user-input code is valid, notifies the user when it is empty,
	 * too long or not positive.
	 * 
	 * @return True if the code is valid, false otherwise.
	 */
	private synchronized boolean isValidCode() {
		
		// Accepts one to five characters that parse as a positive integer. For example, "00001"
		// parses to 1 and passes, "0" fails with a toast, and "123456" fails on length.
		if (this.codeInput.getText().length() > 0 && this.codeInput.getText().length() <= 5) {
			
			try {
				// Integer.valueOf throws for text such as "HSI". The exception is caught below:
				// the keyboard is hidden, no toast is shown, and the method returns false.
				int value = Integer.valueOf(this.codeInput.getText().toString());
				
				if (value <= 0) {
					CommonUtils.showToast(this, getText(R.string.invalid_code).toString());
				} else {
					return true;
				}
				
			} catch (Exception exc) {
				KeyboardManager.getInstance().hideKeyboard();
			}
			
		} else {
			CommonUtils.showToast(this, getText(R.string.invalid_code).toString());
		}
		
		return false;
	}
	
	/**
	 * Toggles visibility of the scrollable overlay.
	 * 
	 * @param visible <CODE>true</CODE> to show, <CODE>false</CODE> to hide.
	 */
	private void setOverlayVisible(final boolean visible) {
		
		if (visible) {
			
			// Showing the overlay hides and unflags the index, chart and quantity panels first.
			if (this.indexPanelShown) {
				this.indexPanelShown = false;
				this.setIndexPanelVisible(this.indexPanelShown);
			}
			if (this.chartPanelShown) {
				this.chartPanelShown = false;
				this.setChartPanelVisible(this.chartPanelShown);
			}
			
			if (this.paramPanelShown) {
				this.paramPanelShown = false;
				this.setParamPanelVisible(this.paramPanelShown);
			}
			
			
			try {this.chartContainer.addView(this.overlayPanel.getPanelView(), this.overlayParams);} catch (Exception exc) {}
			
		} else {

			try {this.chartContainer.removeView(this.overlayPanel.getPanelView());} catch (Exception exc) {}
		}
	}
	
	/**
	 * Toggles visibility of the chart quantity panel.
	 * 
	 * @param visible <CODE>true</CODE> to show, <CODE>false</CODE> to hide.
	 */
	private void setParamPanelVisible(final boolean visible) {
		
		if (visible) {
			
			// Showing the quantity panel hides and unflags the index, chart and overlay panels
			// first.
			if (this.indexPanelShown) {
				this.indexPanelShown = false;
				this.setIndexPanelVisible(this.indexPanelShown);
			}
			if (this.chartPanelShown) {
				this.chartPanelShown = false;
				this.setChartPanelVisible(this.chartPanelShown);
			}
			if (this.overlayShown) {
				this.overlayShown = false;
				this.setOverlayVisible(this.overlayShown);
			}

			// The quantity panel reuses chartParams, so it appears in the same spot as the chart
			// settings panel.
			try {this.chartContainer.addView(this.paramPanel.getView(), this.chartParams);} catch (Exception exc) {}
			
		} else {

			try {this.chartContainer.removeView(this.paramPanel.getView());} catch (Exception exc) {}
		}
	}
	
	// ======================================
	// =          Interface Methods         =
	// ======================================

	@Override
	public final void onLevel(final byte level) {
		
		// 3 is sent by the index selector after an index was chosen
		if (level == 3) {
			// The selector closes itself, and the code field is refreshed through the handler so
			// that the text is set on the UI thread.
			this.indexPanelShown = false;
			this.setIndexPanelVisible(this.indexPanelShown);
			this.uiHandler.post(new TextRefreshTask(ImageChartMain.this));
		}
		// Every level triggers a request. For level 3 the request already carries the code that
		// the selector stored in the settings.
		this.refreshChart();
	}
	
	@Override
	public final void onBitmapReady(final Bitmap bitmap) {
		// The swap is posted to the UI handler, so the container is only touched on the UI thread,
		// whatever thread delivers the bitmap.
		this.uiHandler.post(new BackgroundUpdateTask(this, bitmap));
	}
	
	@Override
	public final void onKeyboardKey(final View view, final byte button) {
		
		if (view.equals(this.codeInput)) {
			// 15 is the keyboard's confirm key
			if (button == 15 && this.isValidCode()) {
				// performClick runs onClick's apply branch, which stores the code, rewrites the
				// field and calls hideAllPanels. The hide steps below then act on panels that are
				// already detached.
				this.applyButton.performClick();
				this.panelsVisible = false;
				this.setOverlaysVisible(this.panelsVisible);
				if (!this.panelsVisible) {
					if (this.chartPanelShown) this.setChartPanelVisible(false);
				} else {
					if (this.chartPanelShown) this.setChartPanelVisible(true);
				}
				if (!this.panelsVisible) {
					if (this.indexPanelShown) this.setIndexPanelVisible(false);
				} else {
					if (this.indexPanelShown) this.setIndexPanelVisible(true);
				}
				if (!this.panelsVisible) {
					if (this.overlayShown) this.setOverlayVisible(false);
				} else {
					if (this.overlayShown) this.setOverlayVisible(true);
				}
				if (!this.panelsVisible) {
					if (this.paramPanelShown) this.setParamPanelVisible(false);
				} else {
					if (this.paramPanelShown) this.setParamPanelVisible(true);
				}
			}
		}
	}
	
	@Override
	public final void onChange(final String value, final byte level) {
		// This only hands the key and mode to the quantity panel. Nothing is shown or requested
		// here.
		this.paramPanel.setKey(value);
		this.paramPanel.setMode(level);
	}
	
	@Override
	public final void onReset(final byte key) {
		
		// Key 3 swaps the chart settings panel for the quantity panel. Key 2 swaps back and resets
		// the quantity panel's key and mode to null and -1. Any other key does nothing.
		switch (key) {
			
		case 3:
			this.paramPanelShown = true;
			this.chartPanelShown = false;
			this.paramPanel.loadValues();
			// The flags are set before the calls, so setParamPanelVisible finds no other flagged
			// panel to hide. The following setChartPanelVisible(false) call removes the chart
			// panel itself.
			this.setParamPanelVisible(this.paramPanelShown);
			this.setChartPanelVisible(this.chartPanelShown);
			break;

		case 2:
			this.paramPanelShown = false;
			this.chartPanelShown = true;
			this.paramPanel.setKey(null);
			this.paramPanel.setMode((byte) -1);
			// The chart panel is shown last, with paramPanelShown already false, so the quantity
			// panel is removed only by the explicit call before it.
			this.setParamPanelVisible(this.paramPanelShown);
			this.setChartPanelVisible(this.chartPanelShown);
			break;
		}
	}
	
	// ====================================
	// =          Click Handler           =
	// ====================================

	/**
	 * Handles button click.
	 */
	@Override
	public void onClick(final View button) {

		// The custom keyboard is hidden on every click, whichever view was clicked.
		KeyboardManager.getInstance().hideKeyboard();
		
		if (button.equals(this.closeButton)) {
			this.finish();

		} else if (button.equals(this.infoButton)) {
			// This flips the overlay flag. scrollToTop runs on both show and hide, so the overlay
			// reopens at its top.
			this.overlayShown = this.overlayShown ? false : true;
			this.setOverlayVisible(this.overlayShown);
			this.overlayPanel.scrollToTop();

		} else if (button.equals(this.indexToggleButton)) {
			this.indexPanelShown = this.indexPanelShown ? false : true; 
			this.setIndexPanelVisible(this.indexPanelShown);

		} else if (button.equals(this.chartToggleButton)) {
			// Toggling the chart panel also clears the quantity panel, which shares its position.
			this.chartPanelShown = !this.chartPanelShown;
			this.paramPanelShown = false;
			this.setChartPanelVisible(this.chartPanelShown);
			this.setParamPanelVisible(this.paramPanelShown);

		} else if (button.equals(this.applyButton)) {
			
			// Unlike isValidCode, this check has no length limit. Text that is not numeric or not
			// positive is ignored, with no message.
			if (this.codeInput.getText() != null && this.codeInput.getText().length() > 0) {
				try {
					final int temp = Integer.valueOf(this.codeInput.getText().toString());
					
					if (temp > 0) 
					{
						// The code is stored as the parsed integer's decimal string, so "00005" is
						// saved as "5". The field is then rewritten through NumberFormatter.
						ChartSettings.getInstance().setChartCode(String.valueOf(temp));
						this.codeInput.setText(NumberFormatter.getInstance().formatInt(1, temp));
						this.hideAllPanels();
					}
					
				} catch (Exception exc) {
					
				}
			}

		} else {
			
			// Every other view closes the overlays and panels the same way hideAllPanels does,
			// then applies its own setting and requests a new chart.
			this.panelsVisible = false;
			this.setOverlaysVisible(this.panelsVisible);
			if (!this.panelsVisible) {
				if (this.chartPanelShown) this.setChartPanelVisible(false);
			} else {
				if (this.chartPanelShown) this.setChartPanelVisible(true);
			}
			if (!this.panelsVisible) {
				if (this.indexPanelShown) this.setIndexPanelVisible(false);
			} else {
				if (this.indexPanelShown) this.setIndexPanelVisible(true);
			}
			if (!this.panelsVisible) {
				if (this.overlayShown) {
					this.overlayShown = false;
					this.setOverlayVisible(false);
				}
			} else {
				if (this.overlayShown) this.setOverlayVisible(true);
			}
			if (!this.panelsVisible) {
				if (this.paramPanelShown) this.setParamPanelVisible(false);
			} else {
				if (this.paramPanelShown) this.setParamPanelVisible(true);
			}
			
			// Each index button writes the same code to both the input field and the settings, so
			// the field matches what is requested.
			if (button.equals(this.hsiButton)) {
				this.codeInput.setText("HSI");
				ChartSettings.getInstance().setChartCode("HSI");
				
			} else if (button.equals(this.hscciButton)) {
				this.codeInput.setText("HSCCI");
				ChartSettings.getInstance().setChartCode("HSCCI");
				
			} else if (button.equals(this.hsceiButton)) {
				this.codeInput.setText("HSCEI");
				ChartSettings.getInstance().setChartCode("HSCEI");

			} else if (button.equals(this.intervalButton2)) {
				// Each interval button writes a fixed pair of upper and lower limits to the
				// settings and mirrors the selection in the chart settings panel.
				this.chartPanel.setSelectedCodes((byte) 2, (byte) 3);
				ChartSettings.getInstance().setUpperLimit((byte) 2);
				ChartSettings.getInstance().setLowerLimit((byte) 3);
				
			} else if (button.equals(this.intervalButton4)) {
				this.chartPanel.setSelectedCodes((byte) 4, (byte) 6);
				ChartSettings.getInstance().setUpperLimit((byte) 4);
				ChartSettings.getInstance().setLowerLimit((byte) 6);
				
			} else if (button.equals(this.intervalButton9)) {
				this.chartPanel.setSelectedCodes((byte) 9, (byte) 9);
				ChartSettings.getInstance().setUpperLimit((byte) 9);
				ChartSettings.getInstance().setLowerLimit((byte) 9);
				
			} else if (button.equals(this.intervalButton10)) {
				this.chartPanel.setSelectedCodes((byte) 10, (byte) 9);
				ChartSettings.getInstance().setUpperLimit((byte) 10);
				ChartSettings.getInstance().setLowerLimit((byte) 9);
				
			} else if (button.equals(this.intervalButton11)) {
				this.chartPanel.setSelectedCodes((byte) 11, (byte) 9);
				ChartSettings.getInstance().setUpperLimit((byte) 11);
				ChartSettings.getInstance().setLowerLimit((byte) 9);
				
			} else if (button.equals(this.intervalButton12)) {
				this.chartPanel.setSelectedCodes((byte) 12, (byte) 10);
				ChartSettings.getInstance().setUpperLimit((byte) 12);
				ChartSettings.getInstance().setLowerLimit((byte) 9);
				
			} else if (button.equals(this.intervalButton13)) {
				this.chartPanel.setSelectedCodes((byte) 13, (byte) 10);
				ChartSettings.getInstance().setUpperLimit((byte) 13);
				ChartSettings.getInstance().setLowerLimit((byte) 9);
				
			}
			// A request is sent for every view that reaches this branch, even when none of the
			// cases above matched.
			this.refreshChart();
			KeyboardManager.getInstance().hideKeyboard();
		}
	}
	
	// ==================================
	// =          Life Cycle            =
	// ==================================
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// This runs before onCreate, so the locale is fixed before any resource is read. The value
		// "1" from getPeriod selects traditional Chinese, "2" selects simplified Chinese, and
		// anything else, including null, selects English.
		final Configuration configuration = new Configuration();
		
		if ("1".equals(ChartSettings.getInstance().getPeriod())) {
			// Locale.setDefault also changes the process-wide default locale, which affects
			// formatting outside this activity.
			Locale.setDefault(Locale.TRADITIONAL_CHINESE);
			configuration.locale = Locale.TRADITIONAL_CHINESE;
			
		} else if ("2".equals(ChartSettings.getInstance().getPeriod())) {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
			
		} else {
			Locale.setDefault(Locale.ENGLISH);
			configuration.locale = Locale.ENGLISH;
		}
		
		// From API 17, createConfigurationContext returns a new context that carries the locale.
		// Older versions update the resources of the given context in place instead.
		if (Build.VERSION.SDK_INT >= 17) {
			newBase = newBase.createConfigurationContext(configuration);
		} else {
			newBase.getResources().updateConfiguration(configuration, null);
		}
		super.attachBaseContext(newBase);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No layout is set here; onResume sets it and rebuilds all views each time the activity
		// comes back.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The current chart bitmap is detached and recycled so that its memory is freed while
		// paused. onResume requests a fresh image.
		if (this.chartBackground != null) {
			if(this.chartBackground.getBitmap() != null && !this.chartBackground.getBitmap().isRecycled()) {
				try {
					this.chartContainer.setBackgroundDrawable(null);
					this.chartBackground.getBitmap().recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Removing the listener by chartType stops bitmap callbacks while paused. onResume adds it
		// back under the same key.
		ChartImageDispatcher.getInstance().removeListener(this.chartType);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
		// Every resume resets the limits to 11 and 9, turns price and volume on and turns the grid
		// off, replacing whatever was chosen before.
		ChartSettings.getInstance().setUpperLimit((byte) 11);
		ChartSettings.getInstance().setLowerLimit((byte) 9);
		ChartSettings.getInstance().setShowPrice(true);
		ChartSettings.getInstance().setShowVolume(true);
		ChartSettings.getInstance().setShowGrid(false);
		
		String language = ChartSettings.getInstance().getPeriod();
		
		// The same "1"/"2" mapping as attachBaseContext is applied again through the helper.
		if ("1".equals(language)) {
			CommonUtils.setAppLocale(Locale.TRADITIONAL_CHINESE, this);
		} else if ("2".equals(language)) {
			CommonUtils.setAppLocale(Locale.SIMPLIFIED_CHINESE, this);
		} else {
			CommonUtils.setAppLocale(Locale.ENGLISH, this);
		}
		
		// Inflating the layout here replaces any views left from an earlier resume, so every view
		// field below must be looked up again.
		this.setContentView(R.layout.image_chart_main);
		// panelsVisible starts true with every panel flag false, so the first touch on the chart
		// flips it to false and hides the fixed overlays.
		this.panelsVisible = true;
		this.chartPanelShown = false;
		this.indexPanelShown = false;
		this.overlayShown = false;
		this.paramPanelShown = false;
		
		// New panel objects are created on each resume, discarding any state the previous ones
		// held.
		this.indexPanel = new IndexSelectorPanel(this, this);
		this.chartPanel = new ChartSettingsPanel(this, this, this);
		this.overlayPanel = new ScrollOverlay(this);
		this.paramPanel = new QuantityPanel(this, this, this);
		
		this.codeInput = (EditText) this.findViewById(R.id.code_input);
		
		// "00001" is only a default. It is replaced by the stored chart code whenever one exists.
		this.codeInput.setText("00001");
		// TYPE_NULL keeps the system keyboard from opening. Input comes from the custom keyboard
		// that onTouch shows.
		this.codeInput.setInputType(InputType.TYPE_NULL);
		this.codeInput.setOnTouchListener(this);
		
		if (ChartSettings.getInstance().getChartCode() != null)
			this.codeInput.setText(ChartSettings.getInstance().getChartCode());
		
		this.closeButton = (Button) this.findViewById(R.id.close_button);
		this.closeButton.setOnClickListener(this);
		
		this.applyButton = (Button) this.findViewById(R.id.apply_button);
		this.applyButton.setOnClickListener(this);
		
		this.chartToggleButton = (Button) this.findViewById(R.id.chart_toggle_button);
		this.chartToggleButton.setOnClickListener(this);
		
		this.indexToggleButton = (Button) this.findViewById(R.id.index_toggle_button);
		this.indexToggleButton.setOnClickListener(this);
		
		this.infoButton = (Button) this.findViewById(R.id.info_button);
		this.infoButton.setOnClickListener(this);

		this.chartContainer = (RelativeLayout) this.findViewById(R.id.chart_container);
		this.chartContainer.setOnTouchListener(this);
		
		this.leftOverlay = (RelativeLayout) this.findViewById(R.id.left_overlay);
		// Alpha 180 out of 255 makes the overlay backgrounds partly transparent over the chart.
		this.leftOverlay.getBackground().setAlpha(180);
		this.leftOverlay.setOnTouchListener(this);
		
		this.rightOverlay = (RelativeLayout) this.findViewById(R.id.right_overlay);
		this.rightOverlay.getBackground().setAlpha(180);
		this.rightOverlay.setOnTouchListener(this);
		
		this.hsiButton = (Button) this.findViewById(R.id.hsi_button);
		this.hsiButton.setOnClickListener(this);

		this.hsceiButton = (Button) this.findViewById(R.id.hscei_button);
		this.hsceiButton.setOnClickListener(this);
		
		this.hscciButton = (Button) this.findViewById(R.id.hscci_button);
		this.hscciButton.setOnClickListener(this);

		this.intervalButton2 = (Button) this.findViewById(R.id.interval_button_2);
		this.intervalButton2.setOnClickListener(this);
		
		this.intervalButton4 = (Button) this.findViewById(R.id.interval_button_4);
		this.intervalButton4.setOnClickListener(this);
		
		this.intervalButton9 = (Button) this.findViewById(R.id.interval_button_9);
		this.intervalButton9.setOnClickListener(this);
		
		this.intervalButton10 = (Button) this.findViewById(R.id.interval_button_10);
		this.intervalButton10.setOnClickListener(this);
		
		this.intervalButton11 = (Button) this.findViewById(R.id.interval_button_11);
		this.intervalButton11.setOnClickListener(this);
		
		this.intervalButton12 = (Button) this.findViewById(R.id.interval_button_12);
		this.intervalButton12.setOnClickListener(this);
		
		this.intervalButton13 = (Button) this.findViewById(R.id.interval_button_13);
		this.intervalButton13.setOnClickListener(this);
		
		// The screen size in pixels is read once here and used by every refreshChart call.
		this.displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
		
		// chartType is the key under which this activity is registered with the dispatcher here
		// and removed again in onPause.
		this.chartType = ListenerKeys.getInstance().getChartType();
		
		// chartParams places the chart and quantity panels at the top right, 40 dp down with no
		// right margin.
		this.chartParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.chartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.chartParams.topMargin = CommonUtils.dpToPx(this, 40.0F);
		this.chartParams.rightMargin = 0;
        
        this.indexParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.indexParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.indexParams.topMargin = CommonUtils.dpToPx(this, 40.0F);
        this.indexParams.rightMargin = CommonUtils.dpToPx(this, 30.0F);
        
        // The overlay gets a fixed 340 by 320 dp box, 10 dp from the left edge and 40 dp from the
        // bottom.
        this.overlayParams = new LayoutParams(CommonUtils.dpToPx(this, 340.0F), CommonUtils.dpToPx(this, 320.0F));
        this.overlayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.overlayParams.bottomMargin = CommonUtils.dpToPx(this, 40.0F);
        this.overlayParams.leftMargin = CommonUtils.dpToPx(this, 10.0F);
		
		// The handler is created on the UI thread here, so tasks posted to it run on that thread.
		this.uiHandler = new Handler();
		
		// Registration comes after uiHandler is set, because onBitmapReady posts through it. It
		// also comes before refreshChart, so the resulting bitmap has a listener.
		ChartImageDispatcher.getInstance().addListener(this.chartType, this);

		this.refreshChart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Recycling the container's tree also detaches any attached panels and the overlays,
		// leaving the container empty. onResume rebuilds everything with setContentView.
		try {this.recycleViews(this.findViewById(R.id.chart_container));} catch (Exception exc) {
			exc.printStackTrace();}
		
		System.gc();
	}
	
	// ====================================
	// =          Touch Handler           =
	// ====================================

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		
		// Only ACTION_DOWN is handled. Later events of the same gesture fall through and return
		// false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			if (view.equals(this.codeInput)) {
				// The field is emptied on touch, so the code is entered from scratch on the custom
				// keyboard.
				this.codeInput.getEditableText().clear();
				KeyboardManager.getInstance().showKeyboard(this, this, this.codeInput, (short) 2);
				return true;
				
			} else if (view.equals(this.leftOverlay) || view.equals(this.rightOverlay)) {
				// Returning true consumes touches on the overlays, so they are not passed on.
				return true;
				
			} else if (view.equals(this.chartContainer)) {
				
				// Each touch on the chart toggles panelsVisible. Hiding removes every flagged
				// panel but keeps its flag, except the scroll overlay, whose flag is cleared.
				// Showing re-adds the flagged panel.
				this.panelsVisible = !this.panelsVisible;
				this.setOverlaysVisible(this.panelsVisible);
				if (!this.panelsVisible) {
					if (this.chartPanelShown) this.setChartPanelVisible(false);
				} else {
					if (this.chartPanelShown) this.setChartPanelVisible(true);
				}
				if (!this.panelsVisible) {
					if (this.indexPanelShown) this.setIndexPanelVisible(false);
				} else {
					if (this.indexPanelShown) this.setIndexPanelVisible(true);
				}
				if (!this.panelsVisible) {
					if (this.overlayShown) {
						this.overlayShown = false;
						this.setOverlayVisible(false);
					}
				}
				if (!this.panelsVisible) {
					if (this.paramPanelShown) this.setParamPanelVisible(false);
				} else {
					if (this.paramPanelShown) {
						// The chart parameters panel is shown in place of the quantity panel
						this.chartPanelShown = true;
						this.setParamPanelVisible(false);
						this.setChartPanelVisible(true);
					}
				}
				KeyboardManager.getInstance().hideKeyboard();
				// Returning false lets the container's own onTouchEvent still receive the event.
				return false;
			}
		}
		return false;
	}
}
