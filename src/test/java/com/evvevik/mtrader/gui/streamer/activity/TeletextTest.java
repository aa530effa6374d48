package com.evvevik.mtrader.gui.streamer.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.evvevik.api.quote.response.BasicQuoteResponse;
import com.evvevik.api.quote.response.QuoteSnapshotResponse;
import com.evvevik.gui.model.ColorScheme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The streaming home's teletext strip: change and % change against the previous close. */
@RunWith(RobolectricTestRunner.class)
public class TeletextTest {

	private static DataInputStream frame(int code, float a, long volume, boolean snapshot) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(code);
		out.writeFloat(a);
		if (snapshot) {
			out.writeFloat(0f); out.writeFloat(0f); out.writeFloat(0f);
		} else {
			out.writeLong(volume); out.writeDouble(0d); out.writeFloat(0f);
		}
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void indexQuotesShowChangeAndPercentAgainstThePreviousClose() throws IOException {
		MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).get();
		home.hsiPriceView = new TextView(home); home.hsiChangeView = new TextView(home); home.hsiVolumeView = new TextView(home);
		home.hsceiPriceView = new TextView(home); home.hsceiChangeView = new TextView(home);
		MainTabActivity.hsiId = 1; MainTabActivity.hsceiId = 2;

		// no previous close yet: the change stays empty
		new ApplyStreamerUpdate(home, new BasicQuoteResponse(frame(1, 20100f, 5000L, false))).run();
		assertEquals("", home.hsiChangeView.getText().toString());

		home.onQuoteReceived(new QuoteSnapshotResponse(frame(1, 20000f, 0L, true)));
		home.onQuoteReceived(new QuoteSnapshotResponse(frame(2, 10000f, 0L, true)));
		new ApplyStreamerUpdate(home, new BasicQuoteResponse(frame(1, 20100f, 5000L, false))).run();
		new ApplyStreamerUpdate(home, new BasicQuoteResponse(frame(2, 9900f, 0L, false))).run();

		assertEquals("20100.00", home.hsiPriceView.getText().toString());
		assertEquals("100.00(0.50%)", home.hsiChangeView.getText().toString());
		assertEquals(Color.parseColor(ColorScheme.colorGreen), home.hsiChangeView.getCurrentTextColor());
		// HSCEI shows the percentage only
		assertEquals("-1.00%", home.hsceiChangeView.getText().toString());
		assertEquals(Color.parseColor(ColorScheme.colorRed), home.hsceiChangeView.getCurrentTextColor());
	}
}
