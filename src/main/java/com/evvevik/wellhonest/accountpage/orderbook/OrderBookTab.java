/*
 * Builds one tab view for a single order and fills it from the order cache. The constructor
 * inflates the layout once, routes the button's clicks to this object and creates a Handler.
 * createTabContent returns that same view for every tag. A caller sets the account number and
 * order id, then calls updateValues, which reads the order from OrderCache by id, writes each
 * value view and posts a CloseLoadingTask. clearValues blanks those views and setLabels writes the
 * label texts. A click on the button posts a DetailCacheLoader and passes "ORDER_BOOK" to the
 * TabListener.
 */
package com.evvevik.wellhonest.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.dispatch.connection.OrderCache;
import com.evvevik.dispatch.messages.responses.TradeOrderResponse;
import com.evvevik.util.registry.NumberFormatter;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.accountpage.callbacks.TabListener;
import com.evvevik.wellhonest.accountpage.session.SymbolList;
import com.evvevik.wellhonest.accountpage.status.StatusRegistry;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Tab content showing the details of one order.
 */
public final class OrderBookTab implements View.OnClickListener, TabHost.TabContentFactory {
    /**
     * Shown as-is in accountNoValue by updateValues; it stays empty until setAccountNo is called.
     */
    private String accountNo = "";
    /**
     * Key looked up in OrderCache by updateValues; it stays empty until setOrderId is called.
     */
    private String orderId = "";
    private TabListener tabListener = null;
    Activity activity = null;
    private LayoutInflater inflater = null;

    /**
     * Inflated once in the constructor; every fill, clear and label call writes into this one view
     * tree.
     */
    private View tabView = null;
    private Button orderBookButton = null;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the tab; the
     * no-argument Handler constructor throws if that thread has no Looper.
     */
    private Handler handler = null;

    public OrderBookTab(final Activity activity, final TabListener tabListener) {
        this.activity = activity;
        this.tabListener = tabListener;

        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the TabHost attaches it later through createTabContent.
        this.tabView = inflater.inflate(R.layout.order_book_tab, null);

        this.orderBookButton = (Button) this.tabView.findViewById(R.id.orderBookButton);
        this.orderBookButton.setOnClickListener(this);

        this.handler = new Handler();
    }


    /**
     * 對每一個文字標籤套用名稱。
     */
    public final void setLabels() {
        // The button text is fetched from the activity as a CharSequence, while each label takes a
        // string resource id directly; countLabel gets the error-code label string.
        this.orderBookButton.setText(activity.getText(R.string.orderBook));
        ((TextView) this.tabView.findViewById(R.id.currencyLabel)).setText(R.string.currencyLabel);
        ((TextView) this.tabView.findViewById(R.id.orderStatusLabel)).setText(R.string.orderStatusLabel);
        ((TextView) this.tabView.findViewById(R.id.stockStatusLabel)).setText(R.string.stockStatusLabel);
        ((TextView) this.tabView.findViewById(R.id.accountIdLabel)).setText(R.string.accountIdLabel);
        ((TextView) this.tabView.findViewById(R.id.accountNoLabel)).setText(R.string.accountNoLabel);
        ((TextView) this.tabView.findViewById(R.id.orderTypeLabel)).setText(R.string.orderTypeLabel);
        ((TextView) this.tabView.findViewById(R.id.priceLabel)).setText(R.string.priceLabel);
        ((TextView) this.tabView.findViewById(R.id.stopPriceLabel)).setText(R.string.stopPriceLabel);
        ((TextView) this.tabView.findViewById(R.id.quantityLabel)).setText(R.string.quantityLabel);
        ((TextView) this.tabView.findViewById(R.id.totalAmountLabel)).setText(R.string.totalAmountLabel);
        ((TextView) this.tabView.findViewById(R.id.feeLabel)).setText(R.string.feeLabel);
        ((TextView) this.tabView.findViewById(R.id.endpointLabel)).setText(R.string.endpointLabel);
        ((TextView) this.tabView.findViewById(R.id.noteLabel)).setText(R.string.noteLabel);
        ((TextView) this.tabView.findViewById(R.id.detailLabel)).setText(R.string.detailLabel);
        ((TextView) this.tabView.findViewById(R.id.countLabel)).setText(R.string.error_code_label);
    }

