/*
 * Drives the order chat room through its screen: getting ready and the game clock, cancelling,
 * text and game-card messages, the voice mute switches, the companion's win count and proof
 * upload, rating, the proof tips page, minimizing to the overlay bar, and sending a picture behind
 * a storage permission. Each test opens order 7 in room 100086, taps views by id, then checks
 * recorded requests, toasts, dialogs and started activities. The static helpers grantAsked and
 * pickOneFromTheAlbum answer the permission request and the picture popup so other tests can reuse
 * them.
 */
package com.elnovik.ptm.chatroom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.*;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ipac.ImageSelectActivity;
import com.hyphenate.chat.*;
import java.io.*;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

public class ChatRoomTest extends ChatroomTest {

    /**
     * Several tests poll this with until, because a send reaches the conversation only after the
     * chat client has handled it.
     */
    static EMMessage lastInRoomChat() {
        return EMClient.getInstance().chatManager().getConversation("g100086").getLastMessage();
    }

    @Test
    public void userGetsReadyAndTheClockRuns() throws Exception {
        OrderChatRoomActivity room = room(order(21, 1001));
        // The clock stays hidden until the ready request has completed.
        assertEquals(View.GONE, room.findViewById(R.id.time).getVisibility());
        click(room, R.id.state);
        awaitRequests(1);
        assertNotNull(server.last("POST", "/wzry/orders/7/ready"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.time).getVisibility());
        // After 1100 ms at least one second has passed but fewer than ten, so a minutes:seconds
        // clock still starts with 00:0.
        idle(1100);
        assertTrue(text(room, R.id.time).startsWith("00:0"));
    }

    @Test
    public void userCancelsAMatchedOrderAndReturnsToMain() throws Exception {
        OrderChatRoomActivity room = room(order(21, 1001));
        // The right header button only asks for confirmation; the cancel is posted after the
        // confirm button is tapped.
        click(room, R.id.right);
        assertTrue(dialogSays("是否取消订单?"));
        tap("取消订单");
        awaitRequests(1);
        assertNotNull(server.last("POST", "/wzry/orders/7/cancel"));
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(room.isFinishing());
    }

    @Test
    public void textAndGameCardGoToTheRoomChat() throws Exception {
        OrderChatRoomActivity room = room(order(21, 1001));
        EditText input = (EditText) room.findViewById(R.id.et_sendmessage);
        input.setText("开黑吗");
        // The keyboard's send action, not a button, is what sends the typed text into the room's
        // chat.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("开黑吗", ((EMTextMessageBody) lastInRoomChat().getBody()).getMessage());

        // The game-card icon fetches the user's card first, so the card message is awaited by its
        // code 4003. Its gameId and position come from the fetched card.
        click(room, R.id.agora_room_icon4);
        until(() -> lastInRoomChat().getIntAttribute("code", 0) == 4003);
        assertEquals("猪猪侠", lastInRoomChat().getStringAttribute("gameId", null));
        assertEquals("坦克 辅助", lastInRoomChat().getStringAttribute("position", null));
        assertTrue(texts(room.getWindow().getDecorView()).contains("猪猪侠"));
    }

    @Test
    public void withoutAGameCardTheRoomOffersToSetOne() throws Exception {
        // A 404 for the card makes the room offer the card editor instead of sending a card.
        server.answer("GET /users/card/wzry/v2", 404, "{}");
        OrderChatRoomActivity room = room(order(21, 1001));
        click(room, R.id.agora_room_icon4);
        awaitRequests(1);
        assertTrue(dialogSays("还未设置过游戏卡片，是否去设置?"));
        tap("是");
        assertEquals(GameCardEditActivity.class.getName(), nextStarted());
    }

    @Test
    public void micAndSoundToggleTheVoiceChannel() throws Exception {
        OrderChatRoomActivity room = room(order(21, 1001));
        // The engine is reached through the app's worker thread. Its channel name is the room id
        // 100086 as text.
        Object engine = MyApplication.getInstance().getWorkerThread().getRtcEngine();
        assertEquals("100086", ask(engine, "getChannel"));
        click(room, R.id.agora_room_icon2);
        assertEquals("已关麦", toast());
        assertEquals(true, ask(engine, "isLocalAudioMuted"));
        click(room, R.id.agora_room_icon1);
        assertEquals("已关闭声音", toast());
        assertEquals(true, ask(engine, "isAllRemoteAudioMuted"));
    }

