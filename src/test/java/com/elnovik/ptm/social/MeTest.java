/*
 * Hosts ProfileFragment on its own in a plain FragmentActivity and checks the me tab both logged
 * in and logged out. It covers the nickname and short id shown, the entries that open profile edit
 * or the follow list with the user's id, and the redirect to login when no user is held.
 */
package com.elnovik.ptm.social;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.FafActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.ProfileEditActivity;
import com.elnovik.ptm.fragment.ProfileFragment;
import com.elnovik.UserHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends SocialTest {

    /**
     * A bare host keeps MainActivity's own tabs and requests out of the test. commitNow makes the
     * views readable as soon as this returns.
     */
    private FragmentActivity me() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment()).commitNow();
        return host;
    }

    @Test
    public void meTabShowsTheUserAndOpensItsEntries() throws Exception {
        // The short id is set on the object loggedIn returns before the fragment is made, so the
        // fragment shows "ID:801001".
        loggedIn().setShortId("801001");
        FragmentActivity host = me();
        assertEquals("小猪", text(host, R.id.fragment_profile_nickname));
        assertEquals("ID:801001", text(host, R.id.fragment_profile_id));
        click(host, R.id.fragment_profile_top);
        assertEquals(ProfileEditActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(host, R.id.fragment_profile_faf);
        Intent faf = shadowOf(host).getNextStartedActivity();
        assertEquals("1001", faf.getStringExtra("USER_ID"));

        FafActivity follows = open(FafActivity.class, faf);
        await("GET", "/userFriend/friends/following", null);
        View list = follows.findViewById(R.id.activity_faf_vp);
        assertEquals("阿北", texts(list, R.id.adapter_faf_name).get(0));
    }

    @Test
    public void meTabLoggedOutLeadsToLogin() throws Exception {
        // After the reset the holder has no user, so the fragment shows the logged-out label and
        // sends the wallet tap to login.
        UserHolder.getInstance().reset();
        FragmentActivity host = me();
        assertEquals("未登录", text(host, R.id.fragment_profile_nickname));
        click(host, R.id.fragment_profile_wallet);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
