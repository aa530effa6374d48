package com.evvevik.accountjobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.evvevik.app.AppRun;
import com.evvevik.connection.MessageSender;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.gui.snapshot.SnapshotRun;
import com.evvevik.wellhonest.mtrader.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.TradeGateway;

@RunWith(RobolectricTestRunner.class)
public class OrderBookJobsTest {

	static String rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return AppRun.texts(list).replace('\n', ' ');
	}

	static void tap(ListView list, String id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (id.equals(((TradeOrderResponse) list.getAdapter().getItem(i)).getCurrency())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no order " + id);
	}

	@Test
	public void explore() throws Exception {
		TradeGateway gateway = AppRun.startStubs();
		Activity home = SnapshotRun.home();
		MessageSender.getInstance().sendAddOrderRequest(true, 5, 30f, 400L);
		MessageSender.getInstance().sendAddOrderRequest(false, 5, 1f, 400L);
		AppRun.idle(2000);
		Activity account = SnapshotRun.press(home, 1012);
		AppRun.idle(2000);
		TabHost pages = (TabHost) account.findViewById(R.id.tab_host);
		pages.setCurrentTabByTag("ORDER_BOOK");
		AppRun.idle(3000);
		TabHost book = (TabHost) pages.getCurrentView().findViewById(R.id.tabHost);
		ListView list = (ListView) book.getCurrentView().findViewById(R.id.orderList);
		System.out.println("ROWS " + rows(list));
		tap(list, "1");
		AppRun.idle(500);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + d + " " + AppRun.texts(d.getWindow().getDecorView()));
		AppRun.press(R.id.order_action_cancel_button);
		AppRun.idle(1000);
		System.out.println("TAB " + book.getCurrentTabTag() + "\n" + AppRun.texts(book.getCurrentView()));
		book.getCurrentView().findViewById(R.id.orderBookButton).performClick();
		AppRun.idle(2000);
		System.out.println("ROWS " + rows(list));
		tap(list, "1");
		AppRun.idle(500);
		AppRun.press(R.id.order_action_close_button);
		AppRun.idle(2000);
		System.out.println("TAB " + book.getCurrentTabTag() + "\n" + AppRun.texts(book.getCurrentView()));
		View modify = book.getCurrentView();
		modify.findViewById(R.id.submit_button).performClick();
		AppRun.idle(500);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		Spinner prices = (Spinner) modify.findViewById(R.id.price_spinner);
		System.out.println("PRICE " + prices.getSelectedItem() + " " + prices.getCount());
		modify.findViewById(R.id.price_up_button).performClick();
		System.out.println("PRICE " + prices.getSelectedItem() + " " + prices.getCount());
		modify.findViewById(R.id.submit_button).performClick();
		AppRun.idle(2000);
		d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + d + " " + AppRun.texts(d.getWindow().getDecorView()));
		AppRun.press(R.id.order_confirm_button);
		AppRun.idle(2000);
		System.out.println("TAB " + book.getCurrentTabTag() + " ROWS " + rows(list));
		tap(list, "1");
		AppRun.idle(500);
		AppRun.press(R.id.order_action_modify_button);
		AppRun.idle(500);
		d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + d + " " + AppRun.texts(d.getWindow().getDecorView()));
		AppRun.press(R.id.confirm_ok_button);
		AppRun.idle(2000);
		System.out.println("TAB " + book.getCurrentTabTag() + " ROWS " + rows(list));
		System.out.println("GW " + gateway.orderRequests());
		pages.setCurrentTabByTag("ORDER_HISTORY");
		AppRun.idle(3000);
		ListView hist = (ListView) pages.getCurrentView().findViewById(R.id.listView);
		System.out.println("HIST " + rows(hist));
		pages.getCurrentView().findViewById(R.id.sortTwoRadio).performClick();
		AppRun.idle(1000);
		System.out.println("HIST2 " + rows(hist));
		pages.getCurrentView().findViewById(R.id.sortThreeRadio).performClick();
		AppRun.idle(1000);
		System.out.println("HIST3 " + rows(hist));
		pages.getCurrentView().findViewById(R.id.filterButton).performClick();
		AppRun.idle(500);
		d = ShadowDialog.getLatestDialog();
		System.out.println("FILTER " + AppRun.texts(d.getWindow().getDecorView()));
		AppRun.press(R.id.status_filter_active_radio);
		AppRun.press(R.id.status_filter_apply_button);
		AppRun.idle(1000);
		System.out.println("HISTA " + rows(hist));
		pages.getCurrentView().findViewById(R.id.filterButton).performClick();
		AppRun.idle(500);
		d = ShadowDialog.getLatestDialog();
		ListView sl = (ListView) d.findViewById(R.id.status_filter_list);
		sl.performItemClick(null, 2, 2);
		AppRun.idle(100);
		AppRun.press(R.id.status_filter_apply_button);
		AppRun.idle(1000);
		System.out.println("HISTC " + rows(hist));
		pages.setCurrentTabByTag("TRADE_RECORD");
		AppRun.idle(3000);
		ListView rec = (ListView) pages.getCurrentView().findViewById(R.id.trade_record_list);
		System.out.println("REC " + AppRun.texts(pages.getCurrentView()).replace('\n',' ') + " ROWS " + rows(rec));
		rec.performItemClick(null, 0, 0);
		AppRun.idle(500);
		d = ShadowDialog.getLatestDialog();
		System.out.println("SUMMARY " + AppRun.texts(d.getWindow().getDecorView()).replace('\n',' ') + rows((ListView) d.findViewById(R.id.position_summary_list)));
	}
}
