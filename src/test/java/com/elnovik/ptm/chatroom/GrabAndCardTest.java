/*
 * Covers the companion's list of grabbable orders and the game card editor the room sends users
 * to. The list tests pull to refresh and lay the list out so its rows exist, then grab the first
 * row's order or check the failure and empty states. The editor tests lay out both grids so hero
 * cells can be tapped, then check the save rules by toast and the saved card by the posted body
 * and the result intent.
 */
package com.elnovik.ptm.chatroom;

import android.app.Activity;
import android.view.*;
import android.widget.ListView;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.*;
import com.elnovik.ptm.bean.game.GameCard;
import org.junit.Test;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** The companion's grab list, and the game card editor the chat room sends users to. */
public class GrabAndCardTest extends ChatroomTest {

    /** Pulls the list down, as the user does to refresh it. */
    OrderAcquireActivity pulledGrabList() throws Exception {
        OrderAcquireActivity list = open(OrderAcquireActivity.class);
        // onRefresh is what the pull gesture calls, and the one request awaited is the
        // assignable-orders fetch.
        list.onRefresh();
        awaitRequests(1);
        ListView rows = (ListView) list.findViewById(R.id.activity_order_acquire_wlv);
        // A ListView creates row views only when laid out, so it is measured and laid out at a
        // fixed size before row buttons are looked up.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void grabListShowsOrdersAndGrabbingOpensTheRoom() throws Exception {
        OrderAcquireActivity list = pulledGrabList();
        assertNotNull(server.last("GET", "/wzry/orders/assignable"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("小羊"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("共计：¥24元"));
        // findViewById returns the first row's grab button, which belongs to order 7.
        list.findViewById(R.id.adapter_order_acquire_finish).performClick();
        awaitRequests(1);
        assertNotNull(server.last("POST", "/wzry/orders/7/grab"));
        assertEquals("抢单成功", toast());
        assertEquals(OrderChatRoomActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedGrabAndEmptyListAreShown() throws Exception {
        // The grab is answered with 400 before the list loads, so the tap below fails with a
        // toast.
        server.answer("POST /wzry/orders/7/grab", 400, "{\"message\":\"已被抢\"}");
        OrderAcquireActivity list = pulledGrabList();
        list.findViewById(R.id.adapter_order_acquire_finish).performClick();
        awaitRequests(1);
        assertEquals("抢单失败", toast());

        server.answer("GET /wzry/orders/assignable", "{\"list\":[]}");
        list.onRefresh();
        awaitRequests(1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.remindLin).getVisibility());
    }

    GameCardEditActivity editor() throws Exception {
        GameCardEditActivity editor = open(GameCardEditActivity.class);
        awaitRequests(1);
        // Grid cells exist only after layout, and pickHero reads the grid's children by index.
        for (View grid : new View[]{editor.findViewById(R.id.gridView), editor.findViewById(R.id.gridView2)}) {
            grid.measure(0, 0);
            grid.layout(0, 0, 480, 800);
        }
        return editor;
    }

    void pickHero(Activity editor, int index) {
        ((ViewGroup) editor.findViewById(R.id.gridView)).getChildAt(index).findViewById(R.id.avatar).performClick();
    }

    @Test
    public void cardNeedsAnIdPositionsAndThreeHeroes() throws Exception {
        GameCardEditActivity editor = editor();
        click(editor, R.id.layout_daohanglan_right_tv);
        assertEquals("请输入游戏ID", toast());
        // A 13-character ID is refused as too long, while the 3-character one below is accepted.
        type(editor, R.id.characterEt, "一二三四五六七八九十一二三");
        click(editor, R.id.layout_daohanglan_right_tv);
        assertEquals("游戏ID过长", toast());
        type(editor, R.id.characterEt, "猪猪侠");
        click(editor, R.id.positTk);
        // Saving right after the tank click reports no position chosen, so that click cleared a
        // tank selection the editor opened with. The next test's saved body still lists tank.
        click(editor, R.id.layout_daohanglan_right_tv);
        assertEquals("请至少选择一个擅长位置", toast());
        click(editor, R.id.positZs);
        click(editor, R.id.positCk);
        click(editor, R.id.positFs);
        // Three positions are chosen by now, so the fourth and fifth clicks are refused with the
        // limit toast.
        click(editor, R.id.positSs);
        assertEquals("最多选择三个", toast());
        click(editor, R.id.layout_daohanglan_right_tv);
        assertEquals("请选择三名擅长英雄", toast());
        // Only the editor's opening request was recorded, so none of the refused saves was posted.
        assertEquals(0, server.requests.size() - 1);
    }

    @Test
    public void savedCardIsSentAndReturned() throws Exception {
        GameCardEditActivity editor = editor();
        type(editor, R.id.characterEt, "猪猪侠");
        click(editor, R.id.serverQQ);
        click(editor, R.id.platformiOS);
        click(editor, R.id.positFz);
        // Four heroes are tapped but only three are kept, and the body sends ids 1, 2 and 3.
        for (int i = 0; i < 4; i++) {
            pickHero(editor, i);
        }
        assertEquals("最多选择三名英雄", toast());
        click(editor, R.id.layout_daohanglan_right_tv);
        awaitRequests(1);
        String body = server.last("POST", "/users/card/wzry/v2").body;
        assertTrue(body, body.contains("\"servers\":[\"qq\"]") && body.contains("\"platforms\":[\"ios\"]")
                && body.contains("\"posits\":[\"坦克\",\"辅助\"]") && body.contains("\"heroes\":[1,2,3]"));
        assertEquals("保存成功", toast());
        // The saved card goes back to the caller as GAME_CARD in the result intent, and then the
        // editor finishes.
        assertEquals("猪猪侠", ((GameCard) shadowOf(editor).getResultIntent().getSerializableExtra("GAME_CARD")).getCharacter());
        assertTrue(editor.isFinishing());
    }
}
