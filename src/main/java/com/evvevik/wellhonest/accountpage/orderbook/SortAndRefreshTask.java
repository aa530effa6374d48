/*
 * Runs on the tab's handler thread, sorts the filtered list in place and pushes it to the adapter.
 * The type code picks the comparator: 1 time, 2 status, 3 b/s. Each sorted result is then
 * reversed, so the list ends in the reverse of the comparator's order. Any other code leaves the
 * order as it is but still refreshes the adapter. A null list clears the adapter instead, and the
 * progress dialog is hidden in both cases.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.wellhonest.accountpage.sort.EntryStatusTimeComparator;
import com.evvevik.wellhonest.accountpage.sort.EntryTimeSafeComparator;
import com.evvevik.wellhonest.accountpage.sort.EntryZeroFirstTimeComparator;

import java.util.Collections;

final class SortAndRefreshTask implements Runnable {
	final AccountPageTab owner;
	private final int sortType;

	SortAndRefreshTask(AccountPageTab owner, int type) {
		this.owner = owner;
		this.sortType = type;
	}

	@Override
	public final void run() {

		// re-init the original position during sorting
		owner.m_OriginalPositionCollector.clear();

		// 1 = time, 2 = status, 3 = b/s
		switch (owner.m_FilteredCollector == null ? 0 : sortType) {
		case 1:
			Collections.sort(owner.m_FilteredCollector, new EntryTimeSafeComparator());
			Collections.reverse(owner.m_FilteredCollector);
			break;
		case 2:
			Collections.sort(owner.m_FilteredCollector, new EntryStatusTimeComparator());
			Collections.reverse(owner.m_FilteredCollector);
			break;
		case 3:
			Collections.sort(owner.m_FilteredCollector, new EntryZeroFirstTimeComparator());
			Collections.reverse(owner.m_FilteredCollector);
			break;
		default:
			break;
		}

		if (owner.m_FilteredCollector != null) {
			owner.m_Adapter.setData(owner.m_FilteredCollector, owner.m_CachedCollector);
			owner.hideProgress();
		}else{
			owner.m_Adapter.clear();
			owner.hideProgress();
		}
	}
}
