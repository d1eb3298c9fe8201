/*
 * Walks the N_ certification flow against the test server. Step one loads the user's existing
 * certificate, refuses to go on without a rank snapshot, and passes the picked picture to step
 * two. Step two refuses to go on without an ID picture, then posts both picture URLs in one
 * request before the success screen appears. A second test shows an earlier certificate supplying
 * both pictures, so no picking is needed, and shows that step two opened with neither closes
 * itself. The last test checks WebViewActivity's title, hidden right icon, loaded URL, and the
 * values it hands to the page.
 */
package com.elnovik.ptm.leftovers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.N_RenZheng1Activity;
import com.elnovik.ptm.activity.N_RenZheng2Activity;
import com.elnovik.ptm.activity.N_RenZhengTiJiaoChengGongActivity;
import com.elnovik.ptm.activity.WebViewActivity;
import com.elnovik.ptm.base.StaticPageUrlConstant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The N_ certification (snapshot, ID card, submitted), and WebViewActivity. */
public class CertificationTest extends LeftoversTest {

    @Test
    public void newCertificationUploadsBothPicturesAndIsSubmitted() throws Exception {
        loggedIn();
        N_RenZheng1Activity step1 = open(N_RenZheng1Activity.class);
        // Opening step one makes one request, the lookup of user 1001's certificate, which the
        // next line checks.
        awaitRequests(1);
        assertTrue(server.last("GET", "/wzry/imposter/1001") != null);
        assertEquals("认证", text(step1, R.id.layout_daohanglan_title));
        click(step1, R.id.activity_renzheng_1_submit);
        // Submitting before a picture is picked only shows a toast; the next screen is started
        // only by the submit at 160.
        assertEquals("段位信息不得为空", toast());
        // selectPicFromLocal starts the gallery pick, which pickPicture then answers with a 40 by
        // 30 PNG from the cache directory.
        step1.selectPicFromLocal();
        pickPicture(step1, "snapshot");
        click(step1, R.id.activity_renzheng_1_submit);
        Intent toStep2 = next(step1, N_RenZheng2Activity.class);
        // Step two receives the snapshot as a parcelable Uri extra under GAME_SNAP_SHOT_URI.
        assertTrue(toStep2.getParcelableExtra(N_RenZheng2Activity.GAME_SNAP_SHOT_URI) != null);

        // The intent from step one is reused as is, so step two starts with the snapshot it was
        // given.
        N_RenZheng2Activity step2 = open(N_RenZheng2Activity.class, toStep2);
        click(step2, R.id.activity_renzheng_2_submit);
        assertEquals("身份信息不得为空", toast());
        step2.selectPicFromLocal();
        pickPicture(step2, "idcard");
        click(step2, R.id.activity_renzheng_2_submit);
        // Two requests are awaited before the certificate post is read, so the body already holds
        // both picture URLs.
        awaitRequests(2);
        String sent = server.last("POST", "/wzry/imposters/1001").body;
        // Both pictures must appear as upload-server URLs, and the body must name user 1001.
        assertTrue(sent, sent.contains("\"gameSnapshot\":\"http://upload.example/") && sent.contains("\"idcardFront\":\"http://upload.example/")
                && sent.contains("\"uid\":1001"));
        Activity done = open(N_RenZhengTiJiaoChengGongActivity.class, next(step2, N_RenZhengTiJiaoChengGongActivity.class));
        // Reaching the success screen also finishes step two, so Back does not return to the form.
        assertTrue(step2.isFinishing());
        click(done, R.id.layout_daohanglan_fanhui);
        assertTrue(done.isFinishing());
    }

    @Test
    public void anEarlierCertificateIsSentAgainWithoutNewPictures() throws Exception {
        loggedIn();
        // An earlier certificate, id 77, with both picture URLs set, so neither step asks for a
        // picture.
        server.answer("GET /wzry/imposter/1001", "{\"id\":77,\"uid\":1001,\"gameSnapshot\":\"http://cdn.example/old-snap\",\"idcardFront\":\"http://cdn.example/old-id\"}");
        N_RenZheng1Activity step1 = open(N_RenZheng1Activity.class);
        awaitRequests(1);
        click(step1, R.id.activity_renzheng_1_submit);
        N_RenZheng2Activity step2 = open(N_RenZheng2Activity.class, next(step1, N_RenZheng2Activity.class));
        click(step2, R.id.activity_renzheng_2_submit);
        awaitRequests(2);
        String sent = server.last("POST", "/wzry/imposters/1001").body;
        // The old URLs are sent again unchanged.
        assertTrue(sent, sent.contains("http://cdn.example/old-snap") && sent.contains("http://cdn.example/old-id"));
        next(step2, N_RenZhengTiJiaoChengGongActivity.class);
        // Without a snapshot or an earlier certificate, step 2 refuses to open.
        Activity bare = open(N_RenZheng2Activity.class, new Intent(app, N_RenZheng2Activity.class));
        assertEquals("数据错误，无法操作", toast());
        assertTrue(bare.isFinishing());
    }

    @Test
    public void webPageShowsItsTitleAndUrlAndTellsThePageTheOrder() throws Exception {
        loggedIn();
        N_RenZheng1Activity step1 = open(N_RenZheng1Activity.class);
        awaitRequests(1);
        click(step1, R.id.activity_renzheng_1_shili);
        Intent example = next(step1, WebViewActivity.class);
        // The example link opens WebViewActivity with the level-upload example URL under its URL
        // key.
        assertEquals(StaticPageUrlConstant.LEVEL_UPLOAD_EXAMPLE, example.getStringExtra(WebViewActivity.URL));
        // As the order-finished socket message opens it.
        WebViewActivity page = open(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("TITLE", "评价").putExtra("URL", StaticPageUrlConstant.USER_EVALUATION).putExtra("ORDER_ID", 7));
        assertEquals("评价", text(page, R.id.layout_daohanglan_title));
        assertEquals(View.GONE, page.findViewById(R.id.layout_daohanglan_right_iv).getVisibility());
        WebView web = (WebView) page.findViewById(R.id.activity_specification_webview);
        assertEquals(StaticPageUrlConstant.USER_EVALUATION, shadowOf(web).getLastLoadedUrl());
        // getContext turns the ORDER_ID extra 7 into the JSON that the page reads, and getinfo
        // gives the logged-in user's id.
        assertEquals("{\"orderId\":7}", page.getContext());
        assertEquals("1001", page.getinfo());
        page.submit();
        // Calling submit from the page finishes the screen.
        assertTrue(page.isFinishing());
        // Opened with no extras at all, the page finishes itself.
        assertTrue(open(WebViewActivity.class, new Intent(app, WebViewActivity.class)).isFinishing());
    }
}
