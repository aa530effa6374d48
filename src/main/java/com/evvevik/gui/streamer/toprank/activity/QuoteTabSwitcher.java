/*
 * Switches to the streaming quote tab after the top-rank page reports a stock code. When the
 * account's authorities contain MT_SNAPSHOT_I or MT_TELETEXT, it clicks the tab-group button at
 * the column index ColumnSplitter gives for 2 and then selects the tab tagged streaming_quote.
 * Both branches take the same steps, and with neither authority it does nothing.
 */
package com.evvevik.gui.streamer.toprank.activity;

import android.view.View;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.widgets.ColumnSplitter;

final class QuoteTabSwitcher  implements Runnable {
	final StreamingTopRankPageActivity activity;

	QuoteTabSwitcher(StreamingTopRankPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AccountSession accountSession = AccountSession.getInstance();
		if( accountSession.getAuthorities().contains("MT_SNAPSHOT_I")) {
			View radioButton = activity.parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 2));
			radioButton.performClick();
			activity.tabHost.setCurrentTabByTag("streaming_quote");
		}
		else {
			accountSession = AccountSession.getInstance();
			if( accountSession.getAuthorities().contains("MT_TELETEXT") ) {
				View radioButton = activity.parentTab.getActivity().getTabGroup().getChildAt(ColumnSplitter.indexOfColumn((short) 2));
				radioButton.performClick();
				activity.tabHost.setCurrentTabByTag("streaming_quote");
			}
		}
	}
}
