package com.evvevik.imagechart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

/** The image chart screen: range/interval pairs from ParamTable, and the chart query it sends. */
@RunWith(RobolectricTestRunner.class)
public class ImageChartTest {

	private static ArrayList<String> items(Spinner spinner) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			items.add(String.valueOf(spinner.getAdapter().getItem(i)));
		}
		return items;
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
		} finally {
			ChartConfig.url = url;
		}
	}
}
