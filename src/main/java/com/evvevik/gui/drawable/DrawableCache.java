/*
 * Hands out drawables memoised by integer key, so repeated requests reuse one instance instead of
 * building a new one. Resource drawables are cached by resource id, and plain colour drawables by
 * colour value through getColorDrawable. Three-frame colour arrays are cached by target colour.
 * applyBackground wraps such an array in a HighlightDrawable, sets it as a view's background and
 * starts its highlight. getInstance lazily creates a shared instance, but the public constructor
 * also allows separate caches.
 */
package com.evvevik.gui.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evvevik.gui.effect.HighlightDrawable;

import java.util.HashMap;

public final class DrawableCache {
	private static DrawableCache instance = null;
	
	private HashMap<Integer, Drawable> drawables = null;
	
	private HashMap<Integer, ColorDrawable> colorDrawables = null;
	private HashMap<Integer, Drawable[]> drawableArrays = null;
	private HashMap<Integer, ColorDrawable[]> colorDrawableArrays = null;
	
	private HashMap<Integer, HighlightDrawable> animatedDrawables = null;
	
	public DrawableCache() {
		drawables = new HashMap<Integer, Drawable>();
		colorDrawables = new HashMap<Integer, ColorDrawable>();
		drawableArrays = new HashMap<Integer, Drawable[]>();
		colorDrawableArrays = new HashMap<Integer, ColorDrawable[]>();
	}
	
	/**
	 * Returns the cached ColorDrawable for a colour, creating and storing it on first use, so both
	 * blue frames and every frame array share one Color.BLUE instance.
	 */
	private ColorDrawable getColorDrawable(int aColor) {
		ColorDrawable lDrawable = null;
		if (colorDrawables != null && colorDrawables.containsKey(aColor)) {
			lDrawable = colorDrawables.get(aColor);
		} else {
			lDrawable = new ColorDrawable(aColor);
			if (colorDrawables != null) {
				colorDrawables.put(aColor, lDrawable);
			}
		}
		return lDrawable;
	}
	
	public static DrawableCache getInstance() {
		if (instance == null) {
			instance = new DrawableCache();
		}
		return instance;
	}
	
	public final Drawable getDrawable2(Context aCtx, int aDrawableId) {
		Drawable lDrawable = null;
		if (drawables != null && drawables.containsKey(aDrawableId)) {
			lDrawable = drawables.get(aDrawableId);
		} else {
			// Only a cache miss touches the resources; later calls with the same id return that
			// same Drawable object, so any state set on it is seen by every user.
			lDrawable = aCtx.getResources().getDrawable(aDrawableId);
			if (drawables != null) {
				drawables.put(aDrawableId, lDrawable);
			}
		}
		return lDrawable;
	}
	
	public final void applyBackground(View aView, int aBackgroundColour) {
		HighlightDrawable lDrawable = null;
		if (animatedDrawables != null && animatedDrawables.containsKey(aBackgroundColour)) {
			lDrawable = animatedDrawables.get(aBackgroundColour);
		} else {
			ColorDrawable[] lDrawableArray = null;
			// A colour's frame array is built once and reused; for example, applyBackground(v,
			// Color.RED) builds {BLUE, BLUE, RED} on the first call and returns the stored array
			// afterwards.
			if (colorDrawableArrays != null && colorDrawableArrays.containsKey(aBackgroundColour)) {
				lDrawableArray = colorDrawableArrays.get(aBackgroundColour);
			} else {
				// two blue frames followed by the target background colour
				lDrawableArray = new ColorDrawable[3];
						
				lDrawableArray[0] = getColorDrawable(Color.BLUE);
				lDrawableArray[1] = getColorDrawable(Color.BLUE);
				lDrawableArray[2] = getColorDrawable(aBackgroundColour);
				if (colorDrawableArrays != null) {
					colorDrawableArrays.put(aBackgroundColour, lDrawableArray);
				}
			}
			lDrawable = new HighlightDrawable(lDrawableArray);
			if (animatedDrawables != null) {
				animatedDrawables.put(aBackgroundColour, lDrawable);
			}
		}
		
		
		aView.setBackgroundDrawable(lDrawable);
		lDrawable.startHighlight();
	}
	
	
}
