/*
 * Builds the text-entry bar for an order chat room. It keeps the same send, emoji and ctrl-Enter
 * handling as a plain bar but assigns the icons differently: icon1 toggles sound, icon2 toggles
 * the mic, icon3 picks a picture after a storage permission check, and icon4 sends a game card.
 * Room actions go to a PrimarytubeMenuListener that only the two-argument constructor sets; text,
 * emoji and card sends go to the inherited listener. The game card path fetches the user's card
 * from a service, then either sends it as a chat message or offers to open the card editor.
 * setVoiceStatus and setMicStatus let callers set the icons with the same images a click uses.
 */
package com.hyphenate.chatuidemo.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsResultAction;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenuBase;
import com.hyphenate.util.EMLog;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.GameCardEditActivity;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.bean.game.GameCardResult;
import com.elnovik.ptm.helpers.GameCardHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedUserService;

import net.lorleto.dialog.DialogUtil;

public class CustomChatPrimaryMenuInOrder extends EaseChatPrimaryMenuBase implements View.OnClickListener{
    private EditText editText;
    private boolean ctrlPress = false;
    /**
     * Null unless the two-argument constructor is used; every icon action that needs it checks for
     * null first.
     */
    private PrimarytubeMenuListener primarytubeMenuListener;

    public ImageView icon1,icon2,icon3,icon4;

    public CustomChatPrimaryMenuInOrder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomChatPrimaryMenuInOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomChatPrimaryMenuInOrder(Context context) {
        super(context);
        init(context);
    }

