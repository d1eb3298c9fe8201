package io.agora.openvcall.model;

import com.elnovik.ptm.utils.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one engine event handler of the worker thread. It keeps the uids of the other users in the
 * joined channel and the shared mic/sound flags, and passes every engine event on to the
 * AGEventHandlers registered with addEventHandler.
 */
public class MyEngineEventHandler extends IRtcEngineEventHandler {

    /**
     * Code of EVENT_TYPE_ON_APP_ERROR telling that the connection to the channel is lost.
     */
    public static final int APP_ERROR_CONNECTION_LOST = 3;

    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    /**
     * Uids of the users in the channel, in the order they joined; emptied on leaving the channel.
     */
    public List<Integer> uids = new CopyOnWriteArrayList<>();

    /**
     * Whether the local microphone is open; kept here so it outlives the room screen.
     */
    public boolean micUnMuted = true;

    /**
     * Whether the other users are heard; kept here so it outlives the room screen.
     */
    public boolean voiceUnMuted = true;

    public void addEventHandler(AGEventHandler handler) {
        mEventHandlerList.put(handler, 0);
    }

    public void removeEventHandler(AGEventHandler handler) {
        if (handler != null) {
            mEventHandlerList.remove(handler);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        LogUtil.d("onJoinChannelSuccess " + channel + " " + uid + " " + elapsed);
        Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
        while (it.hasNext()) {
            it.next().onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        LogUtil.d("onUserJoined " + uid + " " + elapsed);
        if (!uids.contains(uid)) {
            uids.add(uid);
        }
        Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
        while (it.hasNext()) {
            it.next().onUserJoined(uid);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        LogUtil.d("onUserOffline " + uid + " " + reason);
        uids.remove(Integer.valueOf(uid));
        Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
        while (it.hasNext()) {
            it.next().onUserOffline(uid, reason);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
        while (it.hasNext()) {
            it.next().onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        extra(AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_MUTED, uid, muted);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        extra(AGEventHandler.EVENT_TYPE_ON_USER_AUDIO_MUTED, uid, muted);
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        extra(AGEventHandler.EVENT_TYPE_ON_DATA_CHANNEL_MSG, uid, data);
    }

    @Override
    public void onConnectionLost() {
        LogUtil.d("onConnectionLost");
        extra(AGEventHandler.EVENT_TYPE_ON_APP_ERROR, APP_ERROR_CONNECTION_LOST);
    }

    private void extra(int eventType, Object... data) {
        Iterator<AGEventHandler> it = mEventHandlerList.keySet().iterator();
        while (it.hasNext()) {
            it.next().onExtraCallback(eventType, data);
        }
    }
}
