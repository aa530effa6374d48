/*
 * Holds an icon's style through chainable setters, each returning this, plus getters; int values
 * use -1 and kinds use null to mean unset. setDrawableRes and useDefaultColor record the value
 * kind and raise drawableSet, while setColorValue records a separate color kind and raises
 * colorSet, so readers check these flags before using the values.
 */
package com.evvevik.tfa.style;

import android.content.res.ColorStateList;

import com.evvevik.tfa.auth.ResourceType;

/**
 * Style configuration for icons.
 */
public final class IconStyle {

    private boolean tinted = false;

    private boolean colorSet = false;
    private boolean drawableSet = false;
    private boolean stateDirty = false;

    private ResourceType valueKind = null;
    private int drawableRes = -1;
    private int colorRes = -1;

    private ResourceType stateKind = null;
    private int sizeX = -1;
    private int sizeY = -1;
    private int strokeWidth = -1;

    private ResourceType colorKind = null;
    private int colorValue = -1;
    private ColorStateList stateList = null;

    public final int getDrawableRes() {
        return drawableRes;
    }

    public final IconStyle setDrawableRes(int drawableRes) {
        this.valueKind = ResourceType.DRAWABLE;
        this.drawableRes = drawableRes;
        drawableSet = true;
        return this;
    }

    public final int getColorRes() {
        return this.colorRes;
    }

    /**
     * Takes a color value rather than a resource id and leaves valueKind as it was, so it can be
     * combined with setDrawableRes.
     */
    public final IconStyle setColorValue(int color) {
        this.colorKind = ResourceType.COLOR;
        this.colorValue = color;
        colorSet = true;
        return this;
    }

    /**
     * Sets the value kind to COLOR with colorRes -1 and raises drawableSet, not colorSet, so
     * isDrawableSet reports true after this call.
     */
    public final IconStyle useDefaultColor() {
        this.valueKind = ResourceType.COLOR;
        this.colorRes = -1;
        drawableSet = true;
        return this;
    }

    public final boolean isDrawableSet() {
        return this.drawableSet;
    }

    public final int getColorValue() {
        return this.colorValue;
    }

    public final boolean isColorSet() {
        return this.colorSet;
    }

    public final ResourceType getValueKind() {
        return this.valueKind;
    }

    public final ResourceType getColorKind() {
        return this.colorKind;
    }

    public final ColorStateList getStateList() {
        return stateList;
    }
}
