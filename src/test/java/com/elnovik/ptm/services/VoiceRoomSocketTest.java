/*
 * Checks the JSON that SocketService's binder writes to the stub voice-room socket server for
 * room-user messages. A non-empty auth key is sent with a null userId, and an empty key is sent as
 * a null authKey with the user id instead.
 */
package com.elnovik.ptm.services;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.agora.openvcall.androidService.SocketService;
import stubserver.VoiceRoomSocketServer;

import static org.junit.Assert.assertEquals;

/** The voice-room service writes its room-user messages (type 15009) to the voice-room socket server. */
public class VoiceRoomSocketTest extends ServiceTest {

    static final VoiceRoomSocketServer voice = VoiceRoomSocketServer.start();

    @Test
    public void roomUserMessagesGoOutByAuthKeyElseByUserId() throws Exception {
        final SocketService service = Robolectric.buildService(SocketService.class).create().get();
        SocketService.MyBinder binder = (SocketService.MyBinder) service.onBind(new Intent());
        // The worker handler is made on the service's own thread, so the sends wait until
        // reflection sees it set.
        until(() -> field(service, "mWorkerHandler") != null);
        // The stub server is static and collects every message, so only messages after this index
        // belong to this test.
        final int before = voice.received.size();
        binder.sendMessage("100086", "key-1001", "1001", 1);
        binder.sendMessage("100086", "", "1001", 2);
        until(() -> voice.received.size() >= before + 2);
        assertEquals("{\"messageType\":15009,\"messageBody\":{\"roomId\":\"100086\",\"opt\":1,\"authKey\":\"key-1001\",\"userId\":null}}",
                voice.received.get(before));
        assertEquals("{\"messageType\":15009,\"messageBody\":{\"roomId\":\"100086\",\"opt\":2,\"authKey\":null,\"userId\":\"1001\"}}",
                voice.received.get(before + 1));
    }
}
