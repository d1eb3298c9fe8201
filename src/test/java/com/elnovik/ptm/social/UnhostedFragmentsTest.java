/*
 * Checks fragments that are put in a bare FragmentActivity rather than an app screen: what each
 * one lists from the stub server's answers, and which activity a tap on a row starts. Most tests
 * follow the same steps. They log in, attach the fragment with host, wait with await for the
 * request the fragment sends on start, read rows with the texts and views helpers of SocialTest,
 * and check the started intent with next. next takes intents from the shadow's queue oldest first,
 * so each check must come in the same order as the clicks that started the activities.
 */
package com.elnovik.ptm.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import com.aigestudio.wheelpicker.WheelPicker;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.ContactSelectActivity;
import com.elnovik.ptm.activity.N_SearchAgoraChatRoomActivity;
import com.elnovik.ptm.activity.OrderInfoActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.fragment.FriendRoomFragment;
import com.elnovik.ptm.fragment.HistoryRoomFragment;
import com.elnovik.ptm.fragment.ImposterFragment;
import com.elnovik.ptm.fragment.N_ContactListFragment;
import com.elnovik.ptm.fragment.N_WrapperFragment;
import com.elnovik.ptm.fragment.PnwFragment;
import com.elnovik.ptm.helpers.HistoryRoomHelper;
import io.agora.openvcall.ui.BigTeamActivity;
import io.agora.openvcall.ui.N_AgoraChatActivity;
import io.agora.openvcall.ui.SmallTeamActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fragments that no screen of the app hosts, each in a plain FragmentActivity. */
public class UnhostedFragmentsTest extends SocialTest {

    /**
     * Builds the activity through its full setup lifecycle, then adds the fragment to the content
     * frame with commitNow, so the fragment's view exists when this returns. Requests the fragment
     * sends from its start may still be in flight, which is why the tests call await afterwards.
     */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    /**
     * Pops the oldest started intent not yet checked and asserts its component class. If nothing
     * was started, getNextStartedActivity gives null and the getComponent call fails the test.
     */
    private static Intent next(FragmentActivity host, Class<?> type) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void wrapperSwitchesPagesAndItsRoomPageListsJoinedRooms() throws Exception {
        loggedIn();
        FragmentActivity host = host(new N_WrapperFragment());
        // The joined-room list is filled from this request's answer, so rows are read only after
        // await has seen the request and idled for its answer.
        await("GET", "/userInfo/getRoomListByJoin", null);
        View rooms = host.findViewById(R.id.n_fragment_chat_room_list_lv);
        // texts forces a layout pass first, so the list has created its row views before they are
        // collected. The two rooms come from the stub server's answer for that path.
        assertEquals("[王者开黑房, 上分车队]", texts(rooms, R.id.n_adapter_chat_room_list_nickname).toString());
        assertEquals("[ID:100086, ID:100087]", texts(rooms, R.id.n_adapter_chat_room_list_id).toString());
        // Index 1 is the second visible row, so the chat screen it starts must carry the second
        // room's short id.
        views(rooms, R.id.n_adapter_chat_room_list_ll).get(1).performClick();
        assertEquals("100087", next(host, N_AgoraChatActivity.class).getStringExtra("ROOM_SHORT_ID"));
        // The search view sits inside the room list's layout, so views finds it under rooms; this
        // click must start the search screen.
        views(rooms, R.id.n_fragment_chat_room_list_search).get(0).performClick();
        next(host, N_SearchAgoraChatRoomActivity.class);

        ViewPager pager = (ViewPager) host.findViewById(R.id.fragment_wrapper_vp);
        View roomsTab = host.findViewById(R.id.fragment_wrapper_follow);
        View messagesTab = host.findViewById(R.id.fragment_wrapper_fan);
        // click idles the main looper, so the page change and the tabs' activated states are
        // settled before the asserts. Page 1 goes with the second tab and page 0 with the first.
        click(host, R.id.fragment_wrapper_fan);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(messagesTab.isActivated());
        assertFalse(roomsTab.isActivated());
        // Switching back checks that the activated flags swap in both directions, not only that
        // the first click set them.
        click(host, R.id.fragment_wrapper_follow);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(roomsTab.isActivated());
        assertFalse(messagesTab.isActivated());
    }

