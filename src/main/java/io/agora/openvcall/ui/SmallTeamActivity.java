/*
 * Runs a multi-user video room screen. It reads the room and channel from the launching intent,
 * configures the RTC engine and joins it, and places each participant's video in one of six frames
 * that VideoFrameLayoutHelper tracks. Engine callbacks arrive through the AGEventHandler methods,
 * are posted to the UI thread and are dropped once the activity is finishing; they add or remove
 * frames, toggle placeholder pictures and pass peer data-stream messages to dealMessage. Chat
 * text, gift notices, kick and close-room commands are JSON objects sent over one lazily created
 * data stream and dispatched by their numeric code. The exit paths taken after joining call
 * exitRoom before finish, which releases the headset listeners, leaves the channel, drops the
 * event handler and clears the process-wide isInRoomActivity flag.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.RedPacketActivity;
import com.elnovik.ptm.adapter.UserAdapter;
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
import com.elnovik.ptm.views.HorizontalSpaceItemDecorator;
import com.elnovik.ptm.views.SmallTeamActivityMsgView;

import io.agora.openvcall.VideoFrameLayoutHelper;
import io.agora.openvcall.adapter.TextMessageAdapter;
import io.agora.openvcall.entity.TextMessage;
import io.agora.openvcall.entity.roomEvent.CloseRoomMessage;
import io.agora.openvcall.entity.roomEvent.CommonTextMessage;
import io.agora.openvcall.entity.roomEvent.ExcludeUserMessage;
import io.agora.openvcall.entity.roomEvent.SendMoneyMessage;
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

public class SmallTeamActivity extends BaseActivity implements AGEventHandler, IHeadsetPlugListener, VideoFrameLayout.IOnClickEventListener, UserAdapter.OnItemClickListener {
    /**
     * Intent extra key under which the launcher passes the serialized GamePlayRoom; onCreate casts
     * it back with getSerializableExtra.
     */
    public static final String ROOM_INFO = "ROOM_INFO";
    public static final String CHANNEL_NAME = "CHANNEL_NAME";
    /**
     * Request code used to start RedPacketActivity from a remote user's second frame button;
     * onActivityResult matches on it to broadcast a gift message.
     */
    public static final int REQUEST_CODE_RED_PACKET =1001;
    private HeadsetBroadcastReceiver mHeadsetListener;
    /**
     * Chat history that backs both the message list adapter and the two preview rows;
     * addTextMessage keeps it to at most 31 entries.
     */
    private PageBean<TextMessage> mData;
    private TextMessageAdapter mAdappter;
    private UserAdapter userAdapter;

    /**
     * The six video tiles; fl1 always receives the local user in initAgora, and
     * showPlaceHolderPicture checks it first before asking the helper.
     */
    private VideoFrameLayout fl1, fl2,fl3,fl4,fl5,fl6;
    private VideoFrameLayoutHelper videoFrameLayoutHelper;
    /**
     * Snapshot of the users currently shown in tiles, shared by reference with userAdapter and
     * rebuilt each time the message panel is opened.
     */
    private List<VideoFrameLayout.VideoLayoutInfo> mUsers;

    private EditText activity_small_team_input;
    private ImageView activity_small_team_input_show_msgs;
    private LinearLayout activity_small_team_msg_msg12;
    private SmallTeamActivityMsgView activity_small_team_msg_msg1;
    private SmallTeamActivityMsgView activity_small_team_msg_msg2;
    private RecyclerView activity_small_team_msg_user_recycle_view;
    private ListView activity_small_team_msg_list;
    private LinearLayout activity_small_team_msg_list_container;
    private TextView title, rightTextView;

    private Dialog filterDialog;
    private String mChannelName;
    private GamePlayRoom mGamePlayRoom;
    /**
     * Starts true so the settings popup offers room closing until initAgora compares the room
     * owner with myId; it also decides whether remote tiles get a kick icon.
     */
    private boolean isCreator;
    private volatile boolean mVideoMuted = false;
    /**
     * Local mic mute state; onJoinChannelSuccess reapplies it to the engine, so it must be set
     * before the join completes to keep a muted mic muted.
     */
    private volatile boolean mAudioMuted = false;
    private volatile boolean mEarpiece = false;


    /**
     * Last headset plug state reported by notifyHeadsetPlugged.
     */
    private volatile boolean mWithHeadset = false;

    private static final int HEART_BEAT_CODE = 10;
    private static final int HEART_BEAT_INTERVAL = 60000;

    /**
     * Numeric id used as this client's RTC uid and compared against message senders and targets; 0
     * after parsing means no usable id.
     */
    private int myId;

    /**
     * If another room screen still holds the in-room flag, it is torn down first so two rooms
     * never share the engine. Without either a channel name or room info the screen closes at
     * once, but the RTC join in initData needs the room object itself. A user id that is missing
     * or not numeric leaves myId at 0, which is replaced with a random value so the engine still
     * gets a uid. The view, event and data setup then runs in that fixed order, because initEvent
     * binds listeners to views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoFrameLayoutHelper = new VideoFrameLayoutHelper();
        mUsers = new ArrayList<>();
        isCreator = true;
        if (MyApplication.getInstance().isInRoomActivity) {
            exitRoom();
        }
        Intent intent = getIntent();
        mChannelName = intent.getStringExtra(CHANNEL_NAME);
        mGamePlayRoom = (GamePlayRoom) intent.getSerializableExtra(ROOM_INFO);
        try {
            LogUtil.d("mChannelName:"+mChannelName);
            LogUtil.d("mChannelName:"+JsonUtil.pojo2json(mGamePlayRoom));
        } catch (Exception e) {
            LogUtil.e("",e);
        }
        if (mChannelName == null && mGamePlayRoom == null) {
            DialogUtil.showToast(this, "房间信息错误");
            finish();
            return;
        }
        try{
            String myIdStr = UserHolder.getInstance().getCurrentUserInfo().getUserId();
            myId = Integer.parseInt(myIdStr);
            LogUtil.i("myId:"+myId);
        }catch (Exception e){
            LogUtil.e("",e);
        }
        if (myId == 0) {
            myId = (new Random()).nextInt() % 10000;
        }

        // The helper locates a message by comparing ids, returning -1 when no message matches or
        // when a null id makes the comparison throw.
        mData = new PageBean<TextMessage>(20, new IPageBeanHelper<TextMessage>() {
            @Override
            public int getPosition(List<TextMessage> dataSet, TextMessage data) {
                try {
                    for(int i=0;i<dataSet.size();i++){
                        TextMessage textMessage = dataSet.get(i);
                        if(textMessage.getId().equals(data.getId())){
                            return i;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("",e);
                }
                return -1;
            }
        });

        initView();
        initEvent();
        initData();


        // Device data is posted with an empty user id when no user is logged in.
        String userId = "";
        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            userId = UserHolder.getInstance().getCurrentUserInfo().getUserId();
        }
        GeneratedDeviceInfoService generatedDeviceInfoService = new GeneratedDeviceInfoService();
        generatedDeviceInfoService.postSaveOptUserdata(AndroidUtil.getDeviceId(this), "android", "1", userId, null);
    }

    /**
     * Looks up every view and registers the six tiles with the helper in fl1 to fl6 order, which
     * is the order the helper searches for empty slots.
     */
    private void initView() {
        setContentView(R.layout.activity_small_team);
        title = findViewById(R.id.activity_small_team_title);
        rightTextView = findViewById(R.id.activity_small_team_right);

        fl1 = findViewById(R.id.fl1);
        fl2 = findViewById(R.id.fl2);
        fl3 = findViewById(R.id.fl3);
        fl4 = findViewById(R.id.fl4);
        fl5 = findViewById(R.id.fl5);
        fl6 = findViewById(R.id.fl6);
        videoFrameLayoutHelper.addView(fl1);
        videoFrameLayoutHelper.addView(fl2);
        videoFrameLayoutHelper.addView(fl3);
        videoFrameLayoutHelper.addView(fl4);
        videoFrameLayoutHelper.addView(fl5);
        videoFrameLayoutHelper.addView(fl6);

        activity_small_team_msg_msg12 = findViewById(R.id.activity_small_team_msg_msg12);
        activity_small_team_msg_msg1 = findViewById(R.id.activity_small_team_msg_msg1);
        activity_small_team_msg_msg2 = findViewById(R.id.activity_small_team_msg_msg2);
        activity_small_team_msg_list_container = findViewById(R.id.activity_small_team_msg_list_container);
        activity_small_team_msg_user_recycle_view = findViewById(R.id.activity_small_team_msg_user_recycle_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        activity_small_team_msg_user_recycle_view.setLayoutManager(mLayoutManager);
        // The adapter holds mUsers itself, so later clear and add calls on that list only need
        // notifyDataSetChanged.
        userAdapter = new UserAdapter(this, mUsers, this);
        activity_small_team_msg_user_recycle_view.setAdapter(userAdapter);
        activity_small_team_msg_user_recycle_view.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 5)));
        activity_small_team_msg_list = findViewById(R.id.activity_small_team_msg_list);
        // The adapter is given mData's own backing list, so addTextMessage changes show up after
        // notifyDataSetChanged.
        mAdappter = new TextMessageAdapter(this, mData.getDataSet());
        activity_small_team_msg_list.setAdapter(mAdappter);
        activity_small_team_input_show_msgs = findViewById(R.id.activity_small_team_input_show_msgs);
        activity_small_team_input = findViewById(R.id.activity_small_team_input);

        rightTextView.setText("设置");
    }

    /**
     * Wires the header buttons, the tile callbacks and the chat input; must run after initView,
     * because every view reference here comes from it.
     */
    private void initEvent() {
        findViewById(R.id.activity_small_team_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back leaves the room like the exit button, then finishes the screen.
                exitRoom();
                finish();
            }
        });
        // Same teardown as the back arrow: leave the room first, then close the screen.
        findViewById(R.id.activity_small_team_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                exitRoom();
                finish();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showPopWindow();
            }
        });

        fl1.setIOnClickEventListener(this);
        fl2.setIOnClickEventListener(this);
        fl3.setIOnClickEventListener(this);
        fl4.setIOnClickEventListener(this);
        fl5.setIOnClickEventListener(this);
        fl6.setIOnClickEventListener(this);

        activity_small_team_input_show_msgs.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The toggle only refreshes the user strip when the panel opens; a closed panel
                // leaves mUsers stale until the next open.
                if (activity_small_team_msg_list_container.getVisibility() == View.VISIBLE) {
                    activity_small_team_msg_list_container.setVisibility(View.GONE);
                } else {
                    try {
                        activity_small_team_msg_list_container.setVisibility(View.VISIBLE);
                        mUsers.clear();
                        // Walks all six tiles and collects each assigned user, so the strip lists
                        // exactly the occupied tiles in tile order.
                        for (VideoFrameLayout frameLayout : videoFrameLayoutHelper.mViews) {
                            if (frameLayout.getAgoraUser() != null) {
                                mUsers.add(frameLayout.getAgoraUser());
                            }
                        }
                        userAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        LogUtil.e("",e);
                    }
                }
            }
        });

        findViewById(R.id.activity_small_team_input_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sendTextMessage();
            }
        });
    }

    /**
     * The dialog is built once and reused; a second tap on the settings text dismisses it instead
     * of stacking a new one.
     */
    private void showPopWindow() {
        if (filterDialog == null) {
            filterDialog = new Dialog(this, R.style.filterDialogStyle);
            filterDialog.setContentView(R.layout.activity_small_team_popwindow);
        }
        if (filterDialog.isShowing()) {
            filterDialog.dismiss();
        } else {
            // Click listeners are rebound on every show, replacing the earlier ones, so they
            // always act on current state.
            View btn1 = filterDialog.findViewById(R.id.activity_small_team_popwindow_btn1);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    closePopWindow();
                    onSwitchCameraClicked();
                }
            });
            View btn2 = filterDialog.findViewById(R.id.activity_small_team_popwindow_btn2);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    closePopWindow();
                    share();
                }
            });

            // The close-room button and its indicator are shown only to the room owner, as decided
            // by isCreator in initAgora.
            View last_indicator = filterDialog.findViewById(R.id.activity_small_team_popwindow_last_indicator);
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
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    closePopWindow();
                    notifyCloseRoom();
                }
            });
            // Anchors the dialog to the top of the window, horizontally at the settings text and
            // 49dp down, sized to its content.
            WindowManager.LayoutParams params = filterDialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP;
            filterDialog.setCanceledOnTouchOutside(true);
            int[] locations = new int[2];
            rightTextView.getLocationInWindow(locations);
            params.x = locations[0];
            params.y = AndroidUtil.dp2px(this, 49);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            filterDialog.getWindow().setAttributes(params);
            VdsAgent.showDialog(filterDialog);
        }
    }
    private void closePopWindow() {
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }
    }
    /**
     * Builds a share text from the user's nickname and a link carrying the room short id. If
     * reading the nickname or room throws, whatever was assigned before the failure is kept; with
     * no user info, for example, both defaults stay.
     */
    private void share() {
        String resultUserName = "好友";
        String hrefResult = "http://a.mlinks.cc/AaWa";
        try{
            resultUserName = UserHolder.getInstance().getCurrentUserInfo().getNickName();
            hrefResult = hrefResult+"?roomShortId="+mGamePlayRoom.getShortId();
        }catch (Exception e){
            LogUtil.e("",e);
        }

        ShareUtil.share(this,"猪队友开黑工具",resultUserName+"正在房间激情中，赶快加入吧",R.drawable.app_logo,hrefResult,null);
    }
    /**
     * Asks for confirmation first; only the OK callback goes on to closeRoom, and cancel does
     * nothing.
     */
    private void notifyCloseRoom() {
        DialogUtil.showDialogTheme3(SmallTeamActivity.this, "关闭房间", "确认", "取消", new DialogUtil.DialogCallback() {
            @Override
            protected void onCancel(DialogInterface dialog) {
            }
            @Override
            public void onOk(DialogInterface dialog) {
                SmallTeamActivity.this.closeRoom();
            }
            @Override
            protected void onItemSelect(DialogInterface dialog, int which) {
            }
        });
    }
    /**
     * Deletes the room on the server. Only on success does it broadcast the close message, and
     * this happens before exitRoom leaves the channel that the data stream runs over. A failed
     * call just shows the server's message and keeps the user in the room.
     */
    private void closeRoom() {
        try {
            GamePlayRoomService gamePlayRoomService = new GamePlayRoomService();
            gamePlayRoomService.deleteGamePlayRoom(mGamePlayRoom.getId(), new SimpleServiceCallBack<Object>() {
                @Override
                public void onStart() {
                    showProgressDialog(SmallTeamActivity.this, "请稍后", false, true);
                }

                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog();
                    sendCloseRoomMessage();
                    exitRoom();
                    finish();
                }

                @Override
                public void onFailed(int code, String showMsg, String exceptionMsg) {
                    closeProgressDialog();
                    DialogUtil.showToast(SmallTeamActivity.this, showMsg);
                }
            });
        }catch (Exception e){
            LogUtil.e("",e);
        }
    }
    /**
     * The RTC join runs only when room info was passed; a launch with only a channel name shows
     * the screen but joins nothing.
     */
    private void initData() {
        if (mGamePlayRoom != null) {
            initAgora();
        }
    }

    /**
     * Records the room in history, shows its number and works out ownership. A non-owner entering
     * a room whose user count equals its capacity is sent back before the in-room flag is set or
     * the engine is touched. The engine is then configured with the key and mode from the
     * xdL_encr_key_ and tOK_edsx_Mode extras before preview and join, and the mute state is
     * applied last, so it matches the room settings. Any exception is logged and leaves the screen
     * up without a call.
     */
    private void initAgora() {
        try {
            HistoryRoomHelper.addHistoryRoom(mGamePlayRoom);
            // A short id under six characters gets a trailing 0 for display only; for example
            // "12345" is shown as 123450, while joinChannel still uses "12345".
            if (mGamePlayRoom.getShortId().length() < 6) {
                title.setText("房间号：" + mGamePlayRoom.getShortId() + "0");
            } else {
                title.setText("房间号：" + mGamePlayRoom.getShortId());
            }
            // Ownership is a string comparison of the owner id with myId in decimal; a random
            // fallback id can never match a real owner.
            if (mGamePlayRoom.getOwnerId().equals(String.valueOf(myId))) {
                isCreator = true;
            } else {
                isCreator = false;
            }
            if (!isCreator) {
                if (mGamePlayRoom.getUserNum() == mGamePlayRoom.getCurrentUserNum()) {
                    DialogUtil.showToast(SmallTeamActivity.this, "房间人数已满");
                    finish();
                    return;
                }
            }

            MyApplication.getInstance().isInRoomActivity = true;

            yuvEnhancer = new AgoraYuvEnhancer(this);
            event().addEventHandler(this);
            Intent i = getIntent();
            String key = i.getStringExtra("xdL_encr_key_");
            String mode = i.getStringExtra("tOK_edsx_Mode");


            doConfigEngine(key, mode);

            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            surface.setZOrderOnTop(false);
            surface.setZOrderMediaOverlay(false);

            /*
             * Start preview
             */
            VideoFrameLayout.VideoLayoutInfo videoLayoutInfo = new VideoFrameLayout.VideoLayoutInfo();
            // The local tile shows a placeholder when the room's video setting is 2 or 3, opens
            // its mic only for audio setting 1 and its camera only for video setting 1, and never
            // shows a kick icon.
            videoLayoutInfo.setUid(myId)
                    .setSurfaceView(surface)
                    .setMySelf(true)
                    .setShowCloseIcon(false)
                    .setShowPlaceHolderPicture(mGamePlayRoom.getVideoSetting() == 2 || mGamePlayRoom.getVideoSetting() == 3)
                    .setOpenMike(mGamePlayRoom.getAudioSetting() == 1)
                    .setOpenCamera(mGamePlayRoom.getVideoSetting() == 1);
            fl1.setUserAndSurfaceView(videoLayoutInfo);
            // Preview must start on the surface before joinChannel, using the same uid as the
            // tile, so that local video is already bound to that tile.
            worker().preview(true, surface, videoLayoutInfo.getUid());
            worker().joinChannel(mGamePlayRoom.getShortId(), videoLayoutInfo.getUid());

            optional();

            initByVideoAndVoiceStatus();
        }catch (Exception e){
            LogUtil.e("",e);
        }
    }
    /**
     * Audio setting 1 means an open mic; any other value mutes it and records mAudioMuted, which
     * onJoinChannelSuccess later reapplies. Video setting 1 means camera on; any other value stops
     * sending local video.
     */
    private void initByVideoAndVoiceStatus(){
        RtcEngine rtcEngine = rtcEngine();
        if(mGamePlayRoom.getAudioSetting()==1){
            rtcEngine.muteLocalAudioStream(false);
        }else {
            mAudioMuted = true;
            rtcEngine.muteLocalAudioStream(true);
        }
        if(mGamePlayRoom.getVideoSetting()==1){
            rtcEngine.muteLocalVideoStream(false);
        }else {
            rtcEngine.muteLocalVideoStream(true);
        }
    }

    /**
     * Listens for headset changes through both the plug manager and a broadcast receiver, and
     * routes the volume keys to the voice-call stream; optionalDestroy undoes both registrations.
     */
    private void optional() {
        // Register headset plug listener
        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);

        mHeadsetListener = new HeadsetBroadcastReceiver();
        registerReceiver(mHeadsetListener, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Reads the saved profile index with 2 as the default. An index past the end of VIDEO_PROFILES
     * is reset to 2 and written back; for example, a stored 9 with fewer profiles than that
     * becomes 2.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int profileIndex = pref.getInt("pref_profile_index", 2);
        if (profileIndex > ConstantApp.VIDEO_PROFILES.length - 1) {
            profileIndex = 2;

            /*
             * change to default video profile
             */
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", profileIndex);
            editor.apply();
        }

        return profileIndex;
    }

    /**
     * Chooses the video profile from preferences and hands it to the worker together with the
     * encryption settings; must run before preview and join.
     */
    private void doConfigEngine(String encryptionKey,String encryptionMode) {
        int vProfile = ConstantApp.VIDEO_PROFILES[getVideoProfileIndex()];
        worker().configEngine(vProfile, encryptionKey,encryptionMode);
    }

    @Override
    protected void initUIandEvent() {
    }

    @Override
    protected void deInitUIandEvent() {
    }

    /**
     * With mVideoMuted set this toggles the speaker; otherwise it flips between front and back
     * camera.
     */
    public void onCustomizedFunctionClicked(View view) {
        LogUtil.i("onCustomizedFunctionClicked " + view + " " + mVideoMuted + " " + mAudioMuted);

        if (mVideoMuted) {
            onSwitchSpeakerClicked();
        } else {
            onSwitchCameraClicked();
        }
    }

    private void onSwitchCameraClicked() {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.switchCamera();
    }

    /**
     * mEarpiece flips on each call and the speakerphone is set to its opposite, so the first call
     * moves audio to the earpiece.
     */
    private void onSwitchSpeakerClicked() {
        RtcEngine rtcEngine = rtcEngine();

        mEarpiece = !mEarpiece;
        rtcEngine.setEnableSpeakerphone(!mEarpiece);
    }

    /**
     * Teardown order: headset listeners first, then leave the channel and stop preview, then stop
     * receiving engine events, and finally free the in-room flag so a later room screen will not
     * tear this one down.
     */
    private void exitRoom() {
        optionalDestroy();
        // leave channel
        doLeaveChannel();
        event().removeEventHandler(this);
        MyApplication.getInstance().isInRoomActivity = false;
    }

    /**
     * The null check makes a second call harmless, since the receiver exists only after optional
     * ran and is cleared once unregistered.
     */
    private void optionalDestroy() {
        if (mHeadsetListener != null) {
            unregisterReceiver(mHeadsetListener);
            mHeadsetListener = null;
        }
        // Unregister headset plug listener
        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }

    /**
     * Leaves whatever channel the shared config records, then stops the local preview with no
     * surface.
     */
    private void doLeaveChannel() {
        worker().leaveChannel(config().mChannel);
        worker().preview(false, null, 0);
    }

    private AgoraYuvEnhancer yuvEnhancer = null;

    /**
     * Both pre-process calls do nothing until initAgora has created the enhancer.
     */
    public void onStartPreProcess() {
        if (yuvEnhancer != null)
            yuvEnhancer.StartPreProcess();
    }

    public void onStopPreProcess() {
        if (yuvEnhancer != null)
            yuvEnhancer.StopPreProcess();
    }

    /**
     * Blank or whitespace-only input is ignored. The trimmed text is broadcast first, and the
     * input is cleared only if that call returns. It is then added to the local list as an
     * outgoing message, with an empty photo URL when the user info cannot be read.
     */
    public void sendTextMessage() {
        LogUtil.d("sendTextMessage");
        try {
            String text = activity_small_team_input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                CommonTextMessage commonTextMessage = AgoraMessageHelper.generateTextMessage(mGamePlayRoom.getShortId(), text);
                sendAgoraMsg(commonTextMessage);
                activity_small_team_input.setText("");

                String senderPhotoUrl = "";
                try {
                    senderPhotoUrl = UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl();
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                TextMessage textMessage = new TextMessage(false,myId,senderPhotoUrl,text);
                addTextMessage(textMessage);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * The sender id is passed both as a number and as its decimal string.
     */
    private void sendMoneyMessage(int toUserId, String sendToUserName, float amount) {
        LogUtil.d("sendMoneyMessage");
        SendMoneyMessage sendMoneyMessage = AgoraMessageHelper.generateSendMoneyMessage(mGamePlayRoom.getShortId(), myId, "" + myId, toUserId, sendToUserName, amount);
        sendAgoraMsg(sendMoneyMessage);
    }

    private void sendExcludeUserMessage(int excludeUserId) {
        LogUtil.d("sendExcludeUserMessage");
        ExcludeUserMessage excludeUserMessage = AgoraMessageHelper.generateExcludeUserMessage(mGamePlayRoom.getShortId(), excludeUserId);
        sendAgoraMsg(excludeUserMessage);
    }

    /**
     * Builds and broadcasts the close command; peers act on it only if it comes from the owner's
     * uid.
     */
    private void sendCloseRoomMessage() {
        LogUtil.d("sendExcludeUserMessage");
        CloseRoomMessage closeRoomMessage = AgoraMessageHelper.generateCloseRoomMessage(mGamePlayRoom.getShortId());
        sendAgoraMsg(closeRoomMessage);
    }

    /**
     * Id of the shared data stream; 0 means none has been created, and a negative value means the
     * last creation failed.
     */
    private int mDataStreamId;

    /**
     * Serializes the message to JSON and sends it as UTF-8 bytes. The stream is created on first
     * use and created again on any later send while the id is not positive, so a failed creation
     * is retried next time. A creation error is shown as a toast and nothing is sent.
     */
    private void sendAgoraMsg(Object object) {
        try {
            String textMsg = JsonUtil.pojo2json(object);
            RtcEngine rtcEngine = rtcEngine();
            if (mDataStreamId <= 0) {
                mDataStreamId = rtcEngine.createDataStream(true, true); // boolean reliable, boolean ordered
            }
            if (mDataStreamId < 0) {
                String msg = "Create data stream error happened " + mDataStreamId;
                LogUtil.e(msg);
                DialogUtil.showToast(SmallTeamActivity.this, msg);
            } else {
                byte[] encodedMsg;
                try {
                    encodedMsg = textMsg.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodedMsg = textMsg.getBytes();
                }
                rtcEngine.sendStreamMessage(mDataStreamId, encodedMsg);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Resumes local video only when the local tile's camera is marked open and the room's video
     * setting is not 3, undoing the unconditional mute in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (fl1 != null && fl1.getAgoraUser() != null && fl1.getAgoraUser().isOpenCamera()) {
                if (mGamePlayRoom != null) {
                    if (mGamePlayRoom.getVideoSetting() != 3) {
                        rtcEngine().muteLocalVideoStream(false);
                    }
                }
            }
        }catch (Exception e){
            LogUtil.e("",e);
        }
    }

    /**
     * Stops sending local video while the screen is not visible; onStart decides whether to resume
     * it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        rtcEngine().muteLocalVideoStream(true);
    }

    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    /**
     * Leaves the room before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        exitRoom();
        super.onBackPressed();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * After the owner confirms, the kick command is broadcast first and then the tile is emptied
     * locally. The kicked client leaves only if it accepts the message as coming from the owner.
     */
    @Override
    public void onClickClose(final VideoFrameLayout videoFrameLayout) {
        DialogUtil.showDialogTheme3(SmallTeamActivity.this, "确定踢他出房间吗？", "确认", "取消", new DialogUtil.DialogCallback() {
            @Override
            protected void onCancel(DialogInterface dialog) {
            }
            @Override
            public void onOk(DialogInterface dialog) {
                try {
                    SmallTeamActivity.this.sendExcludeUserMessage(videoFrameLayout.getAgoraUser().getUid());
                    SmallTeamActivity.this.removeUserVideoView(videoFrameLayout.getAgoraUser().getUid());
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
     * For the own tile the current mic flag is the new mute value: with the mic open, the stream
     * is muted, mAudioMuted becomes true and the flag flips to closed. For another user's tile the
     * same toggle mutes or unmutes only their incoming audio on this device.
     */
    @Override
    public void onClickButton1(final VideoFrameLayout videoFrameLayout) {
        try {
            if (videoFrameLayout.getAgoraUser().getUid() == myId) {
                RtcEngine rtcEngine = rtcEngine();
                mAudioMuted = videoFrameLayout.getAgoraUser().isOpenMike();
                rtcEngine.muteLocalAudioStream(videoFrameLayout.getAgoraUser().isOpenMike());
                DialogUtil.showToast(SmallTeamActivity.this, "已" + (videoFrameLayout.getAgoraUser().isOpenMike() ? "关闭" : "打开") + "麦克");
                videoFrameLayout.getAgoraUser().setOpenMike(videoFrameLayout.getAgoraUser().isOpenMike() ? false : true);
                videoFrameLayout.refreshMenuView();
            } else {
                RtcEngine rtcEngine = rtcEngine();
                rtcEngine.muteRemoteAudioStream(videoFrameLayout.getAgoraUser().getUid(), videoFrameLayout.getAgoraUser().isOpenVoice());
                DialogUtil.showToast(SmallTeamActivity.this, "已" + (videoFrameLayout.getAgoraUser().isOpenVoice() ? "屏蔽" : "打开") + "对方声音");
                videoFrameLayout.getAgoraUser().setOpenVoice(videoFrameLayout.getAgoraUser().isOpenVoice() ? false : true);
                videoFrameLayout.refreshMenuView();
            }
        }catch (Exception e){
            LogUtil.e("",e);
        }
    }

    /**
     * On the own tile this toggles the camera unless the room's video setting is 3: turning off
     * stops preview, shows the placeholder and mutes local video, and turning on does the reverse,
     * after which the flag flips. On another user's tile it opens the red packet screen for that
     * uid.
     */
    @Override
    public void onClickButton2(VideoFrameLayout videoFrameLayout) {
        try {
            if (videoFrameLayout.getAgoraUser().getUid() == myId) {
                if (mGamePlayRoom.getVideoSetting() != 3) {
                    if (videoFrameLayout.getAgoraUser().isOpenCamera()) {
                        worker().preview(false, null, 0);
                    } else {
                        worker().preview(true, videoFrameLayout.getAgoraUser().getSurfaceView(), videoFrameLayout.getAgoraUser().getUid());
                    }
                    showPlaceHolderPicture(videoFrameLayout.getAgoraUser().getUid(), videoFrameLayout.getAgoraUser().isOpenCamera());
                    RtcEngine rtcEngine = rtcEngine();
                    rtcEngine.muteLocalVideoStream(videoFrameLayout.getAgoraUser().isOpenCamera());
                    DialogUtil.showToast(SmallTeamActivity.this, "已" + (videoFrameLayout.getAgoraUser().isOpenCamera() ? "关闭" : "打开") + "摄像头");
                    videoFrameLayout.getAgoraUser().setOpenCamera(videoFrameLayout.getAgoraUser().isOpenCamera() ? false : true);
                    videoFrameLayout.refreshMenuView();
                }
            } else {
                Intent intent = new Intent(this, RedPacketActivity.class);
                intent.putExtra("USER_ID",String.valueOf(videoFrameLayout.getAgoraUser().getUid()));
                startActivityForResult(intent, REQUEST_CODE_RED_PACKET);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * A double tap asks the helper to move that tile to the first position.
     */
    @Override
    public void onDoubleClick(final VideoFrameLayout videoFrameLayout) {
        LogUtil.i("onDoubleClick");
        videoFrameLayoutHelper.moveToFirst(videoFrameLayout);
    }

    @Override
    public void onItemClick(int integer) {

    }

    /**
     * Plays the join sound through knock and then tries to place the new user in a tile.
     */
    @Override
    public void onUserJoined(int uid) {
        knock();
        addUserInWindow(uid);
    }

    /**
     * A uid that already has a tile is skipped. When all six tiles are taken the user gets no tile
     * at all. A new remote tile shows a kick icon only for the owner, starts without a placeholder
     * and takes its mic and camera flags from the room settings.
     */
    private void addUserInWindow(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (videoFrameLayoutHelper.isContainUser(uid)) {
                    LogUtil.d("onUserJoined,uid:" + uid + ",已经有该用户的视频了");
                } else {
                    VideoFrameLayout videoFrameLayout = videoFrameLayoutHelper.getEmptyVideoFrameLayout();
                    if (videoFrameLayout != null) {
                        LogUtil.d("onUserJoined,uid:" + uid + "，添加视频View");
                        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                        rtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, uid));
                        VideoFrameLayout.VideoLayoutInfo videoLayoutInfo = new VideoFrameLayout.VideoLayoutInfo();
                        videoLayoutInfo.setUid(uid)
                                .setSurfaceView(surface)
                                .setMySelf(false)
                                .setShowCloseIcon(isCreator)
                                .setShowPlaceHolderPicture(false)
                                .setOpenMike(mGamePlayRoom.getAudioSetting() == 1)
                                .setOpenCamera(mGamePlayRoom.getVideoSetting() == 1);
                        videoFrameLayout.setUserAndSurfaceView(videoLayoutInfo);
                    }
                }
            }
        });
    }

    /**
     * The first decoded frame from a peer hides that peer's placeholder so the live video shows
     * through.
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                LogUtil.d("onFirstRemoteVideoDecoded1," + "uid:" + uid);
                showPlaceHolderPicture(uid, false);
            }
        });
    }

    /**
     * The uid is logged as an unsigned 32-bit value. Once joined, the stored mic mute is reapplied
     * and audio goes to the speakerphone.
     */
    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        LogUtil.d("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                rtcEngine().muteLocalAudioStream(mAudioMuted);

                worker().getRtcEngine().setEnableSpeakerphone(true);
            }
        });

    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                removeUserVideoView(uid);
            }
        });
    }

    /**
     * Empties the tile holding this uid, if any, and then always lets the helper run cleanUp on
     * its tiles.
     */
    private void removeUserVideoView(int uid) {
        VideoFrameLayout videoFrameLayout = videoFrameLayoutHelper.getViewFrameLayoutByUserId(uid);
        if (videoFrameLayout != null) {
            videoFrameLayout.removeUser();
        }
        videoFrameLayoutHelper.cleanUp();
    }

    /**
     * Extra engine events are handled on the UI thread and dropped once the activity is finishing.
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

    private void doHandleExtraCallback(int type, Object... data) {
        // For EVENT_TYPE_ON_USER_VIDEO_MUTED, data[0] is the peer uid and data[1] its video-muted flag; a muted peer
        // shows the placeholder.
        int peerUid;
        boolean muted;

        switch (type) {
            case EVENT_TYPE_ON_USER_VIDEO_MUTED: {
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];
                LogUtil.d("EVENT_TYPE_ON_USER_VIDEO_MUTED," + "uid:" + peerUid + "，muted：" + muted);
                showPlaceHolderPicture(peerUid, muted);
                break;
            }

            // Peer audio mute state is read but changes nothing on screen.
            case EVENT_TYPE_ON_USER_AUDIO_MUTED: {
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];
                break;
            }

            // app error; sub type 3 means the network is gone
            case EVENT_TYPE_ON_APP_ERROR: {
                int subType = (int) data[0];
                if (subType == MyEngineEventHandler.APP_ERROR_CONNECTION_LOST) {
                    DialogUtil.showToast(this, "网络断开，请检查网络连接");
                }

                break;
            }

            // data stream message from a peer
            case EVENT_TYPE_ON_DATA_CHANNEL_MSG: {
                dealMessage(data);
                break;
            }

        }
    }


    /**
     * Decodes the payload with the platform default charset and dispatches on the JSON "code"
     * field: 1001 is chat, 1002 is a gift, 1003 a kick and 1004 a room close. Unknown codes are
     * ignored, and any parse failure is logged and dropped.
     */
    private void dealMessage(Object... data) {
        try {
            int uid = (int) data[0];
            byte[] bData = (byte[]) data[1];
            String textMsg = new String(bData);
            LogUtil.d(String.format("发送者：%d,\u00A0内容：%s", uid, textMsg));

            int msgCode = JsonUtil.json2node(textMsg).get("code").asInt();

            switch (msgCode) {
                case 1001: {          //接受文字消息
                    CommonTextMessage commonTextMessage = JsonUtil.json2pojo(textMsg, CommonTextMessage.class);
                    dealCommonTextMessage(uid, commonTextMessage);
                    break;
                }

                case 1002: {          //送钱消息
                    SendMoneyMessage sendMoneyMessage = JsonUtil.json2pojo(textMsg, SendMoneyMessage.class);
                    dealSendMoneyMessage(uid, sendMoneyMessage);
                    break;
                }

                case 1003: {          //处理踢出房间消息
                    ExcludeUserMessage excludeUserMessage = JsonUtil.json2pojo(textMsg, ExcludeUserMessage.class);
                    dealExcludeUserMessage(uid, excludeUserMessage);
                    break;
                }

                case 1004: {          //处理删除后房间消息
                    CloseRoomMessage closeRoomMessage = JsonUtil.json2pojo(textMsg, CloseRoomMessage.class);
                    dealCloseRoomMessage(uid, closeRoomMessage);
                    break;
                }

                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Messages tagged with another room's short id are ignored; accepted ones are stored as
     * incoming with the sender's uid and photo.
     */
    private void dealCommonTextMessage(int uid, CommonTextMessage commonTextMessage) {
        if (commonTextMessage.getRoomId().equals(mGamePlayRoom.getShortId())) {
            TextMessage textMessage = new TextMessage(true,uid,commonTextMessage.getSenderPhotoUrl(),commonTextMessage.getContent());
            addTextMessage(textMessage);
        }
    }
    private void dealSendMoneyMessage(int uid, SendMoneyMessage sendMoneyMessage) {
        if (sendMoneyMessage.getRoomId().equals(mGamePlayRoom.getShortId())) {
            // The amount is truncated to a whole number for display, so 5.9 shows as 5.
            String content = String.format("%s送了%d钱给%s",sendMoneyMessage.getFromName(),(int)sendMoneyMessage.getAmount(),sendMoneyMessage.getToName());
            TextMessage textMessage = new TextMessage(true,uid,sendMoneyMessage.getSenderPhotoUrl(),content);
            addTextMessage(textMessage);
        }
    }
    /**
     * Matches the sender's uid, as a decimal string, against the room's owner id; a room without
     * an owner id rejects every sender.
     */
    private boolean isFromRoomOwner(int uid) {
        String ownerId = mGamePlayRoom.getOwnerId();
        return ownerId != null && ownerId.equals(String.valueOf(uid));
    }
    /**
     * A kick is obeyed only when it names this room, comes from the owner and targets myId; all
     * other kicks are ignored.
     */
    private void dealExcludeUserMessage(int uid, ExcludeUserMessage excludeUserMessage) {
        if (excludeUserMessage.getRoomId().equals(mGamePlayRoom.getShortId()) && isFromRoomOwner(uid)) {
            if (excludeUserMessage.getExcludedUserId() == myId) {
                DialogUtil.showToast(this, "你被房主逐出房间");
                exitRoom();
                finish();
            }
        }
    }
    /**
     * A close command from the owner for this room ends the session like a normal exit.
     */
    private void dealCloseRoomMessage(int uid, CloseRoomMessage closeRoomMessage) {
        if (closeRoomMessage.getRoomId().equals(mGamePlayRoom.getShortId()) && isFromRoomOwner(uid)) {
            DialogUtil.showToast(this, "房主删除了这个房间");
            exitRoom();
            finish();
        }
    }

    /**
     * Runs on the UI thread because it is called from engine callbacks. When the list already has
     * more than 30 entries the oldest is dropped before adding: 31 becomes 30 and then 31 again,
     * so the list stays at 31 at most. The list is then scrolled to the end and the preview rows
     * are refreshed.
     */
    private void addTextMessage(final TextMessage textMessage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mData.size() > 30) {
                    mData.remove(0);
                }
                mData.add(textMessage);

                mAdappter.notifyDataSetChanged();
                activity_small_team_msg_list.setSelection(mData.size());

                refreshMsgLinearLayout12();
            }
        });
    }
    /**
     * The lower preview row shows the newest message and the upper row the one before it; for
     * example, with three messages the rows show indices 2 and 1. Rows are only ever made visible
     * here, never hidden again.
     */
    private void refreshMsgLinearLayout12() {
        try{
            if (mData.size() > 0) {
                activity_small_team_msg_msg12.setVisibility(View.VISIBLE);
                activity_small_team_msg_msg2.setVisibility(View.VISIBLE);
                activity_small_team_msg_msg2.refreshView(mData.get(mData.size() - 1));
            }
            if (mData.size() > 1){
                activity_small_team_msg_msg1.setVisibility(View.VISIBLE);
                activity_small_team_msg_msg1.refreshView(mData.get(mData.size() - 2));
            }
        }catch (Exception e){
            LogUtil.e("",e);
        }
    }

    /**
     * The local tile is matched first by comparing with fl1's user; other uids are looked up
     * through the helper. An unknown uid changes nothing, and a failed lookup is logged.
     */
    private void showPlaceHolderPicture(final int targetUid, final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoFrameLayout videoFrameLayout;
                    if(targetUid==fl1.getAgoraUser().getUid()){
                        videoFrameLayout = fl1;
                    }else {
                        videoFrameLayout = videoFrameLayoutHelper.getViewFrameLayoutByUserId(targetUid);
                    }
                    if (videoFrameLayout != null) {
                        videoFrameLayout.getAgoraUser().setShowPlaceHolderPicture(isShow);
                        videoFrameLayout.refreshPlaceHolderPicture();
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    /*
     * on headset plugged
     */
    @Override
    public void notifyHeadsetPlugged(final boolean plugged, final Object... extra) {
        // The reported state is applied to the audio route and remembered in mWithHeadset.
        LogUtil.i("notifyHeadsetPlugged " + plugged + " " + extra);

        if (extra != null && extra.length > 0) {
            int status = (int) extra[0];
            if (status == 2) {
            }
        }

        headsetPlugged(plugged);
        mWithHeadset = plugged;
    }

    /*
     * audio route changer
     */
    private void headsetPlugged(final boolean plugged) {
        // Waits one second on a separate thread, then turns the speakerphone off when a headset is
        // plugged and back on when it is removed, unless the activity is finishing by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isFinishing()) {
                    return;
                }

                RtcEngine rtcEngine = rtcEngine();
                rtcEngine.setEnableSpeakerphone(!plugged);
            }
        }).start();
    }

    /**
     * After a confirmed gift, the recipient id and whole-number amount (0 when missing) are
     * broadcast with an empty recipient name. A local entry is then added, named by the user's
     * nickname or by myId when that cannot be read. A missing or non-numeric USER_ID aborts the
     * whole step with only a log entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_RED_PACKET:
                if (resultCode==RESULT_OK){
                    try {
                        int toUserId = Integer.parseInt(data.getStringExtra("USER_ID"));
                        float amount = (float)data.getIntExtra("AMOUNT",0);
                        sendMoneyMessage(toUserId,"",amount);
                        String senderUserName = String.valueOf(myId);
                        try {
                            senderUserName = UserHolder.getInstance().getCurrentUserInfo().getNickName();
                        }catch (Exception e){
                            LogUtil.e("",e);
                        }
                        String senderPhotoUrl = "";
                        try {
                            senderPhotoUrl = UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl();
                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                        String content = String.format("%s送了%d元钱给%s",senderUserName,(int)amount,String.valueOf(toUserId));
                        TextMessage textMessage = new TextMessage(false,myId,senderPhotoUrl,content);
                        addTextMessage(textMessage);
                    }catch (Exception e){
                        LogUtil.e("",e);
                    }
                }
                break;
            default:
                break;
        }
    }
}
