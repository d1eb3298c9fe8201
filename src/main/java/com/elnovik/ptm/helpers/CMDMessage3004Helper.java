/*
 * Tells the user on the main thread that they were chosen to take an order. The dialog shows the
 * creator, the hourly price and total hours, a note that it can be closed after five seconds, and
 * where to find the order. getInstance lazily creates one shared instance and refreshes its fields
 * from the message only while showing is false. deal() posts the dialog and a task that makes it
 * cancelable five seconds later. The positive button opens MainActivity with the room id and the
 * other button only closes the dialog; no server call is made.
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
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import net.lorleto.dialog.DialogUtil;
import net.lorleto.dialog.theme3.AlertDialogTheme3;

public class CMDMessage3004Helper {

    static CMDMessage3004Helper instance;

    String orderId;
    String creatorName;
    String roomShortId;
    String price;
    String hours;

    AlertDialogTheme3 dialog;

    /**
     * True from posting the show task until a button is pressed or showing fails; it blocks both
     * data refresh and new dialogs.
     */
    volatile boolean showing;

    Handler mHandler = new Handler(Looper.getMainLooper());

    public static CMDMessage3004Helper getInstance(Context context, EMMessage message) {

        if (instance == null) {
            instance = new CMDMessage3004Helper();
        }

        // Keeps the fields tied to the order shown in the open dialog when another message arrives
        // meanwhile.
        if (!instance.showing) {
            instance.setData(context, message);
        }

        return instance;
    }

    private void setData(Context context, EMMessage message) {
        orderId = message.getStringAttribute("orderId", "");
        creatorName = message.getStringAttribute("creatorName", "");
        roomShortId = message.getStringAttribute("roomShortId", "");

        try {
            // On a parsing exception, price and hours keep the previous message's values, or stay
            // null if this is the first message.
            GameOrder gameOrder = JsonUtil.json2pojo(message.getStringAttribute("orderJsonString", ""), GameOrder.class);
            price = gameOrder.getAmount() == null ? "" : String.valueOf(gameOrder.getAmount());
            hours = gameOrder.getTimes() == null ? "" : String.valueOf(gameOrder.getTimes());

        } catch (Exception e) {
            LogUtil.e("", e);
        }

        LogUtil.i("process -- 3004 -- " + orderId + " -- " + creatorName + " -- " + roomShortId + " -- " + message.getFrom());
    }

    public void deal() {
        if (!MyApplication.getInstance().isInRoomActivity && !showing) {
            // Set before posting so a repeated deal() before the task runs is ignored.
            showing = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Text is built when the task runs, from the fields as they stand then.
                        String str = "您已被" + creatorName + "选中接单" + "\n";
                        str = str + "每小时" + price + "元，共" + hours + "小时" + "\n";
                        str = str + "该弹框5秒后可以关闭" + "\n";
                        str = str + "在个人中心订单列表里可以查看该订单哦";

                        // If showing throws, the catch below resets showing so the helper is not
                        // stuck.
                        dialog = DialogUtil.showDialogTheme3(DemoHelper.getInstance().getCurrentActivity(),
                                str, "去开黑 ", "稍后", false, false, new DialogUtil.DialogCallback() {
                                    @Override
                                    protected void onCancel(DialogInterface dialog) {
                                        // The outer class is named because the callback's own
                                        // dialog parameter hides the field.
                                        CMDMessage3004Helper.this.dialog = null;
                                        showing = false;
                                    }

                                    @Override
                                    public void onOk(DialogInterface dialog) {
                                        CMDMessage3004Helper.this.dialog = null;
                                        showing = false;
                                        ok();
                                    }
                                });

                    } catch (Exception e) {
                        showing = false;
                        LogUtil.e("", e);
                    }
                }
            });

            // Fires 5000 ms after posting; a dialog already closed has dialog set to null, so
            // nothing happens.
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

    private void ok() {
        // Logged at warning level before navigating, so the room jump shows up in logs.
        LogUtil.w("3004，去房间。");

        Intent intent = new Intent(DemoHelper.getInstance().getCurrentActivity(), MainActivity.class);
        // MainActivity receives the room id through the AUTO_GO_TO_ROOM_ACTIVITY_ID extra.
        intent.putExtra("AUTO_GO_TO_ROOM_ACTIVITY_ID", roomShortId);
        DemoHelper.getInstance().getCurrentActivity().startActivity(intent);
    }
}
