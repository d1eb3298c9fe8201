/*
 * Runs a room screen that joins a real-time voice and video channel named by a room short id,
 * shows each participant in a video slot and hosts an in-room chat fragment. Startup runs
 * onCreate, then next, then initView, initEvent and initData. initData fetches the room from the
 * server, and only after that do initAgora and initEaseMob run: initAgora configures the engine,
 * puts the local preview in the first slot and joins the channel, and initEaseMob attaches the
 * chat. Engine callbacks arrive through AGEventHandler and are posted to the UI thread before they
 * touch any slot. An EventBus event fills a slot when a joining user's profile arrives late. A
 * separate big view can hold one user lifted out of the strip by a double tap, so every slot
 * lookup checks that view first.
 */
package io.agora.openvcall.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.ChatFragmentInAgora;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.FriendSelectActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.event.NewEaseUserInfoEvent;
import com.elnovik.ptm.helpers.EaseUserHelper;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedGamePlayRoomService;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.ShakeSensor;
import com.elnovik.ptm.utils.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import ezy.assist.compat.SettingsCompat;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.openvcall.model.ConstantApp;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the menu close buttons and the share panel, as the engine event
 * handler, as the headset plug listener, and as the tap listener for the video strip. All UI state
 * lives in the fields below. Those fields are only meaningful after next() has run initView.
 */
