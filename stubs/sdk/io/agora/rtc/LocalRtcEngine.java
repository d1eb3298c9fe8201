// Stand-in for the Agora RTC SDK (not served; native): the engine behind RtcEngine.create.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class LocalRtcEngine extends RtcEngine {

    private static final String TAG = "RtcEngine";
    private static final int MAX_DATA_STREAMS = 5;
    private static final int MAX_STREAM_MESSAGE_BYTES = 1024;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final Handler callbackHandler;

    private String channel;
    private int localUid;
    private boolean videoEnabled;
    private String encryptionSecret;
    private String encryptionMode;
    private int videoProfile;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<Integer, VideoCanvas>();
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean speakerphone;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private final Set<Integer> mutedRemoteAudio = new HashSet<Integer>();
    private final Set<Integer> dataStreams = new HashSet<Integer>();
    private int nextStreamId = 1;
    private boolean released;

    LocalRtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
        Looper looper = Looper.myLooper();
        this.callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    synchronized void release() {
        channel = null;
        released = true;
    }

    @Override
    public synchronized int enableVideo() {
        videoEnabled = true;
        return ERR_OK;
    }

    @Override
    public synchronized int disableVideo() {
        videoEnabled = false;
        return ERR_OK;
    }

    @Override
    public synchronized int joinChannel(String key, final String channelName, String optionalInfo, int optionalUid) {
        if (released) {
            return ERR_NOT_READY;
        }
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        localUid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        final int uid = localUid;
        final long joinStart = SystemClock.elapsedRealtime();
        Log.i(TAG, "join " + channelName + " as " + uid);
        post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onJoinChannelSuccess(channelName, uid,
                            (int) (SystemClock.elapsedRealtime() - joinStart));
                }
            }
        });
        return ERR_OK;
    }

    @Override
    public synchronized int leaveChannel() {
        if (channel == null) {
            return ERR_LEAVE_CHANNEL_REJECTED;
        }
        Log.i(TAG, "leave " + channel);
        channel = null;
        remoteCanvases.clear();
        mutedRemoteAudio.clear();
        dataStreams.clear();
        return ERR_OK;
    }

    @Override
    public synchronized int setEncryptionSecret(String secret) {
        // Only stored for this engine: no media is encrypted here, whereas Agora encrypts the
        // channel's streams with the secret.
        encryptionSecret = secret;
        return ERR_OK;
    }

    @Override
    public synchronized int setEncryptionMode(String mode) {
        encryptionMode = mode;
        return ERR_OK;
    }

    @Override
    public synchronized int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        if (profile < 0) {
            return ERR_INVALID_ARGUMENT;
        }
        // Only stored: nothing is captured or encoded here, whereas Agora sets the resolution,
        // frame rate and bitrate of the sent video from the profile.
        videoProfile = profile;
        return ERR_OK;
    }

    @Override
    public synchronized int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return ERR_OK;
    }

    @Override
    public synchronized int setupRemoteVideo(VideoCanvas remote) {
        if (remote == null) {
            return ERR_INVALID_ARGUMENT;
        }
        remoteCanvases.put(remote.uid, remote);
        return ERR_OK;
    }

    @Override
    public synchronized int startPreview() {
        if (!videoEnabled || localCanvas == null) {
            return ERR_NOT_READY;
        }
        // Only a flag: nothing is drawn here, whereas Agora renders the camera into the local
        // canvas.
        previewing = true;
        return ERR_OK;
    }

    @Override
    public synchronized int stopPreview() {
        previewing = false;
        return ERR_OK;
    }

    @Override
    public synchronized int switchCamera() {
        if (!videoEnabled) {
            return ERR_NOT_READY;
        }
        // Only a flag: no camera is touched here, whereas Agora switches between the front and
        // rear cameras.
        frontCamera = !frontCamera;
        return ERR_OK;
    }

    @Override
    public synchronized int setEnableSpeakerphone(boolean enabled) {
        // Only kept for isSpeakerphoneEnabled: the audio route stays as it is, whereas Agora moves
        // playback to the speakerphone.
        speakerphone = enabled;
        return ERR_OK;
    }

    @Override
    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return ERR_OK;
    }

    @Override
    public synchronized int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return ERR_OK;
    }

    @Override
    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return ERR_OK;
    }

    @Override
    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return ERR_OK;
    }

    /** A data stream of the joined channel; the channel's streams end when it is left. */
    @Override
    public synchronized int createDataStream(boolean reliable, boolean ordered) {
        if (channel == null) {
            return ERR_NOT_READY;
        }
        if (dataStreams.size() >= MAX_DATA_STREAMS) {
            return ERR_REFUSED;
        }
        int id = nextStreamId++;
        dataStreams.add(id);
        return id;
    }

    /** Accepted for the channel's other users; none is connected from this device. */
    @Override
    public synchronized int sendStreamMessage(int streamId, byte[] message) {
        if (channel == null || !dataStreams.contains(streamId)) {
            return ERR_NOT_READY;
        }
        if (message == null || message.length > MAX_STREAM_MESSAGE_BYTES) {
            return ERR_INVALID_ARGUMENT;
        }
        // The message passes the checks and is then dropped, whereas Agora sends it to the
        // channel's other users, who receive it through onStreamMessage.
        return ERR_OK;
    }

    @Override
    public synchronized String getChannel() {
        return channel;
    }

    @Override
    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    @Override
    public synchronized boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    @Override
    public synchronized boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    @Override
    public synchronized boolean isRemoteAudioMuted(int uid) {
        return allRemoteAudioMuted || mutedRemoteAudio.contains(uid);
    }

    @Override
    public synchronized boolean isAllRemoteAudioMuted() {
        return allRemoteAudioMuted;
    }

    private void post(Runnable callback) {
        callbackHandler.post(callback);
    }
}
