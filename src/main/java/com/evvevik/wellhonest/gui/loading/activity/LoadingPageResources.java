/*
 * Holds the layout resource id that LoadingPageActivity passes to setContentView.
 */
package com.evvevik.wellhonest.gui.loading.activity;

public final class LoadingPageResources
{
  public static final class Layout
  {
    public final static int mainLayout = 2130903051;
  }
}
