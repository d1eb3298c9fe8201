/*
 * Runs MessageSocketService against one local socket server shared by every test in the class.
 * Each test logs in with its own user id, creates the service and collects every frame its
 * listener is handed. It then polls with until for frames the server received or the listener got,
 * matching on type and body, plus id on the server side. Because the server's received list spans
 * all tests, the uid in each body (1077, 1078, 1079) keeps one test's checks apart from the
 * others.
 */
package com.elnovik.ptm.services;

import android.content.Intent;

import com.elnovik.ptm.socket.androidService.MessageSocketService;
import com.elnovik.ptm.socket.bean.PTMMessageWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.MessageSocketServer;

/** The old message socket service speaks the same frames as the message socket server stand-in. */
public class MessageSocketServiceTest extends ServiceTest {

    /**
     * Started once when the class loads and never stopped here, so received frames and clients
     * carry over between tests.
     */
    static final MessageSocketServer socket = MessageSocketServer.start();

    @Test
    public void registersThenSendsAndHandsServerFramesToItsListener() throws Exception {
        loggedIn().setUserId("1077");
        MessageSocketService service = Robolectric.buildService(MessageSocketService.class).create().get();
        // The binder is taken straight from onBind, and both the listener and sendMessage go
        // through it.
        final MessageSocketService.MessageSocketServiceBinder binder =
                (MessageSocketService.MessageSocketServiceBinder) service.onBind(new Intent());
        final List<PTMMessageWrapper> got = new CopyOnWriteArrayList<>();
        binder.getMyService().setOnReceiceMessage(new MessageSocketService.IOnReceiveMessage() {
            @Override
            public void onReceiveMessage(PTMMessageWrapper message) {
                got.add(message);
            }
        });
        // The receive thread connects and registers (id 100, type 1); the server echoes the registration.
        until(() -> sent(100, 1, "{\"uid\":1077}"));
        until(() -> has(got, 1, "{\"uid\":1077}"));

        // A client frame with id 4077 and type 3 must reach the server unchanged through the send
        // path.
        PTMMessageWrapper heartbeat = new PTMMessageWrapper();
        heartbeat.id = 4077;
        heartbeat.type = 3;
        heartbeat.body = "{\"uid\":1077}";
        binder.sendMessage(heartbeat);
        until(() -> sent(4077, 3, "{\"uid\":1077}"));

        // A frame pushed by the server with type 5 must reach the listener with its body intact.
        socket.send(5, "{\"code\":0,\"message\":\"\",\"data\":{}}");
        until(() -> has(got, 5, "{\"code\":0,\"message\":\"\",\"data\":{}}"));
    }

    @Test
    public void registersAgainAfterTheServerClosesOrResetsTheConnection() throws Exception {
        loggedIn().setUserId("1078");
        MessageSocketService service = Robolectric.buildService(MessageSocketService.class).create().get();
        List<PTMMessageWrapper> got = listen(service);
        until(() -> has(got, 1, "{\"uid\":1078}"));

        // Counts are checked rather than presence, because the first registration echo is already
        // in the list. Each drop, and then each reset, must bring one more registration echo.
        socket.dropClients();
        until(() -> count(got, 1, "{\"uid\":1078}") >= 2);

        socket.resetClients();
        until(() -> count(got, 1, "{\"uid\":1078}") >= 3);
    }

    @Test
    public void destroyClosesTheConnectionAndEndsBothThreads() throws Exception {
        loggedIn().setUserId("1079");
        ServiceController<MessageSocketService> controller = Robolectric.buildService(MessageSocketService.class).create();
        List<PTMMessageWrapper> got = listen(controller.get());
        until(() -> has(got, 1, "{\"uid\":1079}"));
        // The thread references are taken before destroy, since afterwards the test checks that
        // both threads have ended and that the socket field is closed.
        Thread send = (Thread) field(controller.get(), "sendThread");
        Thread receive = (Thread) field(controller.get(), "receiveThread");

        controller.destroy();
        until(() -> !send.isAlive() && !receive.isAlive() && ((Socket) field(controller.get(), "socket")).isClosed());
    }

    private static List<PTMMessageWrapper> listen(MessageSocketService service) {
        final List<PTMMessageWrapper> got = new CopyOnWriteArrayList<>();
        service.setOnReceiceMessage(new MessageSocketService.IOnReceiveMessage() {
            @Override
            public void onReceiveMessage(PTMMessageWrapper message) {
                got.add(message);
            }
        });
        return got;
    }

    /**
     * Counts listener frames of the given type and body. The reconnect test needs this number to
     * tell a new registration echo from the first one.
     */
    private static int count(List<PTMMessageWrapper> got, int type, String body) {
        int n = 0;
        for (PTMMessageWrapper m : got) {
            if (m.type == type && m.body.equals(body)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Scans every frame the shared server has received, including frames from earlier tests.
     */
    private static boolean sent(int id, int type, String body) {
        for (MessageSocketServer.Frame f : socket.received) {
            if (f.id == id && f.type == type && f.body.equals(body)) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(List<PTMMessageWrapper> got, int type, String body) {
        for (PTMMessageWrapper m : got) {
            if (m.type == type && m.body.equals(body)) {
                return true;
            }
        }
        return false;
    }
}