    public final void setAccountNo(final String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * Blanks every value view that updateValues writes, including stopPriceValue and countValue,
     * which updateValues can leave untouched.
     */
    public final void clearValues() {
        ((TextView) this.tabView.findViewById(R.id.currencyValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.orderStatusValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.stockStatusValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.accountIdValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.accountNoValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.orderTypeValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.priceValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.stopPriceValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.quantityValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.totalAmountValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.feeValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.endpointValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.noteValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.detailValue)).setText("");
        ((TextView) this.tabView.findViewById(R.id.countValue)).setText("");
    }


    /**
     * 設定下單編號
     * @param orderId
     */
    public final void setOrderId(final String orderId) {
        // Only stores the id; the display changes on the next updateValues call.
        this.orderId = orderId;
    }


    /**
     * 更新 tabView 值
     */
    public synchronized final void updateValues() {
        // Only this method is synchronized on the tab, so concurrent updateValues calls run one at
        // a time. setOrderId and setAccountNo take no lock, so the id read here is whichever was
        // stored last.
        final TradeOrderResponse tradeOrderResponse = OrderCache.getInstance().getOrder(this.orderId);

        // When getOrder returns null, no view is changed, but the CloseLoadingTask below is still
        // posted.
        if (tradeOrderResponse != null) {
            ((TextView) this.tabView.findViewById(R.id.currencyValue)).setText(tradeOrderResponse.getCurrency());

            // 下單狀態
            ((TextView) this.tabView.findViewById(R.id.orderStatusValue)).setText(StatusRegistry.statusLabel(activity, tradeOrderResponse.getExchange(), tradeOrderResponse.getFee()));

            // 股票狀態
            final TextView stockStatusLabel = ((TextView) this.tabView.findViewById(R.id.stockStatusValue));
            String stockStatus;
            // With order time "S", the background turns red when the account id is in SymbolList
            // and the branch is "0", or when the id is not listed and the branch is "1". For
            // example, a listed id with branch "1" gets the unflagged text and a transparent
            // background.
            if ("S".equals(tradeOrderResponse.getOrderTime())) {
                boolean red;
                if (SymbolList.getInstance().containsSymbol(tradeOrderResponse.getAccountId())) {
                    red = tradeOrderResponse.getBranch().equalsIgnoreCase("0");
                } else {
                    red = tradeOrderResponse.getBranch().equalsIgnoreCase("1");
                }
                if (red) {
                    stockStatus = activity.getText(R.string.stockStatusFlagged).toString();
                    stockStatusLabel.setBackgroundColor(Color.RED);
                } else {
                    stockStatus = activity.getText(R.string.stockStatusUnflagged).toString();
                    stockStatusLabel.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                // Otherwise a branch of "0" (case-insensitive) picks the zero text and any other
                // branch picks the non-zero text. The transparent background clears any red left
                // by an earlier call.
                stockStatus = tradeOrderResponse.getBranch().equalsIgnoreCase("0") ? activity.getText(R.string.stockStatusZero).toString() : activity.getText(R.string.stockStatusNonZero).toString();
                stockStatusLabel.setBackgroundColor(Color.TRANSPARENT);
            }
            stockStatusLabel.setText(stockStatus);

            final TextView accountNoLabel = (TextView) this.tabView.findViewById(R.id.accountIdValue);
            try  {
                // A numeric id such as "123" is formatted with formatInt(1, 123). Any exception,
                // including NumberFormatException for a non-numeric id, falls back to the raw
                // string.
                accountNoLabel.setText(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(tradeOrderResponse.getAccountId())));
            } catch (Exception e) {
                accountNoLabel.setText(tradeOrderResponse.getAccountId());
            }

            ((TextView) this.tabView.findViewById(R.id.accountNoValue)).setText(accountNo);

            final TextView orderTypeLabel = (TextView) this.tabView.findViewById(R.id.orderTypeValue);
            final TextView stopOrderPriceLabel = (TextView) this.tabView.findViewById(R.id.stopPriceValue);

            // Order type and condition come from ValueStore, not from the response. A missing type
            // flag, or one that sortFlagToText maps to null, blanks both the type view and the
            // stop-price view.
            final Integer orderTypeFlag = (Integer) ValueStore.getInstance().get("ORDER_BOOK_ORDER_TYPE_CACHE_KEY");
            if (orderTypeFlag != null) {
                if (StatusRegistry.sortFlagToText(activity, orderTypeFlag) != null) {
                    final Integer orderConditionFlag = (Integer) ValueStore.getInstance().get("ORDER_BOOK_ORDER_CONDITION_CACHE_KEY");
                    // A condition of -1 counts as none and gives the plain type text.
                    if (orderConditionFlag != null && orderConditionFlag != -1) {
                        orderTypeLabel.setText(String.format(activity.getString(R.string.orderTypeConditionFormat), StatusRegistry.sortFlagToText(activity, orderTypeFlag), StatusRegistry.typeFlagToText(activity, orderConditionFlag)));
                    } else {
                        orderTypeLabel.setText(StatusRegistry.sortFlagToText(activity, orderTypeFlag));
                    }
                    // Only type 2048 writes the stop price; for any other type, stopPriceValue
                    // keeps whatever text it had. A missing or NaN price is shown as empty.
                    if (orderTypeFlag == 2048) {
                        final Float stopOrderPrice = (Float) ValueStore.getInstance().get("ORDER_BOOK_STOP_ORDER_PRICE_CACHE_KEY");
                        if (stopOrderPrice != null && !stopOrderPrice.isNaN()) {
                            stopOrderPriceLabel.setText(NumberFormatter.getInstance().formatCurrencyHKD(stopOrderPrice.floatValue()));
                        } else {
                            stopOrderPriceLabel.setText("");
                        }
                    }
                } else {
                    orderTypeLabel.setText("");
                    stopOrderPriceLabel.setText("");
                }
            } else {
                orderTypeLabel.setText("");
                stopOrderPriceLabel.setText("");
            }

            final TextView priceLabel = (TextView) this.tabView.findViewById(R.id.priceValue);
            try {
                // The price comes from the trade reference parsed as a Float, e.g. "12.5" becomes
                // formatFloat(2, 12.5f); a null or unparsable value blanks the view.
                priceLabel.setText(NumberFormatter.getInstance().formatFloat(2, Float.valueOf(tradeOrderResponse.getTradeRef()).floatValue()));
            } catch (Exception ignored) {
                priceLabel.setText("");
            }

            ((TextView) this.tabView.findViewById(R.id.quantityValue)).setText(NumberFormatter.getInstance().formatBoxedLong(Long.valueOf(tradeOrderResponse.getQuantity())));
            ((TextView) this.tabView.findViewById(R.id.totalAmountValue)).setText(NumberFormatter.getInstance().formatBoxedLong(Long.valueOf(tradeOrderResponse.getTotalAmount())));

            ((TextView) this.tabView.findViewById(R.id.feeValue)).setText(NumberFormatter.getInstance().formatBoxedLong(Long.valueOf(tradeOrderResponse.getFee())));
            ((TextView) this.tabView.findViewById(R.id.endpointValue)).setText(tradeOrderResponse.getEndpoint());
            ((TextView) this.tabView.findViewById(R.id.noteValue)).setText(tradeOrderResponse.getNote());

            final TextView detailValueLabel = (TextView) this.tabView.findViewById(R.id.detailValue);
            // Realtime responses show getDetail; all others show getDescription.
            if (tradeOrderResponse.isRealtime()) {
                detailValueLabel.setText(tradeOrderResponse.getDetail());
            } else {
                detailValueLabel.setText(tradeOrderResponse.getDescription());
            }

            final TextView pageNoLabel = (TextView) this.tabView.findViewById(R.id.countValue);
            // A count of 2 writes nothing, so the view keeps its earlier text; any other count is
            // shown as its decimal string, e.g. 3 gives "3".
            if (tradeOrderResponse.getCount() != 2) {
            	pageNoLabel.setText(String.valueOf(tradeOrderResponse.getCount()));
            }
        }

        // Posted after all views are written, and also when no order was found.
        handler.post(new CloseLoadingTask(this));
    }


    @Override
    public final View createTabContent(String tag) {
        // Every call gets the same view instance, whatever the tag.
        return this.tabView;
    }

    @Override
    public final void onClick(View view) {
        // The button is the only view registered with this listener; any other view is ignored.
        if (view.equals(this.orderBookButton)) {
            // If the handler's looper is the calling thread, the posted task runs only after
            // onClick returns, so onTabSelected is called first.
            handler.post(new DetailCacheLoader(this));
            tabListener.onTabSelected("ORDER_BOOK");
        }
    }
}
