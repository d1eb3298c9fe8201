/*
 * Hosts a one-to-one chat with the user named by the "userId" extra, finishing at once when that
 * extra is null or empty. onCreate stores or fetches the peer's profile through EaseUserHelper,
 * shows a title from it, registers with the app event bus, and adds a ChatFragment only on a fresh
 * start, reusing the restored one otherwise. onDestroy unregisters and posts a
 * RefreshConversationListEvent. The nested ChatFragment swaps in the text input bar, passes
 * activity results to the shared context-menu handling and turns taps on room invitations into
 * opening N_AgoraChatActivity.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.event.RefreshConversationListEvent;
import com.elnovik.ptm.helpers.EaseUserHelper;
import com.elnovik.ptm.helpers.RoomInvitationHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;

import io.agora.openvcall.ui.N_AgoraChatActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * One-to-one chat with the user of the "userId" extra. "nickName" and "avatar", when given, are
 * kept as that user's profile; otherwise the profile is fetched. Closes on a CloseActivityEvent
 * aimed at "ChatActivity".
 */
public class ChatActivity extends BaseActivity {

    /**
     * Compared with the target tag of each CloseActivityEvent to decide whether this screen
     * closes.
     */
    public static final String TAG = "ChatActivity";

    private String toChatUsername;
    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        // Returning here skips the event bus registration, yet onDestroy still runs and tries to
        // unregister, which its try block absorbs.
        if (TextUtils.isEmpty(toChatUsername)) {
            LogUtil.w("ChatActivity: no userId");
            finish();
            return;
        }
        String nickName = getIntent().getStringExtra("nickName");
        String avatar = getIntent().getStringExtra("avatar");
        // If either extra is present both are saved as given, even when one of them is null; only
        // with neither is the other saveEaseUser call used.
        if (nickName != null || avatar != null) {
            EaseUserHelper.saveEaseUser(toChatUsername, nickName, avatar);
        } else {
            EaseUserHelper.saveEaseUser(toChatUsername, false);
        }

        findViewById(R.id.chat_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called after the profile was saved, so a nickname passed in the intent shows straight
        // away.
        showTitle();

        // Registration lets onEvent receive CloseActivityEvent; it is undone in onDestroy.
        MyApplication.getInstance().getEventBus().register(this);

        // After a restore the fragment manager has already put the old ChatFragment back, so
        // adding a new one would stack two chats in the container.
        if (savedInstanceState == null) {
            chatFragment = new ChatFragment();
            Bundle args = new Bundle();
            // The chat type and peer id go to the fragment as arguments under "chatType" and
            // "userId".
            args.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
            args.putString("userId", toChatUsername);
            chatFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.chat_activity_container, chatFragment).commit();
        } else {
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.chat_activity_container);
        }
    }

    /**
     * The peer's nickname, or its id while no profile is known.
     */
    private void showTitle() {
        TextView title = (TextView) findViewById(R.id.chat_activity_title);
        // getEaseUser3 may return null or a user with an empty nickname; both fall back to the raw
        // id.
        EaseUser user = EaseUserHelper.getEaseUser3(toChatUsername);
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            title.setText(user.getNickname());
        } else {
            title.setText(toChatUsername);
        }
    }

    @Override
    protected void onDestroy() {
        // Each step has its own try so a failure in one still lets the other and super.onDestroy
        // run.
        try {
            MyApplication.getInstance().getEventBus().unregister(this);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        // the unread counts of the conversation list change once the chat was read
        try {
            MyApplication.getInstance().getEventBus().post(new RefreshConversationListEvent());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CloseActivityEvent event) {
        // Events aimed at other screens are ignored; finish goes through runOnUiThread because
        // EventBus calls a plain @Subscribe method on the posting thread.
        if (TAG.equals(event.getTargetTag())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * The chat itself: text input (CustomChatPrimaryMenu), the app's message rows, a copy/delete
     * menu on text messages, and room invitations that open the room when tapped.
     */
    public static class ChatFragment extends AppChatFragment {

        @Override
        protected void registerExtendMenuItem() {
            super.registerExtendMenuItem();
            // Set after super so it replaces the library's default primary menu.
            inputMenu.setCustomPrimaryMenu(new CustomChatPrimaryMenu(getActivity()));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The boolean answer is ignored and super always runs, so results for other requests
            // still reach the library.
            onContextMenuResult(requestCode, resultCode);
            super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * A room invitation opens the room it names.
         */
        @Override
        public boolean onMessageBubbleClick(EMMessage message) {
            // False leaves every other bubble tap to the library's default handling.
            if (!RoomInvitationHelper.isInvitationRelated(message)) {
                return false;
            }
            RoomInvitationHelper.beInvited(message, new RoomInvitationHelper.InviteListener() {
                @Override
                public void onInvite(String roomId) {
                    // The answer can come after the fragment was detached, when getActivity is
                    // null and nothing opens.
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, N_AgoraChatActivity.class);
                        intent.putExtra(N_AgoraChatActivity.ROOM_SHORT_ID, roomId);
                        startActivity(intent);
                    }
                }

                @Override
                public void invite() {
                    // beInvited only answers with onInvite
                }
            });
            // True marks the tap as handled even before the invitation is answered.
            return true;
        }
    }
}
