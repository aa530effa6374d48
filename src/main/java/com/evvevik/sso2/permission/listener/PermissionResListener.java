package com.evvevik.sso2.permission.listener;

/**
 * Permission answer listener kept by ListenerHub.
 */
public interface PermissionResListener {
}
