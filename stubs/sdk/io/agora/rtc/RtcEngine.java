// Stand-in for the Agora RTC SDK (not served; native): a local engine: joins and leaves channels on this device and reports through the handler.
package io.agora.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

/**
 * One engine per process, made by create and released by destroy. Methods answer 0 when done and
 * a negative code otherwise. No media leaves this device, so the channel holds only the local
 * user: joining reports onJoinChannelSuccess, and no remote user ever joins. Mute and speaker
 * settings are kept and can be read back.
 */
public abstract class RtcEngine {

    public static final int ERR_OK = 0;
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_NOT_READY = -3;
    public static final int ERR_REFUSED = -5;
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    public static final int ERR_LEAVE_CHANNEL_REJECTED = -18;

    private static RtcEngine instance;

    /**
     * Returns the process's engine, made with the handler on first call. The handler's callbacks
     * come on the looper of the thread that makes the engine (the main looper if it has none).
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new LocalRtcEngine(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            ((LocalRtcEngine) instance).release();
            instance = null;
        }
    }

    /** A plain SurfaceView for a video canvas. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract int joinChannel(String key, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int setEncryptionSecret(String secret);

    public abstract int setEncryptionMode(String encryptionMode);

    public abstract int setVideoProfile(int profile, boolean swapWidthAndHeight);

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int switchCamera();

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int muteRemoteAudioStream(int uid, boolean muted);

    public abstract int muteAllRemoteAudioStreams(boolean muted);

    public abstract int createDataStream(boolean reliable, boolean ordered);

    public abstract int sendStreamMessage(int streamId, byte[] message);

    /** Name of the joined channel, or null. */
    public abstract String getChannel();

    public abstract boolean isSpeakerphoneEnabled();

    public abstract boolean isLocalAudioMuted();

    public abstract boolean isLocalVideoMuted();

    public abstract boolean isRemoteAudioMuted(int uid);

    public abstract boolean isAllRemoteAudioMuted();
}
