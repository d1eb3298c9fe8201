/*
 * Exercises the home fragment's companion list against the stub API's list endpoint. It covers how
 * rows render, the taps that open a profile or an order screen, the sort and search that reload
 * page 1, and paging up to the total. Each test opens MainActivity logged in and waits for the
 * page-1 request first, so views are read only after data has arrived.
 */
package com.elnovik.ptm.social;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.imposter.NewImposter;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.OrderCreateActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.fragment.HomeFragment;

import org.byteam.superadapter.SuperAdapter;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends SocialTest {

    private static final String LIST = "/wzry/products/imposter/list/v3";

    /**
     * Relies on the home fragment being the first fragment MainActivity's manager holds.
     */
    private HomeFragment home() throws Exception {
        loggedIn();
        MainActivity main = open(MainActivity.class);
        await("GET", LIST, "page=1");
        return (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void companionListOpensProfileAndOrder() throws Exception {
        HomeFragment f = home();
        View list = f.recyclerview;
        assertEquals(Arrays.asList("小鹿", "阿北"), texts(list, R.id.play_nickName));
        assertEquals(Arrays.asList("总评4.9", "总评4.7"), texts(list, R.id.play_grade));
        // Row 1 is the second companion, so the profile intent carries 2002, while the submit
        // button of row 0 gives order id 2001.
        views(list, R.id.play_item).get(1).performClick();
        Intent profile = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2002", profile.getStringExtra("USER_ID"));
        views(list, R.id.play_submit).get(0).performClick();
        Intent order = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(2001, order.getIntExtra("IMPOSTER_ID", 0));
    }

    @Test
    public void aNewViewListsTheCompanionsOnce() throws Exception {
        HomeFragment f = home();
        // Detaching and reattaching rebuilds the fragment's view. One more request is awaited, and
        // the list must still show two names, not the same rows twice.
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        awaitRequests(1);
        assertEquals(Arrays.asList("小鹿", "阿北"), texts(f.recyclerview, R.id.play_nickName));
    }

    @Test
    public void sortAndSearchReloadTheFirstPage() throws Exception {
        HomeFragment f = home();
        View list = f.recyclerview;
        views(list, R.id.sortLin).get(0).performClick();
        PopupWindow popup = f.sortPopup;
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.sort3).performClick();
        // Choosing the win-rate option resets to page 1 with an empty key and sort=winrate.
        assertEquals("page=1&size=8&key=&sort=winrate", await("GET", LIST, "winrate").query);
        assertEquals(Arrays.asList("胜率最高"), texts(list, R.id.sortType));
        EditText edit = (EditText) views(list, R.id.edit).get(0);
        edit.setText("鹿");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitRequests(1);
        // The key is accepted either percent-encoded or raw, since either form can reach the stub.
        // A search also puts the sort label back to the default.
        assertTrue(server.last("GET", LIST).query.matches("page=1&size=8&key=(%E9%B9%BF|鹿)&sort="));
        assertEquals(Arrays.asList("综合排序"), texts(list, R.id.sortType));
    }

    @Test
    public void loadMoreAsksTheNextPageUntilTheTotal() throws Exception {
        // With a total of 3 and two rows per answer, page 2 brings the loaded rows to four, past
        // the total. The next load-more therefore only shows the no-more toast.
        server.answer("GET " + LIST, "{\"total\":3,\"list\":[{\"uid\":1,\"nickName\":\"甲\",\"scores\":4.0,\"total\":1,\"level\":1},"
                + "{\"uid\":2,\"nickName\":\"乙\",\"scores\":4.0,\"total\":1,\"level\":1}]}");
        HomeFragment f = home();
        f.onLoadmore(f.refreshLayout);
        await("GET", LIST, "page=2");
        List<String> names = new ArrayList<>();
        for (Object row : ((SuperAdapter<?>) f.recyclerview.getAdapter()).getData()) {
            names.add(((NewImposter) row).getNickName());
        }
        // the header, both pages, and the blank "no more" row
        assertEquals(Arrays.asList(null, "甲", "乙", "甲", "乙", null), names);
        f.onLoadmore(f.refreshLayout);
        assertEquals("没有更多了", toast());
        // A 404 on refresh leads to the empty-data toast.
        server.answer("GET " + LIST, 404, "{}");
        f.onRefresh(f.refreshLayout);
        awaitRequests(1);
        assertEquals("没有您想要的数据", toast());
    }
}
