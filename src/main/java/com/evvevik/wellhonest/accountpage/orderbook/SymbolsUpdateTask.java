/*
 * Defers a reference-data push to the panel's handler. run passes it to updateSymbols, which
 * stores names, sends per-code requests, then rebuilds rows and pending quantities.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import com.evvevik.api.message.response.ReferenceDataResponse;

final class SymbolsUpdateTask
  implements Runnable
{
  final OrderTabPanel panel;
  private final ReferenceDataResponse symbols;

  SymbolsUpdateTask(OrderTabPanel paramOrderTabPanel, ReferenceDataResponse paramReferenceDataResponse)
  {
    this.panel = paramOrderTabPanel;
    this.symbols = paramReferenceDataResponse;
  }

  @Override
  public final void run()
  {
    this.panel.updateSymbols(this.symbols);
  }
}
