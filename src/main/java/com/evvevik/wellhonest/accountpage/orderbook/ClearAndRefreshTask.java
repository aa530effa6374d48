/*
 * Runnable that clears the summary tab's orders, prices and any latest values, then recalculates
 * its total value, net total and market profit.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

final class ClearAndRefreshTask implements Runnable
{
  final SummaryTab summaryTab;

  ClearAndRefreshTask(SummaryTab summaryTab) { this.summaryTab = summaryTab; }

  @Override
  public final void run()
  {
    summaryTab.orders.clear();
    if (summaryTab.latestValues != null)
      summaryTab.latestValues.clear();
    summaryTab.prices.clear();
    summaryTab.updateTotalValue();
    summaryTab.updateNetTotal();
    summaryTab.updateMarketProfit();
  }
}
