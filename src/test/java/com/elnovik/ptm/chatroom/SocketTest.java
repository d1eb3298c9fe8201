/*
 * Drives the app's socket message handling end to end. A MessageSocketServer, started once for the
 * class, pushes typed JSON envelopes, and each test checks the dialog, toast, started screen or
 * HTTP request the app makes in response. Before each test a MessageService is built under
 * Robolectric and handed to the app's first bound connection, and then the login is fired so the
 * service reaches the socket. After each test that service is unbound. The static server is shared
 * by every test, so the setup measures growth in its received list from the size it had before,
 * rather than expecting the list to be empty.
 */
package com.elnovik.ptm.chatroom;

import android.content.*;
import android.view.View;
import com.elnovik.*;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.*;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.socket.service.MessageService;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import stubserver.MessageSocketServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** Messages the socket server sends reach the app's bound MessageService and SocketMessageHandler. */
public class SocketTest extends ChatroomTest {

    /**
     * One server serves the whole class; it is started when the class loads and is not stopped in
     * this file.
     */
    static final MessageSocketServer socket = MessageSocketServer.start();
    ServiceController<MessageService> service;

    @Before
    public void connect() throws Exception {
        // The system hands the bound service to the app's connection; the login starts its heartbeat.
        service = Robolectric.buildService(MessageService.class).create();
        // Takes the first bound connection, so the app must already have bound to MessageService
        // by the time this runs; the binder comes from the Robolectric-built service, which ties
        // the app to this instance.
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(app, MessageService.class), service.get().onBind(new Intent()));
        // The size is read before the login so that the wait below reacts only to what this login
        // causes. For example, with 4 frames already received, the wait ends once a fifth arrives.
        final int before = socket.received.size();
        MyApplication.getInstance().onLogin(UserHolder.getInstance().getCurrentUserInfo());
        // Setup goes on only after the server has received something new since the login, which is
        // taken as the sign that the service is connected.
        until(() -> socket.received.size() > before, 30000);
    }

    @After
    public void disconnect() {
        // Each test builds a fresh service in connect, so this one is unbound to close its part
        // before the next test starts.
        service.get().onUnbind(new Intent());
    }

    /** A page in front, as the user would be on one when a message comes. */
    TipWebViewActivity page() {
        return open(TipWebViewActivity.class);
    }

    /**
     * The data is spliced into the envelope as raw text, with code 0 and an empty message, so the
     * caller must pass valid JSON, such as "{}".
     */
    void send(int type, String data) throws Exception {
        socket.send(type, "{\"code\":0,\"message\":\"\",\"data\":" + data + "}");
    }

    @Test
    public void directionalOrderIsShownAndAcceptedIntoTheRoom() throws Exception {
        page();
        send(30, "{\"orderId\":9,\"uid\":1002,\"userName\":\"小羊\",\"earnPrice\":\"24\",\"amount\":3}");
        awaitDialog("小羊");
        // The total shown is the earnPrice field, 24, as sent; the amount of 3 does not change it.
        assertTrue(dialogSays("共计：¥24元"));
        tap("接单");
        assertEquals(OrderChatRoomActivity.class.getName(), nextStarted());
        // Accepting opens the chat room and grabs order 9, the orderId taken from the message.
        assertNotNull(server.last("POST", "/wzry/orders/9/grab"));
    }

    @Test
    public void declinedDirectionalOrderIsReassigned() throws Exception {
        page();
        send(31, "{\"orderId\":7,\"imposterUid\":2001,\"imposter\":{\"name\":\"阿狸\",\"level\":5}}");
        awaitDialog("订单已取消，是否改派其他陪玩？");
        tap("改派");
        assertEquals(OrderChatRoomActivity.class.getName(), nextStarted());
        // Reassigning posts for order 7, the orderId from the message; the imposter fields are not
        // checked here.
        assertNotNull(server.last("POST", "/wzry/orders/7/resetImposter"));
    }

    @Test
    public void newOrdersAreAnnouncedOnTheGrabList() throws Exception {
        open(OrderAcquireActivity.class);
        send(20, "{}");
        // Both toasts must have appeared; an empty object as data is enough for this message type.
        until(() -> ShadowToast.showedToast("一大波订单来袭，请去抢单") && ShadowToast.showedToast("有新的订单，请下拉刷新!"));
    }

    @Test
    public void acceptedOrderOpensTheRoomOrUpdatesTheOpenOne() throws Exception {
        // The room opened in response asks for the current order, so its answer is set up before
        // the message is sent.
        server.answer("GET /wzry/orders/current", CURRENT);
        page();
        send(5, "{}");
        assertEquals(OrderChatRoomActivity.class.getName(), nextStarted());
        assertNotNull(server.last("GET", "/wzry/orders/current"));

        // Second half: with a room already open, the same message type is expected to update that
        // room in place, which makes its state view clickable.
        final OrderChatRoomActivity room = room(order(20, 1001));
        send(5, "{}");
        until(() -> room.findViewById(R.id.state).isClickable());
    }

    @Test
    public void readyUserStartsTheCompanionsClock() throws Exception {
        final OrderChatRoomActivity room = room(order(21, 2002));
        send(15, "{}");
        until(() -> room.findViewById(R.id.time).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("用户已准备就绪，请开始陪玩服务"));
        // Starting the clock also fetches user 1001's companion profile.
        assertNotNull(server.last("GET", "/wzry/imposters/1001"));
    }

    @Test
    public void finishedOrderLeadsToRating() throws Exception {
        page();
        send(7, "{\"orderId\":7,\"imposterId\":2001}");
        awaitDialog("订单已完成");
        tap("去评价");
        Intent rating = shadowOf(app).getNextStartedActivity();
        assertEquals(EvaluationActivity2.class.getName(), rating.getComponent().getClassName());
        // The message carries orderId as a number, yet the rating screen receives it as the string
        // "7".
        assertEquals("7", rating.getStringExtra("orderId"));
    }

    @Test
    public void cancelsReachTheOpenRoom() throws Exception {
        // The current order that the cancel handling looks up: order 7 of user 1001, with status
        // 32.
        server.answer("GET /wzry/orders/current", "{\"order\":{\"id\":7,\"uid\":1001,\"roomId\":100086,\"status\":32,\"amount\":3}}");
        room(order(21, 1001));
        send(6, "{}");
        awaitDialog("订单已取消，是否改派其他陪玩？");

        // A second room, opened as user 2002, gets a different cancel message type; confirming
        // that dialog finishes the room.
        final OrderChatRoomActivity companion = room(order(30, 2002));
        send(8, "{}");
        awaitDialog("用户已取消订单");
        tap("知道了");
        assertTrue(companion.isFinishing());
    }
}