public class N_AgoraChatActivity extends BaseActivity implements OnClickListener, AGEventHandler, IHeadsetPlugListener
        , N_VideoFrameLinearLayout.IOnUserClickEventListener {

    /**
     * Intent extra key for the room short id. next() reads it only when the "roomShortId" extra is
     * absent.
     */
    public final static String ROOM_SHORT_ID = "ROOM_SHORT_ID";
    private TextView title, roomId;
    private ImageView rightImageView;
    private N_VideoFrameLinearLayout n_videoFrameLinearLayout;
    private N_VideoFrameLayout activity_small_team_big_video_nvfl;
    /**
     * Starts true, so the camera is off by default. initByVideoAndVoiceStatus applies this same
     * off state to the engine once the channel is joined.
     */
    private volatile boolean mLocalVideoMuted = true;
    /**
     * Mic state that onJoinChannelSuccess pushes to the engine once the join succeeds.
     * toggleMicStatus keeps it in step afterwards.
     */
    private volatile boolean mLocalAudioMuted = false;
    /**
     * Toggled by toggleVoiceStatus and passed straight to muteAllRemoteAudioStreams.
     */
    private volatile boolean mRemoteVideoMuted = false;
    /**
     * When true, onSwitchSpeakerClicked has switched the speakerphone off.
     */
    private volatile boolean mEarpiece = false;
    /**
     * Records the last plug state reported by notifyHeadsetPlugged.
     */
    private volatile boolean mWithHeadset = false;
    /**
     * Set from the shake-to-mic checkboxes. When it is true, a completed shake toggles the chat
     * fragment's mic.
     */
    private volatile boolean mYYYSM = false;
    private ChatFragmentInAgora chatFragment;
    private Dialog filterDialog;
    /**
     * Holds the camera state last applied by setKaiQiShiPin. onStart and onStop use it to decide
     * whether to resume or pause the local video stream.
     */
    private Boolean isVideo = false;
    /**
     * The channel short id from the intent. goBackground also hands it to the sticky header so the
     * room can be found again.
     */
    private String mChannelName;/////房间短号

    private ViewPager n_activity_agora_chat_option_menu_vp;
    private RelativeLayout n_activity_agora_chat_option_menu;
    private ImageView n_activity_agora_chat_option_menu_close;
    private ImageView n_activity_agora_chat_option_menu_indicator;
    private N_AgoraChatPagerAdapter n_agoraChatPagerAdapter;
    private ViewGroup n_activity_agora_chat_room_option_menu_1;
    private CheckBox n_activity_agora_chat_room_option_menu_1_zxms_sb;
    private CheckBox n_activity_agora_chat_room_option_menu_1_kqsp_sb;
    private CheckBox n_activity_agora_chat_room_option_menu_1_yyysm_sb;
    private CheckBox n_activity_agora_chat_room_option_menu_3_kqsp_sb;
    private CheckBox n_activity_agora_chat_room_option_menu_3_yyysm_sb;
    private LinearLayout n_activity_agora_chat_room_option_menu_1_ggfjm_ll;
    private ViewGroup n_activity_agora_chat_room_option_menu_2;
    private EditText n_activity_agora_chat_room_option_menu_2_et;
    private Button n_activity_agora_chat_room_option_menu_2_save;
    private RelativeLayout n_activity_agora_chat_option_menu3;
    private ImageView n_activity_agora_chat_option_menu3_close;

    private ViewGroup n_activity_agora_chat_share_rl;
    private TextView n_activity_agora_chat_share_tv;
    private ImageView n_activity_agora_chat_share_copy;
    private LinearLayout n_activity_agora_chat_share_hy;
    private LinearLayout n_activity_agora_chat_share_wx;
    private LinearLayout n_activity_agora_chat_share_pyq;
    private LinearLayout n_activity_agora_chat_share_qq;


    /**
     * Stays null until initData's postInRoom succeeds, unless it was already set. Most room
     * actions check it before reading ids or settings.
     */
    private GamePlayRoom _GamePlayRoom;
    /**
     * The current user's id parsed as an int. It is used as the engine uid for the local stream
     * and to recognise the local slot. If parsing fails it keeps its default of 0.
     */
    private int myId;
    /**
     * Defaults to true until initAgora compares the room owner id with myId. It chooses settings
     * menu 1 or menu 3, and it exempts the owner from the mic and video locks.
     */
    private boolean isCreator = true;

    /**
     * Created in next() and registered in onResume, then unregistered in onPause.
     */
    private ShakeSensor mShakeSensor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the sticky header's in-room marker as this screen takes the foreground.
        MyApplication.getInstance().getStickyHeaderView().setInRoomActivity(false, null);
        // Without the audio and video permissions, the screen shows a toast and finishes before
        // any view, engine or EventBus setup happens.
        if (!checkSelfPermissions()) {
            DialogUtil.showToast(this, "请您授权音频权限和视频权限！");
            finish();
            return;
        } else {
            next();
            // Registers for events only after next() has built the views. This matters because
            // onEvent writes into n_videoFrameLinearLayout.
            MyApplication.getInstance().getEventBus().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels a pending single-tap timer so it cannot open a profile screen after this screen
        // is gone.
        timer.cancel();
        // If either unregister call throws, the exception is only logged, so super.onDestroy still
        // runs.
        try {
            MyApplication.getInstance().getEventBus().unregister(this);
            event().removeEventHandler(this);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        super.onDestroy();
    }

    /**
     * Completes a slot for a remote user whose profile was requested by addUserInWindow. The
     * event's user name is parsed as the engine uid, and the first empty slot gets a new remote
     * renderer bound to that uid. The avatar is used only when the event flag is set and the
     * cached user has a non-empty avatar; otherwise the photo URL is set to "". When no slot is
     * empty, the event changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewEaseUserInfoEvent event) {
        LogUtil.d("ChatRoom : event");
        // The user name must be numeric, because Integer.parseInt throws NumberFormatException
        // otherwise.
        int uid = Integer.parseInt(event.getUserName());
        N_VideoFrameLayout n_VideoFrameLayout = n_videoFrameLinearLayout.getEmptyVideoFrameLayout();
        if (n_VideoFrameLayout != null) {
            LogUtil.d("ChatRoom : event 1");
            SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
            rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            N_VideoFrameLayout.N_VideoLayoutInfo n_VideoLayoutInfo = new N_VideoFrameLayout.N_VideoLayoutInfo();
            n_VideoLayoutInfo.setUid(uid);
            if (event.isFlag()) {
                LogUtil.d("ChatRoom : event 2");
                EaseUser easeUser = EaseUserHelper.getEaseUser2(String.valueOf(event.getUserName()));
                if (easeUser != null) {
                    if (!TextUtils.isEmpty(easeUser.getAvatar())) {
                        LogUtil.d("ChatRoom : event 3");
                        n_VideoLayoutInfo.setPhotoUrl(easeUser.getAvatar());
                    } else {
                        LogUtil.d("ChatRoom : event 4");
                        n_VideoLayoutInfo.setPhotoUrl("");
                    }
                }
            } else {
                LogUtil.d("ChatRoom : event 5");
                n_VideoLayoutInfo.setPhotoUrl("");
            }
            n_VideoLayoutInfo.setMySelf(false).setSurfaceView(surfaceV).setShowPlaceHolderPicture(true);
            n_VideoFrameLayout.setUserAndSurfaceView(n_VideoLayoutInfo);
        }
    }

    private void next() {
        ((MyApplication) getApplication()).initWorkerThread();
        // If a room was left running in the background, that channel is left before this one is
        // joined.
        if (MyApplication.getInstance().getStickyHeaderView().isInRoomActivity()) {
            exitRoom();
        }
        // The "roomShortId" extra takes priority over ROOM_SHORT_ID.
        if (getIntent().getStringExtra("roomShortId") != null) {
            mChannelName = getIntent().getStringExtra("roomShortId");
        } else {
            mChannelName = getIntent().getStringExtra(ROOM_SHORT_ID);
        }

        LogUtil.d("mChannelName:" + mChannelName);
        // With no channel name, the screen finishes before any view is built, so the other
        // initialisation steps never run.
        if (mChannelName == null) {
            DialogUtil.showToast(this, "房间信息错误");
            finish();
        } else {
            // If the user info is missing or its id is not numeric, the exception is logged and
            // myId stays at 0.
            try {
                String myIdStr = UserHolder.getInstance().getCurrentUserInfo().getUserId();
                myId = Integer.parseInt(myIdStr);
                LogUtil.i("myId:" + myId);
            } catch (Exception e) {
                LogUtil.e("", e);
            }
            mShakeSensor = new ShakeSensor(this);
            mShakeSensor.setShakeListener(new ShakeSensor.OnShakeListener() {
                @Override
                public void onShakeComplete(SensorEvent event) {
                    // Shakes are ignored unless shake-to-mic is switched on. chatFragment is only
                    // assigned once initEaseMob has run.
                    if (mYYYSM) {
                        chatFragment.toggleMicStatus();
                    }
                }
            });
            // The order matters: initEvent attaches listeners to views found by initView, and
            // initData can reach initAgora, which writes into those views.
            initView();
            initEvent();
            initData();
        }
    }

    private void initView() {
        setContentView(R.layout.n_activity_agora_chat);
        title = (TextView) findViewById(R.id.n_activity_agora_chat_title);
        roomId = (TextView) findViewById(R.id.n_activity_agora_chat_room_id);
        rightImageView = (ImageView) findViewById(R.id.n_activity_agora_chat_right);
        activity_small_team_big_video_nvfl = (N_VideoFrameLayout) findViewById(R.id.activity_small_team_big_video_nvfl);
        n_videoFrameLinearLayout = (N_VideoFrameLinearLayout) findViewById(R.id.n_videoFrameLinearLayout);
        ////option menu
        n_activity_agora_chat_option_menu = (RelativeLayout) findViewById(R.id.n_activity_agora_chat_option_menu);
        n_activity_agora_chat_option_menu_close = (ImageView) findViewById(R.id.n_activity_agora_chat_option_menu_close);
        n_activity_agora_chat_option_menu_vp = (ViewPager) findViewById(R.id.n_activity_agora_chat_option_menu_vp);
        n_activity_agora_chat_option_menu_indicator = (ImageView) findViewById(R.id.n_activity_agora_chat_option_menu_indicator);
        ///room option menu 1
        getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(this);
        n_activity_agora_chat_room_option_menu_1 = (ViewGroup) lf.inflate(R.layout.n_activity_agora_chat_room_option_menu_1, null);
        n_activity_agora_chat_room_option_menu_1_zxms_sb = (CheckBox) n_activity_agora_chat_room_option_menu_1.findViewById(R.id.n_activity_agora_chat_room_option_menu_1_zxms_sb);
        n_activity_agora_chat_room_option_menu_1_kqsp_sb = (CheckBox) n_activity_agora_chat_room_option_menu_1.findViewById(R.id.n_activity_agora_chat_room_option_menu_1_kqsp_sb);
        n_activity_agora_chat_room_option_menu_1_yyysm_sb = (CheckBox) n_activity_agora_chat_room_option_menu_1.findViewById(R.id.n_activity_agora_chat_room_option_menu_1_yyysm_sb);
        n_activity_agora_chat_room_option_menu_1_ggfjm_ll = (LinearLayout) n_activity_agora_chat_room_option_menu_1.findViewById(R.id.n_activity_agora_chat_room_option_menu_1_ggfjm_ll);
        //room option menu 2
        n_activity_agora_chat_room_option_menu_2 = (ViewGroup) lf.inflate(R.layout.n_activity_agora_chat_room_option_menu_2, null);
        n_activity_agora_chat_room_option_menu_2_et = (EditText) n_activity_agora_chat_room_option_menu_2.findViewById(R.id.n_activity_agora_chat_room_option_menu_2_et);
        n_activity_agora_chat_room_option_menu_2_save = (Button) n_activity_agora_chat_room_option_menu_2.findViewById(R.id.n_activity_agora_chat_room_option_menu_2_save);
        // Page 0 is the settings page and page 1 is the title editor. openOptionMenu1,
        // openOptionMenu2 and the page indicator all rely on this order.
        List<View> list = new ArrayList<>();
        list.add(n_activity_agora_chat_room_option_menu_1);
        list.add(n_activity_agora_chat_room_option_menu_2);
        n_agoraChatPagerAdapter = new N_AgoraChatPagerAdapter(list);
        n_activity_agora_chat_option_menu_vp.setAdapter(n_agoraChatPagerAdapter);
        ///option menu 3
        n_activity_agora_chat_option_menu3 = (RelativeLayout) findViewById(R.id.n_activity_agora_chat_option_menu3);
        n_activity_agora_chat_option_menu3_close = (ImageView) findViewById(R.id.n_activity_agora_chat_option_menu3_close);
        n_activity_agora_chat_room_option_menu_3_kqsp_sb = (CheckBox) findViewById(R.id.n_activity_agora_chat_room_option_menu_3_kqsp_sb);
        n_activity_agora_chat_room_option_menu_3_yyysm_sb = (CheckBox) findViewById(R.id.n_activity_agora_chat_room_option_menu_3_yyysm_sb);
        /////share
        n_activity_agora_chat_share_rl = (ViewGroup) findViewById(R.id.n_activity_agora_chat_share_rl);
        n_activity_agora_chat_share_tv = (TextView) findViewById(R.id.n_activity_agora_chat_share_tv);
        n_activity_agora_chat_share_copy = (ImageView) findViewById(R.id.n_activity_agora_chat_share_copy);
        n_activity_agora_chat_share_hy = (LinearLayout) findViewById(R.id.n_activity_agora_chat_share_hy);
        n_activity_agora_chat_share_wx = (LinearLayout) findViewById(R.id.n_activity_agora_chat_share_wx);
        n_activity_agora_chat_share_pyq = (LinearLayout) findViewById(R.id.n_activity_agora_chat_share_pyq);
        n_activity_agora_chat_share_qq = (LinearLayout) findViewById(R.id.n_activity_agora_chat_share_qq);
    }

    private void initEvent() {
        // The collapse button keeps the room running in the background, provided overlay
        // permission is granted.
        findViewById(R.id.n_activity_agora_chat_shouqi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBackgroundPermission();
            }
        });
        // The close button leaves the channel and ends the screen.
        findViewById(R.id.n_activity_agora_chat_guannbi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goFinish();
            }
        });
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
        // Tapping the big view sends its user back into the strip. The local user always returns
        // to the first slot, which is where getViewFrameLayoutByUserId looks for myId. A remote
        // user goes into the first empty slot.
        activity_small_team_big_video_nvfl.setIOnClickEventListener(new N_VideoFrameLayout.N_IOnClickEventListener() {
            @Override
            public void onClickContainer(N_VideoFrameLayout n_VideoFrameLayout) {
                if (n_VideoFrameLayout.getAgoraUser().getUid() == myId) {/////用户本人
                    N_VideoFrameLayout.N_VideoLayoutInfo n_videoLayoutInfo = activity_small_team_big_video_nvfl.getAgoraUser();
                    activity_small_team_big_video_nvfl.removeUser();
                    activity_small_team_big_video_nvfl.setVisibility(View.GONE);
                    n_videoFrameLinearLayout.getFirstVideoFrameLayout().setUserAndSurfaceView(n_videoLayoutInfo);
                } else {////用户不是本人
                    N_VideoFrameLayout.N_VideoLayoutInfo n_videoLayoutInfo = activity_small_team_big_video_nvfl.getAgoraUser();
                    activity_small_team_big_video_nvfl.removeUser();
                    activity_small_team_big_video_nvfl.setVisibility(View.GONE);
                    N_VideoFrameLayout new_n_VideoFrameLayout = n_videoFrameLinearLayout.getEmptyVideoFrameLayout();
                    new_n_VideoFrameLayout.setUserAndSurfaceView(n_videoLayoutInfo);
                }
            }
        });
        // Taps on strip slots are handled by onUserClickContainer, which tells single taps from
        // double taps.
        n_videoFrameLinearLayout.setOnUserClickEventListener(this);
                n_activity_agora_chat_option_menu_close.setOnClickListener(this);
        // Swaps the indicator image so it shows which of the two menu pages is selected.
        n_activity_agora_chat_option_menu_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    n_activity_agora_chat_option_menu_indicator.setImageResource(R.drawable.fangjian_lunboyi);
                } else {
                    n_activity_agora_chat_option_menu_indicator.setImageResource(R.drawable.fangjian_lunboer);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
                /////option menu
        n_activity_agora_chat_option_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOptionMenu();
            }
        });
        // CheckBox listeners also fire when openOptionMenu1 or openOptionMenu3 changes the checked
        // state in code. The handlers below are written so that such a sync does not send anything
        // new.
        n_activity_agora_chat_room_option_menu_1_zxms_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setZXMS(isChecked);
            }
        });
        n_activity_agora_chat_room_option_menu_1_kqsp_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setKaiQiShiPin(isChecked);
            }
        });
        n_activity_agora_chat_room_option_menu_1_yyysm_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setYaoYiYaoShangMai(isChecked);
            }
        });
        n_activity_agora_chat_room_option_menu_1_ggfjm_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionMenu2();
            }
        });
        n_activity_agora_chat_room_option_menu_2_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle();
            }
        });
        // The menu 3 backdrop closes the menus the same way the menu 1 backdrop does.
        n_activity_agora_chat_option_menu3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOptionMenu();
            }
        });
        n_activity_agora_chat_option_menu3_close.setOnClickListener(this);
        // The menu 3 toggles call the same handlers as the menu 1 toggles, so both menus change
        // one shared state.
        n_activity_agora_chat_room_option_menu_3_kqsp_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setKaiQiShiPin(isChecked);
            }
        });
        n_activity_agora_chat_room_option_menu_3_yyysm_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setYaoYiYaoShangMai(isChecked);
            }
        });
        ///share
        n_activity_agora_chat_share_rl.setOnClickListener(this);
        n_activity_agora_chat_share_copy.setOnClickListener(this);
        n_activity_agora_chat_share_hy.setOnClickListener(this);
        n_activity_agora_chat_share_wx.setOnClickListener(this);
        n_activity_agora_chat_share_pyq.setOnClickListener(this);
        n_activity_agora_chat_share_qq.setOnClickListener(this);
    }


    /**
     * Sends a room setting update only when the requested state differs from the room's current
     * state; otherwise it just closes the menu. zx == 1 counts as on and any other value as off.
     * For example, checking the box while zx is 1 sends nothing, while checking it while zx is 2
     * sends zx "1".
     */
    private void setZXMS(boolean isChecked) {
        if (_GamePlayRoom == null || (isChecked && _GamePlayRoom.getZx() == 1) ||
                (!isChecked && _GamePlayRoom != null && _GamePlayRoom.getZx() != 1)) {
            closeOptionMenu();
        } else {
            // On success the local room copy takes the new value (1 or 2). Codes 403 and 1001 end
            // the screen and open login, and any other failure shows the server message.
            Map<String, String> params = new HashMap<>();
            params.put("roomId", _GamePlayRoom.getId());
            params.put("zx", isChecked ? "1" : "2");
            new GeneratedGamePlayRoomService().putUpdateRoomInfo(this, params, new SimpleServiceCallBack<Object>() {
                @Override
                public void onStart() {
                    showProgressDialog(N_AgoraChatActivity.this, "请稍后", false, true);
                }

                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog();
                    _GamePlayRoom.setZx(isChecked ? 1 : 2);
                    closeOptionMenu();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    closeProgressDialog();
                    switch (responseCode) {
                        case 403:
                            finish();
                            LoginActivity.goToLoginActivity(N_AgoraChatActivity.this);
                            break;
                        case 1001:
                            finish();
                            LoginActivity.goToLoginActivity(N_AgoraChatActivity.this);
                            break;
                        default:
                            DialogUtil.showToast(N_AgoraChatActivity.this, showMessage);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Turns the local camera on or off. A non-creator in a room with zx == 1 cannot turn it on:
     * the menu 3 box is reset, and that reset fires this method again with false, which mutes the
     * camera. When allowed, the mute state goes to the engine and the local slot shows its
     * placeholder picture while muted.
     */
    private void setKaiQiShiPin(boolean isChecked) {
        if (_GamePlayRoom != null && _GamePlayRoom.getZx() == 1 && !isCreator && isChecked == true) {
            n_activity_agora_chat_room_option_menu_3_kqsp_sb.setChecked(false);
        } else {
            //close/open视频
            mLocalVideoMuted = !isChecked;
            rtcEngine().muteLocalVideoStream(mLocalVideoMuted);
            // Finds the local slot in either the big view or the first strip slot.
            N_VideoFrameLayout n_videoFrameLayout = getViewFrameLayoutByUserId(myId);
            n_videoFrameLayout.getAgoraUser().setShowPlaceHolderPicture(mLocalVideoMuted);
            n_videoFrameLayout.refreshPlaceHolderPicture();
        }
        // isVideo holds the state last applied here, not whether the engine accepted it. onStart and
        // onStop rely on it.
        if (!mLocalVideoMuted) {
            isVideo = true;
        } else {
            isVideo = false;
        }
    }

    /**
     * Only stores the flag. The shake listener set up in next() reads it on every shake.
     */
    private void setYaoYiYaoShangMai(boolean isChecked) {
        this.mYYYSM = isChecked;
    }

    /**
     * An empty title shows a toast and sends no request. Otherwise the title is sent for this
     * room, and on success it updates the room copy and the header and closes the menu. Codes 403
     * and 1001 send the user to login.
     */
    private void setTitle() {
        final String titleStr = n_activity_agora_chat_room_option_menu_2_et.getText().toString();
        if (TextUtils.isEmpty(titleStr)) {
            DialogUtil.showToast(this, "标题不能为空");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("roomId", _GamePlayRoom.getId());
            params.put("title", titleStr);
            new GeneratedGamePlayRoomService().putUpdateRoomInfo(this, params, new SimpleServiceCallBack<Object>() {
                @Override
                public void onStart() {
                    showProgressDialog(N_AgoraChatActivity.this, "请稍后", false, true);
                }

                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog();
                    _GamePlayRoom.setTitle(titleStr);
                    title.setText(titleStr);
                    title.setVisibility(View.VISIBLE);
                    closeOptionMenu();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    closeProgressDialog();
                    switch (responseCode) {
                        case 403:
                            finish();
                            LoginActivity.goToLoginActivity(N_AgoraChatActivity.this);
                            break;
                        case 1001:
                            finish();
                            LoginActivity.goToLoginActivity(N_AgoraChatActivity.this);
                            break;
                        default:
                            DialogUtil.showToast(N_AgoraChatActivity.this, showMessage);
                            break;
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Every share action closes the share panel. The three platform shares close it before
        // sharing, so the panel is gone even when sharing throws.
        switch (v.getId()) {
            case R.id.n_activity_agora_chat_share_rl:
                closeShareWindow();
                break;
            case R.id.n_activity_agora_chat_share_copy:
                // Builds the same invitation text as openShareWindow and copies it to the
                // clipboard. Any exception, such as a null room, is only logged.
                try {
                    String content = "下载猪队友,输入房间号" + _GamePlayRoom.getShortId() + ",一起开黑";
                    AndroidUtil.sendToClipboard(this, content);
                    DialogUtil.showToast(context, "复制成功");
                    closeShareWindow();
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                break;
            case R.id.n_activity_agora_chat_share_hy:
                inviteInApp();
                closeShareWindow();
                break;
            case R.id.n_activity_agora_chat_share_wx:
                closeShareWindow();
                try {
                    share(SHARE_MEDIA.WEIXIN);
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                    DialogUtil.showToast(this, "分享失败");
                }
                break;
            case R.id.n_activity_agora_chat_share_pyq:
                closeShareWindow();
                try {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                    DialogUtil.showToast(this, "分享失败");
                }
                break;
            case R.id.n_activity_agora_chat_share_qq:
                closeShareWindow();
                try {
                    share(SHARE_MEDIA.QQ);
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                    DialogUtil.showToast(this, "分享失败");
                }
                break;
            // Each close button hides only its own menu, unlike closeOptionMenu, which hides both.
            case R.id.n_activity_agora_chat_option_menu_close:
                n_activity_agora_chat_option_menu.setVisibility(View.GONE);
                break;
            case R.id.n_activity_agora_chat_option_menu3_close:
                n_activity_agora_chat_option_menu3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Is true between a first tap on an occupied slot and either the timer running out or a second
     * tap.
     */
    private Boolean awaitingSecondTap = false;
    /**
     * Sets a one-second double-tap window. If no second tap arrives, onFinish treats it as a
     * single tap and opens the tapped user's profile, unless that user is the local user. For
     * example, one tap on uid 123 opens OtherUserInfoActivity with USER_ID "123" after 1000 ms.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            awaitingSecondTap = false;
            LogUtil.d(awaitingSecondTap.toString());
            if (touchUserID != myId) {
                Intent intent = new Intent(context, OtherUserInfoActivity.class);
                intent.putExtra("USER_ID", "" + touchUserID);
                startActivity(intent);
            }
        }
    };
    /**
     * Gives the anonymous timer and toasts a reference to this screen as a Context.
     */
    private Context context = this;
    /**
     * The uid of the most recently tapped slot, which the timer's onFinish reads.
     */
    private int touchUserID;

    /**
     * A tap on an empty slot opens the friend invite. A tap on an occupied slot starts the
     * double-tap window, and a second tap inside it moves that slot's user into the big view.
     * touchUserID is overwritten on every tap, so if the second tap lands on another slot within
     * one second, the second slot's user is the one moved.
     */
    @Override
    public void onUserClickContainer(N_VideoFrameLayout n_VideoFrameLayout) {
        try {
            if (n_VideoFrameLayout.getAgoraUser() == null) {//空视窗
                inviteInApp();
            } else {
                LogUtil.d(awaitingSecondTap.toString());
                touchUserID = n_VideoFrameLayout.getAgoraUser().getUid();
                LogUtil.d("touchUserID : " + touchUserID);
                if (awaitingSecondTap) {////第二次点击
                    timer.cancel();
                    awaitingSecondTap = false;
                    activity_small_team_big_video_nvfl.setVisibility(View.VISIBLE);
                    // The local slot is emptied directly, while a remote user is removed from the
                    // strip by uid. Both are then shown in the big view.
                    if (touchUserID == myId) {/////用户本人
                        N_VideoFrameLayout.N_VideoLayoutInfo n_videoLayoutInfo = n_VideoFrameLayout.getAgoraUser();
                        n_VideoFrameLayout.removeUser();
                        activity_small_team_big_video_nvfl.setUserAndSurfaceView(n_videoLayoutInfo);
                    } else {////用户不是本人
                        N_VideoFrameLayout.N_VideoLayoutInfo n_videoLayoutInfo = n_VideoFrameLayout.getAgoraUser();
                        n_videoFrameLinearLayout.removeUser(n_videoLayoutInfo.getUid());
                        activity_small_team_big_video_nvfl.setUserAndSurfaceView(n_videoLayoutInfo);
                    }

                } else {///第一次点击
                    awaitingSecondTap = true;
                    LogUtil.d(awaitingSecondTap.toString());
                    timer.start();
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Override
    public void onBackPressed() {
        dealExit();
    }

    /**
     * Finishes the screen without leaving the channel. The sticky header keeps the channel name,
     * and a later next() uses that marker to leave this room before joining another.
     */
    private void goBackground() {
        MyApplication.getInstance().getStickyHeaderView().setInRoomActivity(true, mChannelName);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_up_to_out);
    }

    /**
     * Running in the background needs overlay permission. Without it the screen stays open and the
     * user is sent to the overlay settings.
     */
    private void checkBackgroundPermission() {
        if (SettingsCompat.canDrawOverlays(this)) {
            goBackground();
        } else {
            DialogUtil.showToast(MyApplication.getInstance(), "请您打开桌面悬浮窗权限");
            SettingsCompat.manageDrawOverlays(this);
        }
    }

    /**
     * Clears the sticky header marker, leaves the channel and unregisters the handler, then
     * finishes.
     */
    private void goFinish() {
        MyApplication.getInstance().getStickyHeaderView().setInRoomActivity(false, null);
        exitRoom();
        finish();
    }

    private void dealExit() {
        // The cancel button closes the room and the OK button sends it to the background.
        DialogUtil.showDialogTheme3(this, "你是否需要开黑房间后台运行", "后台运行", "关闭房间", false, false, new DialogUtil.DialogCallback() {
            @Override
            protected void onCancel(DialogInterface dialog) {///关闭房间
                goFinish();
            }

            @Override
            public void onOk(DialogInterface dialog) {//后台运行
                checkBackgroundPermission();
            }
        });
    }

    /**
     * The popup dialog is created once and reused, and tapping the right icon toggles it. Its two
     * button listeners are attached again on every show. It opens at the top of the window, at the
     * icon's x position and 49 dp down.
     */
    private void showPopWindow() {
        if (filterDialog == null) {
            filterDialog = new Dialog(this, R.style.filterDialogStyle);
            filterDialog.setContentView(R.layout.n_activity_agora_chat_room_popwindow);
        }
        if (filterDialog.isShowing()) {
            filterDialog.dismiss();
        } else {
            View btn1 = filterDialog.findViewById(R.id.activity_small_team_popwindow_btn1);
            btn1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopWindow();
                    openShareWindow();
                }
            });
            View btn2 = filterDialog.findViewById(R.id.activity_small_team_popwindow_btn2);
            btn2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopWindow();
                    // Creators get the two-page settings menu, and everyone else gets the reduced
                    // menu 3.
                    if (isCreator) {
                        openOptionMenu1();
                    } else {
                        openOptionMenu3();
                    }
                }
            });
            WindowManager.LayoutParams params = filterDialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP;
            filterDialog.setCanceledOnTouchOutside(true);
            int[] location = new int[2];
            rightImageView.getLocationInWindow(location);
            params.x = location[0];
            params.y = AndroidUtil.dp2px(this, 49);
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            filterDialog.getWindow().setAttributes(params);
            filterDialog.show();
        }
    }

    private void closePopWindow() {
        if ((filterDialog != null) && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }
    }


    /**
     * Passes the room short id and picture to the friend picker, with "" when there is no picture.
     * Nothing happens before the room has loaded.
     */
    private void inviteInApp() {
        if (_GamePlayRoom != null) {
            Intent intent = new Intent(this, FriendSelectActivity.class);
            intent.putExtra("ROOM_ID", _GamePlayRoom.getShortId());
            intent.putExtra("ROOM_PHOTO", (_GamePlayRoom.getPicture() != null ? _GamePlayRoom.getPicture() : ""));
            startActivity(intent);
        }
    }

    /**
     * Syncs the checkboxes with the current state before the menu becomes visible. If a sync fires
     * setZXMS with a matching state, its closeOptionMenu call does nothing because no menu is
     * showing yet.
     */
    private void openOptionMenu1() {
        if (_GamePlayRoom != null) {
            n_activity_agora_chat_room_option_menu_1_zxms_sb.setChecked(_GamePlayRoom.getZx() == 1);
        }
        n_activity_agora_chat_room_option_menu_1_kqsp_sb.setChecked(!mLocalVideoMuted);
        n_activity_agora_chat_room_option_menu_1_yyysm_sb.setChecked(mYYYSM);
        n_activity_agora_chat_option_menu.setVisibility(View.VISIBLE);
        n_activity_agora_chat_option_menu_vp.setCurrentItem(0, true);
    }

    /**
     * Shows the same overlay as menu 1 but on the title-editing page.
     */
    private void openOptionMenu2() {
        n_activity_agora_chat_option_menu.setVisibility(View.VISIBLE);
        n_activity_agora_chat_option_menu_vp.setCurrentItem(1, true);
    }

    /**
     * Syncs menu 3's toggles with the current camera and shake state before showing the menu.
     */
    private void openOptionMenu3() {
        n_activity_agora_chat_room_option_menu_3_kqsp_sb.setChecked(!mLocalVideoMuted);
        n_activity_agora_chat_room_option_menu_3_yyysm_sb.setChecked(mYYYSM);
        n_activity_agora_chat_option_menu3.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both menu overlays and returns true if either was visible, or false when nothing was
     * open.
     */
    private boolean closeOptionMenu() {
        if (n_activity_agora_chat_option_menu.getVisibility() == View.VISIBLE || n_activity_agora_chat_option_menu3.getVisibility() == View.VISIBLE) {
            n_activity_agora_chat_option_menu.setVisibility(View.GONE);
            n_activity_agora_chat_option_menu3.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the share panel and also copies the invitation text to the clipboard immediately.
     * Nothing happens before the room has loaded.
     */
    private void openShareWindow() {
        if (_GamePlayRoom != null) {
            n_activity_agora_chat_share_rl.setVisibility(View.VISIBLE);
            String content = "下载猪队友,输入房间号" + _GamePlayRoom.getShortId() + ",一起开黑";
            AndroidUtil.sendToClipboard(this, content);
            n_activity_agora_chat_share_tv.setText(content);
        }
    }

    private void closeShareWindow() {
        n_activity_agora_chat_share_rl.setVisibility(View.GONE);
    }

    /**
     * Shares a room link that carries the short id, with a title and description built from the
     * same id. Failures show operation_failure and are logged.
     */
    private void share(SHARE_MEDIA platform) {
        try {
            String url = "https://share.example/room?roomShortId=" + _GamePlayRoom.getShortId();
            ShareUtil.shareToPlatform(this, platform, "猪队友语音，房间号" + _GamePlayRoom.getShortId() + "，无开黑！不MOBA!", "快来猪队友语音开黑吧~", R.drawable.app_logo, url, null);
        } catch (Exception e) {
            DialogUtil.showToast(this, R.string.operation_failure);
            LogUtil.e("", e);
        }
    }


    private void initData() {
        // A room that is already loaded skips the server call. Otherwise postInRoom enters the
        // room by its short id and the engine and chat are set up in onSuccess.
        if (_GamePlayRoom != null) {
            initAgora();
            initEaseMob();
        } else {
            new GeneratedGamePlayRoomService().postInRoom(this, mChannelName, new SimpleServiceCallBack<GamePlayRoom>() {
                @Override
                public void onStart() {
                    showProgressDialog(N_AgoraChatActivity.this, "初始化。。。", false, true);
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    // Every failure ends the screen after showing the server message. Codes 403
                    // and 1001 also open login.
                    closeProgressDialog();
                    DialogUtil.showToast(N_AgoraChatActivity.this, showMessage);
                    finish();
                    switch (responseCode) {
                        case 403:
                            finish();
                            LoginActivity.goToLoginActivity(N_AgoraChatActivity.this);
                            break;
                        case 1001:
                            finish();
                            LoginActivity.goToLoginActivity(N_AgoraChatActivity.this);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSuccess(GamePlayRoom gamePlayRoom) {
                    closeProgressDialog();
                    _GamePlayRoom = gamePlayRoom;
                    // A successful response with no room body is treated as a room error and the
                    // screen finishes.
                    if (_GamePlayRoom != null) {
                        initAgora();
                        initEaseMob();

                    } else {
                        DialogUtil.showToast(N_AgoraChatActivity.this, "房间信息错误");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Fills the header, decides whether the user is the creator, and registers this screen for
     * engine events before configuring and joining, so that join callbacks reach it. The local
     * renderer is placed in the first strip slot and previewed, and then the channel is joined
     * with myId as the uid. An exception at any step is logged and the screen stays open.
     */
    private void initAgora() {
        try {
            if (!TextUtils.isEmpty(_GamePlayRoom.getTitle())) {
                title.setText(_GamePlayRoom.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(_GamePlayRoom.getShortId())) {
                roomId.setText(_GamePlayRoom.getShortId() + "房间");
                roomId.setVisibility(View.VISIBLE);
            } else {
                roomId.setVisibility(View.GONE);
            }
            // The owner id is compared as a string with myId, so a myId of 0 from a failed parse
            // never matches a real owner.
            if (_GamePlayRoom.getOwnerId().equals(String.valueOf(myId))) {
                isCreator = true;
            } else {
                isCreator = false;
            }
            event().addEventHandler(this);
            // These intent extras may be absent, in which case null values are passed to
            // configEngine.
            String encryptionKey = getIntent().getStringExtra("xdL_encr_key_");
            String encryptionMode = getIntent().getStringExtra("tOK_edsx_Mode");
            doConfigEngine(encryptionKey, encryptionMode);
            SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
            surfaceV.setZOrderOnTop(false);
            surfaceV.setZOrderMediaOverlay(false);
            N_VideoFrameLayout.N_VideoLayoutInfo n_VideoLayoutInfo = new N_VideoFrameLayout.N_VideoLayoutInfo();
            n_VideoLayoutInfo.setUid(myId);
            try {
                n_VideoLayoutInfo.setPhotoUrl(UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl());
            } catch (Exception e) {
                LogUtil.e("", e);
            }
            // The placeholder starts hidden here, and initByVideoAndVoiceStatus switches the
            // camera off and shows it a few lines later.
            n_VideoLayoutInfo.setMySelf(true).setSurfaceView(surfaceV).setShowPlaceHolderPicture(false);
            N_VideoFrameLayout n_videoFrameLayout = n_videoFrameLinearLayout.getFirstVideoFrameLayout();
            n_videoFrameLayout.setUserAndSurfaceView(n_VideoLayoutInfo);


            // The preview starts before joining so that the local view is rendering by the time
            // the channel is live.
            worker().preview(true, surfaceV, n_VideoLayoutInfo.getUid());
            worker().joinChannel(_GamePlayRoom.getShortId(), n_VideoLayoutInfo.getUid(), true);
            optional();
            initByVideoAndVoiceStatus();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    private void initByVideoAndVoiceStatus() {
        // Every session starts with the camera off: the local stream is muted, the placeholder is
        // shown and isVideo is set to false.
        setKaiQiShiPin(false);
    }

    /**
     * Attaches the chat fragment as a chat room that uses the room's chat id.
     * commitAllowingStateLoss lets the transaction run from the async server callback even after
     * state has been saved, which a plain commit would reject with an IllegalStateException.
     */
    private void initEaseMob() {
        chatFragment = new ChatFragmentInAgora();
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", EaseConstant.CHATTYPE_CHATROOM);
        bundle.putString("userId", _GamePlayRoom.getChatId());
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_small_team_fragment_rl, chatFragment).commitAllowingStateLoss();
    }

    private void optional() {
        // Makes the hardware volume keys control the voice call stream while this screen is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Reads the saved video profile index, which defaults to 2. An index past the end of
     * VIDEO_PROFILES is reset to 2 and saved. For example, a stored 9 with five profiles becomes
     * 2.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int profileIndex = pref.getInt("pref_profile_index", 2);
        if (profileIndex > ConstantApp.VIDEO_PROFILES.length - 1) {
            profileIndex = 2;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", profileIndex);
            editor.apply();
        }
        return profileIndex;
    }

    private void doConfigEngine(String encryptionKey, String encryptionMode) {
        // Maps the profile index to the engine's profile value before configuring the engine with
        // the encryption extras.
        int vProfile = ConstantApp.VIDEO_PROFILES[getVideoProfileIndex()];
        worker().configEngine(vProfile, encryptionKey, encryptionMode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the local video only when the user had the camera on, so a camera the user
        // turned off stays off.
        if (isVideo == true) {
            rtcEngine().muteLocalVideoStream(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the outgoing video while the screen is not visible, but only if it was on.
        if (isVideo == true) {
            rtcEngine().muteLocalVideoStream(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shake listener is active only while the screen is in the foreground.
        mShakeSensor.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShakeSensor.unregister();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void initUIandEvent() {

    }

    @Override
    protected void deInitUIandEvent() {

    }

    private void onSwitchCameraClicked() {
        // Switches between the device's cameras through the engine.
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.switchCamera();
    }

    private void onSwitchSpeakerClicked() {
        RtcEngine rtcEngine = rtcEngine();
        // Flips the earpiece flag, and the speakerphone is enabled whenever the earpiece is not.
        // For example, the first call sets mEarpiece to true and turns the speakerphone off.
        mEarpiece = !mEarpiece;
        rtcEngine.setEnableSpeakerphone(!mEarpiece);
    }

    public boolean toggleMicStatus() {
        // A non-creator in a room with zx == 1 who is muted stays muted; in every other case the
        // mic state flips. The result is always pushed to the engine, and the method returns true
        // when the mic is live. For example, a muted non-creator with zx 1 gets false back and
        // stays muted.
        if (_GamePlayRoom != null && _GamePlayRoom.getZx() == 1 && !isCreator && mLocalAudioMuted == true) {//自闭麦
        } else {
            mLocalAudioMuted = !mLocalAudioMuted;
        }
        rtcEngine().muteLocalAudioStream(mLocalAudioMuted);
        return !mLocalAudioMuted;
    }

    public boolean toggleVoiceStatus() {
        // Flips the flag and mutes or unmutes all remote audio. The method returns true when
        // remote audio can be heard.
        mRemoteVideoMuted = !mRemoteVideoMuted;
        rtcEngine().muteAllRemoteAudioStreams(mRemoteVideoMuted);
        return !mRemoteVideoMuted;
    }

    public void exitRoom() {
        // Leaves the channel before removing the event handler.
        doLeaveChannel();
        event().removeEventHandler(this);
    }

    private void doLeaveChannel() {
        // Leaves the channel named in the engine config rather than mChannelName, and then stops
        // the local preview.
        worker().leaveChannel(config().mChannel);
        worker().preview(false, null, 0);
    }

    @Override
    public void onUserJoined(int uid) {
        // Plays the join sound only when the enter-room notification preference is on. It runs on
        // the engine callback thread before the slot work is posted to the UI thread.
        if (PreferenceHelper.getIsEnterRoomNotify(this)) {
            knock();
        }
        addUserInWindow(uid);
    }

    /**
     * Adds a remote user to the first empty slot unless that user is already shown. With no empty
     * slot, the user gets no view. If the cached profile has an avatar, the slot is filled now.
     * Otherwise the profile is fetched and posted, the renderer created here is dropped, and
     * onEvent builds a fresh one when the event arrives.
     */
    private void addUserInWindow(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (n_videoFrameLinearLayout.isContainUser(uid)) {
                        LogUtil.d("onUserJoined,uid:" + uid + ", 已经有该用户的视频了");
                    } else {
                        N_VideoFrameLayout n_VideoFrameLayout = n_videoFrameLinearLayout.getEmptyVideoFrameLayout();
                        if (n_VideoFrameLayout != null) {
                            LogUtil.d("onUserJoined,uid:" + uid + "，添加视频View");
                            SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
                            rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                            N_VideoFrameLayout.N_VideoLayoutInfo n_VideoLayoutInfo = new N_VideoFrameLayout.N_VideoLayoutInfo();
                            n_VideoLayoutInfo.setUid(uid);
                            try {
                                EaseUser easeUser = EaseUserHelper.getEaseUser2(String.valueOf(uid));
                                if (easeUser != null && !TextUtils.isEmpty(easeUser.getAvatar())) {
                                    LogUtil.d("ChatRoom : ava");
                                    n_VideoLayoutInfo.setPhotoUrl(easeUser.getAvatar());
                                } else {
                                    // the view is added later by onEvent once the user info arrives
                                    LogUtil.d("ChatRoom : post event");
                                    EaseUserHelper.justGetSaveEaseUserAndPost(String.valueOf(uid));
                                    return;
                                }
                            } catch (Exception e) {
                                LogUtil.e("", e);
                            }
                            n_VideoLayoutInfo.setMySelf(false).setSurfaceView(surfaceV).setShowPlaceHolderPicture(true);
                            n_VideoFrameLayout.setUserAndSurfaceView(n_VideoLayoutInfo);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showPlaceHolderPicture(uid, false);
                }
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The mask logs the uid as an unsigned 32-bit value. For example, -1 is logged as
        // 4294967295.
        LogUtil.d("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // Applies the stored mic state and switches the speakerphone on once the join
                    // has succeeded, both on the UI thread.
                    rtcEngine().muteLocalAudioStream(mLocalAudioMuted);
                    worker().getRtcEngine().setEnableSpeakerphone(true);
                }
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    removeUserVideoView(uid);
                }
            }
        });
    }

    private void removeUserVideoView(int uid) {
        try {
            if (activity_small_team_big_video_nvfl.getAgoraUser() != null && activity_small_team_big_video_nvfl.getAgoraUser().getUid() == uid) {
                activity_small_team_big_video_nvfl.removeUser();
                activity_small_team_big_video_nvfl.setVisibility(View.GONE);
            } else {
                n_videoFrameLinearLayout.removeUser(uid);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Override
    public void onExtraCallback(final int type, final Object... data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    doHandleExtraCallback(type, data);
                }
            }
        });
    }

    /**
     * Audio mute events are parsed but change nothing on screen. Video mute events toggle the
     * user's placeholder. Data channel messages are logged, and a lost connection shows a toast.
     * Any other event type is ignored.
     */
    private void doHandleExtraCallback(int type, Object... data) {
        int peerUid;
        boolean muted;

        switch (type) {
            case EVENT_TYPE_ON_USER_AUDIO_MUTED: {
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];
                break;
            }
            case EVENT_TYPE_ON_USER_VIDEO_MUTED: {
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];
                LogUtil.d("EVENT_TYPE_ON_USER_VIDEO_MUTED,uid:" + peerUid + "，muted：" + muted);
                showPlaceHolderPicture(peerUid, muted);
                break;
            }
            //消息回调
            case EVENT_TYPE_ON_DATA_CHANNEL_MSG: {
                dealMessage(data);
                break;
            }
            //网络断开
            case EVENT_TYPE_ON_APP_ERROR: {
                int error = (int) data[0];
                if (error == MyEngineEventHandler.APP_ERROR_CONNECTION_LOST) {
                    DialogUtil.showToast(this, "网络断开，请检查网络连接");
                }
                break;
            }
        }
    }

    /**
     * data[0] must be the sender uid and data[1] the message bytes. The bytes are decoded with the
     * platform default charset and only logged, and a wrong shape is caught and logged.
     */
    private void dealMessage(Object... data) {//处理消息
        try {
            int uid = (Integer) data[0];
            byte[] bytes = (byte[]) data[1];
            String message = new String(bytes);
            LogUtil.d(String.format("发送者：%d,\u00a0内容：%s", uid, message));
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. If the uid has no slot, nothing
     * happens.
     */
    private void showPlaceHolderPicture(final int targetUid, boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    N_VideoFrameLayout n_VideoFrameLayout = getViewFrameLayoutByUserId(targetUid);
                    if (n_VideoFrameLayout != null) {
                        n_VideoFrameLayout.getAgoraUser().setShowPlaceHolderPicture(isShow);
                        n_VideoFrameLayout.refreshPlaceHolderPicture();
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    /**
     * Looks in the big view first, because a user moved there is no longer in the strip. Next
     * comes the first strip slot, which is reserved for the local user. Otherwise it searches the
     * strip by uid.
     */
    private N_VideoFrameLayout getViewFrameLayoutByUserId(int uid) {
        N_VideoFrameLayout n_VideoFrameLayout;
        if (activity_small_team_big_video_nvfl.getAgoraUser() != null && activity_small_team_big_video_nvfl.getAgoraUser().getUid() == uid) {
            n_VideoFrameLayout = activity_small_team_big_video_nvfl;
        } else if (uid == myId) {
            n_VideoFrameLayout = n_videoFrameLinearLayout.getFirstVideoFrameLayout();
        } else {
            n_VideoFrameLayout = n_videoFrameLinearLayout.getViewFrameLayoutByUserId(uid);
        }
        return n_VideoFrameLayout;
    }

    @Override
    public void notifyHeadsetPlugged(final boolean plugged, final Object... extraData) {
        LogUtil.i("notifyHeadsetPlugged " + plugged + " " + extraData);
        if (extraData != null && extraData.length > 0 && ((Integer) extraData[0]) == 2) {

        }
        // Changes the speaker route for the new plug state and then records that state.
        headsetPlugged(plugged);
        mWithHeadset = plugged;
    }

    /**
     * Waits one second on a new thread and then turns the speakerphone off when a headset is
     * plugged in and on when it is unplugged. The change is skipped if the screen is finishing by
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
                if (!isFinishing()) {
                    RtcEngine rtcEngine = rtcEngine();
                    rtcEngine.setEnableSpeakerphone(!plugged);
                }
            }
        }
        ).start();
    }


    /**
     * Pages a fixed list of views inflated ahead of time. Each page's view is also its key object,
     * so isViewFromObject is an identity check, and pages are added to and removed from the
     * container as the pager asks.
     */
    private static class N_AgoraChatPagerAdapter extends PagerAdapter {
        private List<View> viewList;

        public N_AgoraChatPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter result is POSITION_UNCHANGED, so pages are never rebuilt on
            // data set changes.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

}
