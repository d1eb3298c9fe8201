/*
 * Builds the text-entry bar for a voice chat room: it inflates a layout holding an EditText and
 * four icons and routes their events to two listeners. Text, emoji and edit-text clicks go to the
 * inherited listener. Picture, mic and sound actions go to a PrimarytubeMenuListener, which only
 * the two-argument constructor sets. The key listener and the editor-action listener share the
 * ctrlPress flag, so Enter sends only if the key listener saw that key go down first. The mic and
 * sound icons swap images according to the boolean the room listener returns.
 */
package com.hyphenate.chatuidemo.ui;

import android.Manifest;
import android.content.Context;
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

import com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsResultAction;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenuBase;
import com.hyphenate.util.EMLog;
import com.elnovik.ptm.R;

import net.lorleto.dialog.DialogUtil;

public class CustomChatPrimaryMenuInAgora extends EaseChatPrimaryMenuBase implements View.OnClickListener{
    private EditText editText;
    private boolean ctrlPress = false;
    /**
     * Receives picture, mic and sound actions; it stays null unless the two-argument constructor
     * is used, and every use checks for null.
     */
    private PrimarytubeMenuListener primarytubeMenuListener;

    public ImageView icon1,icon2,icon3,icon4;

    public CustomChatPrimaryMenuInAgora(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomChatPrimaryMenuInAgora(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomChatPrimaryMenuInAgora(Context context) {
        super(context);
        init(context);
    }

    /**
     * init does not read the room listener, so storing it after init is enough.
     */
    public CustomChatPrimaryMenuInAgora(Context context,PrimarytubeMenuListener menuListener) {
        super(context);
        init(context);
        this.primarytubeMenuListener = menuListener;
    }
     /**
      * Every handler below reads editText and the icons assigned here. The text field id comes
      * from the chatuidemo R class, while the layout and icon ids come from the app's R class.
      */
     private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu_in_agora, this);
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
                // ctrlPress follows KEYCODE_UNKNOWN: set on key down, cleared on key up. Enter
                // sends only while this key is held.
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ctrlPress = true;
                    }else if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        ctrlPress = false;
                    }
                }
                // Returning false leaves every key unconsumed, so the EditText still handles it
                // normally.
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
                // ctrlPress is true. For example, Enter with ctrlPress false returns false and is
                // left to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER 
                        && event.getAction() == KeyEvent.ACTION_DOWN && ctrlPress)){  
                    String s = editText.getText().toString();
                    // The field is cleared before the listener runs, so the listener gets the
                    // captured string s rather than the live text. Returning true consumes the
                    // action.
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
        // Appends at the end of the text wherever the cursor is, unlike onTextInsert, which
        // inserts at the cursor.
        editText.append(emojiContent);
    }


    @Override
    public void onEmojiconDeleteEvent() {
        if (!TextUtils.isEmpty(editText.getText())) {
            // Sends a single synthetic DEL key-down through the EditText, so deletion follows the
            // field's own backspace handling. Nothing is sent when the text is empty.
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            editText.dispatchKeyEvent(event);
        }
    }

    protected void setModeKeyboard() {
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
            case R.id.agora_room_icon2:
                if(primarytubeMenuListener != null) {
                    // The returned boolean is taken as the new mic state: true shows one image,
                    // false the other. Without a room listener the click does nothing.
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
                if(primarytubeMenuListener != null) {
                    boolean rs = primarytubeMenuListener.toggleVoiceStatus();
                    if(rs){
                        icon3.setImageResource(R.drawable.fangjian_yinliang);
                        DialogUtil.showToast(getContext(),"已开启声音");
                    }else {
                        icon3.setImageResource(R.drawable.fangjian_dianjijingyin);
                        DialogUtil.showToast(getContext(),"已关闭声音");
                    }
                }
                break;
            case R.id.agora_room_icon4:
                // The emoji panel toggle goes to the inherited listener, not the room listener.
                if (listener != null)
                    listener.onToggleEmojiconClicked();
                break;
        }
        
    }
    
    @Override
    public void onTextInsert(CharSequence text) {
        // Inserts at the start of the selection, then calls setModeKeyboard, which does nothing in
        // this class.
        int start = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        editable.insert(start, text);
        setModeKeyboard();
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    /**
     * Both toggle methods must return the state after toggling, because onClick picks the icon and
     * toast from it.
     */
    public interface PrimarytubeMenuListener {
        boolean toggleMicStatus();
        boolean toggleVoiceStatus();
        void onChoosePicture();
    }
}
