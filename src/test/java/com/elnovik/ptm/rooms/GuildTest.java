/*
 * Robolectric tests for the guild screens, where a guild is a Hyphenate chat group backed by
 * records on the stub server. imLogin runs before every test and leaves account 1001 logged in,
 * both in the app and in the chat client. group creates a public open-join group with the given
 * description and members and returns its id, which the detail, member, announcement and search
 * screens take through intent extras. Group descriptions hold JSON fields such as gameName,
 * createTime and groupDeclaration that the detail screen shows. To get a group owned by someone
 * else, a test switches the chat login to 3001 and back again.
 */
package com.elnovik.ptm.rooms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.EditGuildAnnouncementActivity;
import com.elnovik.ptm.activity.EditGuildNameActivity;
import com.elnovik.ptm.activity.EditGuildNickNameActivity;
import com.elnovik.ptm.activity.GuildCreateActivity;
import com.elnovik.ptm.activity.GuildDetailActivity;
import com.elnovik.ptm.activity.GuildMembersActivity;
import com.elnovik.ptm.activity.GuildSearchActivity;
import com.elnovik.ptm.activity.GuildSearchResultActivity;
import com.elnovik.ptm.activity.GuildTousuActivity;
import com.elnovik.ptm.activity.MyGuildActivity;
import com.elnovik.ptm.helpers.GuildHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuildTest extends AccountTest {

    @Before
    public void imLogin() {
        loggedIn();
        // Logging out first means the login below starts with no chat session left over from an
        // earlier test.
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login("1001", "key-1001", null);
    }

    public static String group(String desc, String... members) throws Exception {
        EMGroupManager.EMGroupOptions options = new EMGroupManager.EMGroupOptions();
        // Open-join style is what lets 1001 join a group created by 3001 in the search test
        // without approval.
        options.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
        // Every test group gets the same name, so tests identify groups by the returned id and not
        // by name.
        EMGroup g = EMClient.getInstance().groupManager().createGroup("猪队友公会", desc, members, "", options);
        return g.getGroupId();
    }

    /** Lays out the create screen's game list and returns the first game's icon, the view a tap binds. */
    private static View firstGameIcon(GuildCreateActivity create) {
        RecyclerView games = (RecyclerView) create.findViewById(R.id.activity_guild_create_bind_game);
        // Only the game list is measured and laid out, at 1000x200, so that getChildAt(0) exists;
        // the same call is repeated for each tap in the tests below.
        games.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        games.layout(0, 0, 1000, 200);
        return games.getChildAt(0).findViewById(R.id.adapter_game_list_icon);
    }

    @Test
    public void createdGuildIsAGroupTheServerHearsOfAndMyGuildsList() throws Exception {
        loggedIn();
        GuildCreateActivity create = open(GuildCreateActivity.class);
        // Waits for the screen's game list load, so the list has rows to bind.
        awaitRequests(1);
        click(create, R.id.layout_daohanglan_right);
        // The checks run in order: an empty name is refused first, then a missing game, and only
        // after both pass does a create request go out.
        assertEquals("公会名不能为空", toast());
        type(create, R.id.activity_guild_create_name, "开黑公会");
        click(create, R.id.layout_daohanglan_right);
        assertEquals("必须绑定一个游戏", toast());
        firstGameIcon(create).performClick();
        click(create, R.id.layout_daohanglan_right);
        awaitRequests(1);
        String body = server.last("POST", "/gameGroup/createGameGroup").body;
        String id = null;
        // Finds the new group among all chat groups by name; the last match wins, and if none
        // matches id stays null so the assertion below fails.
        for (EMGroup g : EMClient.getInstance().groupManager().getAllGroups()) {
            id = "开黑公会".equals(g.getGroupName()) ? g.getGroupId() : id;
        }
        // The body carries the chat group's id, so the server record and the chat group share one
        // id; the name is compared in its URL-encoded form because this body is not decoded.
        assertTrue(body, body.contains("id=" + id) && body.contains("gameId=1") && body.contains("name=%E5%BC%80%E9%BB%91%E5%85%AC%E4%BC%9A"));
        assertEquals("创建公会成功", toast());
        assertTrue(create.isFinishing());
        MyGuildActivity mine = open(MyGuildActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.activity_my_guild_lv);
        // The my-guilds list shows as many rows as GuildHelper holds, and the new guild's game id
        // 1 resolves to "王者荣耀".
        assertEquals(GuildHelper.getAllGuilds().size(), list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("王者荣耀", GuildHelper.getGuildById(id).getGameName());
    }

    @Test
    public void aNameTypedAndDeletedAgainCreatesNoGuild() throws Exception {
        GuildCreateActivity create = open(GuildCreateActivity.class);
        awaitRequests(1);
        type(create, R.id.activity_guild_create_name, "开黑公会");
        // Clearing the field after typing must leave the name empty again, so the empty-name check
        // still applies.
        type(create, R.id.activity_guild_create_name, "");
        firstGameIcon(create).performClick();
        click(create, R.id.layout_daohanglan_right);
        // Idling gives any create request time to appear before the test checks that none was
        // sent.
        idle(500);
        assertEquals("公会名不能为空", toast());
        assertNull(server.last("POST", "/gameGroup/createGameGroup"));
    }

    @Test
    public void aGameTappedAgainIsNoLongerBoundAndCreatesNoGuild() throws Exception {
        GuildCreateActivity create = open(GuildCreateActivity.class);
        awaitRequests(1);
        type(create, R.id.activity_guild_create_name, "开黑公会");
        firstGameIcon(create).performClick();
        // A second tap on the same game unbinds it, so the game check fails again.
        firstGameIcon(create).performClick();
        click(create, R.id.layout_daohanglan_right);
        assertEquals("必须绑定一个游戏", toast());
    }

    @Test
    public void anAvatarCropWithoutAPictureLeavesNoProgressDialogOpen() throws Exception {
        GuildCreateActivity create = open(GuildCreateActivity.class);
        awaitRequests(1);
        click(create, R.id.activity_guild_create_avatar);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_pick_second_choice).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        cropReturnsNoPicture(create, shadowOf(create).getNextStartedActivityForResult().intent);
        awaitRequests(1);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Passes if no dialog was ever shown or the latest one was dismissed, so a cropped avatar
        // without a picture must not leave a progress dialog open.
        assertTrue(shown == null || !shown.isShowing());
    }

    @Test
    public void ownerKicksAMemberButNotTheOwner() throws Exception {
        loggedIn();
        String id = group("{}", "1001", "3001");
        GuildMembersActivity members = open(GuildMembersActivity.class, new Intent(app, GuildMembersActivity.class)
                .putExtra(GuildMembersActivity.GUILD_ID, id).putExtra(GuildMembersActivity.OWNER_ID, "1001"));
        GridView grid = (GridView) members.findViewById(R.id.activity_guild_members_gv);
        int shown = grid.getAdapter().getCount();
        // onClick(true, 0) targets the first member cell; the test expects the owner there, so it
        // is refused.
        members.onClick(true, 0);
        assertEquals("不能踢会长", toast());
        members.onClick(true, 1);
        // Idling lets the removal finish before the grid count and the chat group's member list
        // are checked.
        idle(100);
        assertEquals("操作成功", toast());
        assertEquals(shown - 1, grid.getAdapter().getCount());
        assertTrue(!EMClient.getInstance().groupManager().getGroup(id).getMembers().contains("3001"));
    }

    @Test
    public void addMemberOffersFansAndFollows() throws Exception {
        String id = group("{}", "1001");
        Activity add = open(com.elnovik.ptm.activity.GuildAddMemberActivity.class, new Intent(app, com.elnovik.ptm.activity.GuildAddMemberActivity.class)
                .putExtra("GUILD_ID", id).putExtra("USER_ID", "1001"));
        // The screen loads both the fans list and the watch list for 1001, hence two awaited
        // requests.
        awaitRequests(2);
        assertTrue(server.last("GET", "/userFans/fansList/1001/0/20") != null && server.last("GET", "/userFans/watchList/1001/0/20") != null);
        ListView list = (ListView) add.findViewById(R.id.activity_guild_member_add_lv);
        // The list adapter wraps the contacts adapter with headers, so rows are read from the
        // wrapped adapter.
        android.widget.ListAdapter contacts = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, contacts.getCount());
        contacts.getView(0, null, list).findViewById(R.id.activity_contact_selection).performClick();
        click(add, R.id.layout_daohanglan_right);
        idle(100);
        assertEquals("操作成功", toast());
        // The member added to the chat group is exactly the user behind the first contact row.
        assertTrue(EMClient.getInstance().groupManager().getGroup(id).getMembers().contains(((com.elnovik.ptm.bean.userresource.UserInfo) contacts.getItem(0)).getUserId()));
    }

    @Test
    public void announcementKeptInTheGroupDescription() throws Exception {
        // The description JSON gives the game name and announcement that the detail screen reads.
        String id = group("{\"gameName\":\"王者\",\"createTime\":\"1\",\"groupDeclaration\":\"周末上分\"}", "1001");
        Intent card = new Intent(app, GuildDetailActivity.class).putExtra(GuildDetailActivity.GUILD_ID, id);
        GuildDetailActivity detail = open(GuildDetailActivity.class, card);
        click(detail, R.id.activity_guild_detail_announcement_root);
        // The announcement editor is opened with the very intent that the detail screen started
        // for a result.
        Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
        EditGuildAnnouncementActivity edit = open(EditGuildAnnouncementActivity.class, ask);
        type(edit, R.id.activity_edit_guild_announcement_content, "周末一起上分");
        click(edit, R.id.layout_daohanglan_right);
        // The editor's result intent is handed back to the detail screen by hand, as the system
        // would on return.
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Reopening the detail screen shows the new announcement while gameName stays "王者", so the
        // edit keeps the description's other fields.
        GuildDetailActivity again = open(GuildDetailActivity.class, card);
        assertEquals("周末一起上分", text(again, R.id.activity_guild_detail_announcement));
        assertEquals("王者", text(again, R.id.activity_guild_detail_bindedgame_tv));
    }

    @Test
    public void guildNameIsCutAtTenAndSavedOnTheServer() throws Exception {
        loggedIn();
        EditGuildNameActivity edit = open(EditGuildNameActivity.class, new Intent(app, EditGuildNameActivity.class).putExtra("GUILD_ID", "g1"));
        EditText name = (EditText) edit.findViewById(R.id.activity_edit_guildname_content);
        // Twelve characters are appended; the field refuses the excess with a toast and keeps the
        // first 10.
        name.append("一二三四五六七八九十十一");
        assertEquals("名称不能超过10字！", toast());
        assertEquals(10, name.length());
        click(edit, R.id.layout_daohanglan_right);
        awaitRequests(1);
        assertTrue(server.last("PUT", "/gameGroup/updateGameGroup").body.contains("id=g1"));
        // The result returned to the caller equals the text left in the field, so the caller gets
        // the cut name.
        assertEquals(name.getText().toString(), shadowOf(edit).getResultIntent().getStringExtra(EditGuildNameActivity.NEW_VALUE_GUILD_NAME));
    }

    @Test
    public void myNicknameIsSavedToTheAccount() throws Exception {
        loggedIn();
        EditGuildNickNameActivity edit = open(EditGuildNickNameActivity.class);
        assertEquals("小猪", text(edit, R.id.activity_edit_nickname_content));
        type(edit, R.id.activity_edit_nickname_content, "大猪");
        click(edit, R.id.layout_daohanglan_right);
        awaitRequests(1);
        assertTrue(server.last("PUT", "/account/update") != null);
        assertEquals("修改成功", toast());
        // The guild nickname editor writes to the account, so the current user's nickname changes
        // too.
        assertEquals("大猪", com.elnovik.UserHolder.getInstance().getCurrentUserInfo().getNickName());
    }

    @Test
    public void complaintNeedsADescription() throws Exception {
        loggedIn();
        GuildTousuActivity tousu = open(GuildTousuActivity.class, new Intent(app, GuildTousuActivity.class).putExtra("GUILD_ID", "g1"));
        click(tousu, R.id.activity_shensu_tijiao);
        assertEquals("描述不能为空", toast());
        type(tousu, R.id.activity_shensu_content, "会长乱踢人");
        click(tousu, R.id.activity_shensu_tijiao);
        awaitRequests(1);
        String body = server.last("POST", "/bug/report").body;
        // The report body must name the guild id g1.
        assertTrue(body, body.contains("g1"));
        assertTrue(tousu.isFinishing());
    }

    @Test
    public void searchListsGamesAndOpensTheirGuilds() throws Exception {
        loggedIn();
        GuildSearchActivity search = open(GuildSearchActivity.class);
        awaitRequests(1);
        ListView games = (ListView) search.findViewById(R.id.activity_guild_search_game_lv);
        // Tapping list position 1 must start the search result screen for game id "1".
        games.performItemClick(null, 1, 1);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(GuildSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(GuildSearchResultActivity.GAME_ID));
    }

    @Test
    public void complaintCarriesTheUploadedPicture() throws Exception {
        loggedIn();
        GuildTousuActivity tousu = open(GuildTousuActivity.class, new Intent(app, GuildTousuActivity.class).putExtra("GUILD_ID", "g1"));
        GridView grid = (GridView) tousu.findViewById(R.id.activity_shensu_gv);
        ShadowActivity.IntentForResult crop = pickForCrop(tousu, grid);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(tousu).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        awaitRequests(1);
        assertTrue(server.last("GET", "/qiniu/image/getToken") != null);
        // The grid holds the uploaded picture plus the upload cell, 2 items, and item 0 is the
        // uploaded URL.
        assertEquals(2, grid.getAdapter().getCount());
        String picture = (String) grid.getAdapter().getItem(0);
        assertTrue(picture, picture.startsWith("http://uploads.example/"));
        type(tousu, R.id.activity_shensu_content, "会长乱踢人");
        click(tousu, R.id.activity_shensu_tijiao);
        awaitRequests(1);
        String body = java.net.URLDecoder.decode(server.last("POST", "/bug/report").body, "UTF-8");
        // The decoded report lists the picture under resources, with bugType 9 and the guild as
        // resourceId.
        assertTrue(body, body.contains("resources=" + picture) && body.contains("bugType=9") && body.contains("resourceId=g1"));
        assertTrue(tousu.isFinishing());
    }

    /** Taps the complaint's upload cell, picks an album picture and returns the crop the screen then asks for. */
    private ShadowActivity.IntentForResult pickForCrop(GuildTousuActivity tousu, GridView grid) {
        // The upload cell's view is taken straight from the adapter's getView, so no layout pass
        // is needed before tapping it.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.adapter_shensu_grid_upload).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_pick_second_choice).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(tousu).getNextStartedActivityForResult();
        shadowOf(tousu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // The next started-for-result intent after the album pick is the crop request.
        return shadowOf(tousu).getNextStartedActivityForResult();
    }

    @Test
    public void aFailedUploadAddsNoPictureToTheComplaint() throws Exception {
        loggedIn();
        // A token answer of "expired" makes the upload fail, so no picture is added.
        server.answer("GET /pig-server-service/restful/qiniu/image/getToken", "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":{\"token\":\"expired\"}}");
        GuildTousuActivity tousu = open(GuildTousuActivity.class, new Intent(app, GuildTousuActivity.class).putExtra("GUILD_ID", "g1"));
        GridView grid = (GridView) tousu.findViewById(R.id.activity_shensu_gv);
        ShadowActivity.IntentForResult crop = pickForCrop(tousu, grid);
        shadowOf(tousu).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        awaitRequests(1);
        // Only the upload cell remains, so a failed upload leaves the grid as it was.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void aCropWithoutAPictureAddsNothingToTheComplaintAndShowsNoError() throws Exception {
        GuildTousuActivity tousu = open(GuildTousuActivity.class, new Intent(app, GuildTousuActivity.class).putExtra("GUILD_ID", "g1"));
        GridView grid = (GridView) tousu.findViewById(R.id.activity_shensu_gv);
        cropReturnsNoPicture(tousu, pickForCrop(tousu, grid).intent);
        awaitRequests(1);
        assertNull(toast());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void searchResultsOpenMyGuildsAndJoinOthers() throws Exception {
        // "mine" is created while 1001 is logged in to chat, so 1001 is a member; "other" is
        // created by 3001 and 1001 is not in it.
        String mine = group("{\"gameName\":\"王者\",\"createTime\":\"1\"}", "1001");
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login("3001", "key-3001", null);
        String other = group("{}", "3001");
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login("1001", "key-1001", null);
        // The stubbed search result lists both groups under game 1, 1001's own first.
        server.answer("GET /pig-server-service/restful/gameGroup/searchGameGroup", "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":{\"gameGroupList\":["
                + "{\"id\":\"" + mine + "\",\"name\":\"我的公会\",\"gameId\":\"1\"},{\"id\":\"" + other + "\",\"name\":\"别人的公会\",\"gameId\":\"1\"}]}}");
        GuildSearchResultActivity result = open(GuildSearchResultActivity.class,
                new Intent(app, GuildSearchResultActivity.class).putExtra(GuildSearchResultActivity.GAME_ID, "1"));
        awaitRequests(1);
        assertTrue(server.requests.toString(), server.last("GET", "/gameGroup/searchGameGroup").query.contains("gameId=1"));
        ListView list = (ListView) result.findViewById(R.id.activity_guild_search_result_lv);
        // Rows are read from the wrapped adapter because the list carries headers.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        View joined = rows.getView(0, null, list);
        assertEquals("我的公会", ((android.widget.TextView) joined.findViewById(R.id.activity_guild_search_result_guildname)).getText().toString());
        assertEquals("已加入", ((android.widget.TextView) joined.findViewById(R.id.activity_guild_search_result_action)).getText().toString());
        // Tapping a joined guild's row opens its detail screen with its id.
        joined.findViewById(R.id.adapter_guild_search_result_root).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(GuildDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(mine, detail.getStringExtra("GUILD_ID"));

        View notJoined = rows.getView(1, null, list);
        assertEquals("加入", ((android.widget.TextView) notJoined.findViewById(R.id.activity_guild_search_result_action)).getText().toString());
        notJoined.findViewById(R.id.adapter_guild_search_result_root).performClick();
        // Tapping the row of a guild not joined starts nothing; only its action button acts.
        assertNull(shadowOf(result).getNextStartedActivity());
        notJoined.findViewById(R.id.activity_guild_search_result_action).performClick();
        idle(100);
        assertEquals("操作成功", toast());
        assertTrue(EMClient.getInstance().groupManager().getGroup(other).getMembers().contains("1001"));
        // A fresh row view for the same position now shows the guild as joined, so the row's state
        // follows chat membership.
        assertEquals("已加入", ((android.widget.TextView) rows.getView(1, null, list).findViewById(R.id.activity_guild_search_result_action)).getText().toString());
        // Refreshing sends the search again with pageIndex=1.
        result.onRefresh();
        awaitRequests(1);
        assertTrue(server.last("GET", "/gameGroup/searchGameGroup").query.contains("pageIndex=1"));
    }
}
