/*
 * Runs a group voice and video room screen on top of the Agora RTC engine. onCreate reads the room
 * from the intent and builds two paged lists, one for chat messages and one for remote users. It
 * then wires the views and, only when a room object is present, joins the channel named by the
 * room's short id. Two video frames show the room: fl1 holds the owner (the owner's own preview on
 * the owner's device, the owner's remote video for everyone else), and fl2 holds the assistant
 * commander chosen by the owner. Engine callbacks arrive off the UI thread and are posted to it,
 * where they update the user list, the frames and the chat. Room commands travel as JSON over one
 * data stream and are dispatched on a numeric code, and control commands are obeyed only when the
 * sender's uid equals the room's owner id.
 */
package io.agora.openvcall.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.RedPacketActivity;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.helpers.HistoryRoomHelper;
import com.elnovik.ptm.service.GamePlayRoomService;
import com.elnovik.ptm.service.GeneratedDeviceInfoService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.utils.ShareUtil;

import io.agora.openvcall.adapter.TextMessageAdapter;
import io.agora.openvcall.adapter.UserAdapter;
import io.agora.openvcall.entity.TextMessage;
import io.agora.openvcall.entity.UserBean;
import io.agora.openvcall.entity.roomEvent.CloseRoomMessage;
import io.agora.openvcall.entity.roomEvent.CommonTextMessage;
import io.agora.openvcall.entity.roomEvent.ExcludeUserMessage;
import io.agora.openvcall.entity.roomEvent.SendMoneyMessage;
import io.agora.openvcall.entity.roomEvent.SetAssistantCommandMessage;
import io.agora.openvcall.entity.roomEvent.UnSetAssistantCommandMessage;
import io.agora.openvcall.helper.AgoraMessageHelper;
import io.agora.openvcall.model.AGEventHandler;
import io.agora.openvcall.model.ConstantApp;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.propeller.headset.HeadsetBroadcastReceiver;
import io.agora.propeller.headset.HeadsetPlugManager;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.lorleto.dialog.DialogUtil;

/**
 * Acts as the engine event handler, the headset plug listener and the click listener for both
 * video frames, so engine, headset and frame events all end up in this one activity.
 */
public class BigTeamActivity extends BaseActivity implements AGEventHandler, IHeadsetPlugListener, VideoFrameLayout.IOnClickEventListener{
    /**
     * Intent extra keys read in onCreate; the caller must supply at least one of the two, or the
     * screen closes at once.
     */
    public static final String ROOM_INFO = "ROOM_INFO";
    public static final String CHANNEL_NAME = "CHANNEL_NAME";
    /**
     * Request code for the red packet screen; onActivityResult reacts to this code only.
     */
    public static final int REQUEST_CODE_RED_PACKET=1001;

    /**
     * Chat lines shown by mTextMessageAdapter; addTextMessage trims it from the front so it holds
     * at most 31 entries.
     */
    private PageBean<TextMessage> mTextMessageData;
    /**
     * Remote users shown in the side list; the local user is never added (see addUserInUserList).
     */
    private PageBean<UserBean> mUserBeanData;
    private UserAdapter mUserAdappter;
    /**
     * fl1 is the owner's frame and fl2 the assistant commander's frame; each holds at most one
     * user, read back through getAgoraUser().
     */
    private VideoFrameLayout fl1, fl2;
    private ListView activity_big_team_user_list,activity_big_team_msg_list;
    /**
     * Local RTC uid. It is the parsed login user id, or a random fallback when that is 0, and its
     * decimal text is compared with the room's owner id string.
     */
    private int myId;
    private ImageView activity_big_team_input_show_msgs;
    private EditText activity_big_team_input;
    private String mChannelName;
    private GamePlayRoom mGamePlayRoom;
    private TextView title;
    private TextView rightTextView;
    private Dialog filterDialog;
    private AgoraYuvEnhancer yuvEnhancer = null;
    /**
     * Starts true and is recomputed only in initAgora, so it stays true when the screen has a
     * channel name but no room object.
     */
    private boolean isCreator=true;//当前登录用户是不是房主
    /**
     * Uid of the current assistant commander; 0 means none. It is set and cleared only by owner
     * messages, and onStart compares it with myId.
     */
    private int mAssistantCommandId;//副指挥的id
    /**
     * 0 means no stream has been created yet, and a negative value is the error code from the last
     * creation attempt; sendAgoraMsg retries while it is not positive.
     */
    private int mDataStreamId;//Id of sending data stream
    private TextMessageAdapter mTextMessageAdapter;

    /**
     * Waits one second on a background thread, then turns the loudspeaker off when a headset is
     * plugged and on when it is removed. It does nothing if the activity is already finishing by
     * then.
     */
    private void headsetPlugged(final boolean plugged) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (BigTeamActivity.this.isFinishing())
                    return;

