/*
 * Callback interface for engine events. Four dedicated methods cover remote video decoding,
 * joining a channel, and users joining or leaving. onExtraCallback receives one of the EVENT_TYPE
 * codes and a varargs payload whose contents depend on that code.
 */
package io.agora.openvcall.model;

public interface AGEventHandler {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserJoined(int uid);

    int EVENT_TYPE_ON_DATA_CHANNEL_MSG = 0x00000003;
    int EVENT_TYPE_ON_USER_VIDEO_MUTED = 0x00000006;
    int EVENT_TYPE_ON_USER_AUDIO_MUTED = 0x00000007;
    int EVENT_TYPE_ON_SPEAKER_STATS = 0x00000008;
    int EVENT_TYPE_ON_AGORA_MEDIA_ERROR = 0x00000009;
    int EVENT_TYPE_ON_USER_VIDEO_STATS = 0x0000000a;
    int EVENT_TYPE_ON_APP_ERROR = 0x0000000d;

    void onExtraCallback(int eventType, Object... data);
}
