/*
 * Groups the activity behind one tab with the view used as that tab's label and the view shown as
 * its content. Each field stays null until its setter is called, and the getters return whatever
 * was last set, with no checks.
 */
package com.evvevik.gui.model;

import android.view.View;

import com.evvevik.gui.activity.MTTabActivity;

import java.io.Serializable;

public final class TabHeader implements Serializable {
    private MTTabActivity activity;
    private View labelView;
    private View contentView;


    public final MTTabActivity getActivity() {
        return activity;
    }


    public final void setLabelView(View newLabelView) {
        labelView = newLabelView;
    }


    public final void setActivity(MTTabActivity newActivity) {
        activity = newActivity;
    }


    public final View getLabelView() {
        return labelView;
    }


    public final void setContentView(View newContentView) {
        contentView = newContentView;
    }


    public final View getContentView() {
        return contentView;
    }
}
