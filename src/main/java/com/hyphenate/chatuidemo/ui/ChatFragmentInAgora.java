/*
 * Chat fragment shown inside the voice-room screen, adding picture sending and mic and sound
 * controls to the shared chat. The input bar gets a listener whose mic and sound calls go straight
 * to the hosting N_AgoraChatActivity and whose picture call opens a camera-or-gallery popup.
 * Camera and gallery answers come back in onActivityResult under their own request codes after the
 * context-menu code is checked, and each sends one image message to the room.
 * CustomChatRowProvider, which ChatActivity's fragment also uses, maps the int "code" attribute
 * and the message direction to eight row types and their views.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnovik.ipac.ImageSelectActivity;
import com.elnovik.ptm.R;
import com.elnovik.ptm.helpers.HXImageHelper;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.chatrow.MyEaseChatRowImage;
import com.hyphenate.util.PathUtil;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.ThumbViewInfo;

import io.agora.openvcall.ui.N_AgoraChatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * Chat of a voice room (chat type 3, the room's chat id as "userId"), hosted by
 * N_AgoraChatActivity. Its input bar is CustomChatPrimaryMenuInAgora: pictures, and the mic and
 * sound switches, which act on the host's RTC engine.
 */
public class ChatFragmentInAgora extends AppChatFragment {

    /**
     * Both differ from REQUEST_CODE_CONTEXT_MENU (14), so onContextMenuResult returns false for
     * them and passes them on.
     */
    private static final int REQUEST_CODE_PIC_LOCAL = 111;
    private static final int REQUEST_CODE_PIC_CAMERA = 112;

