package com.evvevik.imagechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evvevik.app.AppRun;
import com.evvevik.imagechart.gui.ImageChartMain;
import com.evvevik.imagechart.gui.state.ChartSettings;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.chart.ChartStub;
import stubs.http.HttpStub;
import stubs.time.TimeStub;

/**
 * The image chart screen as the host starts it: range/interval pairs from ParamTable, code or index,
 * range and interval, chart type, overlay, indicator and their parameters, each change asking the
 * chart renderer's stand-in for a chart of the screen's size, which fills the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageChartTest {

	private static DisplayMetrics screen;

	private static ArrayList<String> items(Spinner spinner) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			items.add(String.valueOf(spinner.getAdapter().getItem(i)));
		}
		return items;
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(ImageChartMain chart) {
		chart.findViewById(R.id.chart_container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screen.widthPixels / 2, screen.heightPixels / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next chart asked with that parameter (of that value, if given); every one of the screen's size. */
	private static HttpStub.Request ask(String name, String value) throws InterruptedException {
		HttpStub.Request request;
		do {
			request = ChartStub.asked().poll(20, TimeUnit.SECONDS);
			assertNotNull("no chart asked with " + name + "=" + value, request);
			assertEquals(String.valueOf(screen.widthPixels), request.param("cwidth"));
			assertEquals(String.valueOf(screen.heightPixels), request.param("cheight"));
		} while (value == null ? request.param(name) == null : !value.equals(request.param(name)));
		return request;
	}

	@Test
	public void eachChangeAsksAScreenSizedChart() throws Exception {
		TimeStub.start();
		ChartStub.start();
		// no code yet: no request until one is applied
		ChartSettings.getInstance().setChartCode(null);
		ImageChartMain chart = Robolectric.buildActivity(ImageChartMain.class).setup().get();
		screen = chart.getResources().getDisplayMetrics();
		chart.findViewById(R.id.chart_toggle_button).performClick();
		Spinner range = (Spinner) chart.findViewById(R.id.period_spinner);
		View settings = (View) range.getParent().getParent();
		Spinner interval = (Spinner) chart.findViewById(R.id.sub_period_spinner);

		// 3 months (11): daily or weekly; 1 year (13): daily, weekly, monthly; 5 days (4): one
		select(range, 7);
		assertEquals("[Daily, Weekly]", items(interval).toString());
		assertEquals(11, ChartSettings.getInstance().getUpperLimit());
		assertEquals(9, ChartSettings.getInstance().getLowerLimit());
		select(range, 9);
		assertEquals("[Daily, Weekly, Monthly]", items(interval).toString());
		select(range, 2);
		assertEquals("[Hourly]", items(interval).toString());
		assertNull(ChartStub.asked().poll(500, TimeUnit.MILLISECONDS));

		((EditText) chart.findViewById(R.id.code_input)).setText("00005");
		chart.findViewById(R.id.apply_button).performClick();
		HttpStub.Request request = ask("sid", null);
		assertEquals("5", request.param("sid"));
		assertEquals("C0406", request.param("cperiod"));
		assertEquals("1", request.param("ctype"));
		assertEquals("2", request.param("cmode"));

		// a tap on the chart brings the panels back: range and interval by the spinners, then by a quick button
		tap(chart);
		select(range, 9);
		ask("cperiod", "C1309");
		select(interval, 1);
		ask("cperiod", "C1310");
		chart.findViewById(R.id.interval_button_10).performClick();
		assertEquals("5", ask("cperiod", "C1009").param("sid"));

		// an index picked by its button or from the list, another chart type, an overlay and an indicator (both are on at first:
		// off, then on again), another of each
		chart.findViewById(R.id.hsi_button).performClick();
		ask("sid", "HSI");
		chart.findViewById(R.id.index_toggle_button).performClick();
		((ListView) chart.findViewById(R.id.index_list)).performItemClick(null, 3, 0);
		ask("sid", "HSF");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("HSF", ((EditText) chart.findViewById(R.id.code_input)).getText().toString());
		chart.findViewById(R.id.chart_toggle_button).performClick();
		settings.findViewById(R.id.mode_button_2).performClick();
		ask("ctype", "5");
		settings.findViewById(R.id.overlay_off_button).performClick();
		settings.findViewById(R.id.overlay_on_button).performClick();
		String overlay = ask("intTech1", null).param("intTech1");
		select((Spinner) settings.findViewById(R.id.style_spinner), 3);
		ask("intTech1", "4");
		settings.findViewById(R.id.secondary_off_button).performClick();
		settings.findViewById(R.id.secondary_on_button).performClick();
		ask("mChart1", null);
		select((Spinner) settings.findViewById(R.id.indicator_spinner), 5);
		ask("mChart1", "6");

		// the overlay's and the indicator's first parameters edited
		settings.findViewById(R.id.apply_button).performClick();
		((EditText) chart.findViewById(R.id.input1)).setText("17");
		chart.findViewById(R.id.confirm_button).performClick();
		ask("it1p1", "17");
		settings.findViewById(R.id.apply_indicator_button).performClick();
		((EditText) chart.findViewById(R.id.input1)).setText("21");
		chart.findViewById(R.id.confirm_button).performClick();
		assertEquals("6", ask("m1p1", "21").param("mChart1"));

		// the renderer's chart fills the screen
		AppRun.until(() -> chart.findViewById(R.id.chart_container).getBackground() instanceof BitmapDrawable);
		BitmapDrawable image = (BitmapDrawable) chart.findViewById(R.id.chart_container).getBackground();
		assertEquals(screen.widthPixels, image.getBitmap().getWidth());
		assertEquals(screen.heightPixels, image.getBitmap().getHeight());
	}

	/** The screen left for another and returned to, as Android does when the user comes back. */
	private static void leaveAndReturn(ActivityController<ImageChartMain> controller) {
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void panelsAnswerTheirFirstPressAfterReturning() throws Exception {
		TimeStub.start();
		ChartStub.start();
		ActivityController<ImageChartMain> controller = Robolectric.buildActivity(ImageChartMain.class).setup();
		ImageChartMain chart = controller.get();
		screen = chart.getResources().getDisplayMetrics();
		chart.findViewById(R.id.chart_toggle_button).performClick();
		assertNotNull(chart.findViewById(R.id.period_spinner));

		// back on the screen the settings panel opens at the first press, and a tap on the chart hides the side overlays
		leaveAndReturn(controller);
		assertNull(chart.findViewById(R.id.period_spinner));
		chart.findViewById(R.id.chart_toggle_button).performClick();
		assertNotNull(chart.findViewById(R.id.period_spinner));
		tap(chart);
		assertEquals(View.GONE, chart.findViewById(R.id.left_overlay).getVisibility());
		assertNull(chart.findViewById(R.id.period_spinner));
	}

	@Test
	public void theChosenOverlayStyleStaysAfterReturning() throws Exception {
		TimeStub.start();
		ChartStub.start();
		ChartSettings.getInstance().setChartCode("5");
		ActivityController<ImageChartMain> controller = Robolectric.buildActivity(ImageChartMain.class).setup();
		ImageChartMain chart = controller.get();
		screen = chart.getResources().getDisplayMetrics();
		chart.findViewById(R.id.chart_toggle_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ChartStub.asked().clear();
		// EMA, the second style listed
		select((Spinner) chart.findViewById(R.id.style_spinner), 1);
		ask("intTech1", "3");

		leaveAndReturn(controller);
		ask("intTech1", "3");
		chart.findViewById(R.id.chart_toggle_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(chart.getText(R.string.style_label_3).toString(),
				((Spinner) chart.findViewById(R.id.style_spinner)).getSelectedItem());
		chart.findViewById(R.id.interval_button_10).performClick();
		assertEquals("3", ask("cperiod", "C1009").param("intTech1"));
	}
}
