package com.elnovik.ptm.social;

import android.content.Intent;

import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.OtherUserInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OtherUserTest extends AccountTest {

    private OtherUserInfoActivity profile(String userId) throws Exception {
        loggedIn();
        OtherUserInfoActivity a = open(OtherUserInfoActivity.class,
                new Intent(app, OtherUserInfoActivity.class).putExtra(OtherUserInfoActivity.USER_ID, userId));
        awaitRequests(2);
        return a;
    }

    @Test
    public void companionPageShowsNameStatsAndHeroes() throws Exception {
        OtherUserInfoActivity a = profile("2002");
        System.out.println(server.requests);
        assertEquals("阿北", text(a, R.id.nametv));
        assertEquals("荣耀黄金", text(a, R.id.duanwentv));
        assertEquals("4.7", text(a, R.id.pingfentv));
        assertEquals("64", text(a, R.id.jiedanshutv));
        assertEquals("68.0%", text(a, R.id.jedanshenglvtv));
        assertEquals("稳定上分，欢迎下单", text(a, R.id.announcement));
    }
}
