/*
 * Callbacks for two account events: a connection conflict and removal of the current account.
 */
package com.hyphenate.chatuidemo;

public interface AbnormalHandler {

    void onConnectionConflict();
    void onCurrentAccountRemoved();
}