    /** What the voice stand-in reports of its state. */
    static Object ask(Object engine, String name) throws Exception {
        // getDeclaredMethod only finds methods declared on the engine's own class, not inherited
        // ones. setAccessible lets a non-public one be called, and invoke passes no arguments.
        java.lang.reflect.Method m = engine.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(engine);
    }

    @Test
    public void companionReportsWinsUploadsProofAndFinishes() throws Exception {
        // Uid 2002 is not the logged-in user 1001, so this opens the companion's side, where the
        // clock already shows.
        OrderChatRoomActivity room = room(order(30, 2002));
        assertEquals(View.VISIBLE, room.findViewById(R.id.time).getVisibility());
        click(room, R.id.state);
        // The flag panel starts with all 3 games of the order counted as won.
        assertEquals(View.VISIBLE, room.findViewById(R.id.flag).getVisibility());
        assertEquals("3", text(room, R.id.flagWin));
        // One minus tap moves a game from wins to losses, so 3 wins become 2 wins and 1 loss.
        // Those 2 wins are what the finish request sends later.
        click(room, R.id.flagSub);
        assertEquals("2", text(room, R.id.flagWin));
        assertEquals("1", text(room, R.id.flagLose));
        // Finishing before a proof is uploaded is refused with a toast.
        click(room, R.id.flagFinish);
        assertEquals("请您上传凭证", toast());

        // The proof file holds a real 4 by 4 PNG rather than empty bytes.
        File proof = File.createTempFile("proof", ".png");
        FileOutputStream out = new FileOutputStream(proof);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(proof.getPath());
        // The picker hands back what the user chose.
        room.onActivityResult(5, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SelectResult", picked));
        final TextView upload = (TextView) room.findViewById(R.id.flagUpload);
        // The upload runs in the background and is done once the label shows the success text. The
        // token request recorded by then was made on the way.
        until(() -> "上传成功".equals(upload.getText().toString()));
        assertNotNull(server.last("GET", "/qiniu/image/getToken"));
        click(room, R.id.flagFinish);
        awaitRequests(1);
        String body = server.last("POST", "/wzry/orders/7/finish").body;
        // The body doubles as the failure message. It must carry the 2 wins set above and the
        // uploaded picture's address.
        assertTrue(body, body.contains("\"wins\":2") && body.contains("http://cdn.example/"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void finishedOrderTakesTheUserToRating() throws Exception {
        // An order of status 23 raises the dialog as soon as the room opens, with no tap.
        room(order(23, 1001));
        assertTrue(dialogSays("陪玩完成了订单"));
        tap("去评价");
        Intent rating = shadowOf(app).getNextStartedActivity();
        assertEquals(EvaluationActivity2.class.getName(), rating.getComponent().getClassName());
        // The order id travels as the string "7".
        assertEquals("7", rating.getStringExtra("orderId"));
    }

    @Test
    public void proofTipsOpenTheirPage() throws Exception {
        OrderChatRoomActivity room = room(order(30, 2002));
        click(room, R.id.flagTips);
        Intent tips = shadowOf(app).getNextStartedActivity();
        // The tips intent carries its address as the URL extra. Opening the page with that intent
        // sets the title and loads that address in the web view.
        assertEquals(UrlConstant.ORDER_RESULT, tips.getStringExtra("URL"));
        TipWebViewActivity page = open(TipWebViewActivity.class, tips);
        assertEquals("上传凭证提示", text(page, R.id.layout_daohanglan_title));
        assertEquals(UrlConstant.ORDER_RESULT, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void backMinimizesToTheOrderHeaderWhichLeadsBack() throws Exception {
        OrderChatRoomActivity room = room(order(21, 1001));
        // Without the overlay permission, back only toasts and the room stays open. With it, back
        // finishes the room and leaves the sticky order header in its in-room state.
        ShadowSettings.setCanDrawOverlays(false);
        room.onBackPressed();
        assertEquals("请您打开桌面悬浮窗权限", toast());
        assertFalse(room.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        room.onBackPressed();
        assertTrue(room.isFinishing());
        assertTrue(MyApplication.getInstance().getStickyHeaderViewForOrder().isInRoomActivity());
        // Drops what the back presses started, so the next intent read is the one the bar's click
        // starts.
        shadowOf(app).clearNextStartedActivities();
        open(MainActivity.class);
        // overlayBar finds the bar among the views added to the window manager. Tapping it reopens
        // the room for the same order 7.
        overlayBar().performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderChatRoomActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Integer.valueOf(7), ((Order) back.getSerializableExtra("ORDER_INFO")).getId());
    }

    /** Answers the permission request the screen made as the system's dialog would when the user allows it; returns what was asked. */
    public static String[] grantAsked(Activity a) throws Exception {
        // Lets the screen's request run first. Robolectric records a permission request as an
        // activity started for result, with the names asked.
        idle(50);
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no permission asked", ask);
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Clearing the recorded request keeps a caller's nextIntent from reading it instead of the
        // screen's next real start.
        shadowOf(a.getApplication()).grantPermissions(names);
        shadowOf(a.getApplication()).clearNextStartedActivities();
        // One result per name, all zero, which is PackageManager.PERMISSION_GRANTED, so every
        // permission asked counts as granted. The second idle lets the screen act on the grant.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        idle(50);
        return names;
    }

    /** Picks "from the album" in the chat's picture popup: one picture is asked for, and one is handed back. */
    public static void pickOneFromTheAlbum(Activity room, PopupWindow pick) throws Exception {
        // The album is the popup's second choice, and it must be asked for exactly one picture.
        assertTrue(pick.isShowing());
        pick.getContentView().findViewById(R.id.popupwindow_pick_second_choice).performClick();
        ShadowActivity.IntentForResult album = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(1, album.intent.getIntExtra("KEY_OF_MAX_COUNT", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(File.createTempFile("picked", ".png").getPath());
        // The result comes back through the shadow as the album screen's own answer, so the room's
        // result handling runs as it would after a real pick.
        shadowOf(room).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SelectResult", picked));
    }

    @Test
    public void complaintAsksToCallAndDialsTheServicePhone() throws Exception {
        OrderEvaluationWebViewActivity page = open(OrderEvaluationWebViewActivity.class,
                new Intent().putExtra("URL", "http://127.0.0.1/rate").putExtra("ORDER_ID", 7).putExtra("TITLE", "订单评价"));
        assertEquals("投诉", text(page, R.id.layout_daohanglan_right));
        click(page, R.id.layout_daohanglan_right);
        // Once CALL_PHONE is granted, the page starts a dial intent for the service number, and
        // nextIntent waits for it.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, grantAsked(page));
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void pictureIconAsksForStorageAndSendsTheAlbumPicture() throws Exception {
        OrderChatRoomActivity room = room(order(21, 1001));
        // The picture icon asks for storage first. The chat's picture popup is used only after the
        // grant.
        click(room, R.id.agora_room_icon3);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, grantAsked(room));
        // The chat fragment and its popup are private fields, so they are read by reflection.
        java.lang.reflect.Field f = OrderChatRoomActivity.class.getDeclaredField("chatFragment");
        f.setAccessible(true);
        Object chat = f.get(room);
        f = chat.getClass().getDeclaredField("pickPicture");
        f.setAccessible(true);
        pickOneFromTheAlbum(room, (PopupWindow) f.get(chat));
        // The picked picture is sent asynchronously, so the test polls until the last message is
        // an image.
        until(() -> lastInRoomChat().getType() == EMMessage.Type.IMAGE);
        assertEquals(4004, lastInRoomChat().getIntAttribute("code", 0));
        // The room stays open after the test: it stops listening as its onStop would, and the picture leaves
        // the chat, so no room of a later test loads either with this test's Glide.
        EMClient.getInstance().chatManager().removeMessageListener((com.hyphenate.EMMessageListener) chat);
        EMClient.getInstance().chatManager().getConversation("g100086").removeMessage(lastInRoomChat().getMsgId());
    }
}
