// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the chat SDK. Login needs a non-empty user name and password and
 * makes that user the current one until logout; callbacks run at once on the calling thread.
 */
public class EMClient {

    private static EMClient instance;

    private Context context;
    private EMOptions options = new EMOptions();
    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (options != null) {
            this.options = options;
        }
    }

    public Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    /**
     * Any non-empty password signs in here, because no server is asked; the real SDK checks the
     * user name and password with the chat server.
     */
    public void login(String username, String password, EMCallBack callback) {
        signIn(username, password, callback);
    }

    private void signIn(String username, String secret, EMCallBack callback) {
        int error = EMError.EM_NO_ERROR;
        String message = null;
        synchronized (this) {
            if (username == null || username.trim().length() == 0) {
                error = EMError.INVALID_USER_NAME;
                message = "username is empty";
            } else if (secret == null || secret.length() == 0) {
                error = EMError.INVALID_PASSWORD;
                message = "password is empty";
            } else if (currentUser != null && !currentUser.equals(username)) {
                error = EMError.USER_ALREADY_LOGIN;
                message = "user " + currentUser + " is already logged in";
            } else {
                currentUser = username;
            }
        }
        if (callback != null) {
            if (error == EMError.EM_NO_ERROR) {
                callback.onSuccess();
            } else {
                callback.onError(error, message);
            }
        }
        if (error == EMError.EM_NO_ERROR) {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
        }
    }

    /**
     * unbindToken is ignored here. In the real SDK it decides whether the device's push token is
     * unbound on the server, and logout there is a blocking network call.
     */
    public int logout(boolean unbindToken) {
        synchronized (this) {
            currentUser = null;
        }
        return EMError.EM_NO_ERROR;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }
}
