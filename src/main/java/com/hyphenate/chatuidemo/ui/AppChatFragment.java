/*
 * Shared base of the one-to-one and voice-room chat fragments, acting as its own EaseChatFragment
 * helper so the library's click and setup callbacks come back here. setUpView registers that
 * helper and hides the title bar before the library sets up the view. A long press on a plain text
 * message starts ContextMenuActivity, and each subclass hands its activity results to
 * onContextMenuResult, which copies or deletes the held message. Avatar taps open a profile, and
 * both subclasses draw messages with ChatFragmentInAgora.CustomChatRowProvider.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.ClipData;
import android.content.Intent;
import android.view.View;

import com.elnovik.UserHolder;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.helpers.HXMessageHelper;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * What the one-to-one chat (ChatActivity) and the voice-room chat (ChatFragmentInAgora) share: no
 * title bar, the app's message rows, another user's avatar opens that user's profile, and text
 * messages without an app "code" get the copy/delete menu.
 */
abstract class AppChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Subclasses' own request codes must differ from this one, or onContextMenuResult would claim
     * their results.
     */
    static final int REQUEST_CODE_CONTEXT_MENU = 14;

    @Override
    protected void setUpView() {
        // Registered and the title bar hidden before super.setUpView runs, so both are in place
        // while the library sets up the view.
        setChatFragmentListener(this);
        hideTitleBar();
        super.setUpView();
    }

    /**
     * Applies the copy/delete answer of ContextMenuActivity; false for any other request.
     */
    boolean onContextMenuResult(int requestCode, int resultCode) {
        // Any other request returns false so the subclass can handle it; for this code true comes
        // back even on a cancel or with no message held.
        if (requestCode != REQUEST_CODE_CONTEXT_MENU) {
            return false;
        }
        if (contextMenuMessage != null) {
            switch (resultCode) {
                case ContextMenuActivity.RESULT_CODE_COPY:
                    // The cast relies on onMessageBubbleLongClick starting the menu only for TXT
                    // messages.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,
                            ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                    break;
                case ContextMenuActivity.RESULT_CODE_DELETE:
                    // Removes the message from the local conversation, then redraws the list so it
                    // disappears at once.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
    }

    @Override
    public void onEnterToChatDetails() {
    }

    /**
     * Another user's avatar opens that user's profile.
     */
    @Override
    public void onAvatarClick(String username) {
        // No profile opens for admin users, while no current user is known, or for the user's own
        // avatar.
        if (!HXMessageHelper.isAdminUser(username)
                && UserHolder.getInstance().getCurrentUserInfo() != null
                && !username.equals(UserHolder.getInstance().getCurrentUserInfo().getUserId())) {
            Intent intent = new Intent(getActivity(), OtherUserInfoActivity.class);
            intent.putExtra("USER_ID", username);
            startActivity(intent);
        }
    }

    @Override
    public void onAvatarLongClick(String username) {
    }

    /**
     * Plain text messages (no app "code") get the copy/delete menu.
     */
    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // The "code" attribute may be stored as a string or an int (-1 standing for absent);
        // either form marks an app message, which gets no menu.
        if (message.getStringAttribute("code", null) != null || message.getIntAttribute("code", -1) != -1) {
            return;
        }
        if (message.getType() == EMMessage.Type.TXT) {
            // "ischatroom" makes the menu hide its delete choice.
            startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message)
                    .putExtra("ischatroom", chatType == EaseConstant.CHATTYPE_CHATROOM), REQUEST_CODE_CONTEXT_MENU);
        }
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // Both subclasses get the same provider, which uses this fragment for its activity.
        return new ChatFragmentInAgora.CustomChatRowProvider(this);
    }
}
