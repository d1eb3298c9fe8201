/*
 * Shows an order-invitation dialog on the main thread for an incoming chat message and reports the
 * user's accept or decline choice to the order service. getInstance creates one shared instance
 * and copies the order id, creator name, room id, price and hours from the message attributes into
 * it. It refreshes those fields only while no dialog is open or pending. deal() then posts the
 * dialog and, five seconds later, makes it cancelable; the buttons clear the shared state and call
 * putCompleteOrder. Callers must call getInstance before deal, since deal reads only the fields
 * setData filled.
 */
package com.elnovik.ptm.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.elnovik.MyApplication;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrder;
import com.elnovik.ptm.service.GamePlayOrderResourceService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import net.lorleto.dialog.DialogUtil;
import net.lorleto.dialog.theme3.AlertDialogTheme3;

public class CMDMessage3001Helper {

    /**
     * Created on the first getInstance call and reused for every later message.
     */
    static CMDMessage3001Helper instance;

    /**
     * These five fields hold the last message accepted by setData and are read later on the main
     * thread when the dialog text is built and a button is pressed.
     */
    String orderId;
    String creatorName;
    String roomShortId;
    String price;
    String hours;

    /**
     * Non-null from the moment the dialog is shown until either button callback clears it; both
     * guards check it together with pending.
     */
    AlertDialogTheme3 dialog;

    // True from the moment a show task is posted until its dialog is closed or fails to open.
    volatile boolean pending;

    /**
     * Bound to the main looper so dialog work runs on the UI thread whatever thread delivers the
     * message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public static CMDMessage3001Helper getInstance(Context context, EMMessage message) {
        if (instance == null) {
            instance = new CMDMessage3001Helper();
        }
        // Data is refreshed only while no dialog is open or about to open, so the dialog's buttons
        // still act on the order it showed.
        if (instance.dialog == null && !instance.pending) {
            instance.setData(context, message);
        }
        return instance;
    }

    private void setData(Context context, EMMessage message) {
        // Missing attributes fall back to "" rather than null.
        orderId = message.getStringAttribute("orderId", "");
        creatorName = message.getStringAttribute("creatorName", "");
        roomShortId = message.getStringAttribute("roomShortId", "");

        try {
            // Any exception from parsing or from the getters is caught below and logged, and price
            // and hours then keep the values from the previous message. For example, an amount of
            // 30 and times of 2 give "30" and "2".
            GameOrder gameOrder = JsonUtil.json2pojo(message.getStringAttribute("orderJsonString", ""), GameOrder.class);
            // A null amount becomes "", so the text reads with no number between the per-hour
            // words.
            price = gameOrder.getAmount() == null ? "" : String.valueOf(gameOrder.getAmount());
            hours = gameOrder.getTimes() == null ? "" : String.valueOf(gameOrder.getTimes());

        } catch (Exception e) {
            LogUtil.e("", e);
        }


        LogUtil.i("process -- 3001 -- " + orderId + " -- " + creatorName + " -- " + roomShortId + " -- " + message.getFrom());
    }

    public void deal() {
        // Nothing is shown while the user is in the room activity or while this helper's dialog is
        // open or about to open.
        if (!MyApplication.getInstance().isInRoomActivity && dialog == null && !pending) {
            // Set before posting so a second deal() call, made before the posted task runs, sees
            // it and shows nothing.
            pending = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        String str = creatorName + "邀请你一起开黑娱乐哦~\n";
                        str = str + "每小时" + price + "元，共" + hours + "小时\n";
                        str = str + "该弹框5秒后可以关闭";

                        // Shown on whatever activity DemoHelper reports as current; if anything
                        // here throws, pending is cleared so a later message can show a dialog
                        // again.
                        dialog = DialogUtil.showDialogTheme3(DemoHelper.getInstance().getCurrentActivity(),
                                str, "同意", "不同意", false, false, new DialogUtil.DialogCallback() {
                                    @Override
                                    protected void onCancel(DialogInterface dialog) {
                                        // Qualified with the outer class because the callback's
                                        // own parameter named dialog hides the field.
                                        CMDMessage3001Helper.this.dialog = null;
                                        pending = false;
                                        cancel();
                                    }

                                    @Override
                                    public void onOk(DialogInterface dialog) {
                                        CMDMessage3001Helper.this.dialog = null;
                                        pending = false;
                                        ok();
                                    }
                                });

                    } catch (Exception e) {
                        pending = false;
                        LogUtil.e("", e);
                    }
                }
            });

            // Runs 5 * 1000 = 5000 ms after posting, matching the five seconds promised in the
            // text. The null check covers a dialog that was already closed or never opened.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.setCancelable(true);
                    }
                }
            }, 5 * 1000);
        }
    }

    private void cancel() {
        // Decline sends status "4"; both callbacks are empty, so the outcome is not acted on.
        new GamePlayOrderResourceService().putCompleteOrder(orderId, "4", new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {

            }
        });
    }

    private void ok() {
        // Accept sends status "3"; only on success does the user get a toast and MainActivity
        // started with the room id extra.
        new GamePlayOrderResourceService().putCompleteOrder(orderId, "3", new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                DialogUtil.showToast(DemoHelper.getInstance().getCurrentActivity(), "接单成功，即将进入开黑房间");

                Intent intent = new Intent(DemoHelper.getInstance().getCurrentActivity(), MainActivity.class);
                intent.putExtra("AUTO_GO_TO_ROOM_ACTIVITY_ID", roomShortId);
                DemoHelper.getInstance().getCurrentActivity().startActivity(intent);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Shows the message supplied by the failure callback.
                DialogUtil.showToast(DemoHelper.getInstance().getCurrentActivity(), showMessage);
            }
        });
    }

}
