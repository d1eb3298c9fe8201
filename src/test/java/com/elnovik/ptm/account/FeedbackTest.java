/*
 * Checks the feedback screen for a logged-in user: text of only spaces is refused with a toast,
 * while real text is posted to /bug/report with the user id and bug type 0, thanked by a toast,
 * and the screen finishes.
 */
package com.elnovik.ptm.account;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.FeedbackActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AccountTest {

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        loggedIn();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.layout_daohanglan_title));
        type(feedback, R.id.activity_feedback_content, "   ");
        click(feedback, R.id.layout_daohanglan_right);
        assertEquals("请描述问题", toast());
        type(feedback, R.id.activity_feedback_content, "语音房间没有声音");
        click(feedback, R.id.layout_daohanglan_right);
        awaitRequests(1);
        // The form body is URL-encoded, so it is decoded before the Chinese text can be matched.
        String sent = java.net.URLDecoder.decode(server.last("POST", "/bug/report").body, "UTF-8");
        assertTrue(sent, sent.contains("bugDesc=语音房间没有声音") && sent.contains("userId=1001") && sent.contains("bugType=0"));
        assertEquals("我们已收到您的反馈", toast());
        assertTrue(feedback.isFinishing());
    }
}
