package com.hyphenate.chatuidemo;

import android.app.Activity;
import android.content.Context;

import com.elnovik.MyApplication;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.event.RefreshConversationListEvent;
import com.elnovik.ptm.helpers.CMDMessage3001Helper;
import com.elnovik.ptm.helpers.CMDMessage3002Helper;
import com.elnovik.ptm.helpers.CMDMessage3004Helper;
import com.elnovik.ptm.utils.ActivityStack;
import com.elnovik.ptm.utils.LogUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's link to the IM SDK: sets it up once, logs the user in and out, keeps the profiles of
 * chat peers (contacts) in memory, keeps the stack of screens in the foreground, refreshes the
 * conversation lists when messages arrive and hands the order command messages (3001, 3002,
 * 3004) to their helpers.
 */
public class DemoHelper {

    /**
     * Every app user logs into the IM server with this password; the user id is the account.
     */
    private static final String CHAT_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

    private static DemoHelper instance;

    private Context appContext;
    private boolean inited = false;
    private final Map<String, EaseUser> contactList = new ConcurrentHashMap<>();
    private final List<Activity> activityList = new ArrayList<>();
    private int unreadMessageCount = 0;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Sets up the IM SDK and its listeners; later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (inited) {
            return;
        }
        appContext = context;
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(true);
        EMClient.getInstance().init(context, options);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().addConnectionListener(connectionListener);
        inited = true;
        LogUtil.i("DemoHelper init");
    }

    public void login(String userId, EMCallBack callBack) {
        EMClient.getInstance().login(userId, CHAT_PASSWORD, callBack);
    }

    /**
     * Logs out of the IM server and forgets the cached contacts; callBack may be null.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callBack) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                reset();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.e("logout error, code: " + code + ", " + error);
                reset();
                if (callBack != null) {
                    callBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }
        });
    }

    private void reset() {
        contactList.clear();
        unreadMessageCount = 0;
    }

    public EaseUser getContact(String username) {
        if (username == null) {
            return null;
        }
        return contactList.get(username);
    }

    public void saveContact(EaseUser user) {
        if (user != null && user.getUsername() != null) {
            contactList.put(user.getUsername(), user);
        }
    }

    /**
     * A screen came to the foreground; it becomes the current activity.
     */
    public void pushActivity(Activity activity) {
        synchronized (activityList) {
            if (!activityList.contains(activity)) {
                activityList.add(0, activity);
            }
        }
    }

    public void popActivity(Activity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    /**
     * The screen in the foreground, or else the last screen created; null when there is none.
     */
    public Activity getCurrentActivity() {
        synchronized (activityList) {
            if (!activityList.isEmpty()) {
                return activityList.get(0);
            }
        }
        return ActivityStack.getInstance().currentInstance();
    }

    /**
     * Counts the unread messages of all conversations; the conversation lists are refreshed when
     * the count changed.
     */
    public void updateUnreadMessageCount() {
        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        if (count != unreadMessageCount) {
            unreadMessageCount = count;
            MyApplication.getInstance().getEventBus().post(new RefreshConversationListEvent());
        }
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            LogUtil.d("onMessageReceived: " + messages.size());
            updateUnreadMessageCount();
            MyApplication.getInstance().getEventBus().post(new RefreshConversationListEvent());
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                dealCmdMessage(message);
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * Command messages carry their kind in the int attribute "code".
     */
    private void dealCmdMessage(EMMessage message) {
        int code = message.getIntAttribute("code", -1);
        LogUtil.i("cmd message, code: " + code + ", from: " + message.getFrom());
        switch (code) {
            case 3001:
                CMDMessage3001Helper.getInstance(appContext, message).deal();
                break;
            case 3002:
                CMDMessage3002Helper.getInstance(appContext, message).deal();
                break;
            case 3004:
                CMDMessage3004Helper.getInstance(appContext, message).deal();
                break;
            default:
                break;
        }
    }

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        /**
         * Logged in on another device, or the account removed: the user is sent to log in again.
         */
        @Override
        public void onDisconnected(int errorCode) {
            LogUtil.w("IM disconnected, code: " + errorCode);
            if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE || errorCode == EMError.USER_REMOVED) {
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    LoginActivity.goToLoginActivity(activity);
                }
            }
        }
    };
}