                RtcEngine rtcEngine = rtcEngine();
                rtcEngine.setEnableSpeakerphone(!plugged);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application-wide in-room flag is set here and cleared in onDestroy, so it covers
        // this screen's whole lifetime.
        MyApplication.getInstance().isInRoomActivity=true;
        Intent intent = getIntent();
        mChannelName = intent.getStringExtra(CHANNEL_NAME);
        mGamePlayRoom = (GamePlayRoom) intent.getSerializableExtra(ROOM_INFO);
        try {
            LogUtil.d("mChannelName:" + mChannelName);
            LogUtil.d("mChannelName:" + (JsonUtil.pojo2json(mGamePlayRoom)));
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        // The screen closes only when both extras are missing; a channel name alone passes this
        // check, but initData then does nothing because no room object exists.
        if (mChannelName == null && mGamePlayRoom == null) {
            DialogUtil.showToast(BigTeamActivity.this, "房间信息错误");
            finish();
        } else {
            try {
                String myIdStr = UserHolder.getInstance().getCurrentUserInfo().getUserId();
                myId = Integer.parseInt(myIdStr);
                LogUtil.i("myId:" + myId);
            } catch (Exception e) {
                LogUtil.e("", e);
            }
            // myId is still 0 when the user info is missing or its id does not parse. nextInt() %
            // 10000 then gives a value from -9999 to 9999.
            if(myId==0) {
                myId=new Random().nextInt() % 10000;
            }
            /**
             * 存放TextMessage的数据体
             */
            mTextMessageData = new PageBean(20, new IPageBeanHelper<TextMessage>() {
                @Override
                public int getPosition(List<TextMessage> dataSet, TextMessage object) {
                    int index = -1;
                    try {
                        for (int i = 0; i < dataSet.size(); i++) {
                            if (dataSet.get(i).getId().equals(object.getId())) {
                                index = i;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("", e);
                    }
                    return index;
                }
            });
            /**
             * 存放用户信息的数据体
             */
            mUserBeanData = new PageBean(20, new IPageBeanHelper<UserBean>() {
                @Override
                public int getPosition(List<UserBean> dataSet, UserBean object) {
                    int index = -1;
                    try {
                        for (int i = 0; i < dataSet.size(); i++) {
                            if (dataSet.get(i).getUserId().equals(object.getUserId())) {
                                index = i;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("", e);
                    }
                    return index;
                }
            });
            // Order matters: initView builds adapters over the data sets created above, initEvent
            // needs those views and the user adapter, and initData sets isCreator before any menu
            // is shown.
            initView();
            initEvent();
            initData();
            {
                // An empty user id is posted when nobody is logged in; the device record is sent
                // even if initData did not join a channel.
                String userId = "";
                if (UserHolder.getInstance().getCurrentUserInfo() != null) {
                    userId = UserHolder.getInstance().getCurrentUserInfo().getUserId();
                }
                new GeneratedDeviceInfoService().postSaveOptUserdata(AndroidUtil.getDeviceId(this), "android", "1", userId, null);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_big_team);
        title = (TextView) findViewById(R.id.layout_daohanglan_title);
        rightTextView = (TextView) findViewById(R.id.layout_daohanglan_right);
        /**
         * 画面
         */
        fl1 = (VideoFrameLayout) findViewById(R.id.activity_big_team_fl1);
        fl2 = (VideoFrameLayout) findViewById(R.id.activity_big_team_fl2);
        {
            activity_big_team_user_list = (ListView) findViewById(R.id.activity_big_team_user_list);
            // Both adapters are built over the live data-set lists, so later code changes the
            // lists in place and then calls notifyDataSetChanged.
            mUserAdappter = new UserAdapter(BigTeamActivity.this, mUserBeanData.getDataSet());
            activity_big_team_user_list.setAdapter(mUserAdappter);
        }
        {
            activity_big_team_msg_list = (ListView) findViewById(R.id.activity_big_team_msg_list);
            mTextMessageAdapter = new TextMessageAdapter(BigTeamActivity.this, mTextMessageData.getDataSet());
            activity_big_team_msg_list.setAdapter(mTextMessageAdapter);
        }
        activity_big_team_input_show_msgs = (ImageView) findViewById(R.id.activity_big_team_input_show_msgs);
        activity_big_team_input = (EditText) findViewById(R.id.activity_big_team_input);
        /**
         * 内容赋值
         */
        rightTextView.setText("设置");
    }

    private void initEvent() {
        /**
         * 关闭本页面
         */
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 显示更多操作的弹层
         */
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
        // Frame taps come back to onClickClose, onClickButton1, onClickButton2 and onDoubleClick
        // with the tapped frame as argument.
        fl1.setIOnClickEventListener(this);
        fl2.setIOnClickEventListener(this);
        /**
         * 显示隐藏聊天消息的小按钮
         */
        activity_big_team_input_show_msgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding uses GONE, so the chat list gives up its layout space rather than only
                // turning invisible.
                if (activity_big_team_msg_list.getVisibility() == View.VISIBLE)
                    activity_big_team_msg_list.setVisibility(View.GONE);
                else
                    activity_big_team_msg_list.setVisibility(View.VISIBLE);
            }
        });
        /**
         * 发送消息给房间内所有人
         */
        findViewById(R.id.activity_big_team_input_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });
        // Tapping a row body opens the per-user menu; tapping its voice icon toggles whether that
        // user's audio is heard locally.
        mUserAdappter.setIOnClickUserItem(new UserAdapter.IOnClickUserItem() {
            @Override
            public void onClickContainer(UserBean userBean) {
                showMenu(userBean);
            }

            @Override
            public void onClickVoice(UserBean userBean) {
                changeUserAudioStatus(userBean);
            }
        });
    }

    /**
     * The menu entries are positional: the index chosen in the dialog is passed straight to the
     * matching deal method. Exceptions are logged and the menu is simply not shown.
     */
    private void showMenu(UserBean userBean) {
        try {
            final UserBean item = userBean;
            // The owner gets three entries (red packet, make commander, kick), whose indexes 0, 1
            // and 2 match dealAfterCreatorChooseMenu; everyone else gets only the red packet entry
            // at index 0.
            if (isCreator) {
                List<String> items = new ArrayList<String>();
                items.add("发红包");
                items.add("设为指挥");
                items.add("踢出");
                DialogUtil.showListDialog(this, "请选择", items, new DialogUtil.DialogCallback() {
                    @Override
                    protected void onItemSelect(DialogInterface dialog, int which) {
                        dealAfterCreatorChooseMenu(which, item);
                    }
                });
            } else {
                List<String> items = new ArrayList<String>();
                items.add("发红包");
                DialogUtil.showListDialog(this, "请选择", items, new DialogUtil.DialogCallback() {
                    @Override
                    protected void onItemSelect(DialogInterface dialog, int which) {
                        dealAfterOrdinaryChooseMenu(which, item);
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }
    /**
     * Runs the owner's menu choice. The user id is parsed as the RTC uid, and a parse failure is
     * logged without sending anything.
     */
    private void dealAfterCreatorChooseMenu(int which, UserBean userBean) {
        LogUtil.e("dealAfterCreatorChooseMenu,index:" + which);
        switch (which) {
            case 0:
                try {
                    gotoRedPacketActivity(userBean.getUserId());
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                break;
            case 1:
                try {
                    // The commander message goes to the other members, and the owner's own screen
                    // places that user into fl2 directly here.
                    sendSetAssistantCommandMessage(Integer.parseInt(userBean.getUserId()));
                    addUserToFl2(Integer.parseInt(userBean.getUserId()));
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                break;
            case 2:
                try{
                    // Kicking only broadcasts a message; the target leaves in
                    // dealExcludeUserMessage on its own device, and only if that device sees the
                    // sender as the owner.
                    sendExcludeUserMessage(Integer.parseInt(userBean.getUserId()));
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                break;
        }
    }
    private void dealAfterOrdinaryChooseMenu(int which, UserBean userBean) {
        LogUtil.e("dealAfterOrdinaryChooseMenu,index:" + which);
        switch (which) {
            case 0:
                try {
                    gotoRedPacketActivity(userBean.getUserId());
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                break;
        }
    }

    /**
     * 跳转发送红包的页面
     * @param userId
     */
    private void gotoRedPacketActivity(String userId) {
        // The target id goes out as USER_ID, and onActivityResult reads the same extra back to
        // address the money message.
        Intent intent = new Intent(BigTeamActivity.this, RedPacketActivity.class);
        intent.putExtra("USER_ID", userId);
        startActivityForResult(intent, REQUEST_CODE_RED_PACKET);
    }

    /**
     * Rows start with speaking set to true in addUserInUserList, so the first tap passes mute=true
     * and silences that user, and the second tap passes false and restores the audio.
     */
    private void changeUserAudioStatus(final UserBean userBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The mute argument is the row's speaking flag. The row's flag is then
                    // flipped and the row redrawn.
                    rtcEngine().muteRemoteAudioStream(Integer.parseInt(userBean.getUserId()), userBean.isSpeaking());
                    userBean.setSpeaking(!userBean.isSpeaking());
                    mUserAdappter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    /**
     * 显示更多操作的弹层
     */
    private void showPopWindow() {
        // The dialog is built once and reused for the whole activity; tapping the settings text
        // while it shows closes it instead of opening another.
        if (filterDialog == null) {
            filterDialog = new Dialog(BigTeamActivity.this, R.style.filterDialogStyle);
            filterDialog.setContentView(R.layout.activity_small_team_popwindow);
        }
        if (filterDialog.isShowing()) {
            filterDialog.dismiss();
        } else {
            // Listeners and visibility are set again on every show, so the owner-only close-room
            // button follows the current isCreator value.
            View btn1 = filterDialog.findViewById(R.id.activity_small_team_popwindow_btn1);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopWindow();
                    onSwitchCameraClicked();
                }
            });
            View btn2 = filterDialog.findViewById(R.id.activity_small_team_popwindow_btn2);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopWindow();
                    share();
                }
            });
            View last_indicator = filterDialog.findViewById(R.id.activity_small_team_popwindow_last_indicator);
            // The divider before the third button and the close-room button itself are shown only
            // to the owner.
            if (isCreator) {
                last_indicator.setVisibility(View.VISIBLE);
            } else {
                last_indicator.setVisibility(View.GONE);
            }
            View btn3 = filterDialog.findViewById(R.id.activity_small_team_popwindow_btn3);
            if (isCreator) {
                btn3.setVisibility(View.VISIBLE);
            } else {
                btn3.setVisibility(View.GONE);
            }
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopWindow();
                    notifyCloseRoom();
                }
            });
            // The dialog is pinned to the top of the window, horizontally at the settings text's x
            // position in the window and 49 dp down, wide enough for its content.
            WindowManager.LayoutParams params = filterDialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP;
            filterDialog.setCanceledOnTouchOutside(true);
            int[] location = new int[2];
            rightTextView.getLocationInWindow(location);
            params.x = location[0];
            params.y = AndroidUtil.dp2px(BigTeamActivity.this, 49);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            filterDialog.getWindow().setAttributes(params);
            filterDialog.show();
        }
    }

    private void closePopWindow() {
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }
    }

    /**
     * 分享
     */
    private void share() {
        // The defaults stay in place if the user info lookup throws. Because the nickname is read
        // first, a failure there also skips adding the room id to the link.
        String name = "好友", url = "http://a.mlinks.cc/AaWa";
        try {
            name = UserHolder.getInstance().getCurrentUserInfo().getNickName();
            url += ("?roomShortId=" + mGamePlayRoom.getShortId());
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        ShareUtil.share(BigTeamActivity.this, "猪队友开黑工具", name + "正在房间激情中，赶快加入吧", R.drawable.app_logo, url, null);
    }

    /**
     * 通知关闭房间
     */
    private void notifyCloseRoom() {
        // Asks for confirmation first; only the OK button leads to closeRoom, and cancel does
        // nothing.
        DialogUtil.showDialogTheme3(BigTeamActivity.this, "关闭房间", "确认", "取消", new DialogUtil.DialogCallback() {
            @Override
            protected void onCancel(DialogInterface dialog) {
            }

            @Override
            public void onOk(DialogInterface dialog) {
                closeRoom();
            }

            @Override
            protected void onItemSelect(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * 关闭房间
     */
    private void closeRoom() {
        // The server-side delete comes first; only after it succeeds is the close message
        // broadcast and the screen finished. On failure the server's message is shown and the user
        // stays in the room.
        try {
            new GamePlayRoomService().deleteGamePlayRoom(mGamePlayRoom.getId(), new SimpleServiceCallBack<Object>() {
                @Override
                public void onStart() {
                    showProgressDialog(BigTeamActivity.this, "请稍后", false, true);
                }

                @Override
                public void onSuccess(Object object) {
                    closeProgressDialog();
                    sendCloseRoomMessage();
                    finish();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    closeProgressDialog();
                    DialogUtil.showToast(BigTeamActivity.this, showMessage);
                }
            });
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Without a room object nothing is joined and no engine handler is registered.
     */
    private void initData() {
        if (mGamePlayRoom != null)
            initAgora();
    }

    private void initAgora() {
        try {
            // Records the room in the local history before anything else, including the case where
            // the room turns out to be full.
            HistoryRoomHelper.addHistoryRoom(mGamePlayRoom);
            // The padding is for display only: a short id of "12345" is shown as "123450", while
            // joinChannel below still uses "12345".
            if (mGamePlayRoom.getShortId().length() < 6)
                title.setText("房间号：" + mGamePlayRoom.getShortId() + "0");
            else
                title.setText("房间号：" + mGamePlayRoom.getShortId());
            // The owner id is compared as text with myId's decimal form, so a fallback random myId
            // matches only if it happens to equal the owner id.
            if (mGamePlayRoom.getOwnerId().equals(String.valueOf(myId))) {
                isCreator = true;
            } else {
                isCreator = false;
            }
            // Only non-owners are turned away; when userNum equals currentUserNum the screen
            // closes without joining.
            if (!isCreator && mGamePlayRoom.getUserNum() == mGamePlayRoom.getCurrentUserNum()) {
                DialogUtil.showToast(BigTeamActivity.this, "房间人数已满");
                finish();
            } else {
                // The enhancer exists only after this point, which is why onStartPreProcess and
                // onStopPreProcess check it for null.
                yuvEnhancer = new AgoraYuvEnhancer(this);

                // add event handler
                event().addEventHandler(this);

                // The values under these two extra keys are passed through unchanged, and either
                // may be null when the caller did not set it.
                String vendorKey = getIntent().getStringExtra("xdL_encr_key_");
                String encryptionMode = getIntent().getStringExtra("tOK_edsx_Mode");
                doConfigEngine(vendorKey, encryptionMode);

                // The channel name is the room's short id and the uid is myId, so both sides of a
                // room must agree on the short id.
                worker().joinChannel(mGamePlayRoom.getShortId(), myId);
                /**
                 * 这里先默认静音自己的摄像头，用户决定加入后，再打开。
                 */
                rtcEngine().muteLocalVideoStream(true);
                // Local video has just been muted; for the owner, addVideoLayout1 re-applies the
                // room's audio and video settings, while other users stay muted.
                addVideoLayout1();
                optional();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Fills fl1 only while it is empty, so the later call from onUserJoined when the owner appears
     * does not replace an existing view.
     */
    private void addVideoLayout1() {
        LogUtil.e("addVideoLayout1   1");
        if (fl1.getAgoraUser() == null) {
            LogUtil.e("addVideoLayout1   2");
            if (isCreator) {
                // The owner sees his own camera: a local renderer, a preview bound to myId, and
                // then the room's audio and video settings applied to the local streams.
                SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());

                surfaceV.setZOrderOnTop(false);
                surfaceV.setZOrderMediaOverlay(false);
                VideoFrameLayout.VideoLayoutInfo videoLayoutInfo = new VideoFrameLayout.VideoLayoutInfo();
                videoLayoutInfo.setUid(myId)
                        .setSurfaceView(surfaceV)
                        .setMySelf(true)
                        .setShowCloseIcon(false)
                        .setShowPlaceHolderPicture(mGamePlayRoom.getVideoSetting() == 2)
                        .setOpenMike(mGamePlayRoom.getAudioSetting() == 1)
                        .setOpenCamera(mGamePlayRoom.getVideoSetting() == 1 ? true : false);
                fl1.setUserAndSurfaceView(videoLayoutInfo);
                worker().preview(true, surfaceV, videoLayoutInfo.getUid());
                initByVideoAndVoiceStatus();
            } else {
                // Non-owners bind a renderer to the owner's uid; if the owner id is not numeric
                // the parse throws and the caller logs it.
                final int uid = Integer.parseInt(mGamePlayRoom.getOwnerId());
                SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
                rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                VideoFrameLayout.VideoLayoutInfo videoLayoutInfo = new VideoFrameLayout.VideoLayoutInfo();
                videoLayoutInfo.setUid(uid)
                        .setSurfaceView(surfaceV)
                        .setMySelf(false)
                        .setShowCloseIcon(false)
                        .setShowPlaceHolderPicture(mGamePlayRoom.getVideoSetting() == 2)
                        .setOpenMike(mGamePlayRoom.getAudioSetting() == 1)
                        .setOpenCamera(mGamePlayRoom.getVideoSetting() == 1 ? true : false);
                fl1.setUserAndSurfaceView(videoLayoutInfo);
            }
        }
    }

    /**
     * 根据video和audio设置调整自己摄像头和语音的开闭状态
     */
    private void initByVideoAndVoiceStatus() {
        // Setting 1 means on and any other value means off. For example audio 1 with video 2
        // unmutes the microphone and keeps the camera stream muted.
        RtcEngine rtcEngine = rtcEngine();
        /**
         * 设置语音开闭
         */
        if (mGamePlayRoom.getAudioSetting() == 1) {
            rtcEngine.muteLocalAudioStream(false);
        } else {
            rtcEngine.muteLocalAudioStream(true);
        }
        /**
         * 设置视频开闭
         */
        if (mGamePlayRoom.getVideoSetting() == 1) {
            rtcEngine.muteLocalVideoStream(false);
        } else {
            rtcEngine.muteLocalVideoStream(true);
        }
    }

    /**
     * Registers for headset plug events through both the manager and a broadcast receiver, and
     * sends the volume keys to the voice call stream. optionalDestroy undoes both registrations.
     */
    private void optional() {
        /**
         * 注册耳机接入监听
         */
        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);
        mHeadsetListener = new HeadsetBroadcastReceiver();
        registerReceiver(mHeadsetListener, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Stored values from 0 to VIDEO_PROFILES.length - 1 are used as they are. A larger value, or
     * no value at all, becomes 2, and an out-of-range value is also written back so later reads
     * see 2.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int profileIndex = pref.getInt("pref_profile_index", 2);
        if (profileIndex > ConstantApp.VIDEO_PROFILES.length - 1) {
            profileIndex = 2;

            // save the new value
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", profileIndex);
            editor.apply();
        }
        return profileIndex;
    }

    private void doConfigEngine(String vendorKey, String encryptionMode) {
        // The stored index picks the engine's video profile, and the two intent values are passed
        // through to the worker.
        int vProfile = ConstantApp.VIDEO_PROFILES[getVideoProfileIndex()];
        worker().configEngine(vProfile, vendorKey, encryptionMode);
    }

    /**
     * Text that is empty after trimming is ignored. Otherwise it is broadcast, the input is
     * cleared and the same text is shown locally.
     */
    public void sendTextMessage() {
        LogUtil.d("sendTextMessage");
        try {
            String content = activity_big_team_input.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                CommonTextMessage message = AgoraMessageHelper.generateTextMessage(mGamePlayRoom.getShortId(), content);
                sendAgoraMsg(message);
                activity_big_team_input.setText("");
                String avatar = "";
                try {
                    avatar = UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl();
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                // Own lines are built with false as the first flag, while received lines in
                // dealCommonTextMessage use true, so the adapter can tell them apart.
                TextMessage textMessage = new TextMessage(false, myId, avatar, content);
                addTextMessage(textMessage);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Broadcasts a money event in the current room from myId to toId; the amount is sent as the
     * float it was given.
     */
    private void sendMoneyMessage(int toId, String toName, float amount) {
        LogUtil.d("sendMoneyMessage");
        SendMoneyMessage message = AgoraMessageHelper.generateSendMoneyMessage(mGamePlayRoom.getShortId(), myId, "", toId, toName, amount);
        sendAgoraMsg(message);
    }

    /**
     * Broadcasts a kick for the given uid; every receiver checks whether it is the target.
     */
    private void sendExcludeUserMessage(int excludedUserId) {
        LogUtil.d("sendExcludeUserMessage");
        ExcludeUserMessage message = AgoraMessageHelper.generateExcludeUserMessage(mGamePlayRoom.getShortId(), excludedUserId);
        sendAgoraMsg(message);
    }

    /**
     * Tells every member the room is gone; receivers leave only if the sender is the owner.
     */
    private void sendCloseRoomMessage() {
        LogUtil.d("sendExcludeUserMessage");
        CloseRoomMessage message = AgoraMessageHelper.generateCloseRoomMessage(mGamePlayRoom.getShortId());
        sendAgoraMsg(message);
    }

    /**
     * Names a uid as assistant commander; receivers put that user in fl2.
     */
    private void sendSetAssistantCommandMessage(int assistantCommandId) {
        LogUtil.d("sendSetAssistantCommandMessage");
        SetAssistantCommandMessage message = AgoraMessageHelper.generateSetAssistantCommandMessage(mGamePlayRoom.getShortId(), assistantCommandId);
        sendAgoraMsg(message);
    }

    /**
     * Revokes the commander; receivers clear fl2 and reset their commander id to 0.
     */
    private void sendUnSetAssistantCommandMessage(int assistantCommandId) {
        LogUtil.d("sendUnSetAssistantCommandMessage");
        UnSetAssistantCommandMessage message = AgoraMessageHelper.generateUnSetAssistantCommandMessage(mGamePlayRoom.getShortId(), assistantCommandId);
        sendAgoraMsg(message);
    }

    /**
     * Serialises the message to JSON and sends it over a single data stream that is shared by all
     * message types.
     */
    private void sendAgoraMsg(Object object) {
        try {
            String msgStr = JsonUtil.pojo2json(object);
            RtcEngine rtcEngine = rtcEngine();
            // The stream is created lazily on the first send and then reused, and is asked for
            // reliable and ordered delivery.
            if (mDataStreamId <= 0)
                mDataStreamId = rtcEngine.createDataStream(true, true); // boolean reliable, boolean ordered
            // A negative id is the engine's error code; it is shown and logged, nothing is sent,
            // and because it is not positive the next send tries to create the stream again.
            if (mDataStreamId < 0) {
                String errorMsg = "Create data stream error happened " + mDataStreamId;
                LogUtil.e(errorMsg);
                DialogUtil.showToast(BigTeamActivity.this, errorMsg);
            } else {
                byte[] encodedMsg;
                try {
                    // Messages are encoded as UTF-8, with the platform default only if that
                    // charset is reported as unsupported.
                    encodedMsg = msgStr.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodedMsg = msgStr.getBytes();
                }
                rtcEngine.sendStreamMessage(mDataStreamId, encodedMsg);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * When the screen becomes visible again, local video is republished only by the owner or the
     * current commander, only when video setting is not 3, and only when the frame showing myId
     * has its camera marked open.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (isCreator || mAssistantCommandId == myId) {
                if (mGamePlayRoom != null) {
                    if (mGamePlayRoom.getVideoSetting() != 3 && isMyCameraOpen()) {
                        rtcEngine().muteLocalVideoStream(false);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Override
    protected void onStop() {
        // Local video is muted whenever the screen is no longer visible, whatever the user's role;
        // onStart decides whether to unmute it.
        super.onStop();
        rtcEngine().muteLocalVideoStream(true);
    }

    /**
     * Looks in fl1 first and then fl2 for the frame showing myId, and returns false when neither
     * frame shows the local user.
     */
    private boolean isMyCameraOpen() {
        if (fl1.getAgoraUser() != null && fl1.getAgoraUser().getUid() == myId)
            return fl1.getAgoraUser().isOpenCamera();
        return fl2.getAgoraUser() != null && fl2.getAgoraUser().getUid() == myId && fl2.getAgoraUser().isOpenCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags gets the resume, pause and touch hooks so it can track this screen.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击关闭
     */
    @Override
    public void onClickClose(final VideoFrameLayout videoFrameLayout) {
        // Only the commander frame built by the owner shows a close icon (see addUserToFl2).
        // Confirming broadcasts the revoke for that frame's uid and clears fl2 locally.
        DialogUtil.showDialogTheme3(BigTeamActivity.this, "是否撤销副指挥？", "确认", "取消", new DialogUtil.DialogCallback() {
            @Override
            protected void onCancel(DialogInterface dialog) {
            }

            @Override
            public void onOk(DialogInterface dialog) {
                try {
                    sendUnSetAssistantCommandMessage(videoFrameLayout.getAgoraUser().getUid());
                    removeUserFromFl2();
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            protected void onItemSelect(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * 点击按钮一
     */
    @Override
    public void onClickButton1(VideoFrameLayout videoFrameLayout) {
        // For the local user this toggles the microphone; for anyone else it toggles whether their
        // audio is played here. The flag is read before it is flipped.
        try {
            if (videoFrameLayout.getAgoraUser().getUid() == myId) {
                RtcEngine rtcEngine = rtcEngine();
                // The mute argument is the old state: an open microphone (true) is muted, the
                // toast says it was closed, and the flag then becomes false.
                rtcEngine.muteLocalAudioStream(videoFrameLayout.getAgoraUser().isOpenMike());
                DialogUtil.showToast(BigTeamActivity.this, "已" + (videoFrameLayout.getAgoraUser().isOpenMike() ? "关闭" : "打开") + "麦克");
                videoFrameLayout.getAgoraUser().setOpenMike(videoFrameLayout.getAgoraUser().isOpenMike() ? false : true);
                videoFrameLayout.refreshMenuView();
            } else {
                RtcEngine rtcEngine = rtcEngine();
                // Same pattern for a remote frame: if their voice was on, their stream is muted
                // locally and the flag becomes false.
                rtcEngine.muteRemoteAudioStream(videoFrameLayout.getAgoraUser().getUid(), videoFrameLayout.getAgoraUser().isOpenVoice());
                DialogUtil.showToast(BigTeamActivity.this, "已" + (videoFrameLayout.getAgoraUser().isOpenVoice() ? "屏蔽" : "打开") + "对方声音");
                videoFrameLayout.getAgoraUser().setOpenVoice(videoFrameLayout.getAgoraUser().isOpenVoice() ? false : true);
                videoFrameLayout.refreshMenuView();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * 点击按钮二
     */
    @Override
    public void onClickButton2(VideoFrameLayout videoFrameLayout) {
        // On the local user's frame this toggles the camera unless the room's video setting is 3;
        // on another user's frame it opens the red packet screen for that uid.
        try {
            if (videoFrameLayout.getAgoraUser().getUid() == myId) {
                if (mGamePlayRoom == null || mGamePlayRoom.getVideoSetting() != 3) {
                    if (videoFrameLayout.getAgoraUser().isOpenCamera()) {
                        // Turning the camera off stops the preview; turning it on restarts the
                        // preview on the frame's own surface with its uid.
                        worker().preview(false, null, 0);
                    } else {
                        worker().preview(true, videoFrameLayout.getAgoraUser().getSurfaceView(), videoFrameLayout.getAgoraUser().getUid());
                    }
                    // The old open flag decides the placeholder: a camera that was open gets the
                    // placeholder shown, and a camera that was closed gets it hidden.
                    showPlaceHolderPicture(videoFrameLayout.getAgoraUser().getUid(), videoFrameLayout.getAgoraUser().isOpenCamera());

                    RtcEngine rtcEngine = rtcEngine();
                    rtcEngine.muteLocalVideoStream(videoFrameLayout.getAgoraUser().isOpenCamera());
                    DialogUtil.showToast(BigTeamActivity.this, "已" + (videoFrameLayout.getAgoraUser().isOpenCamera() ? "关闭" : "打开") + "摄像头");
                    videoFrameLayout.getAgoraUser().setOpenCamera(videoFrameLayout.getAgoraUser().isOpenCamera() ? false : true);
                    videoFrameLayout.refreshMenuView();
                }
            } else {
                gotoRedPacketActivity(String.valueOf(videoFrameLayout.getAgoraUser().getUid()));
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Double taps on either frame are ignored.
     */
    @Override
    public void onDoubleClick(VideoFrameLayout videoFrameLayout) {
    }

    @Override
    protected void initUIandEvent() {

    }

    @Override
    protected void deInitUIandEvent() {
    }

    /**
     * Switches between the front and back cameras; the frame state is left unchanged.
     */
    private void onSwitchCameraClicked() {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.switchCamera();
    }

    /**
     * Set in optional and cleared in optionalDestroy, so unregistering happens only when a
     * receiver was registered.
     */
    private HeadsetBroadcastReceiver mHeadsetListener;

    /**
     * The null check matters because optional runs only after a successful join, while onDestroy
     * always calls this method.
     */
    private void optionalDestroy() {
        if (mHeadsetListener != null) {
            unregisterReceiver(mHeadsetListener);
            mHeadsetListener = null;
        }
        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }

    /**
     * Teardown order is headset listeners, then leaving the channel and stopping the preview, then
     * detaching from engine events, and finally clearing the in-room flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        optionalDestroy();
        doLeaveChannel();

        event().removeEventHandler(this);

        MyApplication.getInstance().isInRoomActivity = false;
    }

    /**
     * Leaves the channel held in the shared config rather than mChannelName, and stops any local
     * preview.
     */
    private void doLeaveChannel() {
        String channelName = config().mChannel;

        worker().leaveChannel(channelName);

        worker().preview(false, null, 0);
    }

    /**
     * Both preprocess hooks do nothing until initAgora has created the enhancer.
     */
    public void onStartPreProcess() {
        if (yuvEnhancer != null) {
            yuvEnhancer.StartPreProcess();
        }
    }

    public void onStopPreProcess() {
        if (yuvEnhancer != null) {
            yuvEnhancer.StopPreProcess();
        }
    }

    /**
     * Adds the new uid to the user list, and when that uid is the owner it fills fl1 with the
     * owner's video; addVideoLayout1 skips this if fl1 is already filled.
     */
    @Override
    public void onUserJoined(final int uid) {
        knock();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    /**
                     * 将新用户加入用户列表
                     */
                    addUserInUserList(uid);
                    /**
                     * 如果是房主加入，那么加载他的画面
                     */
                    if (uid == Integer.parseInt(mGamePlayRoom.getOwnerId())) {
                        addVideoLayout1();
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    /**
     * Posts again to the UI thread, so it is safe to call from any thread; the row is added after
     * the current UI work finishes.
     */
    private void addUserInUserList(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The local uid is never listed, so the list shows only other members.
                    if (uid != myId) {
                        UserBean ub = new UserBean();
                        ub.setUserId(String.valueOf(uid));
                        // Until real profile data exists, the nickname shown is the uid itself.
                        ub.setNickName(String.valueOf(uid));
                        ub.setSignature("这个人很懒，什么都没有留下。");
                        // Rows start with speaking set to true, so the first voice tap in
                        // changeUserAudioStatus mutes that user.
                        ub.setSpeaking(true);
                        try {
                            // The owner flag comes from comparing with the parsed owner id; if the
                            // parse fails, the row is still added without it.
                            ub.setCreater((uid == Integer.parseInt(mGamePlayRoom.getOwnerId())) ? true : false);
                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                        // Rows are handed to refresh, and the data set's helper matches them by
                        // user id, so a uid that joins again is located by that id.
                        mUserBeanData.refresh(ub);
                        mUserAdappter.notifyDataSetChanged();
                        LogUtil.d("mUserAdappter.getCount():" + mUserAdappter.getCount());
                        // Scrolls to the end of the list so the newest member is visible.
                        activity_big_team_user_list.setSelection(mUserBeanData.size());
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    /**
     * The first decoded frame from a user hides that user's placeholder in whichever frame shows
     * them.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                LogUtil.d("onFirstRemoteVideoDecoded1,uid:" + uid);
                showPlaceHolderPicture(uid, false);
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        // The uid is printed as an unsigned 32-bit value: a uid of -1 logs as 4294967295.
        LogUtil.d("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // The loudspeaker is turned on after every successful join; a later headset event
                // can switch it off.
                worker().getRtcEngine().setEnableSpeakerphone(true);
            }
        });
    }

    /**
     * Removes the first list row with that uid and empties any frame showing it. If the frame held
     * the local uid, the local streams are muted as well.
     */
    @Override
    public void onUserOffline(final int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    // The loop stops at the first match, so only one row per uid is removed.
                    for (int i = 0; i < mUserBeanData.size(); i++) {
                        if (mUserBeanData.get(i).getUserId().equals(String.valueOf(uid))) {
                            mUserBeanData.remove(i);
                            break;
                        }
                    }
                    mUserAdappter.notifyDataSetChanged();
                    activity_big_team_user_list.setSelection(mUserBeanData.size());
                    if (fl1.getAgoraUser() != null) {
                        if (fl1.getAgoraUser().getUid() == uid) {
                            removeUserFromFl1();
                        }
                    }
                    if (fl2.getAgoraUser() != null) {
                        if (fl2.getAgoraUser().getUid() == uid) {
                            removeUserFromFl2();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    /**
     * Marshals extra engine events onto the UI thread and drops them once the activity is
     * finishing.
     */
    @Override
    public void onExtraCallback(final int type, final Object... data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                doHandleExtraCallback(type, data);
            }
        });
    }

    /**
     * Handles data-stream messages, remote video mute changes and app errors; among the errors,
     * only a lost connection shows a toast.
     */
    private void doHandleExtraCallback(int type, Object... data) {
        switch (type) {
            // data stream message
            case EVENT_TYPE_ON_DATA_CHANNEL_MSG: {
                dealMessage(data);
                break;
            }
            // remote user muted or unmuted video
            case EVENT_TYPE_ON_USER_VIDEO_MUTED: {
                // A muted remote video shows the placeholder in its frame, and an unmuted one
                // hides it.
                int peerUid = (int) data[0];
                boolean muted = (boolean) data[1];
                showPlaceHolderPicture(peerUid, muted);
                break;
            }
            case EVENT_TYPE_ON_USER_AUDIO_MUTED: {
                int uid = (int) data[0];
                boolean muted = (boolean) data[1];
                break;
            }
            case EVENT_TYPE_ON_APP_ERROR: {
                int state = (int) data[0];
                if (state == MyEngineEventHandler.APP_ERROR_CONNECTION_LOST) {
                    DialogUtil.showToast(BigTeamActivity.this, "网络断开，请检查网络连接");
                }
                break;
            }
        }
    }

    /**
     * 处理接收的数据消息
     *
     * @param data
     */
    private void dealMessage(Object... data) {
        // data[0] is the sender's uid and data[1] the raw message bytes. Any parse or cast failure
        // is logged and the message is dropped.
        try {
            int uid = (int) data[0];
            byte[] bytes = (byte[]) data[1];
            // The bytes are decoded with the platform default charset, while sendAgoraMsg encodes
            // with UTF-8.
            String content = new String(bytes);
            LogUtil.d(String.format("发送者：%d,\u00a0内容：%s", uid, content));
            // Only the numeric "code" field is read first; the full JSON is then mapped to the
            // class that matches that code.
            int code = JsonUtil.json2node(content).get("code").asInt();
            // Codes 1001 to 1006 map to text, money, kick, close room, set commander and unset
            // commander; any other code is ignored.
            switch (code) {
                case 1001:
                    dealCommonTextMessage(uid, JsonUtil.json2pojo(content, CommonTextMessage.class));
                    break;
                case 1002:
                    dealSendMoneyMessage(uid, JsonUtil.json2pojo(content, SendMoneyMessage.class));
                    break;
                case 1003:
                    dealExcludeUserMessage(uid, JsonUtil.json2pojo(content, ExcludeUserMessage.class));
                    break;
                case 1004:
                    dealCloseRoomMessage(uid, JsonUtil.json2pojo(content, CloseRoomMessage.class));
                    break;
                case 1005:
                    dealSetAssistantCommandMessage(uid, JsonUtil.json2pojo(content, SetAssistantCommandMessage.class));
                    break;
                case 1006:
                    dealUnSetAssistantCommandMessage(uid, JsonUtil.json2pojo(content, UnSetAssistantCommandMessage.class));
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Chat lines are accepted from any sender, but only when their room id matches this room's
     * short id.
     */
    private void dealCommonTextMessage(int senderId, CommonTextMessage commonTextMessage) {
        if (commonTextMessage.getRoomId().equals(mGamePlayRoom.getShortId())) {
            TextMessage textMessage = new TextMessage(true, senderId, commonTextMessage.getSenderPhotoUrl(), commonTextMessage.getContent());
            addTextMessage(textMessage);
        }
    }

    /**
     * The amount is cut to an int for display: 5.9 is shown as 5.
     */
    private void dealSendMoneyMessage(int senderId, SendMoneyMessage sendMoneyMessage) {
        if (sendMoneyMessage.getRoomId().equals(mGamePlayRoom.getShortId())) {
            String content = String.format("%s送了%d钱给%s", sendMoneyMessage.getFromName(), (int) sendMoneyMessage.getAmount(), sendMoneyMessage.getToName());
            TextMessage textMessage = new TextMessage(true, senderId, sendMoneyMessage.getSenderPhotoUrl(), content);
            addTextMessage(textMessage);
        }
    }

    /**
     * Compares the owner id as text with the sender's uid; a null owner id means no sender counts
     * as the owner.
     */
    private boolean isFromRoomOwner(int senderId) {
        return mGamePlayRoom.getOwnerId() != null && mGamePlayRoom.getOwnerId().equals(String.valueOf(senderId));
    }

    /**
     * Acts only when the message is for this room, comes from the owner and names myId; other
     * members ignore it.
     */
    private void dealExcludeUserMessage(int senderId, ExcludeUserMessage excludeUserMessage) {
        if (excludeUserMessage.getRoomId().equals(mGamePlayRoom.getShortId()) && isFromRoomOwner(senderId)) {
            if (excludeUserMessage.getExcludedUserId() == myId) {
                DialogUtil.showToast(BigTeamActivity.this, "你被房主逐出房间");
                finish();
            }
        }
    }

    /**
     * Every member leaves, with a toast, when the owner's close message for this room arrives.
     */
    private void dealCloseRoomMessage(int senderId, CloseRoomMessage closeRoomMessage) {
        if (closeRoomMessage.getRoomId().equals(mGamePlayRoom.getShortId()) && isFromRoomOwner(senderId)) {
            DialogUtil.showToast(BigTeamActivity.this, "房主删除了这个房间");
            finish();
        }
    }

    /**
     * Records the new commander so onStart lets that user republish video, then shows the
     * commander in fl2.
     */
    private void dealSetAssistantCommandMessage(int senderId, SetAssistantCommandMessage setAssistantCommandMessage) {
        if (setAssistantCommandMessage.getRoomId().equals(mGamePlayRoom.getShortId()) && isFromRoomOwner(senderId)) {
            mAssistantCommandId = setAssistantCommandMessage.getAssistantCommandId();
            addUserToFl2(mAssistantCommandId);
        }
    }

    /**
     * Resets the commander to 0 and clears fl2; if fl2 held the local user, their camera and
     * microphone are muted.
     */
    private void dealUnSetAssistantCommandMessage(int senderId, UnSetAssistantCommandMessage unSetAssistantCommandMessage) {
        if (unSetAssistantCommandMessage.getRoomId().equals(mGamePlayRoom.getShortId()) && isFromRoomOwner(senderId)) {
            mAssistantCommandId = 0;
            removeUserFromFl2();
        }
    }

    /**
     * Runs on the UI thread and does nothing when the activity is finishing or fl2 already shows
     * this uid.
     */
    private void addUserToFl2(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                // already showing this user
                if (fl2.getAgoraUser() != null && fl2.getAgoraUser().getUid() == uid)
                    return;
                // Clears whoever fl2 held before; if that was the local user, their streams are
                // muted and the preview stopped before the new user is shown.
                removeUserFromFl2();
                {
                    LogUtil.e("uid:" + uid + "myId:" + myId);
                    // The local user as commander gets a preview and the room's audio and video
                    // settings; a remote commander gets a remote renderer bound to that uid.
                    if (uid == myId) {
                        LogUtil.w("uid == myId");
                        SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
                        surfaceV.setZOrderOnTop(false);
                        surfaceV.setZOrderMediaOverlay(false);
                        VideoFrameLayout.VideoLayoutInfo videoLayoutInfo = new VideoFrameLayout.VideoLayoutInfo();
                        videoLayoutInfo.setUid(uid)
                                .setSurfaceView(surfaceV)
                                .setMySelf(true)
                                .setShowCloseIcon(false)
                                .setShowPlaceHolderPicture(false)
                                .setOpenMike(mGamePlayRoom.getAudioSetting() == 1)
                                .setOpenCamera(mGamePlayRoom.getVideoSetting() == 1 ? true : false);
                        fl2.setUserAndSurfaceView(videoLayoutInfo);
                        worker().preview(true, surfaceV, videoLayoutInfo.getUid());
                        initByVideoAndVoiceStatus();
                    } else {
                        LogUtil.w("uid != myId");
                        SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
                        rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        VideoFrameLayout.VideoLayoutInfo videoLayoutInfo = new VideoFrameLayout.VideoLayoutInfo();
                        // Only the owner sees a close icon on a remote commander's frame, which is
                        // what leads to onClickClose.
                        videoLayoutInfo.setUid(uid)
                                .setSurfaceView(surfaceV)
                                .setMySelf(false)
                                .setShowCloseIcon(isCreator)
                                .setShowPlaceHolderPicture(false)
                                .setOpenMike(mGamePlayRoom.getAudioSetting() == 1)
                                .setOpenCamera(mGamePlayRoom.getVideoSetting() == 1 ? true : false);
                        fl2.setUserAndSurfaceView(videoLayoutInfo);
                    }
                }
            }
        });
    }

    /**
     * If fl1 shows the local user, both local streams are muted and the preview stopped before the
     * frame is emptied.
     */
    private void removeUserFromFl1() {
        try {
            if (fl1.getAgoraUser() != null) {
                if (fl1.getAgoraUser().getUid() == myId) {
                    RtcEngine rtcEngine = rtcEngine();
                    rtcEngine.muteLocalVideoStream(true);
                    rtcEngine.muteLocalAudioStream(true);
                    worker().preview(false, null, 0);
                }
            }
            fl1.removeUser();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Same clean-up as removeUserFromFl1, applied to the commander frame.
     */
    private void removeUserFromFl2() {
        try {
            if (fl2.getAgoraUser() != null) {
                if (fl2.getAgoraUser().getUid() == myId) {
                    RtcEngine rtcEngine = rtcEngine();
                    rtcEngine.muteLocalVideoStream(true);
                    rtcEngine.muteLocalAudioStream(true);
                    worker().preview(false, null, 0);
                }
            }
            fl2.removeUser();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Caps the chat at 31 lines: with 31 lines, one is dropped to make 30 and the new one brings
     * it back to 31.
     */
    private void addTextMessage(final TextMessage textMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTextMessageData.size() > 30) {
                    mTextMessageData.remove(0);
                }
                mTextMessageData.add(textMessage);
                mTextMessageAdapter.notifyDataSetChanged();
                // Scrolls to the end of the list so the newest line is visible.
                activity_big_team_msg_list.setSelection(mTextMessageData.size());
            }
        });
    }

    /**
     * fl1 is checked first; fl2 is checked only when fl1 is empty or shows another uid. A uid
     * shown in neither frame changes nothing.
     */
    private void showPlaceHolderPicture(final int targetUid, final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (fl1.getAgoraUser() != null && targetUid == fl1.getAgoraUser().getUid()) {
                        fl1.getAgoraUser().setShowPlaceHolderPicture(isShow);
                        fl1.refreshPlaceHolderPicture();
                    } else if (fl2.getAgoraUser() != null) {
                        if (targetUid == fl2.getAgoraUser().getUid()) {
                            fl2.getAgoraUser().setShowPlaceHolderPicture(isShow);
                            fl2.refreshPlaceHolderPicture();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    @Override
    public void notifyHeadsetPlugged(final boolean plugged, Object... extraData) {
        LogUtil.i("notifyHeadsetPlugged " + plugged + " " + extraData);

        if (extraData != null && extraData.length > 0 && (int) extraData[0] == 2) {
        }

        // After the one-second delay in headsetPlugged, the loudspeaker follows the plug state
        // whatever extraData holds.
        headsetPlugged(plugged);
    }

    /**
     * Handles only the red packet result with RESULT_OK; a cancelled result sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RED_PACKET:
                if (resultCode == RESULT_OK) {
                    try {
                        // The target uid comes back in the same USER_ID extra that
                        // gotoRedPacketActivity sent, parsed as an int.
                        int toId = Integer.parseInt(data.getStringExtra("USER_ID"));
                        // AMOUNT is read as an int extra defaulting to 0 and widened to float, so
                        // a missing amount sends 0.
                        float amount = data.getIntExtra("AMOUNT", 0);
                        sendMoneyMessage(toId, "", amount);
                        String myName = String.valueOf(myId);
                        try {
                            myName = UserHolder.getInstance().getCurrentUserInfo().getNickName();
                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                        String avatar = "";
                        try {
                            avatar = UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl();
                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                        // The local echo names the sender by nickname, or by myId when the lookup
                        // fails, and names the receiver by uid, because toName is sent empty.
                        String content = String.format("%s送了%d元钱给%s", myName, (int) amount, String.valueOf(toId));
                        TextMessage textMessage = new TextMessage(false, myId, avatar, content);
                        addTextMessage(textMessage);
                    } catch (Exception e) {
                        LogUtil.e("", e);
                    }
                }
                break;
        }
    }
}
