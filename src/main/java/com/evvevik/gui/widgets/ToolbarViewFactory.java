/*
 * Builds toolbar widgets in code and places them with RelativeLayout rules. Each add method
 * creates a Button or TextView, gives it a fixed id, sizes it (mostly 30 by 30 dp and vertically
 * centered via createLayoutParams) and styles it. It then adds the widget to the given view, which
 * must be a RelativeLayout or the cast throws, and returns it. The set and place helpers add rules
 * that refer to those ids, so they work only once the views carry RelativeLayout params; otherwise
 * the exception is caught and the view is left as it was.
 */
package com.evvevik.gui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.wellhonest.mtrader.activity.R;
import com.evvevik.gui.drawable.DrawableCache;
import com.evvevik.util.helper.CommonUtils;

public final class ToolbarViewFactory
{
    /**
     * Both sides come from 30 dp converted to pixels for this context, and the alignment view's id
     * is passed as the value of the vertical-centering rule.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(Context ctx, View alignmentView)
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(ctx, 30), CommonUtils
                .dpToPx(ctx, 30));

        lps.addRule(RelativeLayout.CENTER_VERTICAL, alignmentView.getId());

        return lps;
    }


    /**
     * Sets only the left and right margins and zeroes top and bottom, on the existing params
     * object, without calling setLayoutParams. Null or non-RelativeLayout params end in the empty
     * catch, and nothing changes.
     */
    public static void setHorizontalMargins(View view, int left, int right)
    {
        try
        {
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lps.setMargins(left, 0, right, 0);
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Adds an align-to-parent-left rule whose value is the alignment view's id, then reassigns the
     * params so the change is applied.
     */
    public static void setAlignLeft(View view, View alignmentView)
    {
        try
        {
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT, alignmentView.getId());
            view.setLayoutParams(lps);
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Puts view to the left of alignmentView, which must be a sibling in the same RelativeLayout
     * with a matching id.
     */
    public static void setAlignLeftOf(View view, View alignmentView)
    {
        try
        {
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lps.addRule(RelativeLayout.LEFT_OF, alignmentView.getId());
            view.setLayoutParams(lps);
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Same as setAlignLeft, but for the parent's right edge.
     */
    public static void setAlignRight(View view, View alignmentView)
    {
        try
        {
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, alignmentView.getId());
            view.setLayoutParams(lps);
        }
        catch (Exception e)
        {
        }
    }


    /**
     * The roles are reversed here: alignmentView's params change, placing alignmentView to the
     * right of view.
     */
    public static void placeRightOf(View view, View alignmentView)
    {
        try
        {
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) alignmentView.getLayoutParams();
            lps.addRule(RelativeLayout.RIGHT_OF, view.getId());
            alignmentView.setLayoutParams(lps);
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Only alignmentView2 moves: it is set right of view and left of alignmentView1, so it sits
     * between them.
     */
    public static void placeBetween(View view, View alignmentView1, View alignmentView2)
    {
        try
        {
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) alignmentView2.getLayoutParams();
            lps.addRule(RelativeLayout.LEFT_OF, alignmentView1.getId());
            lps.addRule(RelativeLayout.RIGHT_OF, view.getId());
            alignmentView2.setLayoutParams(lps);
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Id 101, 30 dp square. Unlike the other buttons, its background comes straight from the
     * resource rather than through DrawableCache.
     */
    public static Button addPlainButton(Context ctx, View view)
    {
        Button plainButton = new Button(ctx);
        plainButton.setId(101);
        plainButton.setLayoutParams(createLayoutParams(ctx, view));
        plainButton.setBackgroundResource(R.drawable.plain_button);
        ((RelativeLayout) view).addView(plainButton);
        return plainButton;
    }


    /**
     * Id 1109. Its width is changed to wrap its content, so the label text sets the width, with 10
     * px of padding on each side.
     */
    public static Button addWideButton(Context ctx, View view)
    {
        Button wideButton = new Button(ctx);
        wideButton.setId(1109);

        RelativeLayout.LayoutParams lps = createLayoutParams(ctx, view);
        lps.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

        wideButton.setLayoutParams(lps);
        wideButton.setBackgroundDrawable(DrawableCache.getInstance().getDrawable2(ctx,
                R.drawable.wide_button));
        wideButton.setTextColor(Color.WHITE);
        wideButton.setTextSize(13);
        wideButton.setTypeface(null, Typeface.BOLD);
        wideButton.setGravity(Gravity.CENTER);
        wideButton.setPadding(10, 0, 10, 0);

        ((RelativeLayout) view).addView(wideButton);

        return wideButton;
    }


    /**
     * Id 102, 50 dp wide, labeled from the textButtonLabel string, with 6 px of padding on the
     * left only.
     */
    public static Button addTextButton(Context ctx, View view)
    {
        Button textButton = new Button(ctx);
        textButton.setId(102);

        RelativeLayout.LayoutParams lps = createLayoutParams(ctx, view);
        lps.width = CommonUtils.dpToPx(ctx, 50);

        textButton.setLayoutParams(lps);
        textButton.setBackgroundDrawable(DrawableCache.getInstance().getDrawable2(ctx,
                R.drawable.text_button));
        textButton.setText(ctx.getResources().getText(R.string.textButtonLabel));
        textButton.setTextColor(Color.WHITE);
        textButton.setTextSize(13);
        textButton.setTypeface(null, Typeface.BOLD);
        textButton.setGravity(Gravity.CENTER);
        textButton.setPadding(6, 0, 0, 0);

        ((RelativeLayout) view).addView(textButton);

        return textButton;
    }


    /**
     * Id 103, 35 dp wide by 30 dp high, with a cached background.
     */
    public static Button addIconButton(Context ctx, View view)
    {
        Button iconButton = new Button(ctx);
        iconButton.setId(103);

        RelativeLayout.LayoutParams lps = createLayoutParams(ctx, view);
        lps.width = CommonUtils.dpToPx(ctx, 35);

        iconButton.setLayoutParams(lps);
        iconButton.setBackgroundDrawable(DrawableCache.getInstance().getDrawable2(ctx,
                R.drawable.icon_button));

        ((RelativeLayout) view).addView(iconButton);

        return iconButton;
    }


    /**
     * Id 104, 30 dp square, with a cached background.
     */
    public static Button addBackgroundButton(Context ctx, View view)
    {
        Button backgroundButton = new Button(ctx);
        backgroundButton.setId(104);
        backgroundButton.setLayoutParams(createLayoutParams(ctx, view));
        backgroundButton.setBackgroundDrawable(DrawableCache.getInstance().getDrawable2(ctx,
                R.drawable.background_button));
        ((RelativeLayout) view).addView(backgroundButton);
        return backgroundButton;
    }


    /**
     * Id 106, 30 dp square, with a cached background.
     */
    public static Button addActionButton(Context ctx, View view)
    {
        Button actionButton = new Button(ctx);
        actionButton.setId(106);
        actionButton.setLayoutParams(createLayoutParams(ctx, view));
        actionButton.setBackgroundDrawable(DrawableCache.getInstance().getDrawable2(ctx,
                R.drawable.action_button));
        ((RelativeLayout) view).addView(actionButton);
        return actionButton;
    }


    /**
     * Id 108. Added as GONE, so it takes no space until a caller makes it visible.
     */
    public static Button addHiddenButton(Context ctx, View view)
    {
        Button hiddenButton = new Button(ctx);
        hiddenButton.setId(108);
        hiddenButton.setLayoutParams(createLayoutParams(ctx, view));
        hiddenButton.setBackgroundDrawable(DrawableCache.getInstance().getDrawable2(ctx,
                R.drawable.hidden_button));
        ((RelativeLayout) view).addView(hiddenButton);
        hiddenButton.setVisibility(View.GONE);
        return hiddenButton;
    }


    /**
     * Id 1110. It builds its own 40 by 30 dp params instead of using createLayoutParams, and it is
     * also added as GONE.
     */
    public static Button addHiddenIconButton(Context ctx, View view)
    {
        Button hiddenIconButton = new Button(ctx);
        hiddenIconButton.setId(1110);

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(ctx, 40),
                CommonUtils.dpToPx(ctx, 30));
        lps.addRule(RelativeLayout.CENTER_VERTICAL, view.getId());

        hiddenIconButton.setLayoutParams(lps);
        hiddenIconButton.setBackgroundDrawable(DrawableCache.getInstance().getDrawable2(ctx,
                R.drawable.hidden_icon_button));

        ((RelativeLayout) view).addView(hiddenIconButton);
        hiddenIconButton.setVisibility(View.GONE);

        return hiddenIconButton;
    }


    /**
     * Id 100, the same id that addSubtitleText uses. It fills the parent and shows one bold white
     * line of 20 sp text, cut with an ellipsis at the end.
     */
    public static TextView addTitleText(Context ctx, View view)
    {
        TextView titleText = new TextView(ctx);
        titleText.setId(100);

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        lps.addRule(RelativeLayout.CENTER_VERTICAL, view.getId());

        titleText.setLayoutParams(lps);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(20);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        ((RelativeLayout) view).addView(titleText);

        return titleText;
    }


    /**
     * Same styling and id 100 as addTitleText, but only as wide as its text while still filling
     * the parent's height.
     */
    public static TextView addSubtitleText(Context ctx, View view)
    {
        TextView subtitleText = new TextView(ctx);
        subtitleText.setId(100);

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        lps.addRule(RelativeLayout.CENTER_VERTICAL, view.getId());

        subtitleText.setLayoutParams(lps);
        subtitleText.setTextColor(Color.WHITE);
        subtitleText.setTextSize(20);
        subtitleText.setTypeface(null, Typeface.BOLD);
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setSingleLine(true);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        ((RelativeLayout) view).addView(subtitleText);

        return subtitleText;
    }
}
