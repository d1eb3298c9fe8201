/*
 * Sends user-status messages over the app's PTM socket. Each method builds a MessageEnvelope of
 * one fixed MessageType, gives it a random int id and a payload with the current user's id under
 * "uid", and hands it to the application to send. The four methods differ only in type: register,
 * unregister, imposter online and imposter offline.
 */
package com.elnovik.ptm.helpers;

import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.new_socket.envelopes.MessageEnvelope;
import com.elnovik.ptm.new_socket.envelopes.MessageType;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.socket.utils.Payload;

import java.util.Random;

import org.apache.commons.lang3.math.NumberUtils;

public class SocketHelper {
    public static void sendCode1Message() {
        try {
            // NumberUtils.toLong parses the user id string and falls back to 0 when it is not a
            // number, so "abc" is sent as uid 0; the message id is a random int drawn for each
            // call, not a counter.
            MessageType type = MessageType.registerUser;
            int id = new Random().nextInt();
            //append body
            Payload payload = Payload.wrap("uid", NumberUtils.toLong(UserHolder.getInstance().getCurrentUserInfo().getUserId(), 0));
            MessageEnvelope envelope = new MessageEnvelope(type, id, payload);
            MyApplication.getInstance().sendPTMMessage(envelope);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers get no signal that the message was
            // not sent.
            LogUtil.e("", e);
        }
    }

    /**
     * Identical to the register call except for the message type.
     */
    public static void sendCode2Message() {
        try {
            MessageType type = MessageType.unregisterUser;
            int id = new Random().nextInt();
            //append body
            Payload payload = Payload.wrap("uid", NumberUtils.toLong(UserHolder.getInstance().getCurrentUserInfo().getUserId(), 0));
            MessageEnvelope envelope = new MessageEnvelope(type, id, payload);
            MyApplication.getInstance().sendPTMMessage(envelope);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    public static void sendCode3Message() {
        try {
            MessageType type = MessageType.imposterOnline;
            int id = new Random().nextInt();
            //append body
            Payload payload = Payload.wrap("uid", NumberUtils.toLong(UserHolder.getInstance().getCurrentUserInfo().getUserId(), 0));
            MessageEnvelope envelope = new MessageEnvelope(type, id, payload);
            MyApplication.getInstance().sendPTMMessage(envelope);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    public static void sendCode4Message() {
        try {
            MessageType type = MessageType.imposterOffline;
            int id = new Random().nextInt();
            //append body
            Payload payload = Payload.wrap("uid", NumberUtils.toLong(UserHolder.getInstance().getCurrentUserInfo().getUserId(), 0));
            MessageEnvelope envelope = new MessageEnvelope(type, id, payload);
            MyApplication.getInstance().sendPTMMessage(envelope);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }
}