    /**
     * Kept so toggleMicStatus can change the mic icon; null until registerExtendMenuItem has run.
     */
    private CustomChatPrimaryMenuInAgora customChatPrimaryMenuInAgora;
    /**
     * Built on the first picture tap and reused after that.
     */
    private PickChosePopupWindow pickPicture;

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // primarytubeMenuListener is a field initialised at construction, so it is already set
        // here even though it is declared further down.
        customChatPrimaryMenuInAgora = new CustomChatPrimaryMenuInAgora(getActivity(), primarytubeMenuListener);
        inputMenu.setCustomPrimaryMenu(customChatPrimaryMenuInAgora);
    }

    /**
     * Opens or closes the microphone (as the shake does) and shows the new state on the mic icon.
     * Returns true when the microphone is open; false while the fragment is not in the room.
     */
    public boolean toggleMicStatus() {
        // Also false while the fragment is detached, since getActivity is then null.
        if (!(getActivity() instanceof N_AgoraChatActivity)) {
            return false;
        }
        boolean open = primarytubeMenuListener.toggleMicStatus();
        if (customChatPrimaryMenuInAgora != null) {
            // The icon and the toast both follow the state the host reports after toggling.
            customChatPrimaryMenuInAgora.icon2.setImageResource(open ? R.drawable.fangjian_yuyin : R.drawable.fangjian_dianjiyuyin);
            DialogUtil.showToast(getActivity(), open ? "已开麦" : "已关麦");
        }
        return open;
    }

    /**
     * Each callback casts the host to N_AgoraChatActivity and returns the new state it reports.
     */
    private final CustomChatPrimaryMenuInAgora.PrimarytubeMenuListener primarytubeMenuListener =
            new CustomChatPrimaryMenuInAgora.PrimarytubeMenuListener() {

                @Override
                public boolean toggleMicStatus() {
                    N_AgoraChatActivity activity = (N_AgoraChatActivity) getActivity();
                    return activity.toggleMicStatus();
                }

                @Override
                public boolean toggleVoiceStatus() {
                    N_AgoraChatActivity activity = (N_AgoraChatActivity) getActivity();
                    return activity.toggleVoiceStatus();
                }

                @Override
                public void onChoosePicture() {
                    // The choice listener is set once, together with the popup.
                    if (pickPicture == null) {
                        pickPicture = new PickChosePopupWindow(getActivity());
                        pickPicture.setChoseListener(new PickChosePopupWindow.ChoseListener() {
                            @Override
                            public void onPickFirstChoice() {
                                fromCamera();
                            }

                            @Override
                            public void onPickSecondChoice() {
                                fromLocal();
                            }
                        });
                    }
                    // Checked so a quick second tap does not show the popup again while it is
                    // open.
                    if (!pickPicture.isShowing()) {
                        pickPicture.showPopWin(getActivity());
                    }
                }
            };

    /**
     * The camera writes the picture to cameraFile; the result comes back to this fragment.
     */
    protected void fromCamera() {
        // Without external storage only a toast shows and no capture starts.
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(getActivity(), com.hyphenate.chatuidemo.R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is the current user id followed by the current milliseconds, so user u1 at 1000
        // ms gives u11000.jpg; cameraFile keeps the path until the result comes back.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        // Creates the image folder so the camera has somewhere to write the file.
        cameraFile.getParentFile().mkdirs();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(takePictureIntent, REQUEST_CODE_PIC_CAMERA);
    }

    /**
     * Picks one picture from the device.
     */
    protected void fromLocal() {
        Intent intent = new Intent(getActivity(), ImageSelectActivity.class);
        // KEY_OF_MAX_COUNT 1 limits the selection to a single picture.
        intent.putExtra("CLEAR_SELECTED_OR_NOT", 0);
        intent.putExtra("KEY_OF_MAX_COUNT", 1);
        startActivityForResult(intent, REQUEST_CODE_PIC_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The context-menu code is handled first; the other codes act only on RESULT_OK, so a
        // cancelled camera or gallery sends nothing.
        if (!onContextMenuResult(requestCode, resultCode) && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PIC_CAMERA:
                    // The file may not exist if the camera returned without writing it, in which
                    // case nothing is sent.
                    if (cameraFile != null && cameraFile.exists()) {
                        sendMessage(HXImageHelper.createMessage(cameraFile.getAbsolutePath(), toChatUsername));
                    }
                    break;
                case REQUEST_CODE_PIC_LOCAL:
                    // Only the first path of "SelectResult" is sent; null data, an empty list or
                    // an empty path sends nothing.
                    List<String> result = data != null ? data.getStringArrayListExtra("SelectResult") : null;
                    if (result != null && result.size() > 0 && !TextUtils.isEmpty(result.get(0))) {
                        sendMessage(HXImageHelper.createMessage(result.get(0), toChatUsername));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // False leaves every bubble tap to the library's default handling.
        return false;
    }

    /**
     * Rows of the app's own messages, by their int "code": 4001 room invitation, 4003 game card,
     * 4004 picture, 9001 room message. Each code has a received and a sent row type.
     */
    static class CustomChatRowProvider implements EaseCustomChatRowProvider {
        private final android.support.v4.app.Fragment fragment;

        CustomChatRowProvider(android.support.v4.app.Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCustomChatRowTypeCount() {
            // Eight matches the row types 1 to 8 returned below, 0 meaning a message the library
            // draws itself.
            return 8;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            boolean received = message.direct() == EMMessage.Direct.RECEIVE;
            // Only an int "code" is read, and an absent one gives -1 and so type 0. Example: a
            // received 4004 picture is type 5, a sent one type 6.
            switch (message.getIntAttribute("code", -1)) {
                case 9001:
                    return received ? 1 : 2;
                case 4003:
                    return received ? 3 : 4;
                case 4004:
                    return received ? 5 : 6;
                case 4001:
                    return received ? 7 : 8;
                default:
                    return 0;
            }
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Must cover the same codes as getCustomChatRowType; null for any other leaves the row
            // to the library.
            switch (message.getIntAttribute("code", -1)) {
                case 9001:
                    return new AgoraMsgChatRow(fragment.getActivity(), message, position, adapter);
                case 4003:
                    return new GameCardMsgChatRow(fragment.getActivity(), message, position, adapter);
                case 4004:
                    return new MyEaseChatRowImage(fragment.getActivity(), message, position, adapter, new MyEaseChatRowImage.OnClickListener() {
                        @Override
                        public void onClick(ImageView iv, String url) {
                            // single-picture preview opening from the tapped picture's bounds
                            ThumbViewInfo thumbViewInfo = new ThumbViewInfo(url);
                            // The on-screen rectangle of the tapped image, from which the preview
                            // opens.
                            Rect bounds = new Rect();
                            iv.getGlobalVisibleRect(bounds);
                            thumbViewInfo.setBounds(bounds);
                            ArrayList<ThumbViewInfo> infoList = new ArrayList<>();
                            infoList.add(thumbViewInfo);
                            // A one-item list shown from index 0 with a number indicator.
                            GPreviewBuilder.from(fragment.getActivity())
                                    .setData(infoList)
                                    .setCurrentIndex(0)
                                    .setSingleFling(true)
                                    .setType(GPreviewBuilder.IndicatorType.Number)
                                    .start();
                        }
                    });
                case 4001:
                    return new InvitationMsgChatRow(fragment.getActivity(), message, position, adapter);
                default:
                    return null;
            }
        }
    }
}
