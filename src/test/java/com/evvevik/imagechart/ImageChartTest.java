package com.evvevik.imagechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evvevik.imagechart.config.ChartConfig;
import com.evvevik.imagechart.gui.ImageChartMain;
import com.evvevik.imagechart.gui.state.ChartSettings;
import com.evvevik.wellhonest.mtrader.activity.R;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.http.HttpStub;
import stubs.time.TimeStub;

/**
 * The image chart screen as the host starts it: range/interval pairs from ParamTable, code or index,
 * chart type, overlay, indicator and parameters, each change asking a chart of the screen's size.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageChartTest {

	private static ArrayList<String> items(Spinner spinner) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			items.add(String.valueOf(spinner.getAdapter().getItem(i)));
		}
		return items;
	}

	/** The next chart asked with that parameter (of that value, if given). */
	private static HttpStub.Request ask(LinkedBlockingQueue<HttpStub.Request> asked, String name, String value) throws InterruptedException {
		HttpStub.Request request;
		do {
			request = asked.poll(20, TimeUnit.SECONDS);
			assertNotNull("no chart asked with " + name, request);
		} while (value == null ? request.param(name) == null : !value.equals(request.param(name)));
		return request;
	}

	@Test
	public void rangeOffersOnlyItsIntervalsAndButtonsAndCodeShapeTheQuery() throws Exception {
		TimeStub.start();
		LinkedBlockingQueue<HttpStub.Request> asked = new LinkedBlockingQueue<HttpStub.Request>();
		String url = ChartConfig.url;
		ChartConfig.url = "http://charts.provider.example/servlets/ImageChartProbe";
		HttpStub.handle(ChartConfig.url, r -> { asked.add(r); return HttpStub.Reply.text(404, "probe"); });
		try {
			// no code yet: no request until one is applied
			ChartSettings.getInstance().setChartCode(null);
			ImageChartMain chart = Robolectric.buildActivity(ImageChartMain.class).setup().get();
			chart.findViewById(R.id.chart_toggle_button).performClick();
			Spinner range = (Spinner) chart.findViewById(R.id.period_spinner);
			View settings = (View) range.getParent().getParent();
			Spinner interval = (Spinner) chart.findViewById(R.id.sub_period_spinner);

			// 3 months (11): daily or weekly; 1 year (13): daily, weekly, monthly; 5 days (4): one
			range.setSelection(7);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("[Daily, Weekly]", items(interval).toString());
			assertEquals(11, ChartSettings.getInstance().getUpperLimit());
			assertEquals(9, ChartSettings.getInstance().getLowerLimit());
			range.setSelection(9);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("[Daily, Weekly, Monthly]", items(interval).toString());
			range.setSelection(2);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("[Hourly]", items(interval).toString());

			((EditText) chart.findViewById(R.id.code_input)).setText("00005");
			chart.findViewById(R.id.apply_button).performClick();
			HttpStub.Request request = asked.poll(20, TimeUnit.SECONDS);
			assertEquals("5", request.param("sid"));
			assertEquals("C0406", request.param("cperiod"));
			assertEquals("1", request.param("ctype"));
			assertEquals("2", request.param("cmode"));

			chart.findViewById(R.id.interval_button_10).performClick();
			request = asked.poll(20, TimeUnit.SECONDS);
			assertEquals("C1009", request.param("cperiod"));
			assertEquals("5", request.param("sid"));
			// every chart is asked at the screen's size
			DisplayMetrics screen = chart.getResources().getDisplayMetrics();
			assertEquals(String.valueOf(screen.widthPixels), request.param("cwidth"));
			assertEquals(String.valueOf(screen.heightPixels), request.param("cheight"));

			// an index picked, another chart type, an overlay and an indicator
			chart.findViewById(R.id.hsi_button).performClick();
			ask(asked, "sid", "HSI");
			chart.findViewById(R.id.chart_toggle_button).performClick();
			settings.findViewById(R.id.mode_button_2).performClick();
			ask(asked, "ctype", "5");
			// both are on at first: off, then on again
			settings.findViewById(R.id.overlay_off_button).performClick();
			settings.findViewById(R.id.overlay_on_button).performClick();
			String overlay = ask(asked, "intTech1", null).param("intTech1");
			settings.findViewById(R.id.secondary_off_button).performClick();
			settings.findViewById(R.id.secondary_on_button).performClick();
			ask(asked, "mChart1", null);

			// the overlay's first parameter edited
			settings.findViewById(R.id.apply_button).performClick();
			((EditText) chart.findViewById(R.id.input1)).setText("17");
			chart.findViewById(R.id.confirm_button).performClick();
			assertEquals(overlay, ask(asked, "it1p1", "17").param("intTech1"));
		} finally {
			ChartConfig.url = url;
		}
	}
}
