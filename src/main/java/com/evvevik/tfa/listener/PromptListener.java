/*
 * Callbacks that show a prompt text for an auth method and report when it is shown or dismissed.
 */
package com.evvevik.tfa.listener;

import com.evvevik.tfa.auth.AuthMethod;

public interface PromptListener {

	public abstract void showPrompt(AuthMethod method, String text);

	public abstract void onShow();

	public abstract void onDismiss();

}
