package com.evvevik.session.listener.module;

import com.evvevik.session.module.UserModule;

import java.util.ArrayList;

/**
 * Receives the user's module list that ListenerHub dispatches.
 */
public interface ModuleListListener {
	public void onModuleListReceived(ArrayList<UserModule> mdl);
}
