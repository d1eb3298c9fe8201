package com.hyphenate.chatuidemo.runtimepermissions;

/**
 * What to do once the asked-for permissions are known: onGranted when all are granted, otherwise
 * onDenied with the first one refused. Called on the main thread.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
