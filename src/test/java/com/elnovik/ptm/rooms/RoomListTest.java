/*
 * Drives the room list, room search, sticky bar and link entry through Robolectric, checking
 * requests against the server field inherited from AccountTest. roomList hosts a
 * ChatRoomListFragment in a bare FragmentActivity and returns the adapter the fragment publishes
 * in a static field. row and started then click a row and read which screen it launched. Each
 * launch is reported as the target class name plus its ROOM_SHORT_ID extra, so one string equality
 * checks both the screen and the room. chase walks a chain of started activities so that a link
 * opened on the splash screen can be followed to the room.
 */
package com.elnovik.ptm.rooms;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.N_SearchAgoraChatRoomActivity;
import com.elnovik.ptm.activity.SearchAgoraChatRoomActivity;
import com.elnovik.ptm.activity.SplashActivity;
import com.elnovik.ptm.adapter.ChatRoomListAdapter;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.fragment.ChatRoomListFragment;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.utils.AndroidUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.agora.openvcall.ui.N_AgoraChatActivity;
import io.agora.openvcall.ui.SmallTeamActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoomListTest extends AccountTest {

    FragmentActivity host;

    /**
     * Logs in, adds the list fragment to a fresh activity and waits for one request before
     * returning the adapter. The adapter is read from a static field, so it is whatever the most
     * recently created fragment stored there.
     */
    ChatRoomListAdapter roomList() throws Exception {
        loggedIn();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatRoomListFragment()).commitNow();
        awaitRequests(1);
        return ChatRoomListFragment.m_ChatRoomListAdapter;
    }

    /**
     * Builds a new row view for the position (null convertView) under the fragment's static list
     * view and returns its inner layout, the view the tests click and long-click.
     */
    static View row(ChatRoomListAdapter adapter, int position) {
        return adapter.getView(position, null, ChatRoomListFragment.n_fragment_chat_room_list_lv).findViewById(R.id.n_adapter_chat_room_list_ll);
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch.
        // A launch with no ROOM_SHORT_ID extra reads as "<class> null", as the search button check
        // relies on, and no launch at all gives null.
        return next == null ? null : next.getComponent().getClassName() + " " + next.getStringExtra("ROOM_SHORT_ID");
    }

    @Test
    public void joinedRoomsAreListedAndARowEntersItsRoom() throws Exception {
        ChatRoomListAdapter rooms = roomList();
        // The default server answer holds two rooms: position 0 shows ID 100086 and position 1
        // opens 100087.
        assertEquals(2, rooms.getCount());
        View first = rooms.getView(0, null, ChatRoomListFragment.n_fragment_chat_room_list_lv);
        assertEquals("王者开黑房", ((android.widget.TextView) first.findViewById(R.id.n_adapter_chat_room_list_nickname)).getText().toString());
        assertEquals("ID:100086", ((android.widget.TextView) first.findViewById(R.id.n_adapter_chat_room_list_id)).getText().toString());
        row(rooms, 1).performClick();
        assertEquals("io.agora.openvcall.ui.N_AgoraChatActivity 100087", started(host));
        host.findViewById(R.id.n_fragment_chat_room_list_search).performClick();
        assertEquals(SearchAgoraChatRoomActivity.class.getName() + " null", started(host));
    }

    @Test
    public void noOtherRoomWhileAnOrderRuns() throws Exception {
        ChatRoomListAdapter rooms = roomList();
        // Marking the order sticky bar as in a room, with no room id, must make the row click show
        // the refusal toast and start nothing.
        MyApplication.getInstance().getStickyHeaderViewForOrder().setInRoomActivity(true, null);
        row(rooms, 0).performClick();
        assertEquals("订单进行中，禁止进入其他房间", toast());
        assertNull(started(host));
    }

    @Test
    public void longPressRevealsDeleteForOthersRoomsAndDeletesIt() throws Exception {
        ChatRoomListAdapter rooms = roomList();
        View own = rooms.getView(1, null, ChatRoomListFragment.n_fragment_chat_room_list_lv);
        // Row 1 is the user's own room, per the assertion message, so its long press must leave
        // the delete strip hidden while row 0's long press shows it.
        own.findViewById(R.id.n_adapter_chat_room_list_ll).performLongClick();
        assertEquals("one's own room cannot be deleted", View.GONE, own.findViewById(R.id.deleteLin).getVisibility());
        View other = rooms.getView(0, null, ChatRoomListFragment.n_fragment_chat_room_list_lv);
        other.findViewById(R.id.n_adapter_chat_room_list_ll).performLongClick();
        assertEquals(View.VISIBLE, other.findViewById(R.id.deleteLin).getVisibility());
        other.findViewById(R.id.delete).performClick();
        // The delete button only opens a confirmation. The DELETE request follows the positive
        // button, and the adapter then drops row 0, so 100087 moves up to position 0.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(net.lorleto.dialog.R.id.dilaog_positive_button).performClick();
        awaitRequests(1);
        assertEquals("shortId=100086", server.last("DELETE", "/userInfo/deleteRoomByShortd").query);
        assertEquals(1, rooms.getCount());
        assertEquals("100087", rooms.getItem(0).getShortId());
    }

    @Test
    public void searchFindsARoomAndEntersIt() throws Exception {
        loggedIn();
        // The N_ search screen is opened but held as SearchAgoraChatRoomActivity, which it is
        // assignable to. The first click, with an empty field, must be refused with a toast.
        SearchAgoraChatRoomActivity search = open(N_SearchAgoraChatRoomActivity.class);
        click(search, R.id.layout_daohanglan_right);
        assertEquals("输入不能为空", toast());
        type(search, R.id.n_sacra_et, "100087");
        click(search, R.id.layout_daohanglan_right);
        awaitRequests(1);
        assertTrue(server.last("GET", "/rooms/seek/100087") != null);
        ListView list = (ListView) search.findViewById(R.id.n_sacra_lv);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.n_adapter_chat_room_list_ll).performClick();
        assertEquals("io.agora.openvcall.ui.N_AgoraChatActivity 100087", started(search));
        // Overriding the answer for short id 5 with an empty roomList makes the search find
        // nothing, which must show the no-data layout.
        server.answer("GET /rooms/seek/5", "{\"roomList\":[]}");
        type(search, R.id.n_sacra_et, "5");
        click(search, R.id.layout_daohanglan_right);
        awaitRequests(1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.noDataLay).getVisibility());
    }

    @Test
    public void stickyBarLeadsBackToTheRoom() throws Exception {
        loggedIn();
        Activity current = open(SearchAgoraChatRoomActivity.class);
        MyApplication.getInstance().getStickyHeaderView().setInRoomActivity(true, "100086");
        // The bar view is private, so it is read by reflection. setInRoomActivity(true, "100086")
        // must make it show the back-to-room text and route its click to that room.
        java.lang.reflect.Field bar = com.elnovik.ptm.views.StickyHeaderView.class.getDeclaredField("bar");
        bar.setAccessible(true);
        View shown = (View) bar.get(MyApplication.getInstance().getStickyHeaderView());
        assertEquals("点击返回房间", ((android.widget.TextView) shown).getText().toString());
        shown.performClick();
        assertEquals("io.agora.openvcall.ui.N_AgoraChatActivity 100086", started(current));
    }

    /** Follows the started screens (StartApp.follow would also bind the fixed socket port). */
    Activity chase(Activity current) throws Exception {
        // Gives the chain up to 12 seconds, idling 100 ms per turn. If the room screen never
        // appears, the last activity reached is returned and the caller's class assertion fails.
        long deadline = System.currentTimeMillis() + 12000;
        while (!(current instanceof N_AgoraChatActivity) && System.currentTimeMillis() < deadline) {
            idle(100);
            // Started intents are read from the application shadow, so launches from any activity
            // in the chain are seen. Each next activity is built from its own intent, so its data
            // and extras reach onCreate.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        return current;
    }

    @Test
    public void linkWithARoomOpensItFromTheStart() throws Exception {
        loggedIn();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // PreferenceHelper is given the current version name before the splash screen runs.
        PreferenceHelper.setIsFirstTimeEnterByVersion(app, AndroidUtil.getVerName(app));
        // Two link forms, a room path and a start path, are each followed from the splash screen.
        // Both must end in the room screen and an inRoom POST carrying the link's roomShortId.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ptm://app/room?roomShortId=100086"));
        Activity last = chase(Robolectric.buildActivity(SplashActivity.class, link).setup().get());
        assertEquals(N_AgoraChatActivity.class, last.getClass());
        awaitRequests(0);
        assertEquals("shortId=100086", server.last("POST", "/gamePlayRoom/inRoom").body);
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("ptm://app/start?roomShortId=100087"));
        assertEquals(N_AgoraChatActivity.class, chase(Robolectric.buildActivity(SplashActivity.class, start).setup().get()).getClass());
        awaitRequests(0);
        assertEquals("shortId=100087", server.last("POST", "/gamePlayRoom/inRoom").body);
    }

    @Test
    public void olderSmallTeamRoomJoinsItsChannel() throws Exception {
        loggedIn();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        GamePlayRoom room = new GamePlayRoom();
        room.setShortId("100088");
        room.setOwnerId("1001");
        // The older screen takes the room as a ROOM_INFO extra and the channel name separately.
        // After 300 ms of idling, the engine must be in channel 100088.
        Activity team = open(SmallTeamActivity.class, new Intent(app, SmallTeamActivity.class).putExtra("CHANNEL_NAME", "100088").putExtra("ROOM_INFO", room));
        idle(300);
        assertEquals("100088", MyApplication.getInstance().getWorkerThread().getRtcEngine().getChannel());
    }
}
