package com.evvevik.streaming;

import static com.evvevik.app.AppRun.until;
import static com.evvevik.streaming.StreamingHomeJobTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvevik.accountjobs.DeviceSpinner;
import com.evvevik.api.listener.TickListener;
import com.evvevik.api.quote.response.ChartResponse;
import com.evvevik.app.AppRun;
import com.evvevik.gui.dialog.TransactionDialog;
import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.wellhonest.tradepage.activity.StreamingTradePage;
import com.evvevik.wellhonest.tradepage.dialog.OrderDetailDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.TradeGateway;

/** Trade jobs on the streaming home (100), from the app's start as DEMO01. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class StreamingTradeJobTest {

	static Activity home;
	static TradeGateway gateway;

	/** Opens the trade tab, types the code and submits it; the ticket's form. */
	static View ticket(String code) {
		home.findViewById(1011).performClick();
		View form = ((TabHost) page(home).findViewById(R.id.streaming_tab_host)).getCurrentView();
		((TextView) form.findViewById(R.id.orderNumberInput)).setText(code);
		form.findViewById(R.id.submitButton).performClick();
		return form;
	}

	/** Opens the trade tab and loads 00005 until its prices, quantity ladder and their rows are in. */
	static View load() throws Exception {
		View form = ticket("5");
		until(() -> ((TextView) form.findViewById(R.id.buyPriceView)).getText().length() > 0
				&& ((Spinner) form.findViewById(R.id.quantitySpinner)).getCount() > 0
				&& form.findViewById(R.id.priceRow).isShown() && form.findViewById(R.id.volumeRow).isShown());
		return form;
	}

	/** Picks side, type and validity (spinner positions), places and confirms; the add request the gateway got. */
	static String place(View form, boolean buy, int type, int validity) throws Exception {
		form.findViewById(buy ? R.id.buyRadio : R.id.sellRadio).performClick();
		((Spinner) form.findViewById(R.id.orderTypeSpinner)).setSelection(type);
		((Spinner) form.findViewById(R.id.validitySpinner)).setSelection(validity);
		AppRun.idle(100);
		int sent = gateway.orderRequests().size();
		form.findViewById(R.id.placeOrderButton).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof OrderDetailDialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AppRun.press(R.id.orderConfirmButton));
		until(() -> gateway.orderRequests().size() > sent && last().startsWith("ORD|add|"));
		return last();
	}

	static String last() {
		return gateway.orderRequests().get(gateway.orderRequests().size() - 1);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void holdingTapOpensTheTradePageOnASell() throws Exception {
		AppRun.startStubs();
		home = AppRun.login("FUT01", "fut123");
		// before the trade page was ever opened: the holding's last price is copied to its ladder
		home.findViewById(1012).performClick();
		TabHost pages = (TabHost) page(home).findViewById(R.id.tab_host);
		pages.setCurrentTabByTag("POSITION");
		TableLayout rows = (TableLayout) pages.getCurrentView().findViewById(R.id.positionTable);
		until(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.priceText).length() > 0);
		String code = text(rows.getChildAt(0), R.id.stockCodeText);
		rows.getChildAt(0).performClick();
		AppRun.idle(100);
		assertEquals(StreamingTradePage.class, page(home).getClass());
		View form = ((TabHost) page(home).findViewById(R.id.streaming_tab_host)).getCurrentView();
		assertTrue(((RadioButton) form.findViewById(R.id.sellRadio)).isChecked());
		assertEquals(code, text(form, R.id.orderNumberInput));
		until(() -> ((Spinner) form.findViewById(R.id.priceSpinner)).getCount() > 0);
	}

	/** A push of the code loaded before, still queued when the next code is loaded, leaves the next code's ticket alone. */
	@Test
	public void theNextCodesLadderIsBuiltFromItsOwnPrice() throws Exception {
		gateway = AppRun.startStubs();
		home = AppRun.login("DEMO01", "demo123");
		View form = ticket("700");
		until(() -> ((Spinner) form.findViewById(R.id.priceSpinner)).getCount() > 0);
		float old = Float.parseFloat(text(form, R.id.buyPriceView));
		ByteArrayOutputStream push = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(push);
		out.writeInt(700);
		out.writeFloat(old);
		out.writeFloat(old);
		((TickListener) shadowOf((View) form.findViewById(R.id.submitButton)).getOnClickListener())
				.onTickUpdate(new ChartResponse(new DataInputStream(new ByteArrayInputStream(push.toByteArray()))));
		load();
		Spinner prices = (Spinner) form.findViewById(R.id.priceSpinner);
		until(() -> prices.getCount() > 0);
		float bid = Float.parseFloat(text(form, R.id.buyPriceView));
		assertEquals(bid, Float.parseFloat(prices.getSelectedItem().toString()), bid * 0.1f);
	}

	/** A price picked after leaving the market type (512) stays when another limit type is chosen. */
	@Test
	public void aPricePickedAfterTheMarketTypeStaysOnTheNextTypeChange() throws Exception {
		gateway = AppRun.startStubs();
		home = AppRun.login("DEMO01", "demo123");
		View form = load();
		Spinner types = (Spinner) form.findViewById(R.id.orderTypeSpinner);
		Spinner prices = (Spinner) form.findViewById(R.id.priceSpinner);
		types.setSelection(2);
		AppRun.idle(100);
		types.setSelection(0);
		AppRun.idle(100);
		prices.setSelection(prices.getCount() - 1);
		AppRun.idle(100);
		String price = prices.getSelectedItem().toString();
		types.setSelection(1);
		AppRun.idle(100);
		assertEquals(price, prices.getSelectedItem().toString());
	}

	@Test
	public void ordersOfEachKindReachTheGatewayAndTheBook() throws Exception {
		gateway = AppRun.startStubs();
		home = AppRun.login("DEMO01", "demo123");

		// an unknown code ends in the ticket's not-found message, its loading dialog gone
		ticket("9999");
		until(() -> "Quote not available.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// limit buy a lot at the ladder's lowest price: fee preview, confirm, its pending status, the account tab opens on the order book
		View form = load();
		// the loaded code's first prices build the price ladder before a side is tapped
		assertTrue(((Spinner) form.findViewById(R.id.priceSpinner)).getCount() > 0);
		form.findViewById(R.id.buyRadio).performClick();
		Spinner prices = (Spinner) form.findViewById(R.id.priceSpinner);
		prices.setSelection(prices.getCount() - 1);
		AppRun.idle(100);
		String price = prices.getSelectedItem().toString();
		form.findViewById(R.id.placeOrderButton).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof OrderDetailDialog);
		Dialog fees = ShadowDialog.getLatestDialog();
		assertEquals("00005", text(fees, R.id.orderQuantityText));
		assertEquals("400", text(fees, R.id.orderTimeText));
		assertEquals(price, text(fees, R.id.orderPriceText));
		float gross = Float.parseFloat(price) * 400;
		assertEquals(gross, Float.parseFloat(text(fees, R.id.orderGrossAmountText).replace(",", "")), 0.01f);
		assertEquals(gross * 0.0025f, Float.parseFloat(text(fees, R.id.orderCommissionText)), 0.01f);
		assertEquals(Math.ceil(gross * 0.0013f), Float.parseFloat(text(fees, R.id.orderStampDutyText)), 0.01f);
		assertTrue(AppRun.press(R.id.orderConfirmButton));
		until(() -> last().startsWith("ORD|add|"));
		String add = last();
		assertTrue(add, add.startsWith("ORD|add|0|00005|") && add.contains("|3|" + Float.parseFloat(price) + "|")
				&& add.contains("|4|400|") && add.contains("|40|0|") && add.contains("|11|0|"));
		// the accepted order, pending below the market, pops up its status
		until(() -> ShadowDialog.getLatestDialog() instanceof TransactionDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog status = ShadowDialog.getLatestDialog();
		assertEquals("Pending", text(status, R.id.transaction_status));
		status.findViewById(R.id.transaction_ok_button).performClick();
		TabHost pages = (TabHost) page(home).findViewById(R.id.tab_host);
		assertEquals("ORDER_BOOK", pages.getCurrentTabTag());
		until(() -> AppRun.texts(pages.getCurrentView()).contains("\n5\nPearl Bank\nBuy\n"));

		// each order kind and validity the ticket sends its own way
		add = place(load(), false, 0, 1);
		assertTrue(add, add.contains("|3|") && add.contains("|40|256|") && add.contains("|11|1|"));
		add = place(load(), true, 1, 2);
		assertTrue(add, add.contains("|3|") && add.contains("|40|1152|") && add.contains("|11|0|"));
		add = place(load(), false, 2, 0);
		assertTrue(add, !add.contains("|3|") && add.contains("|40|512|") && add.contains("|11|1|"));
		form = load();
		((TextView) form.findViewById(R.id.amountInput)).setText("60");
		add = place(form, true, 3, 0);
		assertTrue(add, add.contains("|3|") && add.contains("|40|2048|41|60.0|") && add.contains("|11|0|"));
		form = load();
		((TextView) form.findViewById(R.id.amountInput)).setText("60");
		add = place(form, false, 3, 2);
		assertTrue(add, add.contains("|3|") && add.contains("|40|2176|41|60.0|") && add.contains("|11|1|"));

		// an unreadable quantity is refused; selling beyond the holding is rejected by the gateway
		form = load();
		form.findViewById(R.id.sellOptionsButton).performClick();
		Dialog quantity = ShadowDialog.getLatestDialog();
		((TextView) quantity.findViewById(R.id.quantityField)).setText("1.5");
		quantity.findViewById(R.id.quantityConfirmButton).performClick();
		assertEquals("The quantity is not valid.", ShadowToast.getTextOfLatestToast());
		((TextView) quantity.findViewById(R.id.quantityField)).setText("8000");
		quantity.findViewById(R.id.quantityConfirmButton).performClick();
		assertTrue(place(form, false, 0, 0).contains("|4|8000|"));
		TabHost book = (TabHost) page(home).findViewById(R.id.tab_host);
		until(() -> AppRun.texts(book.getCurrentView()).contains("Sell\n") && AppRun.texts(book.getCurrentView()).contains("8,000\n0\nRejected"));
	}
}