    @Test
    public void contactListShowsFriendsAndOpensProfileOrTeammates() throws Exception {
        loggedIn();
        FragmentActivity host = host(new N_ContactListFragment());
        // The contact list is built from the friend-list answer, so nothing is read before it
        // arrives.
        await("GET", "/userFriend/friendList", null);
        StickyListHeadersListView contacts = (StickyListHeadersListView) host.findViewById(R.id.fragment_contact_list_sticker_lv);
        // The headers are collected in layout order, one text per visible header view.
        assertEquals("[阿北, 小鹿]", texts(contacts, R.id.layout_duiyou_header_txt).toString());
        // performItemClick on the wrapped plain list reaches the item click listener with position
        // 2 and id 2. The friend at that position must have user id 2001.
        contacts.getWrappedList().performItemClick(null, 2, 2);
        assertEquals("2001", ((UserInfo) next(host, OtherUserInfoActivity.class).getSerializableExtra("USER_INFO")).getUserId());
        ((View) find(contacts, "找队友").getParent()).performClick();
        // The test finds the label by its text and clicks its parent container. This must start
        // the contact picker.
        next(host, ContactSelectActivity.class);
    }

    @Test
    public void contactListKeepsAFriendWithoutANickname() throws Exception {
        loggedIn();
        // Replaces the friend-list answer before the fragment is created, so its first request
        // gets two friends, one of them with an empty nickname.
        server.answer("GET /pig-server-service/restful/userFriend/friendList", "{\"errorCode\": 0, \"result\": {\"userInfoResults\": ["
                + "{\"userId\": \"2001\", \"nickName\": \"小鹿\"}, {\"userId\": \"2003\", \"nickName\": \"\"}]}}");
        FragmentActivity host = host(new N_ContactListFragment());
        await("GET", "/userFriend/friendList", null);
        StickyListHeadersListView contacts = (StickyListHeadersListView) host.findViewById(R.id.fragment_contact_list_sticker_lv);
        // The friend with no nickname still gets a header, shown as an empty text and listed
        // before the other friend's header.
        assertEquals("[, 小鹿]", texts(contacts, R.id.layout_duiyou_header_txt).toString());
    }

    @Test
    public void historyRoomsListNewestFirstAndOpenTheRoomBySize() throws Exception {
        // The rooms are stored through the helper before the fragment exists. No login and no
        // await are needed, because the list is expected without any request.
        HistoryRoomHelper.addHistoryRoom(room("r1", "100086", 25));
        HistoryRoomHelper.addHistoryRoom(room("r2", "100087", 5));
        FragmentActivity host = host(new HistoryRoomFragment());
        View list = host.findViewById(R.id.fragment_history_room_lv);
        // The room added last, r2, is listed first.
        assertEquals("[100087, 100086]", texts(list, R.id.adapter_cheyiche_room_id).toString());
        // Row 1 is r1 with 25 users and opens the big-team screen. Row 0 is r2 with 5 users and
        // opens the small-team screen. The screen is chosen by the room's user count.
        views(list, R.id.adapter_cheyiche_ll).get(1).performClick();
        assertEquals("100086", next(host, BigTeamActivity.class).getStringExtra("CHANNEL_NAME"));
        views(list, R.id.adapter_cheyiche_ll).get(0).performClick();
        assertEquals("100087", next(host, SmallTeamActivity.class).getStringExtra("CHANNEL_NAME"));
        Fragment f = host.getSupportFragmentManager().getFragments().get(0);
        // Detaching and then attaching the fragment destroys its view and builds it again. The
        // list is therefore looked up afresh, and it must show the same order again.
        host.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals("[100087, 100086]", texts(host.findViewById(R.id.fragment_history_room_lv), R.id.adapter_cheyiche_room_id).toString());
    }

    /**
     * Sets only the id, short id and user count; the user count is what picks the team screen
     * above.
     */
    private static GamePlayRoom room(String id, String shortId, int userNum) {
        GamePlayRoom room = new GamePlayRoom();
        room.setId(id);
        room.setShortId(shortId);
        room.setUserNum(userNum);
        return room;
    }