    /**
     * init does not read the room listener, so assigning it afterwards is enough.
     */
    public CustomChatPrimaryMenuInOrder(Context context, PrimarytubeMenuListener menuListener) {
        super(context);
        init(context);
        this.primarytubeMenuListener = menuListener;
    }
     /**
      * Every handler reads editText and the icons assigned here. The text field id comes from the
      * chatuidemo R class, while the layout and icon ids come from the app's R class.
      */
     private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu_in_order, this);
        editText = (EditText) findViewById(com.hyphenate.chatuidemo.R.id.et_sendmessage);


        icon1 = (ImageView)findViewById(R.id.agora_room_icon1);
        icon2 = (ImageView)findViewById(R.id.agora_room_icon2);
        icon3 = (ImageView)findViewById(R.id.agora_room_icon3);
        icon4 = (ImageView)findViewById(R.id.agora_room_icon4);

        icon1.setOnClickListener(this);
        icon2.setOnClickListener(this);
        icon3.setOnClickListener(this);
        icon4.setOnClickListener(this);



        editText.setOnClickListener(this);

        editText.requestFocus();

        editText.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null) {
                    EMLog.d("key", "keyCode:"+keyCode+" action:"+event.getAction());
                }
                // ctrlPress follows KEYCODE_UNKNOWN: set on down, cleared on up. Enter sends
                // only while it is held.
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ctrlPress = true;
                    }else if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        ctrlPress = false;
                    }
                }
                // Returning false leaves every key unconsumed, so the EditText still handles it.
                return false;
            }
        });
        
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    EMLog.d("key", "keyCode:"+event.getKeyCode() +" action"+event.getAction()+" ctrl:"+ctrlPress);
                }
                // Sends on the keyboard's send action, or on a hardware Enter key-down while
                // ctrlPress is true. For example, Enter with ctrlPress false returns false and
                // gets default handling.
                if(actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER 
                        && event.getAction() == KeyEvent.ACTION_DOWN && ctrlPress)){  
                    String s = editText.getText().toString();
                    // Clearing happens before the listener call, which receives the captured
                    // string s. Returning true consumes the action.
                    editText.setText("");
                    if (listener != null)
                        listener.onSendBtnClicked(s);
                    return true;
                }
                
                return false;
            }
        });
    }
	
	
    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        // Appends at the end of the text wherever the cursor is.
        editText.append(emojiContent);
    }


    @Override
    public void onEmojiconDeleteEvent() {
        if (!TextUtils.isEmpty(editText.getText())) {
            // Sends one synthetic DEL key-down through the EditText so the field's own backspace
            // handling removes text. It is skipped when the text is empty.
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            editText.dispatchKeyEvent(event);
        }
    }

    protected void setModeKeyboard() {
        // Called after each onTextInsert, so focus returns to the text field after an insert.
        editText.requestFocus();
    }

    @Override
    public void onExtendMenuContainerHide() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case com.hyphenate.chatuidemo.R.id.et_sendmessage:
                if (listener != null)
                    listener.onEditTextClicked();
                break;
            case R.id.agora_room_icon1:
                if(primarytubeMenuListener != null) {
                    // The returned boolean is taken as the new sound state, and picks the image
                    // and toast. The same images are used by setVoiceStatus.
                    boolean rs = primarytubeMenuListener.toggleVoiceStatus();
                    if(rs){
                        icon1.setImageResource(R.drawable.fangjian_yinliang);
                        DialogUtil.showToast(getContext(),"已开启声音");
                    }else {
                        icon1.setImageResource(R.drawable.fangjian_dianjijingyin);
                        DialogUtil.showToast(getContext(),"已关闭声音");
                    }
                }
                break;

            case R.id.agora_room_icon2:
                if(primarytubeMenuListener != null) {
                    // Same pattern for the mic, using the images that setMicStatus also uses.
                    boolean rs = primarytubeMenuListener.toggleMicStatus();
                    if(rs){
                        icon2.setImageResource(R.drawable.fangjian_yuyin);
                        DialogUtil.showToast(getContext(),"已开麦");
                    }else {
                        icon2.setImageResource(R.drawable.fangjian_dianjiyuyin);
                        DialogUtil.showToast(getContext(),"已关麦");
                    }
                }
                break;

            case R.id.agora_room_icon3:
                // Asks for storage read permission with the inherited activity. The picture
                // chooser opens only once permission is granted; a denial shows a toast.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                        activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                if(primarytubeMenuListener != null)
                                    primarytubeMenuListener.onChoosePicture();
                            }

                            @Override
                            public void onDenied(String permission) {
                                DialogUtil.showToast(activity, "没有存储空间权限");
                            }
                        });
                break;

            case R.id.agora_room_icon4:
                sendGameCardInfo();
                break;
        }
        
    }


    /**
     * The card request is asynchronous, and the result arrives in the callback. There getContext()
     * is cast to OrderChatRoomActivity to read the chat id, so the bar must be hosted in that
     * activity.
     */
    private void sendGameCardInfo(){
        GeneratedUserService generatedUserService = new GeneratedUserService();
        generatedUserService.getGameCard(getContext(), new SimpleServiceCallBack<GameCardResult>() {
            @Override
            public void onSuccess(GameCardResult gameCardResult) {
                // A missing result or a result without a card gets the same setup prompt as a 404
                // failure.
                if(gameCardResult != null && gameCardResult.getCard() != null) {
                    // The chat id comes from the hosting activity's room; the card's character,
                    // position, server and platform strings go to GameCardHelper, and the
                    // resulting message goes to the inherited listener.
                    EMMessage gameCardMsg = GameCardHelper.createMessage(((OrderChatRoomActivity) getContext()).gamePlayRoom.getChatId(), gameCardResult.getCard().getCharacter(),
                            gameCardResult.getCard().getPositStr() , gameCardResult.getCard().getServerStr(), gameCardResult.getCard().getPlatformStr());
                    listener.onSendGameCard(gameCardMsg);

                }else{
                    // Only onOk is implemented, so only confirming opens GameCardEditActivity.
                    DialogUtil.showDialogTheme1(getContext(), null, "还未设置过游戏卡片，是否去设置?", "是", "否", false, false, new DialogUtil.DialogCallback() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            Intent intent = new Intent(getContext(), GameCardEditActivity.class);
                            getContext().startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Only 404 leads to the setup prompt; other failure codes produce nothing in this
                // callback.
                if(responseCode == 404){
                    DialogUtil.showDialogTheme1(getContext(), null, "还未设置过游戏卡片，是否去设置?", "是", "否", false, false, new DialogUtil.DialogCallback() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            Intent intent = new Intent(getContext(), GameCardEditActivity.class);
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the same two images as the icon1 click, so a state set from outside looks the same as
     * one reached by clicking.
     */
    public void setVoiceStatus(boolean on){
        if(on){
            icon1.setImageResource(R.drawable.fangjian_yinliang);
        }else {
            icon1.setImageResource(R.drawable.fangjian_dianjijingyin);
        }
    }

    /**
     * Same as setVoiceStatus for the mic icon, matching the icon2 click images.
     */
    public void setMicStatus(boolean on){
        if(on){
            icon2.setImageResource(R.drawable.fangjian_yuyin);
        }else {
            icon2.setImageResource(R.drawable.fangjian_dianjiyuyin);
        }
    }

    @Override
    public void onTextInsert(CharSequence text) {
        // Inserts at the start of the selection, then setModeKeyboard gives the field focus again.
        int start = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        editable.insert(start, text);
        setModeKeyboard();
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    public interface PrimarytubeMenuListener {
        boolean toggleMicStatus();
        boolean toggleVoiceStatus();
        void onChoosePicture();
    }
}
