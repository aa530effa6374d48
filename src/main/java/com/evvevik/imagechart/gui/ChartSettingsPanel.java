/*
 * Builds a chart settings panel and keeps it in step with the shared ChartSettings singleton. The
 * constructor inflates the layout, loads the button bitmaps and fills the spinners with localized
 * labels. It then sets the checked states and visibility from the values already stored in
 * ChartSettings. After that, each click or selection writes new values into ChartSettings and then
 * calls the ByteListener with level 2, so the listener always reads the updated state. The two
 * apply buttons send codes to the ValueListener instead. Labels and codes are converted by
 * comparing against string resources, so the spinner contents and the mapping methods must change
 * together.
 */
package com.evvevik.imagechart.gui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.evvevik.imagechart.gui.config.ChartConfig;
import com.evvevik.imagechart.gui.listener.ByteListener;
import com.evvevik.imagechart.gui.listener.ValueListener;
import com.evvevik.imagechart.gui.state.ChartSettings;
import com.evvevik.imagechart.gui.util.BitmapUtils;
import com.evvevik.imagechart.param.ParamTable;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Widget to allow selection of chart style, indicator and other display settings.
 */
public final class ChartSettingsPanel implements View.OnClickListener, View.OnTouchListener, 
AdapterView.OnItemSelectedListener, ByteListener
{
    private LayoutInflater inflater = null;
    private View panelView = null;
    /**
     * Receives onLevel((byte) 2) after every setting change made through this panel, and after the
     * panel's own onLevel is called.
     */
    private ByteListener listener = null;
    /**
     * Receives onChange and onReset only from the two apply buttons; spinner and toggle changes
     * never reach it.
     */
    private ValueListener callback = null;
    /**
     * Backgrounds for the first on/off style, used by styleCheckableButton and
     * styleCheckableImageButton for on buttons and the first mode button.
     */
    private BitmapDrawable selectedBackground = null;
    private BitmapDrawable normalBackground = null;
    /**
     * Backgrounds for the second mode button and the toggle button, applied by
     * styleImageButtonAlt.
     */
    private BitmapDrawable selectedImageBackground = null;
    private BitmapDrawable normalImageBackground = null;
    /**
     * Backgrounds for off buttons and the third mode button, applied by styleCheckableButtonAlt
     * and styleToggleImage.
     */
    private BitmapDrawable selectedTextBackground = null;
    private BitmapDrawable normalTextBackground = null;
    /**
     * Foreground images for the three mode buttons and the toggle button, set once in the
     * constructor.
     */
    private BitmapDrawable iconMode1 = null;
    private BitmapDrawable iconMode2 = null;
    private BitmapDrawable iconMode3 = null;
    private BitmapDrawable iconToggle = null;
    /**
     * Its list of periods decides which sub-periods fillSubSpinner puts in subPeriodSpinner.
     */
    private Spinner periodSpinner = null;
    private Spinner subPeriodSpinner = null;
    private Spinner styleSpinner = null;
    private Spinner indicatorSpinner = null;
    /**
     * Each adapter is filled with label strings, and every lookup on it goes by label through
     * getPosition, never by a code used as an index.
     */
    private ArrayAdapter<String> styleAdapter = null;
    private ArrayAdapter<String> indicatorAdapter = null;
    private ArrayAdapter<String> periodAdapter = null;
    private ArrayAdapter<String> subPeriodAdapter = null;
    /**
     * The three mode buttons act as one exclusive group: exactly one is checked, and it matches
     * the chart type in ChartSettings.
     */
    private CheckableImageButton modeButton1 = null;
    private CheckableImageButton modeButton2 = null;
    private CheckableImageButton modeButton3 = null;
    private CheckableImageButton toggleButton = null;
    /**
     * The on/off pairs are kept opposite to each other; an on button that is already checked
     * ignores further clicks.
     */
    private CheckableButton overlayOnButton = null;
    private CheckableButton overlayOffButton = null;
    private Button applyButton = null;
    private CheckableButton secondaryOnButton = null;
    private CheckableButton secondaryOffButton = null;
    private Button applyIndicatorButton = null;
    /**
     * Kept because the label and code lookups in the event handlers need resources after
     * construction.
     */
    private Context context = null;

    /**
     * Constructs a settings panel.
     * @param context
     * @param level listener notified whenever a setting changes
     * @param callback listener for the apply buttons
     */
    public ChartSettingsPanel(Context context, ByteListener level, ValueListener callback)
    {
        // The listeners and context are stored first because later event handlers rely on them.
        // The constructor must finish before any event arrives, since each handler reads fields
        // that are only set further down.
        this.listener = level;
        this.callback = callback;
        this.context = context;
        // The system inflater is used once, below, to build the panel from its layout resource.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each bitmap field is loaded from a drawable resource through BitmapUtils and wrapped in
        // a BitmapDrawable tied to the context's resources. A bitmap that is already held is
        // recycled first, but only when it exists and is not already recycled.
        if (this.selectedBackground != null
            && this.selectedBackground.getBitmap() != null
            && !this.selectedBackground.getBitmap().isRecycled())
        {
            this.selectedBackground.getBitmap().recycle();            
        }
        this.selectedBackground = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.button_selected));
        if (this.normalBackground != null
            && this.normalBackground.getBitmap() != null
            && !this.normalBackground.getBitmap().isRecycled())
        {
            this.normalBackground.getBitmap().recycle();            
        }
        this.normalBackground = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.button_normal));
        if (this.selectedImageBackground != null
            && this.selectedImageBackground.getBitmap() != null
            && !this.selectedImageBackground.getBitmap().isRecycled())
        {
            this.selectedImageBackground.getBitmap().recycle();            
        }
        this.selectedImageBackground = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.image_button_selected));
        if (this.normalImageBackground != null
            && this.normalImageBackground.getBitmap() != null
            && !this.normalImageBackground.getBitmap().isRecycled())
        {
            this.normalImageBackground.getBitmap().recycle();            
        }
        this.normalImageBackground = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.image_button_normal));
        if (this.selectedTextBackground != null
            && this.selectedTextBackground.getBitmap() != null
            && !this.selectedTextBackground.getBitmap().isRecycled())
        {
            this.selectedTextBackground.getBitmap().recycle();            
        }
        this.selectedTextBackground = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.text_button_selected));
        if (this.normalTextBackground != null
            && this.normalTextBackground.getBitmap() != null
            && !this.normalTextBackground.getBitmap().isRecycled())
        {
            this.normalTextBackground.getBitmap().recycle();            
        }
        this.normalTextBackground = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.text_button_normal));
        if (this.selectedTextBackground != null
            && this.selectedTextBackground.getBitmap() != null
            && !this.selectedTextBackground.getBitmap().isRecycled())
        {
            this.selectedTextBackground.getBitmap().recycle();            
        }
        this.selectedTextBackground = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.text_button_selected));
        if (this.normalTextBackground != null
            && this.normalTextBackground.getBitmap() != null
            && !this.normalTextBackground.getBitmap().isRecycled())
        {
            this.normalTextBackground.getBitmap().recycle();            
        }
        this.normalTextBackground = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.text_button_normal));
        // These icons are placed on the mode and toggle buttons as foreground images. The
        // backgrounds above change with the checked state; the icons do not.
        if (this.iconMode1 != null
            && this.iconMode1.getBitmap() != null
            && !this.iconMode1.getBitmap().isRecycled())
        {
            this.iconMode1.getBitmap().recycle();            
        }
        this.iconMode1 = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.mode_icon_1));
        if (this.iconMode2 != null
            && this.iconMode2.getBitmap() != null
            && !this.iconMode2.getBitmap().isRecycled())
        {
            this.iconMode2.getBitmap().recycle();            
        }
        this.iconMode2 = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.mode_icon_2));
        if (this.iconMode3 != null
            && this.iconMode3.getBitmap() != null
            && !this.iconMode3.getBitmap().isRecycled())
        {
            this.iconMode3.getBitmap().recycle();            
        }
        this.iconMode3 = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.mode_icon_3));
        if (this.iconToggle != null
            && this.iconToggle.getBitmap() != null
            && !this.iconToggle.getBitmap().isRecycled())
        {
            this.iconToggle.getBitmap().recycle();            
        }
        this.iconToggle = new BitmapDrawable(context.getResources(), 
            BitmapUtils.loadBitmap(context.getResources(), R.drawable.toggle_icon));
        // No parent is given, so the view stays unattached until the caller adds the result of
        // getView to a layout.
        this.panelView = inflater.inflate(R.layout.settings_panel, null);
        // Alpha runs from 0 to 255, so 180 makes the background about 71 percent opaque. The
        // layout must give its root view a background, because the result is used without a null
        // check.
        this.panelView.getBackground().setAlpha(180);
        // Registered only on the root view, so onTouch sees only touches that no child has
        // handled.
        this.panelView.setOnTouchListener(this);
        // Each cast needs the layout id to point to the named custom widget type, or a
        // ClassCastException is thrown here.
        this.modeButton1 = (CheckableImageButton)this.panelView.findViewById(R.id.mode_button_1);
        this.modeButton1.setOnClickListener(this);
        this.modeButton1.setImageDrawable(this.iconMode1);
        this.modeButton2 = (CheckableImageButton)this.panelView.findViewById(R.id.mode_button_2);
        this.modeButton2.setOnClickListener(this);
        this.modeButton2.setImageDrawable(this.iconMode2);
        this.modeButton3 = (CheckableImageButton)this.panelView.findViewById(R.id.mode_button_3);
        this.modeButton3.setOnClickListener(this);
        this.modeButton3.setImageDrawable(this.iconMode3);
        this.toggleButton = (CheckableImageButton)this.panelView.findViewById(R.id.toggle_button);
        this.toggleButton.setOnClickListener(this);
        this.toggleButton.setImageDrawable(this.iconToggle);
        this.overlayOnButton = (CheckableButton)this.panelView.findViewById(R.id.overlay_on_button);
        this.overlayOnButton.setOnClickListener(this);
        this.overlayOffButton = (CheckableButton)this.panelView.findViewById(R.id.overlay_off_button);
        this.overlayOffButton.setOnClickListener(this);
        this.secondaryOnButton = (CheckableButton)this.panelView.findViewById(R.id.secondary_on_button);
        this.secondaryOnButton.setOnClickListener(this);
        this.secondaryOffButton = (CheckableButton)this.panelView.findViewById(R.id.secondary_off_button);
        this.secondaryOffButton.setOnClickListener(this);
        this.periodSpinner = (Spinner)this.panelView.findViewById(R.id.period_spinner);
        this.periodAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item);
        this.periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.periodSpinner.setAdapter(this.periodAdapter);
        // Eleven period labels are added in this fixed order. The order matters because the
        // initial selection below is picked by index, while toPeriodCode and setSelectedCodes map
        // labels with codes 2 to 6 and 9 to 14. Codes 7 and 8 have no period label.
        this.periodAdapter.clear();
        this.periodAdapter.add(context.getText(R.string.period_label_2).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_3).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_4).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_5).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_6).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_9).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_10).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_11).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_12).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_13).toString());
        this.periodAdapter.add(context.getText(R.string.period_label_14).toString());
        this.periodAdapter.notifyDataSetChanged();
        // Index 7 is the eighth entry, period_label_11, so the panel starts on period code 11.
        this.periodSpinner.setSelection(7);
        this.periodSpinner.setOnItemSelectedListener(this);
        this.subPeriodSpinner = (Spinner)this.panelView.findViewById(R.id.sub_period_spinner);
        this.subPeriodAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item);
        this.subPeriodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.subPeriodSpinner.setAdapter(this.subPeriodAdapter);
        // The sub-period list depends on the period shown, so it is filled from the period code
        // right after the initial period selection. For example, code 11 loads
        // ParamTable.paramsByType's array for 11 and adds one sub-period label per entry.
        fillSubSpinner(context, toPeriodCode(context, this.periodSpinner.getSelectedItem().toString()));
        this.subPeriodSpinner.setSelection(0);
        this.subPeriodSpinner.setOnItemSelectedListener(this);
        this.styleSpinner = (Spinner)this.panelView.findViewById(R.id.style_spinner);
        this.styleAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item);
        this.styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.styleSpinner.setAdapter(this.styleAdapter);
        this.styleAdapter.clear();
        // The styles are added in the order 1, 3, 2, 4, 5, so a list position does not equal its
        // code minus one. Every style lookup therefore goes through the label and getPosition.
        this.styleAdapter.add(context.getText(R.string.style_label_1).toString());
        this.styleAdapter.add(context.getText(R.string.style_label_3).toString());
        this.styleAdapter.add(context.getText(R.string.style_label_2).toString());
        this.styleAdapter.add(context.getText(R.string.style_label_4).toString());
        this.styleAdapter.add(context.getText(R.string.style_label_5).toString());
        this.styleAdapter.notifyDataSetChanged();
        // The style shown comes from the first key of the default periods map when it has one. For
        // example, key "2" turns into style_label_2 through toStyleLabel, and getPosition finds it
        // at index 2, the third entry. A key outside "1" to "5" comes back unchanged, so no label
        // matches and getPosition returns -1.
        if (ChartSettings.getInstance().getDefaultPeriods().keySet().isEmpty())
        {
            this.styleSpinner.setSelection(0);
        }
        else
        {
            this.styleSpinner.setSelection(this.styleAdapter.getPosition(toStyleLabel(context,
                ChartSettings.getInstance().getDefaultPeriods().keySet().iterator().next())));
        }
        this.styleSpinner.setOnItemSelectedListener(this);
        this.indicatorSpinner = (Spinner)this.panelView.findViewById(R.id.indicator_spinner);
        this.indicatorAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item);
        this.indicatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.indicatorSpinner.setAdapter(this.indicatorAdapter);
        this.indicatorAdapter.clear();
        // The fifteen indicator labels are added in code order, so position p holds indicator code
        // p + 1.
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_1).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_2).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_3).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_4).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_5).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_6).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_7).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_8).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_9).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_10).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_11).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_12).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_13).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_14).toString());
        this.indicatorAdapter.add(context.getText(R.string.indicator_label_15).toString());
        // Index 2 selects indicator_label_3, code "3".
        this.indicatorSpinner.setSelection(2);
        this.indicatorSpinner.setOnItemSelectedListener(this);
        this.applyButton = (Button)this.panelView.findViewById(R.id.apply_button);
        this.applyButton.setOnClickListener(this);
        this.applyIndicatorButton = (Button)this.panelView.findViewById(R.id.apply_indicator_button);
        this.applyIndicatorButton.setOnClickListener(this);
        // Must run after the indicator spinner and the apply indicator button are assigned,
        // because setIndicatorVisible reads the spinner's selection and shows or hides that
        // button.
        if (ChartSettings.getInstance().isShowPrice())
        {
            this.secondaryOnButton.setChecked(true);
            this.secondaryOffButton.setChecked(false);
            setIndicatorVisible(true);
        }
        else
        {
            this.secondaryOnButton.setChecked(false);
            this.secondaryOffButton.setChecked(true);
            setIndicatorVisible(false);
        }
        // In each pair, the on button uses the first background set and the off button uses the
        // text backgrounds. Styling runs after setChecked because the style methods read the
        // checked state.
        styleCheckableButton(this.secondaryOnButton);
        styleCheckableButtonAlt(this.secondaryOffButton);
        // Must run after the style spinner and the apply button are assigned, because
        // setSubControlsVisible changes both.
        if (ChartSettings.getInstance().isShowVolume())
        {
            this.overlayOnButton.setChecked(true);
            this.overlayOffButton.setChecked(false);
            setSubControlsVisible(true);
        }
        else
        {
            this.overlayOnButton.setChecked(false);
            this.overlayOffButton.setChecked(true);
            setSubControlsVisible(false);
        }
        styleCheckableButton(this.overlayOnButton);
        styleCheckableButtonAlt(this.overlayOffButton);
        // Chart type "5" checks the second mode button and "2" checks the third. Any other value,
        // null included, checks the first, since equals called on a literal returns false for
        // null.
        if ("5".equals(ChartSettings.getInstance().getChartType()))
        {
            this.modeButton1.setChecked(false);
            this.modeButton2.setChecked(true);
            this.modeButton3.setChecked(false);
        }
        else if ("2".equals(ChartSettings.getInstance().getChartType()))
        {
            this.modeButton1.setChecked(false);
            this.modeButton2.setChecked(false);
            this.modeButton3.setChecked(true);
        }
        else
        {
            this.modeButton1.setChecked(true);
            this.modeButton2.setChecked(false);
            this.modeButton3.setChecked(false);
        }
        // Each mode button has its own styling method and background pair, so the three are styled
        // the same way here as in onClick.
        styleCheckableImageButton(this.modeButton1);
        styleImageButtonAlt(this.modeButton2);
        styleToggleImage(this.modeButton3);
    }

    /**
     * Turns a sub-period label back into its code: the first sub_period label, in the order 6, 4,
     * 9, 8, 2, 11, 10, 5, 7, 3, whose text equals aLabel gives its code, and no match gives -1.
     * For codes 2 to 11 with distinct label texts this undoes toPeriodLabel; for example, the text
     * of sub_period_label_8 gives 8. Each test fetches its resource string again.
     */
    private static byte toIntervalCode(Context context, String aLabel)
    {
        return context.getText(R.string.sub_period_label_6).toString().equals(aLabel) ? 
            (byte) 6 :
            context.getText(R.string.sub_period_label_4).toString().equals(aLabel) ?
            (byte) 4 : 
            context.getText(R.string.sub_period_label_9).toString().equals(aLabel) ?
            (byte) 9 : 
            context.getText(R.string.sub_period_label_8).toString().equals(aLabel) ?
            (byte) 8 : 
            context.getText(R.string.sub_period_label_2).toString().equals(aLabel) ?
            (byte) 2 : 
            context.getText(R.string.sub_period_label_11).toString().equals(aLabel) ?
            (byte) 11 : 
            context.getText(R.string.sub_period_label_10).toString().equals(aLabel) ?
            (byte) 10 : 
            context.getText(R.string.sub_period_label_5).toString().equals(aLabel) ?
            (byte) 5 : 
            context.getText(R.string.sub_period_label_7).toString().equals(aLabel) ?
            (byte) 7 : 
            context.getText(R.string.sub_period_label_3).toString().equals(aLabel) ?
            (byte) 3 : (byte) -1;
    }

    /**
     * Turns a style label into a code from "1" to "5" by comparing it with each style resource
     * string, and returns null when nothing matches. The result is used as a key into
     * ChartSettings' default periods and as the code passed to the apply callback.
     */
    private static String toStyleCode(Context context, String aLabel)
    {
        return context.getText(R.string.style_label_1).toString().equals(aLabel) ?
            "1" : 
            context.getText(R.string.style_label_3).toString().equals(aLabel) ?
            "3" : 
            context.getText(R.string.style_label_4).toString().equals(aLabel) ?
            "4" : 
            context.getText(R.string.style_label_2).toString().equals(aLabel) ? 
            "2" : 
            context.getText(R.string.style_label_5).toString().equals(aLabel) ? 
            "5" : null;
    }
    
    /**
     * Maps a style code, "1" to "5", to its label, or returns the code itself if nothing matches.
     */
    private static String toStyleLabel(Context context, String aCode)
    {
        // This is the reverse of toStyleCode, used only to turn a stored default-period key back
        // into a spinner position.
        return "1".equals(aCode) ? context.getText(R.string.style_label_1).toString() :
            "2".equals(aCode) ? context.getText(R.string.style_label_2).toString() :
            "3".equals(aCode) ? context.getText(R.string.style_label_3).toString() :
            "4".equals(aCode) ? context.getText(R.string.style_label_4).toString() :
            "5".equals(aCode) ? context.getText(R.string.style_label_5).toString() : aCode;
    }

    /**
     * Turns indicator label N into the string "N" for N from 1 to 15, and returns null when no
     * label matches. The result is the key for ChartConfig.indicatorOptions and ChartSettings'
     * default indicators.
     */
    private static String toIndicatorCode(Context context, String aLabel)
    {
        return context.getText(R.string.indicator_label_1).toString().equals(aLabel) ? 
            "1" : 
            context.getText(R.string.indicator_label_2).toString().equals(aLabel) ? 
            "2" : 
            context.getText(R.string.indicator_label_3).toString().equals(aLabel) ? 
            "3" : 
            context.getText(R.string.indicator_label_4).toString().equals(aLabel) ? 
            "4" : 
            context.getText(R.string.indicator_label_5).toString().equals(aLabel) ? 
            "5" : 
            context.getText(R.string.indicator_label_6).toString().equals(aLabel) ? 
            "6" : 
            context.getText(R.string.indicator_label_7).toString().equals(aLabel) ? 
            "7" : 
            context.getText(R.string.indicator_label_8).toString().equals(aLabel) ? 
            "8" : 
            context.getText(R.string.indicator_label_9).toString().equals(aLabel) ? 
            "9" : 
            context.getText(R.string.indicator_label_10).toString().equals(aLabel) ? 
            "10" : 
            context.getText(R.string.indicator_label_11).toString().equals(aLabel) ? 
            "11" : 
            context.getText(R.string.indicator_label_12).toString().equals(aLabel) ? 
            "12" : 
            context.getText(R.string.indicator_label_13).toString().equals(aLabel) ? 
            "13" : 
            context.getText(R.string.indicator_label_14).toString().equals(aLabel) ? 
            "14" : 
            context.getText(R.string.indicator_label_15).toString().equals(aLabel) ? 
            "15" : null;
    }

    /**
     * Turns a period label into a byte code from 2 to 6 or 9 to 14, matching the order of the
     * period list, and returns -1 when nothing matches. The result is compared with ChartSettings'
     * upper limit and stored there, and it chooses the table row in fillSubSpinner.
     */
    private static byte toPeriodCode(Context context, String aLabel)
    {
        return context.getText(R.string.period_label_2).toString().equals(aLabel) ? 
            (byte) 2 : 
            context.getText(R.string.period_label_3).toString().equals(aLabel) ?
            (byte) 3 : 
            context.getText(R.string.period_label_4).toString().equals(aLabel) ? 
            (byte) 4 : 
            context.getText(R.string.period_label_5).toString().equals(aLabel) ? 
            (byte) 5 : 
            context.getText(R.string.period_label_6).toString().equals(aLabel) ? 
            (byte) 6 : 
            context.getText(R.string.period_label_9).toString().equals(aLabel) ?
            (byte) 9 : 
            context.getText(R.string.period_label_10).toString().equals(aLabel) ? 
            (byte) 10 : 
            context.getText(R.string.period_label_11).toString().equals(aLabel) ? 
            (byte) 11 : 
            context.getText(R.string.period_label_12).toString().equals(aLabel) ? 
            (byte) 12 : 
            context.getText(R.string.period_label_13).toString().equals(aLabel) ? 
            (byte) 13 : 
            context.getText(R.string.period_label_14).toString().equals(aLabel) ? 
            (byte) 14 : (byte) -1;
    }

    /**
     * Despite taking a period-like code, this returns sub_period label texts: codes 2 to 11 give
     * the matching label, and any other code gives null. fillSubSpinner and setSelectedCodes both
     * read their labels through it.
     */
    private static String toPeriodLabel(byte aCode, Context context)
    {
        String result = null;
        
        switch (aCode)
        {
            case 2:
                result = context.getText(R.string.sub_period_label_2).toString();
                break;

            case 3:
                result = context.getText(R.string.sub_period_label_3).toString();
                break;

            case 4:
                result = context.getText(R.string.sub_period_label_4).toString();
                break;

            case 5:
                result = context.getText(R.string.sub_period_label_5).toString();
                break;

            case 6:
                result = context.getText(R.string.sub_period_label_6).toString();
                break;

            case 7:
                result = context.getText(R.string.sub_period_label_7).toString();
                break;

            case 8:
                result = context.getText(R.string.sub_period_label_8).toString();
                break;

            case 9:
                result = context.getText(R.string.sub_period_label_9).toString();
                break;

            case 10:
                result = context.getText(R.string.sub_period_label_10).toString();
                break;

            case 11:
                result = context.getText(R.string.sub_period_label_11).toString();
                break;
        }
        
        return result;
    }

    /**
     * Replaces the sub-period items with one label for each code in ParamTable.paramsByType's
     * array for aCode, kept in array order. Position 0 is therefore the table's first code, which
     * is what onItemSelected selects after a period change. The table must hold an array for
     * aCode, because its length is read without a null check.
     */
    private void fillSubSpinner(Context context, byte aCode)
    {
        this.subPeriodAdapter.clear();
        byte[] subPeriods = ParamTable.paramsByType.get(aCode);
        int count = subPeriods.length;
        
        for (int index = 0; index < count; index++)
        {
            this.subPeriodAdapter.add(toPeriodLabel(subPeriods[index], context));
        }
        
        this.subPeriodAdapter.notifyDataSetChanged();
    }

    /**
     * Picks selectedBackground or normalBackground from the current checked state. Callers must
     * change the checked state before calling this.
     */
    private void styleCheckableButton(CheckableButton aButton)
    {
        if (aButton.isChecked())
        {
            aButton.setBackgroundDrawable(this.selectedBackground);
        }
        else
        {
            aButton.setBackgroundDrawable(this.normalBackground);
        }
    }
    
    /**
     * Does the same as styleCheckableButton for image buttons; only the first mode button uses it.
     */
    private void styleCheckableImageButton(CheckableImageButton aButton)
    {
        if (aButton.isChecked())
        {
            aButton.setBackgroundDrawable(this.selectedBackground);
        }
        else
        {
            aButton.setBackgroundDrawable(this.normalBackground);
        }
    }
    
    /**
     * Shows or hides the style spinner together with its apply button. INVISIBLE, unlike GONE,
     * keeps their space in the layout, so the panel does not reflow when they are hidden.
     */
    private void setSubControlsVisible(boolean aState)
    {
        if (aState)
        {
            this.styleSpinner.setVisibility(View.VISIBLE);
            this.applyButton.setVisibility(View.VISIBLE);
        }
        else
        {
            this.styleSpinner.setVisibility(View.INVISIBLE);
            this.applyButton.setVisibility(View.INVISIBLE);
        }        
    }
    
    /**
     * Uses the text background pair. In this panel it styles only the off button of each pair.
     */
    private void styleCheckableButtonAlt(CheckableButton aButton)
    {
        if (aButton.isChecked())
        {
            aButton.setBackgroundDrawable(this.selectedTextBackground);
        }
        else
        {
            aButton.setBackgroundDrawable(this.normalTextBackground);
        }
    }
    
    /**
     * Uses the image background pair for the second mode button and for the toggle button, both at
     * start-up and after clicks.
     */
    private void styleImageButtonAlt(CheckableImageButton aButton)
    {
        if (aButton.isChecked())
        {
            aButton.setBackgroundDrawable(this.selectedImageBackground);
        }
        else
        {
            aButton.setBackgroundDrawable(this.normalImageBackground);
        }
    }
    
    /**
     * When shown, the apply indicator button appears only if ChartConfig.indicatorOptions has an
     * entry for the selected indicator's code. With the default selection, that means an entry
     * keyed "3". When hidden, the spinner and the button are hidden together, whatever the options
     * hold.
     */
    private void setIndicatorVisible(boolean aState)
    {
        if (aState)
        {
            this.indicatorSpinner.setVisibility(View.VISIBLE);
            
            if (ChartConfig.indicatorOptions.get(toIndicatorCode(this.context, 
                this.indicatorSpinner.getSelectedItem().toString())) != null)
            {
                setApplyVisible(true);
            }
            else
            {
                setApplyVisible(false);
            }
        }
        else
        {
            this.indicatorSpinner.setVisibility(View.INVISIBLE);
            this.applyIndicatorButton.setVisibility(View.INVISIBLE);
        }        
    }
    
    /**
     * Uses the same text background pair as styleCheckableButtonAlt, applied to the third mode
     * button.
     */
    private void styleToggleImage(CheckableImageButton aButton)
    {
        if (aButton.isChecked())
        {
            aButton.setBackgroundDrawable(this.selectedTextBackground);
        }
        else
        {
            aButton.setBackgroundDrawable(this.normalTextBackground);
        }
    }
    
    /**
     * Only the apply indicator button changes here. setIndicatorVisible and the indicator branch
     * of onItemSelected both decide when it is shown.
     */
    private void setApplyVisible(boolean aState)
    {
        if (aState)
        {
            this.applyIndicatorButton.setVisibility(View.VISIBLE);
        }
        else
        {
            this.applyIndicatorButton.setVisibility(View.INVISIBLE);
        }        
    }

    /**
     * Returns the graphical representation of this object.
     * @return settings panel
     */
    public final View getView()
    {
        // Returns the view built once in the constructor; every call gives back that same
        // instance.
        return this.panelView;
    }

    /**
     * Passes the event on to the stored listener, always with level 2, whatever value aLevel has.
     */
    @Override
    public final void onLevel(byte aLevel)
    {
        this.listener.onLevel((byte) 2);
    }

    /**
     * Sets selected primary period and secondary period program codes.
     * @param primaryCode the primary period program code
     * @param secondaryCode the secondary period program code
     */
    public final void setSelectedCodes(byte primaryCode, byte secondaryCode)
    {
        // Labels are chosen in the same way as the period list was filled. Codes 7, 8 and anything
        // outside 2 to 14 leave the label null. getPosition then finds no match and returns -1.
        String primaryLabel = null;

        switch (primaryCode)
        {
            case 2:
                primaryLabel = this.context.getText(R.string.period_label_2).toString();
                break;

            case 3:
                primaryLabel = this.context.getText(R.string.period_label_3).toString();
                break;

            case 4:
                primaryLabel = this.context.getText(R.string.period_label_4).toString();
                break;

            case 5:
                primaryLabel = this.context.getText(R.string.period_label_5).toString();
                break;

            case 6:
                primaryLabel = this.context.getText(R.string.period_label_6).toString();
                break;

            case 9:
                primaryLabel = this.context.getText(R.string.period_label_9).toString();
                break;

            case 10:
                primaryLabel = this.context.getText(R.string.period_label_10).toString();
                break;

            case 11:
                primaryLabel = this.context.getText(R.string.period_label_11).toString();
                break;

            case 12:
                primaryLabel = this.context.getText(R.string.period_label_12).toString();
                break;

            case 13:
                primaryLabel = this.context.getText(R.string.period_label_13).toString();
                break;

            case 14:
                primaryLabel = this.context.getText(R.string.period_label_14).toString();
                break;
        }

        // The sub-period position is looked up among the sub adapter's current items. This method
        // does not call fillSubSpinner, so those items are still the ones filled for the period
        // selected before this call. For example, secondaryCode 4 looks up the position of
        // sub_period_label_4 in that list.
        this.periodSpinner.setSelection(this.periodAdapter.getPosition(primaryLabel));
        this.subPeriodSpinner.setSelection(this.subPeriodAdapter.getPosition(
            toPeriodLabel(secondaryCode, this.context)));        
    }

    /**
     * The clicked view is matched against each stored button in turn. For the exclusive groups, a
     * click on a button that is already checked does nothing, so tapping it again neither writes
     * settings nor notifies. In every branch the new value is written to ChartSettings before the
     * listener is called.
     */
    @Override
    public final void onClick(View view)
    {
        if (view.equals(this.modeButton1))
        {
            if (!this.modeButton1.isChecked())
            {
                // These codes match the ones the constructor reads: first button "1", second "5",
                // third "2".
                ChartSettings.getInstance().setChartType("1");
                this.modeButton1.setChecked(true);
                this.modeButton2.setChecked(false);
                this.modeButton3.setChecked(false);
                // All three buttons are styled again, because the one that was checked before must
                // return to its normal background.
                styleCheckableImageButton(this.modeButton1);
                styleImageButtonAlt(this.modeButton2);
                styleToggleImage(this.modeButton3);
                this.listener.onLevel((byte) 2);
            }
        }
        else if (view.equals(this.modeButton2))
        {
            if (!this.modeButton2.isChecked())
            {
                ChartSettings.getInstance().setChartType("5");
                this.modeButton1.setChecked(false);
                this.modeButton2.setChecked(true);
                this.modeButton3.setChecked(false);
                styleCheckableImageButton(this.modeButton1);
                styleImageButtonAlt(this.modeButton2);
                styleToggleImage(this.modeButton3);
                this.listener.onLevel((byte) 2); 
            }
        }
        else if (view.equals(this.modeButton3))
        {
            if (!this.modeButton3.isChecked())
            {
                ChartSettings.getInstance().setChartType("2");
                this.modeButton1.setChecked(false);
                this.modeButton2.setChecked(false);
                this.modeButton3.setChecked(true);
                styleCheckableImageButton(this.modeButton1);
                styleImageButtonAlt(this.modeButton2);
                styleToggleImage(this.modeButton3);
                this.listener.onLevel((byte) 2); 
            }
        }
        else if (view.equals(this.toggleButton))
        {
            // The toggle is not part of a group, so every click flips it. The grid setting then
            // takes the new checked state.
            toggleButton.toggle();
            styleImageButtonAlt(toggleButton);
            ChartSettings.getInstance().setShowGrid(toggleButton.isChecked());
            this.listener.onLevel((byte) 2); 
        }
        else if (view.equals(this.overlayOnButton))
        {
            if (!this.overlayOnButton.isChecked())
            {
                ChartSettings.getInstance().setShowVolume(true);
                this.overlayOnButton.setChecked(true);
                this.overlayOffButton.setChecked(false);
                setSubControlsVisible(true);
                styleCheckableButton(this.overlayOnButton);
                styleCheckableButtonAlt(this.overlayOffButton);
                // The default periods map is reduced to one entry: the selected style's code,
                // mapped to ChartSettings.getPeriods for that code. The style spinner's handler
                // builds the same entry.
                ChartSettings.getInstance().getDefaultPeriods().clear();
                ChartSettings.getInstance().getDefaultPeriods().put(toStyleCode(this.context, 
                    this.styleSpinner.getSelectedItem().toString()), ChartSettings.getInstance().
                    getPeriods(toStyleCode(this.context, this.styleSpinner.getSelectedItem().toString())));
                this.listener.onLevel((byte) 2);
            }
        }
        else if (view.equals(this.overlayOffButton))
        {
            if (!this.overlayOffButton.isChecked())
            {
                ChartSettings.getInstance().setShowVolume(false);
                this.overlayOnButton.setChecked(false);
                this.overlayOffButton.setChecked(true);
                setSubControlsVisible(false);
                styleCheckableButton(this.overlayOnButton);
                styleCheckableButtonAlt(this.overlayOffButton);
                // Turning the overlay off leaves the default periods map empty. When the panel is
                // built again, that empty map makes the constructor fall back to the first style.
                ChartSettings.getInstance().getDefaultPeriods().clear();
                this.listener.onLevel((byte) 2);
            }
        }
        else if (view.equals(this.secondaryOnButton))
        {
            if (!this.secondaryOnButton.isChecked())
            {
                ChartSettings.getInstance().setShowPrice(true);
                this.secondaryOnButton.setChecked(true);
                this.secondaryOffButton.setChecked(false);
                setIndicatorVisible(true);
                styleCheckableButton(this.secondaryOnButton);
                styleCheckableButtonAlt(this.secondaryOffButton);                
                // This mirrors the overlay branch, using the indicator spinner's selection,
                // ChartSettings.getIndicators and the default indicators map.
                ChartSettings.getInstance().getDefaultIndicators().clear();
                ChartSettings.getInstance().getDefaultIndicators().put(toIndicatorCode(this.context, 
                    this.indicatorSpinner.getSelectedItem().toString()), ChartSettings.getInstance().
                    getIndicators(toIndicatorCode(this.context, this.indicatorSpinner.getSelectedItem().toString())));
                this.listener.onLevel((byte) 2);
            }
        }
        else if (view.equals(this.secondaryOffButton))
        {
            if (!this.secondaryOffButton.isChecked())
            {
                ChartSettings.getInstance().setShowPrice(false);
                this.secondaryOnButton.setChecked(false);
                this.secondaryOffButton.setChecked(true);
                setIndicatorVisible(false);
                styleCheckableButton(this.secondaryOnButton);
                styleCheckableButtonAlt(this.secondaryOffButton);
                // The default indicators map is left empty while the secondary setting is off.
                ChartSettings.getInstance().getDefaultIndicators().clear();
                this.listener.onLevel((byte) 2);
            }
        }
        else if (view.equals(this.applyButton))
        {
            // Sends the selected style code with value 2, then onReset with 3. Apply does not
            // change ChartSettings or call the level listener.
            this.callback.onChange(toStyleCode(this.context, 
                this.styleSpinner.getSelectedItem().toString()), (byte) 2);
            this.callback.onReset((byte) 3);
        }
        else if (view.equals(this.applyIndicatorButton))
        {
            // Sends the selected indicator code with value 3, then the same onReset with 3 that
            // the style apply uses.
            this.callback.onChange(toIndicatorCode(this.context, 
                this.indicatorSpinner.getSelectedItem().toString()), (byte) 3);
            this.callback.onReset((byte) 3);            
        }
    }

    /**
     * Finds which spinner fired by comparing the parent. Only the period and sub-period spinners
     * check whether anything changed before they notify.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent.equals(this.periodSpinner))
        {
            String newValue = this.periodSpinner.getSelectedItem().toString();
            // The sub-period list is refilled for the new period and reset to its first entry,
            // because the old index might not exist in the new list. As a result, the lower limit
            // compared and stored below is the code of that first entry.
            fillSubSpinner(this.context, toPeriodCode(this.context, newValue));
            this.subPeriodSpinner.setSelection(0);
            
            // The limits are written and the listener is called only if either one differs from
            // what ChartSettings holds. For example, with an upper limit of 11 and a lower limit
            // of 4 stored, picking the same period and sub-period again changes nothing and sends
            // no notification.
            if (ChartSettings.getInstance().getUpperLimit() != 
                toPeriodCode(context, this.periodSpinner.getSelectedItem().toString())
                || ChartSettings.getInstance().getLowerLimit() != 
                toIntervalCode(this.context, this.subPeriodSpinner.getSelectedItem().toString()))
            {
                ChartSettings.getInstance().setUpperLimit(
                    toPeriodCode(context, this.periodSpinner.getSelectedItem().toString()));
                ChartSettings.getInstance().setLowerLimit(
                    toIntervalCode(this.context, this.subPeriodSpinner.getSelectedItem().toString()));
                this.listener.onLevel((byte) 2);
            }
        }
        else if (parent.equals(this.subPeriodSpinner))
        {
            // A sub-period change uses the same comparison. It re-reads the period spinner as
            // well, so both limits are always written together as a pair.
            if (ChartSettings.getInstance().getUpperLimit() != 
                toPeriodCode(context, this.periodSpinner.getSelectedItem().toString())
                || ChartSettings.getInstance().getLowerLimit() != 
                toIntervalCode(this.context, this.subPeriodSpinner.getSelectedItem().toString()))
            {
                ChartSettings.getInstance().setUpperLimit(
                    toPeriodCode(context, this.periodSpinner.getSelectedItem().toString()));
                ChartSettings.getInstance().setLowerLimit(
                    toIntervalCode(this.context, this.subPeriodSpinner.getSelectedItem().toString()));
                this.listener.onLevel((byte) 2);
            }
        }
        else if (parent.equals(this.styleSpinner))
        {
            // The map is cleared and filled again with a single entry, the same way as the
            // overlay-on click, so there is at most one default style at a time.
            ChartSettings.getInstance().getDefaultPeriods().clear();
            
            ChartSettings.getInstance().getDefaultPeriods().put(toStyleCode(
                this.context, this.styleSpinner.getSelectedItem().toString()), 
                ChartSettings.getInstance().getPeriods(toStyleCode(this.context, 
                this.styleSpinner.getSelectedItem().toString())));
            
            this.listener.onLevel((byte) 2);            
        }
        else if (parent.equals(this.indicatorSpinner))
        {
            // The listener is called before the apply indicator button's visibility is updated.
            // The visibility rule is the same one setIndicatorVisible uses.
            ChartSettings.getInstance().getDefaultIndicators().clear();
            
            ChartSettings.getInstance().getDefaultIndicators().put(toIndicatorCode(
                this.context, this.indicatorSpinner.getSelectedItem().toString()), 
                ChartSettings.getInstance().getIndicators(toIndicatorCode(this.context, 
                this.indicatorSpinner.getSelectedItem().toString())));
            
            this.listener.onLevel((byte) 2);
            
            if (ChartConfig.indicatorOptions.get(toIndicatorCode(this.context, 
                this.indicatorSpinner.getSelectedItem().toString())) != null)
            {
                setApplyVisible(true);
            }
            else
            {
                setApplyVisible(false);
            }
        }
    }

    /**
     * Selections are never cleared on purpose here, so nothing needs to be reset.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> arg0)
    {
        // do nothing
    }

    /**
     * Only the panel's root view is registered with this listener. Any other view returns false
     * and so gets its normal handling.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // consume touches on the panel so they do not reach the views below
        return view.equals(this.panelView);
    }

}
