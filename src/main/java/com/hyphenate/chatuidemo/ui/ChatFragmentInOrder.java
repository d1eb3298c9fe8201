/*
 * A chat fragment that serves as its own helper: it hides the title bar, forwards input menu
 * events to the base send methods, and installs a custom primary menu. That menu's picture, mic
 * and voice actions lead to a popup, the camera or an image picker, and the hosting
 * OrderChatRoomActivity. Text messages with integer code 4003, 4004 or 9001 are mapped to custom
 * row types and row views. Context menu, camera and picker results return through
 * onActivityResult, which copies or deletes a message or sends an image. setMicMuted and
 * setVoiceMuted post to a handler that reposts until registerExtendMenuItem has created the
 * primary menu.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.R;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.chatrow.MyEaseChatRowImage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;
import com.elnovik.UserHolder;
import com.elnovik.ipac.ImageSelectActivity;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.helpers.HXImageHelper;
import com.elnovik.ptm.helpers.HXMessageHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * chat fragment
 *
 */

public class ChatFragmentInOrder extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Request codes that onActivityResult uses to tell which started activity is returning.
     */
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_PIC_LOCAL = 111;
    private static final int REQUEST_CODE_PIC_CAMERA = 112;
    /**
     * Null until registerExtendMenuItem runs; the handler polls this field and keeps retrying
     * while it is null.
     */
    CustomChatPrimaryMenuInOrder customChatPrimaryMenuInOrder;
    /**
     * Replaced on every image click, so it only holds the most recent preview target.
     */
    private ThumbViewInfo thumbViewInfo;
    private PickChosePopupWindow pickPicture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void setUpView() {
        // Registering the fragment as helper makes its row provider, avatar, bubble and menu
        // callbacks the ones the base fragment calls.
        setChatFragmentListener(this);
        hideTitleBar();
        super.setUpView();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onSendMessage(EMMessage message) {
                sendMessage(message);
            }


            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Returning false leaves press-to-speak touches unconsumed.
                return false;
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }
        });
    }

    // retries until the primary menu exists, then switches its mic or voice status off
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        // While the menu is null, each pass blocks the handler's thread for 20 ms and then posts
        // the same what value again, returning true. Once the menu exists, what 1 turns mic status
        // off and what 2 turns voice status off. Other what values fall through to false.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (customChatPrimaryMenuInOrder == null) {
                        try {
                            Thread.sleep(20);
                            LogUtil.e("try");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        setMicMuted();
                        return true;
                    } else {
                        customChatPrimaryMenuInOrder.setMicStatus(false);
                    }
                    break;
                case 2:
                    if (customChatPrimaryMenuInOrder == null) {
                        try {
                            Thread.sleep(20);
                            LogUtil.e("try");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        setVoiceMuted();
                        return true;
                    } else {
                        customChatPrimaryMenuInOrder.setVoiceStatus(false);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Safe to call before the menu exists, because the handler keeps retrying until it is created.
     */
    public void setMicMuted() {
        handler.sendEmptyMessage(1);
    }

    public void setVoiceMuted() {
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // Assigning this field is what ends the handler's retry loop.
        customChatPrimaryMenuInOrder = new CustomChatPrimaryMenuInOrder(getActivity(), primarytubeMenuListener);
        inputMenu.setCustomPrimaryMenu(customChatPrimaryMenuInOrder);
    }

    private CustomChatPrimaryMenuInOrder.PrimarytubeMenuListener primarytubeMenuListener =
            new CustomChatPrimaryMenuInOrder.PrimarytubeMenuListener() {

                @Override
                public void onChoosePicture() {
                    // The popup is built once and reused. The first choice opens the camera and
                    // the second opens the local picker.
                    if (pickPicture == null) {
                        pickPicture = new PickChosePopupWindow(getActivity());

                        pickPicture.setChoseListener(new PickChosePopupWindow.ChoseListener() {

                            @Override
                            public void onPickSecondChoice() {
                                fromLocal();
                            }

                            @Override
                            public void onPickFirstChoice() {
                                fromCamera();
                            }
                        });
                    }
                    // Guards against showing the popup a second time while it is already open.
                    if (!pickPicture.isShowing()) {
                        pickPicture.showPopWin(getActivity());
                    }
                }

                @Override
                public boolean toggleMicStatus() {
                    // The cast assumes the host is OrderChatRoomActivity. The activity's boolean
                    // is returned to the menu unchanged, as is the voice toggle below.
                    OrderChatRoomActivity activity = (OrderChatRoomActivity) getActivity();
                    return activity.toggleMicStatus();
                }

                @Override
                public boolean toggleVoiceStatus() {
                    OrderChatRoomActivity activity = (OrderChatRoomActivity) getActivity();
                    return activity.toggleVoiceStatus();
                }
            };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The context-menu result is checked apart from RESULT_OK because its result codes are
        // copy or delete rather than OK. The request-code switch below handles only successful
        // camera and picker results.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case ContextMenuActivity.RESULT_CODE_COPY:
                    // The cast to a text body holds because onMessageBubbleLongClick opens the
                    // context menu only for TXT messages.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,
                            ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                    break;
                case ContextMenuActivity.RESULT_CODE_DELETE:
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    // The list is refreshed after removal so the deleted row disappears.
                    messageList.refresh();
                    break;

                default:
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PIC_CAMERA: // capture new image
                    // cameraFile was set by fromCamera before launching the capture intent, and
                    // the camera wrote the photo to that path through EXTRA_OUTPUT.
                    sendMessage(HXImageHelper.createMessage(cameraFile.getAbsolutePath(), toChatUsername));
                    break;
                case REQUEST_CODE_PIC_LOCAL:
                    // The picker returns paths under "SelectResult". Only the first is used, which
                    // matches the limit of 1 set in fromLocal. A null or empty list, or an empty
                    // path, sends nothing.
                    List<String> result = data != null ? data.getStringArrayListExtra("SelectResult") : null;
                    if (data != null && result != null && result.size() > 0) {
                        String path = result.get(0);
                        if (!TextUtils.isEmpty(path)) {
                            sendMessage(HXImageHelper.createMessage(path, toChatUsername));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new EaseCustomChatRowProvider() {
            @Override
            public int getCustomChatRowTypeCount() {
                // Six custom types, numbered 1 to 6 by getCustomChatRowType, with 0 meaning a
                // default row.
                return 6;
            }

            @Override
            public int getCustomChatRowType(EMMessage message) {
                // Each code maps to a receive/send pair: 9001 gives 1/2, 4003 gives 3/4, and 4004
                // gives 5/6. For example, a received 4004 text returns 5 and a sent one returns 6.
                // A non-text message, a missing code (the exception is swallowed) or any other
                // code returns 0.
                if (message.getType() == EMMessage.Type.TXT) {
                    try {
                        int code = message.getIntAttribute("code");
                        switch (code) {
                            case 4003:
                                return message.direct() == EMMessage.Direct.RECEIVE ? 3 : 4;
                            case 4004:
                                return message.direct() == EMMessage.Direct.RECEIVE ? 5 : 6;
                            case 9001:
                                return message.direct() == EMMessage.Direct.RECEIVE ? 1 : 2;
                        }
                    } catch (HyphenateException e) {
                    }
                }
                return 0;

            }

            @Override
            public EaseChatRow getCustomChatRow(final EMMessage message, int position, BaseAdapter adapter) {
                try {
                    int code = message.getIntAttribute("code");
                    switch (code) {
                        case 4003:
                            return new GameCardMsgChatRow(getActivity(), message, position, adapter);
                        case 4004:
                            return new MyEaseChatRowImage(getActivity(), message, position, adapter, new MyEaseChatRowImage.OnClickListener() {
                                @Override
                                public void onClick(ImageView iv, String url) {
                                    // Builds a one-item preview list that starts at index 0 and
                                    // carries the thumbnail's visible screen bounds along with the
                                    // image URL.
                                    thumbViewInfo = new ThumbViewInfo(url);
                                    Rect bounds = new Rect();
                                    iv.getGlobalVisibleRect(bounds);
                                    thumbViewInfo.setBounds(bounds);
                                    ArrayList<ThumbViewInfo> infoList = new ArrayList<>();
                                    infoList.add(thumbViewInfo);
                                    GPreviewBuilder.from(getActivity())

                                            .setData(infoList)
                                            .setCurrentIndex(0)
                                            .setSingleFling(true)
                                            .setType(GPreviewBuilder.IndicatorType.Number)
                                            .start();
                                }
                            });
                        // The 4004 case returns before this label, so it never falls through.
                        case 9001:
                            return new AgoraMsgChatRow(getActivity(), message, position, adapter);
                    }
                } catch (HyphenateException e) {
                }
                return null;
            }
        };
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        // Only another user's avatar that HXMessageHelper.isAdminUser accepts opens a profile.
        // Clicks on the current user's avatar, or on anyone else's, do nothing.
        if (!username.equals(UserHolder.getInstance().getCurrentUserInfo().getUserId())) {
            if (HXMessageHelper.isAdminUser(username)) {
                Intent intent = new Intent(getActivity(), OtherUserInfoActivity.class);
                intent.putExtra("USER_ID", username);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {

        super.onCmdMessageReceived(messages);

    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // only plain text messages without an app defined code get the context menu
        String code = message.getStringAttribute("code", null);
        // The code may be stored as a string or as an int, so both are checked. Because -1 is the
        // default for a missing int, a stored code of -1 counts as no code.
        if (code != null || message.getIntAttribute("code", -1) != -1) {
            return;
        }
        if (message.getType() == EMMessage.Type.TXT) {
            // The result comes back to onActivityResult under REQUEST_CODE_CONTEXT_MENU, along
            // with a flag saying whether this is a chat room.
            startActivityForResult((new Intent(getActivity(), ContextMenuActivity.class)).putExtra("message", message)
                    .putExtra("ischatroom", chatType == EaseConstant.CHATTYPE_CHATROOM), REQUEST_CODE_CONTEXT_MENU);
        }
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }


    /**
     * capture new image
     */
    protected void fromCamera() {
        // Without external storage the method shows a toast and returns, leaving cameraFile as it
        // was.
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(getActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name is the current user id followed by the current millis and ".jpg". For
        // example, user "u1" at 1700 ms gives "u11700.jpg".
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        // Creates the image directory in case it does not exist yet, so the camera has somewhere
        // to write.
        cameraFile.getParentFile().mkdirs();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        getActivity().startActivityForResult(takePictureIntent, REQUEST_CODE_PIC_CAMERA);
    }

    /**
     * select local image
     */
    protected void fromLocal() {
        //pick picture from local
        Intent mIntent = new Intent();
        mIntent.putExtra("CLEAR_SELECTED_OR_NOT", 0);
        // Limits the picker to one image, which is why onActivityResult reads only the first path.
        mIntent.putExtra("KEY_OF_MAX_COUNT", 1);
        mIntent.setClass(getActivity(), ImageSelectActivity.class);
        getActivity().startActivityForResult(mIntent, REQUEST_CODE_PIC_LOCAL);
    }
}
