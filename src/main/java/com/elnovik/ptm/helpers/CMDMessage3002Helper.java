/*
 * Tells the user on the main thread that a player agreed to their play invitation, and lets them
 * jump to the room. getInstance lazily creates one shared instance and copies order and room data
 * from the message, but only while no dialog is showing. deal() posts the dialog; the positive
 * button starts MainActivity with the room id, and the other button only closes it. Unlike the
 * acceptance dialogs, this one has no delayed step that makes it cancelable.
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

public class CMDMessage3002Helper {

    static CMDMessage3002Helper instance;

    String orderId;
    String playerName;
    String roomShortId;
    String price;
    String hours;

    AlertDialogTheme3 dialog;

    /**
     * Set in deal before posting and cleared by either button or by a failure to show. While true,
     * getInstance keeps the old data and deal shows nothing.
     */
    volatile boolean showing;

    Handler mHandler = new Handler(Looper.getMainLooper());

    public static CMDMessage3002Helper getInstance(Context context, EMMessage message) {

        if (instance == null) {
            instance = new CMDMessage3002Helper();
        }

        // Skipping the refresh while showing keeps roomShortId pointing at the room named in the
        // open dialog.
        if (!instance.showing) {
            instance.setData(context, message);
        }

        return instance;
    }

    private void setData(Context context, EMMessage message) {
        orderId = message.getStringAttribute("orderId", "");
        playerName = message.getStringAttribute("playerName", "");
        roomShortId = message.getStringAttribute("roomShortId", "");

        try {
            // A parsing exception is logged and leaves price and hours at their previous values.
            GameOrder gameOrder = JsonUtil.json2pojo(message.getStringAttribute("orderJsonString", ""), GameOrder.class);
            price = gameOrder.getAmount() == null ? "" : String.valueOf(gameOrder.getAmount());
            hours = gameOrder.getTimes() == null ? "" : String.valueOf(gameOrder.getTimes());

        } catch (Exception e) {
            LogUtil.e("", e);
        }

        LogUtil.i("process -- 3002 -- " + orderId + " -- " + playerName + " -- " + roomShortId + " -- " + message.getFrom());
    }


    public void deal() {
        // Both conditions must hold: the user is outside the room activity and no dialog from this
        // helper is pending.
        if (!MyApplication.getInstance().isInRoomActivity && !showing) {
            showing = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        String str = playerName + "已同意的开黑哦~\n";

                        // Any exception while building or showing the dialog resets showing so a
                        // later message can try again.
                        dialog = DialogUtil.showDialogTheme3(DemoHelper.getInstance().getCurrentActivity(),
                                str, "进入房间", "知道了", false, false, new DialogUtil.DialogCallback() {
                                    @Override
                                    protected void onCancel(DialogInterface dialog) {
                                        // The outer class is named because the parameter dialog
                                        // hides the field.
                                        CMDMessage3002Helper.this.dialog = null;
                                        showing = false;
                                    }

                                    @Override
                                    public void onOk(DialogInterface dialog) {
                                        CMDMessage3002Helper.this.dialog = null;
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
        }
    }


    private void ok() {
        // Uses the room id captured when the dialog was set up; MainActivity reads the
        // AUTO_GO_TO_ROOM_ACTIVITY_ID extra.
        Intent intent = new Intent(DemoHelper.getInstance().getCurrentActivity(), MainActivity.class);
        intent.putExtra("AUTO_GO_TO_ROOM_ACTIVITY_ID", roomShortId);
        DemoHelper.getInstance().getCurrentActivity().startActivity(intent);
    }


}
