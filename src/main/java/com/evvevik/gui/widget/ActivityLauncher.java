package com.evvevik.gui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.gui.widgets.ToolbarViewFactory;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.registry.ValueStore;
import com.evvevik.wellhonest.mtrader.activity.R;

/**
 * Builds the pages' title bars in the tab activity's header container and holds the help
 * (disclaimer) dialog that the trade and account pages open.
 *
 * A title bar has the title text (view id 100) and the back button (102) on the left, and the
 * buttons of its mode on the right: 101 add, 103 edit, 104 news sources, 106 show all/detail,
 * 107 help/reload, 108 info (hidden until the page shows it), 1110 logout. Modes: 9-12 watchlist
 * (9/10 list of watchlists, 11 one watchlist, 12 one watchlist in edit mode), 13 news, 14 market
 * information, 15-18 indices (15 first, 16 local list, 17 constituents, 18 world), 20 top rank,
 * 21 A+H, 23 FX, 24 settings. A bar built again in the same container keeps its title view and
 * only swaps the buttons, so a page may switch modes and keep its title. The title shows between
 * the back button and the right-hand buttons.
 */
public final class ActivityLauncher {

	private static ActivityLauncher instance = null;

	/** The help dialog, built on the streaming tab activity by start(). */
	private static DisclaimerDialog dialog = null;

	private ActivityLauncher() {
	}

	public static ActivityLauncher getInstance() {
		if (instance == null) {
			instance = new ActivityLauncher();
		}
		return instance;
	}

	/**
	 * Builds the help dialog on the tab activity stored under "STREAMER_TAB_ACTIVITY_CONTEXT";
	 * the tab activity calls it once it has stored itself there.
	 */
	public static void start() {
		Context context = (Context) ValueStore.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT");
		if (context != null) {
			dialog = new DisclaimerDialog(context);
		}
	}

	/**
	 * The help dialog that start() built.
	 */
	public static Dialog getDialog() {
		return dialog;
	}

	/**
	 * Builds the title bar of a mode in container (a RelativeLayout) and wires its buttons to
	 * listener.
	 *
	 * @return container, in which the bar's views are found by their ids
	 */
	public final View attachTitleBar(Activity activity, View container, short mode, View.OnClickListener listener) {
		RelativeLayout bar = (RelativeLayout) container;

		TextView title = (TextView) bar.findViewById(100);
		bar.removeAllViews();
		if (title == null) {
			title = ToolbarViewFactory.addTitleText(activity, bar);
			title.setText(titleOf(mode));
		} else {
			bar.addView(title);
		}

		Button back = ToolbarViewFactory.addTextButton(activity, bar);
		ToolbarViewFactory.setAlignLeft(back, bar);
		back.setOnClickListener(listener);

		View previous = null;
		for (int id : buttonsOf(mode)) {
			Button button = addButton(activity, bar, id, mode);
			if (previous == null) {
				ToolbarViewFactory.setAlignRight(button, bar);
			} else {
				ToolbarViewFactory.setAlignLeftOf(button, previous);
			}
			button.setOnClickListener(listener);
			previous = button;
		}
		if (previous != null) {
			ToolbarViewFactory.placeBetween(back, previous, title);
		}
		return container;
	}

	private static int titleOf(short mode) {
		switch (mode) {
		case 13: return R.string.news_title;
		case 14: return R.string.market_info_title;
		case 15: case 16: case 17: case 18: return R.string.indices_title;
		case 20: return R.string.topRankTitle;
		case 21: return R.string.ah_title;
		case 23: return R.string.fx_title;
		case 24: return R.string.main_setting_title;
		default: return R.string.p_watchListScreen_watchlists;
		}
	}

	/** The right-hand buttons of a mode, from the right edge inwards. */
	private static int[] buttonsOf(short mode) {
		switch (mode) {
		case 9: case 10: return new int[] { 103, 101 };
		case 11: return new int[] { 103, 101, 106 };
		case 12: return new int[] { 103 };
		case 13: return new int[] { 104 };
		case 14: return new int[] { 107 };
		case 15: return new int[] { 108 };
		case 17: return new int[] { 106 };
		case 20: return new int[] { 107, 106 };
		case 21: return new int[] { 107 };
		case 24: return new int[] { 1110 };
		default: return new int[0];
		}
	}

	private static Button addButton(Context ctx, RelativeLayout bar, int id, short mode) {
		Button button;
		int word;
		switch (id) {
		case 101:
			button = ToolbarViewFactory.addPlainButton(ctx, bar);
			word = R.string.title_button_add;
			break;
		case 103:
			button = ToolbarViewFactory.addIconButton(ctx, bar);
			word = R.string.title_button_edit;
			break;
		case 104:
			button = ToolbarViewFactory.addBackgroundButton(ctx, bar);
			word = R.string.title_button_news;
			break;
		case 106:
			button = ToolbarViewFactory.addActionButton(ctx, bar);
			word = mode == 11 ? R.string.title_button_detail : R.string.title_button_show_all;
			break;
		case 108:
			button = ToolbarViewFactory.addHiddenButton(ctx, bar);
			word = R.string.title_button_info;
			break;
		case 1110:
			button = ToolbarViewFactory.addHiddenIconButton(ctx, bar);
			button.setVisibility(View.VISIBLE);
			word = R.string.title_button_logout;
			break;
		default:
			// 107 has no builder in ToolbarViewFactory
			button = new Button(ctx);
			button.setId(107);
			button.setLayoutParams(ToolbarViewFactory.createLayoutParams(ctx, bar));
			button.setBackgroundDrawable(DrawableCache.getInstance().getDrawable2(ctx, R.drawable.help_button));
			bar.addView(button);
			word = mode == 21 ? R.string.title_button_reload : R.string.title_button_help;
			break;
		}
		button.setText(word);
		button.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// the 30 dp bar holds a small white word on the button's colour, as wide as the word
		button.setTextColor(Color.WHITE);
		button.setTextSize(12);
		button.setMinWidth(0);
		button.setMinimumWidth(0);
		button.setMinHeight(0);
		button.setMinimumHeight(0);
		button.setPadding(CommonUtils.dpToPx(ctx, 6), 0, CommonUtils.dpToPx(ctx, 6), 0);
		return button;
	}
}
