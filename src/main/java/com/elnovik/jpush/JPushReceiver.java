/*
 * Receives JPush broadcasts and routes each one by the code field parsed from its extras JSON. For
 * a notification-opened intent, the code selects one NotificationIntentDispatcher callback, and
 * the extras are parsed again into that callback's own type. For any other action, an optional
 * sound field triggers a vibration and a clip, and code 4005 goes to NotificationDispatcher. Both
 * dispatchers are static and set through init, so they must be registered before broadcasts
 * arrive. Otherwise those events are dropped silently.
 */
package com.elnovik.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.elnovik.jpush.extras.DirectionalOrderDeclinedByImposter;
import com.elnovik.jpush.extras.DirectionalOrderFromUser;
import com.elnovik.jpush.extras.ImposterOrderExtras;
import com.elnovik.jpush.extras.UserOrderExtras;
import com.elnovik.jpush.extras.UserReadyExtras;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * These fields are static so that values set once through init reach every receiver instance.
     * They are volatile so that writes made on another thread are seen in onReceive.
     */
    private static volatile NotificationDispatcher notificationDispatcher;
    private static volatile NotificationIntentDispatcher notificationIntentDispatcher;


    /**
     * Maps a sound name from the push extras to a raw clip. Any name other than user, imposter or
     * rob neither plays a sound nor vibrates.
     */
    public static void playSound(final Context context, String sound) {
        if ("user".equals(sound)) {
            playSound(context, R.raw.nin_de_ding_dan_yi_bei_jie);
        } else if ("imposter".equals(sound)) {
            playSound(context, R.raw.nin_you_xin_de_ding_dan);
        } else if ("rob".equals(sound)) {
            playSound(context, R.raw.yi_da_bo_ding_dan_lai_xi);
        }
    }

    /**
     * Runs on a new thread so the vibration and audio setup stay off the caller's thread, which
     * for onReceive is the main thread. Any exception is only printed, and it also skips whatever
     * steps remain.
     */
    public static void playSound(final Context context, final int soundResId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // The pattern is in milliseconds: start at once, vibrate 180, pause 80,
                    // vibrate 120. A repeat index of -1 plays the pattern once.
                    long[] pattern = new long[]{0, 180, 80, 120};

                    vib.vibrate(pattern, -1);
                    // Reset runs first so the previous clip is stopped and unloaded before the
                    // next one loads into the single-stream pool.
                    SoundPoolManager.getInstance().reset();
                    SoundPoolManager.getInstance().play(context, soundResId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Must be called before pushes are handled. Passing null for either dispatcher makes the
     * matching events be ignored.
     */
    public static void init(NotificationDispatcher dispatcher, NotificationIntentDispatcher intentDispatcher) {
        notificationDispatcher = dispatcher;
        notificationIntentDispatcher = intentDispatcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle;
        String message;
        String extras;
        Extras extrasObj;

        if (intent != null) {

            if (intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {

                bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                message = bundle.getString(JPushInterface.EXTRA_ALERT);
                extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

                LogUtil.d("JPushReceiver -- message -- " + message);
                LogUtil.i("JPushReceiver -- extras -- " + extras);
                // Without extras there is no code to route on, so the intent is dropped after
                // logging.
                if (TextUtils.isEmpty(extras)) {
                    return;
                }
                // This first parse reads only the shared fields: the code here, plus the sound in
                // the other branch. The callbacks below get the same JSON parsed again into their
                // specific types.
                extrasObj = JsonUtil.json2pojo(extras, Extras.class);
                if (extrasObj == null || TextUtils.isEmpty(extrasObj.getCode())) {
                    return;
                }

                // The code string is first turned into an index from 0 to 5, and the second switch
                // picks the callback from that index. For example, "4003" gives 2, which calls
                // orderGotAccepted. Unknown codes, including 4005, keep -1 and reach default, so
                // opening such a notification does nothing.
                int msgType = -1;
                switch (extrasObj.getCode()) {
                    case MessageCode.IMPOSTER_GOT_ORDER:
                        msgType = 0;
                        break;
                    case MessageCode.GOT_NEW_ORDERS:
                        msgType = 1;
                        break;
                    case MessageCode.ORDER_GOT_ACCEPTED_BY_IMPOSTER:
                        msgType = 2;
                        break;
                    case MessageCode.USER_READY:
                        msgType = 3;
                        break;
                    case MessageCode.DIRECTIONAL_ORDER_DECLINED_BY_IMPOSTER:
                        msgType = 4;
                        break;
                    case MessageCode.DIRECTIONAL_ORDER_FROM_USER:
                        msgType = 5;
                        break;
                    default:
                        break;
                }
                switch (msgType) {
                    case 0:
                        // A missing dispatcher ends handling without error. Each case repeats this
                        // guard.
                        if (notificationIntentDispatcher == null) {
                            return;
                        }
                        notificationIntentDispatcher
                                .gotOrder(message, JsonUtil.json2pojo(extras, ImposterOrderExtras.class));
                        break;
                    case 1:
                        if (notificationIntentDispatcher == null) {
                            return;
                        }
                        notificationIntentDispatcher.gotNewOrders(message);
                        break;
                    case 2:
                        if (notificationIntentDispatcher == null) {
                            return;
                        }
                        notificationIntentDispatcher
                                .orderGotAccepted(message, JsonUtil.json2pojo(extras, UserOrderExtras.class));
                        break;
                    case 3:
                        if (notificationIntentDispatcher == null) {
                            return;
                        }
                        notificationIntentDispatcher
                                .userReady(message, JsonUtil.json2pojo(extras, UserReadyExtras.class));
                        break;
                    case 4:
                        if (notificationIntentDispatcher == null) {
                            return;
                        }
                        notificationIntentDispatcher
                                .directionalOrderDeclinedByImposter(message, JsonUtil
                                        .json2pojo(extras, DirectionalOrderDeclinedByImposter.class));
                        break;
                    case 5:
                        if (notificationIntentDispatcher == null) {
                            return;
                        }
                        notificationIntentDispatcher
                                .directionalOrderFromUser(message, JsonUtil.json2pojo(extras, DirectionalOrderFromUser.class));
                        break;
                    default:
                        break;
                }
            } else {
                bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                message = bundle.getString(JPushInterface.EXTRA_ALERT);
                extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

                LogUtil.d("JPushReceiver -- message -- " + message);
                LogUtil.i("JPushReceiver -- extras -- " + extras);
                if (TextUtils.isEmpty(extras)) {
                    return;
                }
                extrasObj = JsonUtil.json2pojo(extras, Extras.class);
                if (extrasObj == null || TextUtils.isEmpty(extrasObj.getCode())) {
                    return;
                }
                // The sound plays for every delivered push with a non-empty code, not only 4005,
                // and it does not depend on whether a dispatcher is set.
                if (extrasObj.getSound() != null) {
                    playSound(context, extrasObj.getSound());
                }
                // Only 4005 is handled on delivery. Every other code stops here after the optional
                // sound.
                switch (extrasObj.getCode()) {
                    case MessageCode.ORDER_CANCELED_BY_USER:
                        if (notificationDispatcher != null) {
                            notificationDispatcher.dispatchOrderCanceledByUser(message);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