    @Test
    public void friendRoomsAreListedAndOpenTheirVoiceRoom() throws Exception {
        loggedIn();
        FragmentActivity host = host(new FriendRoomFragment());
        // Friend rooms come from this request's answer.
        await("GET", "/gamePlayRoom/queryFriendRoomList", null);
        View list = host.findViewById(R.id.fragment_friend_room_lv);
        assertEquals(Arrays.asList("阿珂", "小乔"), texts(list, R.id.adapter_cheyiche_nickname));
        // Each amount shows two counts separated by a slash. The room with 25 after the slash
        // opens the big-team screen and the one with 5 the small-team screen, the same split as
        // for history rooms.
        assertEquals(Arrays.asList("3/25", "2/5"), texts(list, R.id.adapter_cheyiche_amount));
        views(list, R.id.adapter_cheyiche_ll).get(0).performClick();
        Intent big = shadowOf(host).getNextStartedActivity();
        assertEquals(BigTeamActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("100025", big.getStringExtra("CHANNEL_NAME"));
        views(list, R.id.adapter_cheyiche_ll).get(1).performClick();
        Intent small = shadowOf(host).getNextStartedActivity();
        assertEquals(SmallTeamActivity.class.getName(), small.getComponent().getClassName());
        assertEquals("100005", small.getStringExtra("CHANNEL_NAME"));
    }

    /** Picks the entry at index on the picker a row opens. */
    private void pick(FragmentActivity a, int row, int index) {
        // The popup is taken from the application shadow as the latest one shown. Each pick must
        // therefore finish before the next row is tapped.
        a.findViewById(row).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((WheelPicker) popup.getContentView().findViewById(R.id.popupwindow_picktime_wp)).setSelectedItemPosition(index);
        // Confirm is tapped after the wheel position is set, so the row takes the entry at that
        // index.
        popup.getContentView().findViewById(R.id.popupwindow_picktime_confirm).performClick();
    }

    @Test
    public void imposterOrderIsSentToTheCompanionAndOpensTheOrder() throws Exception {
        loggedIn();
        ImposterFragment f = new ImposterFragment();
        Bundle args = new Bundle();
        // The companion id goes in the fragment's arguments under IMPOSTER_ID, and the posted
        // order must carry it as imposterUid.
        args.putInt("IMPOSTER_ID", 2002);
        f.setArguments(args);
        FragmentActivity host = host(f);
        // Four picks by index. The body checks below show index 2 of the rank row arriving as
        // level 3 and index 2 of the count row as amount 3, each one more than its index.
        pick(host, R.id.fragment_n_xiadan_edit_xitong, 1);
        pick(host, R.id.fragment_n_xiadan_edit_daqu, 0);
        pick(host, R.id.fragment_n_xiadan_edit_duanwei, 2);
        pick(host, R.id.fragment_n_xiadan_edit_jushu, 2);
        assertEquals("荣耀黄金", text(host, R.id.fragment_n_xiadan_duanwei));
        host.findViewById(R.id.fragment_n_xiadan_submit).performClick();
        // Each expected part is checked on its own, so the order of fields in the JSON body does
        // not matter.
        String body = await("POST", "/wzry/orders", null).body;
        for (String part : new String[]{"\"imposterUid\":2002", "\"uid\":\"1001\"", "\"platform\":\"android\"",
                "\"server\":\"wechat\"", "\"level\":3", "\"mode\":\"rank\"", "\"amount\":3"}) {
            assertTrue(body, body.contains(part));
        }
        // Once the order is posted, the order screen starts and the host activity is finished.
        assertEquals(OrderInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void playWithYouListsRangeOrdersFiltersByGameAndApplies() throws Exception {
        loggedIn();
        FragmentActivity host = host(new PnwFragment());
        // The fragment requests both the order list and the game list on start; waiting for both
        // ensures the rows and the game strip are filled.
        await("GET", "/gamePlayOrder/queryGameRangeOrderList", null);
        await("GET", "/game/all", null);
        View list = host.findViewById(R.id.activity_pnw_candidate_lv);
        assertEquals(Arrays.asList("小乔", "李白"), texts(list, R.id.adapter_pnw_nickname));
        // Applying to the first row sends a PUT whose body must contain 901; the success toast is
        // checked afterwards.
        views(list, R.id.adapter_pnw_accept).get(0).performClick();
        assertTrue(await("PUT", "/gamePlayOrder/playerJoinRangeOrder", null).body.contains("901"));
        assertEquals("申请成功，等待老板选择", toast());
        View games = host.findViewById(R.id.activity_place_order_gamelist);
        texts(games, R.id.adapter_game_list_icon); // a layout pass, so the game strip has its rows
        // The order-list answer is replaced with an empty result before the game is switched. The
        // reload after the tap must then clear the list.
        server.answer("GET /pig-server-service/restful/gamePlayOrder/queryGameRangeOrderList", "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":{}}");
        views(games, R.id.adapter_game_list_icon).get(1).performClick();
        // await matches only a request whose query contains userOrderType=2. The latest request on
        // that path must also carry gameId=2 for the second game icon.
        await("GET", "/gamePlayOrder/queryGameRangeOrderList", "userOrderType=2");
        assertTrue(server.last("GET", "/gamePlayOrder/queryGameRangeOrderList").query.contains("gameId=2"));
        // With the empty result, no visible nickname rows remain.
        assertEquals(Arrays.asList(), texts(list, R.id.adapter_pnw_nickname));
    }
}
