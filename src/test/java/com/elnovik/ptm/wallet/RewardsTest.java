/*
 * Robolectric tests of the rewards screens, each opening activities against the stub API server
 * from AccountTest and checking views, toasts, started intents and the requests sent. Control
 * passes from screen to screen through intents: an intent is taken from the previous activity's
 * queue of started activities and then opened, so tests that follow a chain read that queue in
 * order. Two private helpers find the next intent for a given activity class and the dialog
 * showing a given view. These cover the sign-in and invite dialogs after first registration, the
 * coupon list with its empty state, SMS sharing from the invitation page, and the optional title
 * of the static web page.
 */
package com.elnovik.ptm.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.InvitationBondsActivity;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.MyCouponActivity;
import com.elnovik.ptm.activity.SignWebViewActivity;
import com.elnovik.ptm.activity.StaticPageWebViewActivity;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.userresource.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardsTest extends AccountTest {

    /**
     * Drains the started-activity queue of from until it finds an intent for type, and returns
     * null once the queue is empty. Intents skipped on the way are consumed, so a later call
     * cannot see them.
     */
    private Intent started(Activity from, Class<?> type) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(type.getName()));
        return next;
    }

    /**
     * Returns the first dialog that is still showing and contains viewId, or null. The view id
     * tells apart dialogs that are open at the same time.
     */
    private static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void firstOpenAfterRegisteringAsksForAnInviteCodeAndTheDailySignIn() throws Exception {
        UserInfo user = loggedIn();
        user.setFirstRegister(true);
        MainActivity main = open(MainActivity.class);
        awaitRequests(0);
        // Either the sign request or the list request passes, so the test does not fix which of
        // the two the screen sends.
        assertTrue(server.last("GET", "/acts/turn/sign") != null || server.last("GET", "/acts/turn/list") != null);
        Dialog sign = shown(R.id.okTv);
        assertEquals("去签到", ((TextView) sign.findViewById(R.id.okTv)).getText().toString());
        sign.findViewById(R.id.okTv).performClick();
        Intent toSign = started(main, SignWebViewActivity.class);
        // The sign button must start the web page with the lucky-draw URL in its "URL" extra, and
        // the page must show the title and load that same URL.
        assertEquals(UrlConstant.LUCK_DRAW, toSign.getStringExtra("URL"));
        Activity signPage = open(SignWebViewActivity.class, toSign);
        assertEquals("签到有奖", text(signPage, R.id.layout_daohanglan_title));
        assertEquals(UrlConstant.LUCK_DRAW, shadowOf((android.webkit.WebView) signPage.findViewById(R.id.webView)).getLastLoadedUrl());

        // The invite-code dialog is the showing dialog that holds the et field.
        Dialog invite = shown(R.id.et);
        ((TextView) invite.findViewById(R.id.et)).setText("A1B2C");
        // Five characters must send nothing. Once a sixth is typed, the code is posted as JSON,
        // the dialog closes and the coupon screen starts.
        assertTrue(server.last("POST", "/acts/newreg/active") == null);
        ((TextView) invite.findViewById(R.id.et)).setText("A1B2C3");
        awaitRequests(1);
        assertEquals("{\"code\":\"A1B2C3\"}", server.last("POST", "/acts/newreg/active").body);
        assertTrue(!invite.isShowing());
        assertTrue(started(main, MyCouponActivity.class) != null);
        // The first-register flag is cleared, so the invite dialog does not come back on a later
        // open.
        assertTrue("only once", !user.isFirstRegister());
    }

    @Test
    public void couponsListValidThenUsedOnesAndAnEmptyListInvites() throws Exception {
        loggedIn();
        server.answer("GET /coupons/my/", "{\"valid\":[{\"id\":11,\"name\":\"5元优惠券\",\"content\":\"满20元可用\",\"validFrom\":\"\",\"validTo\":\"\",\"status\":\"0\"}],"
                + "\"invalid\":[{\"id\":9,\"name\":\"3元优惠券\",\"content\":\"已过期\",\"couponType\":\"amount\",\"expired\":\"1\",\"status\":\"1\"},{\"id\":8,\"name\":\"过期券\",\"status\":\"2\"}]}");
        MyCouponActivity coupons = open(MyCouponActivity.class);
        awaitRequests(0);
        assertEquals("我的优惠券", text(coupons, R.id.layout_daohanglan_title));
        ListView list = (ListView) coupons.findViewById(R.id.lv);
        // Subtracting header and footer views leaves only the adapter's own coupon rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View used = WalletTest.row(coupons, R.id.lv, 1);
        assertEquals("3元优惠券", WalletTest.text(used, R.id.moneyTv));
        assertEquals(View.VISIBLE, used.findViewById(R.id.invalidIv).getVisibility());
        // A valid coupon with empty validFrom and validTo shows "永久有效" as its time.
        assertEquals("永久有效", WalletTest.text(WalletTest.row(coupons, R.id.lv, 0), R.id.timeTv));
        // the invalid badge stands apart from the invalid row's own grey, and the date line is dark on every background
        assertTrue(shadowOf(((ImageView) used.findViewById(R.id.invalidIv)).getDrawable()).getCreatedFromResId()
                != shadowOf(((ImageView) used.findViewById(R.id.couponIv)).getDrawable()).getCreatedFromResId());
        assertEquals(0xFF333333, ((TextView) used.findViewById(R.id.timeTv)).getCurrentTextColor());
        // Passing the used row back as the convertView for the first item checks that a recycled
        // row loses the invalid badge, the coupon drawable and the grey text.
        View reused = list.getAdapter().getView(list.getHeaderViewsCount(), used, list);
        assertEquals(View.GONE, reused.findViewById(R.id.invalidIv).getVisibility());
        assertEquals(null, ((ImageView) reused.findViewById(R.id.couponIv)).getDrawable());
        assertEquals(0xFF333333, ((TextView) reused.findViewById(R.id.moneyTv)).getCurrentTextColor());

        // The empty answer replaces the earlier one for the same path before the screen is opened
        // a second time.
        server.answer("GET /coupons/my/", "{\"valid\":[],\"invalid\":[]}");
        coupons = open(MyCouponActivity.class);
        awaitRequests(1);
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.noDataLay).getVisibility());
        click(coupons, R.id.goInviteIv);
        Intent toInvite = shadowOf(coupons).getNextStartedActivity();
        assertEquals(InvitationBondsActivity.class.getName(), toInvite.getComponent().getClassName());
        assertEquals("邀请", toInvite.getStringExtra("TITLE"));
    }

    @Test
    public void invitationPageSharesTheInviteLinkBySms() throws Exception {
        loggedIn();
        Intent intent = new Intent(app, InvitationBondsActivity.class).putExtra("TITLE", "邀请").putExtra("URL", "http://127.0.0.1/invite");
        InvitationBondsActivity invite = open(InvitationBondsActivity.class, intent);
        assertEquals("邀请", text(invite, R.id.layout_daohanglan_title));
        // invitation() is called directly, and idle(50) lets the posted work run before the share
        // dialog is read.
        invite.invitation();
        idle(50);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.n_activity_agora_chat_share_dx).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body must end with the receive link carrying uid 1001.
        assertTrue(sms.getStringExtra("sms_body").endsWith("receive?uid=1001"));
        assertTrue(!share.isShowing());
    }

    @Test
    public void staticPageShowsItsTitleOnlyWhenGiven() {
        Intent intent = new Intent(app, StaticPageWebViewActivity.class).putExtra("URL", UrlConstant.STATEMENT).putExtra("TITLE", "声明");
        Activity page = open(StaticPageWebViewActivity.class, intent);
        assertEquals("声明", text(page, R.id.layout_daohanglan_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_daohanglan_head).getVisibility());
        assertEquals(UrlConstant.STATEMENT, shadowOf((android.webkit.WebView) page.findViewById(R.id.activity_specification_webview)).getLastLoadedUrl());
        // Without a TITLE extra, the header bar is hidden.
        page = open(StaticPageWebViewActivity.class, new Intent(app, StaticPageWebViewActivity.class).putExtra("URL", UrlConstant.STATEMENT));
        assertEquals(View.GONE, page.findViewById(R.id.layout_daohanglan_head).getVisibility());
    }
}
