/*
 * Runs the same list checks against both companion list activities, which share the home list's
 * endpoint, view ids and intent extras. It also checks that a failed load-more retries the same
 * page rather than the next one.
 */
package com.elnovik.ptm.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.ImposterListActivity;
import com.elnovik.ptm.activity.ImposterListActivity2;
import com.elnovik.ptm.activity.OrderCreateActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImposterListTest extends SocialTest {

    private static final String LIST = "/wzry/products/imposter/list/v3";

    /**
     * Opens the given screen logged in and checks the title and the first two rows. Row 0's
     * profile and row 1's order button are tapped, so each intent's id shows which row was used.
     * The screen then searches with the editor's send action, which must reload page 1 with the
     * typed key.
     */
    private void listSearchAndTaps(Class<? extends Activity> type) throws Exception {
        loggedIn();
        Activity a = open(type);
        await("GET", LIST, "page=1");
        View list = a.findViewById(R.id.recyclerview);
        assertEquals("陪玩列表", text(a, R.id.layout_daohanglan_title));
        assertEquals(Arrays.asList("小鹿", "阿北"), texts(list, R.id.play_nickName));
        assertEquals(Arrays.asList("永恒钻石段1", "永恒钻石段5"), texts(list, R.id.play_level));
        views(list, R.id.play_item).get(0).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2001", profile.getStringExtra("USER_ID"));
        views(list, R.id.play_submit).get(1).performClick();
        assertEquals(2002, shadowOf(a).getNextStartedActivity().getIntExtra("IMPOSTER_ID", 0));
        EditText edit = (EditText) views(list, R.id.edit).get(0);
        edit.setText("abc");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("page=1&size=8&key=abc&sort=", await("GET", LIST, "key=abc").query);
    }

    @Test
    public void companionListScreenSearchesAndOpensProfileAndOrder() throws Exception {
        listSearchAndTaps(ImposterListActivity.class);
    }

    @Test
    public void secondCompanionListScreenSearchesAndOpensProfileAndOrder() throws Exception {
        listSearchAndTaps(ImposterListActivity2.class);
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        loggedIn();
        server.answer("GET " + LIST, "{\"total\": 3, \"list\": [{\"uid\": 2001, \"nickName\": \"小鹿\"}, {\"uid\": 2002, \"nickName\": \"阿北\"}]}");
        ImposterListActivity a = open(ImposterListActivity.class);
        await("GET", LIST, "page=1");
        // From here on every list answer is a 400, so the page-2 request fails.
        server.answer("GET " + LIST, 400, "{}");
        a.onLoadmore(null);
        await("GET", LIST, "page=2");
        // The request count is taken before the retry, so the retry can be picked out by its
        // index.
        int sent = server.requests.size();
        a.onLoadmore(null);
        awaitRequests(1);
        // The retry still asks for page=2, which shows the failed page did not move the page
        // counter on.
        assertEquals("page=2&size=8&key=&sort=", server.requests.get(sent).query);
    }
}
