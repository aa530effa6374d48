/*
 * Callback pair a trade form uses to show and dismiss progress.
 */
package com.evvevik.wellhonest.tradepage.listener;

public interface ProgressListener {
	void showProgress(String message);

	void hideProgress();
}
