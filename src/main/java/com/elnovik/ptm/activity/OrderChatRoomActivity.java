/*
 * Runs an order's chat room screen: it joins a voice channel and a chat-room fragment for the
 * order's room, shows up to four channel participants' avatars, and moves the order through step
 * methods chosen by status and role. The Order from the intent is held in mOrder. Server replies
 * and EventBus events replace or update it and then call next(), which picks a user-flow or
 * partner-flow step depending on whether the current account matches the order's uid. Each step
 * rebinds the state image, the right-hand action and the elapsed-time clock. The clock's start
 * time is kept in shared preferences so reopening the room resumes it. The partner's finish flow
 * collects a win count and uploaded proof images before posting the result.
 */
package com.elnovik.ptm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatFragmentInOrder;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.jingewenku.abrahamcaijin.commonutil.FileUtils;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ipac.ImageSelectActivity;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseFragmentActivity;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.event.EaseUserInfoEvent;
import com.elnovik.ptm.helpers.EaseUserHelper;
import com.elnovik.ptm.helpers.RedPhoneHelper;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedGamePlayRoomService;
import com.elnovik.ptm.service.v1.GeneratedQiniuService;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.socket.bean.receive.OrderAcceptedByImposter;
import com.elnovik.ptm.socket.bean.receive.OrderCanceledByImposter;
import com.elnovik.ptm.socket.bean.receive.OrderCanceledByUser;
import com.elnovik.ptm.socket.bean.receive.OrderFinishedByImposter;
import com.elnovik.ptm.socket.bean.receive.UserReady;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.elnovik.ptm.views.SkyImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.previewlibrary.ZoomMediaLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import ezy.assist.compat.SettingsCompat;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.openvcall.model.WorkerThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @description: 订单聊天房
 */

public class OrderChatRoomActivity extends BaseFragmentActivity {

    /**
     * Intent extra key; onCreate reads the serialized Order stored under it.
     */
    private static final String ORDER_INFO = "ORDER_INFO";

    /**
     * Shared-preferences file and key holding the clock start time in epoch milliseconds. A
     * missing value or 0 means no stored start, and clearSharedPreferences writes 0 rather than
     * removing the key.
     */
    private static final String SP_FILE_NAME = "ORDER";
    private static final String SP_KEY = "START_TIME";

    @BindView(R.id.avatar)
    RoundedImageView avatar;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.chatFrame)
    FrameLayout chatFrame;
    @BindView(R.id.invite1)
    ImageView invite1;
    @BindView(R.id.avatar1)
    RoundedImageView avatar1;
    @BindView(R.id.invite2)
    ImageView invite2;
    @BindView(R.id.avatar2)
    RoundedImageView avatar2;
    @BindView(R.id.invite3)
    ImageView invite3;
    @BindView(R.id.avatar3)
    RoundedImageView avatar3;
    @BindView(R.id.invite4)
    ImageView invite4;
    @BindView(R.id.avatar4)
    RoundedImageView avatar4;
    @BindView(R.id.state)
    ImageView state;

    /**
     * Created only in joinIM after the room data arrives, so it stays null until then;
     * onActivityResult forwards every OK result to it.
     */
    private ChatFragmentInOrder chatFragment;
    private Context context;

    /**
     * Rtc
     */
    /**
     * 聊天室ID
     */
    public Integer mChannelId;
    /**
     * Voice-channel user ids shown in the avatar slots, in join order and without duplicates.
     * createRtc may replace it with the engine event handler's own list, after which both names
     * refer to the same list object.
     */
    private List<Integer> uids = new ArrayList<>();

    /**
     * Room details returned by postInRoom; invite() reads its picture, so it must be loaded before
     * any invite slot is used.
     */
    public GamePlayRoom gamePlayRoom;

    /**
     * 流程
     */
    private Order mOrder;
    /**
     * amount is the order's number of games and win how many are reported won. The result panel
     * keeps win between 0 and amount and shows amount - win as losses.
     */
    private Integer amount = 0;//场数
    private Integer win = 0;//赢

    /**
     * 打开图片
     */
    private File cameraFile;
    /**
     * Request codes that let onActivityResult tell a gallery selection from a camera capture.
     */
    private static final int REQUEST_CODE_LOCAL_PIC = 5;
    private static final int REQUEST_CODE_CAMERA_PIC = 6;

    /**
     * 上传图片
     */
    private UploadManager uploadManager;
    private String qiNiuToken;
    /**
     * CDN URLs of successfully uploaded proof images, sent as the url parameter by finishOrder;
     * flagFinish refuses to submit while the list is empty.
     */
    private List<String> pictureUrlList = new ArrayList<>();


    /**
     * isUser true selects the user flow in next(), false the partner flow. isTiming makes the
     * clock start at most once, hour, minute and second hold the displayed elapsed time, and fill
     * is the value at which seconds and minutes wrap to 0.
     */
    private Boolean isUser = true;
    private Boolean isTiming = false;
    private Long hour = 0L;
    private Long minute = 0L;
    private Long second = 0L;
    private Long fill = 60L;//填充

    /**
     * 计时器
     */
    private CountDownTimer timer;


    /**
     * 战绩
     */
    @BindView(R.id.flagAdd)
    Button flagAdd;
    @BindView(R.id.flagSub)
    Button flagSub;
    @BindView(R.id.flagWin)
    TextView flagWin;
    @BindView(R.id.flagLose)
    TextView flagLose;
    /**
     * True from choosing an upload source until the upload ends or fails. Returning from the
     * picker or camera restarts this activity, and onRestart skips its order sync while the flag
     * is set.
     */
    private Boolean isUploading = false;


    @BindView(R.id.flag)
    RelativeLayout flag;
    @BindView(R.id.flagTips)
    ImageView flagTips;
    @BindView(R.id.flagClose)
    ImageView flagClose;
    @BindView(R.id.flagUpload)
    TextView flagUpload;
    @BindView(R.id.flagFinish)
    TextView flagFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_chat_room);
        ButterKnife.bind(this);
        context = this;
        ZoomMediaLoader.getInstance().init(new SkyImageLoader());


        mOrder = (Order) getIntent().getSerializableExtra(ORDER_INFO);
        // The loading dialog opened here is closed by joinIM once room data loads, or by
        // getRoomData's failure path.
        DialogUtil.showProgressDialog(context, "加载中，请稍后..", false, false);

        // When the floating order header reports the room as open, it is hidden and the order
        // refetched. The reply replaces mOrder asynchronously, so the setup below uses whatever
        // mOrder holds at the time it runs.
        if (MyApplication.getInstance().getStickyHeaderViewForOrder().isInRoomActivity()) {
            MyApplication.getInstance().getStickyHeaderViewForOrder().hide();
            new GeneratedOrderService().getOrderInfo(this, "" + mOrder.getId(), new SimpleServiceCallBack<OrderInfoResult>() {
                @Override
                public void onSuccess(OrderInfoResult orderInfoResult) {
                    mOrder = orderInfoResult.getOrder();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                }
            });
        }

        mChannelId = mOrder.getRoomId();
        amount = mOrder.getAmount();
        // The current user's id is parsed to int and compared with the order's uid; a match
        // selects the user flow, anything else the partner flow.
        isUser = mOrder.getUid().equals(Integer.parseInt(UserHolder.getInstance().getCurrentUserInfo().getUserId()));

        // Long.MAX_VALUE as the length turns the CountDownTimer into an open-ended one-second
        // ticker. Each tick adds one second to the counters through operationNextTime instead of
        // re-reading the clock.
        timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                time.setText(operationNextTime());
            }

            @Override
            public void onFinish() {
            }
        };

        RequestOptions options = new RequestOptions().placeholder(R.drawable.fangjian_xiao).dontAnimate();
        // The header shows the current account's avatar and nickname, with a placeholder until the
        // image loads.
        Glide.with(context).load(UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl()).apply(options).into(avatar);
        userName.setText(UserHolder.getInstance().getCurrentUserInfo().getNickName());


        // A nonzero stored start time resumes the clock for either role; a missing or 0 time
        // starts it now. For example, a partner with stored time T goes to setPartnerStep2(T),
        // while a user with no stored time goes to setUserStep3(now).
        if (mOrder.getStatus().equals(30)) {
            Long time = (Long) FileUtils.readShrePerface(context, SP_FILE_NAME).get(SP_KEY);
            if (time == null || time.equals(0L) || !isUser) {
                if (time == null || time.equals(0L) || isUser) {
                    if (isUser) {
                        setUserStep3(System.currentTimeMillis());
                    } else {
                        setPartnerStep2(System.currentTimeMillis());
                    }
                } else {
                    setPartnerStep2(time);
                }
            } else {
                setUserStep3(time);
            }

        } else {
            // Every status other than 30 is rendered through next().
            next();
        }

        Cache.getInstance().isInOrderChatRoom = true;
        // createRtc joins the voice channel and ends with getRoomData, whose success builds the
        // chat fragment in joinIM.
        createRtc();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Order events reach this activity only between onStart and onStop; onRestart refetches
        // the order to cover changes made while it was stopped.
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Renders the step for the current mOrder status. The user flow handles 20, 21, 23, 30 and 32,
     * the partner flow 21 and 30, and any other status leaves the screen as it is. For the partner
     * at 30, a stored start time resumes the clock. The user at 30 starts from now here, but
     * startCountDownTimer ignores the time if the clock is already running.
     */
    private void next() {
        if (isUser) {
            switch (mOrder.getStatus()) {
                case 20:
                    setUserStep1();
                    break;
                case 21:
                    setUserStep2();
                    break;
                case 23:
                    setUserStep4();
                    break;
                case 30:
                    setUserStep3(System.currentTimeMillis());
                    break;
                // Status 32 shows the waiting step and then asks whether to reassign or cancel,
                // through onOrderCancelByPartner.
                case 32:
                    setUserStep1();
                    onOrderCancelByPartner();
                    break;
            }
        } else {
            switch (mOrder.getStatus()) {
                case 21:
                    setPartnerStep1();
                    break;
                case 30:
                    // A missing or 0 start time means none was saved, so the partner's clock
                    // counts from the current moment.
                    Long time = (Long) FileUtils.readShrePerface(context, SP_FILE_NAME).get(SP_KEY);
                    if (time == null || time.equals(0L)) {
                        setPartnerStep2(System.currentTimeMillis());
                    } else {
                        setPartnerStep2(time);
                    }
                    break;
            }
        }

    }

    @OnClick({R.id.hide, R.id.flagTips, R.id.flagClose, R.id.flagUpload, R.id.flagFinish, R.id.invite1, R.id.invite2, R.id.invite3, R.id.invite4, R.id.flagSub, R.id.flagAdd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.hide:
                hide();
                break;
            case R.id.invite1:
            case R.id.invite2:
            case R.id.invite3:
            case R.id.invite4:
                invite();
                break;
            // Closing the result panel only hides it; win and the uploaded URLs are kept for when
            // setPartnerStep3 shows it again, which resets win to amount.
            case R.id.flagClose:
                flag.setVisibility(View.GONE);
                break;
            // Example with amount 5: from win 5, flagSub gives win 4 and lose 1. At win 0 flagSub
            // stays at 0, and at win 5 flagAdd stays at 5.
            case R.id.flagSub:
                if (win > 0)
                    win--;
                flagWin.setText(win.toString());
                flagLose.setText("" + (amount - win));
                break;
            case R.id.flagAdd:
                if (win < amount)
                    win++;
                flagWin.setText(win.toString());
                flagLose.setText("" + (amount - win));
                break;
            case R.id.flagUpload:
                // The source chooser is built once and reused. Both choices open the progress
                // dialog and set isUploading before starting the picker or camera, and the result
                // arrives in onActivityResult.
                if (popupWindow == null) {
                    popupWindow = new PickChosePopupWindow(context);
                    popupWindow.setChoseListener(new PickChosePopupWindow.ChoseListener() {
                        @Override
                        public void onPickFirstChoice() {
                            showProgressDialog(context, "上传凭证中..", false, false);
                            isUploading = true;
                            uploadPictureFromCamera();
                        }

                        @Override
                        public void onPickSecondChoice() {
                            showProgressDialog(context, "上传凭证中..", false, false);
                            isUploading = true;
                            uploadPictureFromLocal();
                        }
                    });
                }
                if (!popupWindow.isShowing()) {
                    popupWindow.showPopWin(this);
                }
                break;
            case R.id.flagTips:
                // Opens a web page whose address comes from UrlConstant.ORDER_RESULT, passed under
                // the URL extra.
                Intent intent = new Intent(this, TipWebViewActivity.class);
                intent.putExtra("URL", UrlConstant.ORDER_RESULT);
                startActivity(intent);
                break;
            case R.id.flagFinish:
                // Submitting needs at least one uploaded proof image; the progress dialog opened
                // here is closed by finishOrder's callbacks.
                if (pictureUrlList.size() < 1) {
                    DialogUtil.showToast(context, "请您上传凭证");
                } else {
                    showProgressDialog(this, "提交中..", false, false);
                    finishOrder();
                }
                break;
        }
    }

    /**
     * Back never finishes the room directly; it goes through hide(), which needs the overlay
     * permission.
     */
    @Override
    public void onBackPressed() {
        hide();
    }

    /**
     * goBackground hands the order to the application's sticky header view, so minimising requires
     * the draw-over-other-apps permission. Without it the settings screen is opened and the room
     * stays in front.
     */
    private void hide() {
        if (SettingsCompat.canDrawOverlays(this)) {
            goBackground();
        } else {
            DialogUtil.showToast(context, "请您打开桌面悬浮窗权限");
            SettingsCompat.manageDrawOverlays(this);
        }
    }

    /**
     * Marks the sticky header as in-room with the current order, drops this activity's reference
     * and finishes with a fade and slide-up animation. The voice channel is not left here; in this
     * class only leave() calls leaveChannel.
     */
    private void goBackground() {
        MyApplication.getInstance().getStickyHeaderViewForOrder().setInRoomActivity(true, mOrder);
        mOrder = null;
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_up_to_out);
    }

    /**
     * Writes 0 instead of removing the key; every reader treats 0 the same as a missing value.
     */
    private void clearSharedPreferences() {
        Map<String, Long> params = new HashMap<>();
        params.put(SP_KEY, 0L);
        FileUtils.writeShrePerface(context, SP_FILE_NAME, params);
    }

    private void writeSharedPreferences(Long time) {
        Map<String, Long> params = new HashMap<>();
        params.put(SP_KEY, time);
        FileUtils.writeShrePerface(context, SP_FILE_NAME, params);
    }

    /**
     * Edits the list on the UI thread, the same thread refreshUserAvatar reads it on. A uid is
     * added only once, and the list is recreated if null. No redraw happens here; onUserJoined
     * decides whether to refresh.
     */
    private void entry(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uids == null) {
                    uids = new ArrayList<>(4);
                }
                if (!uids.contains(uid))
                    uids.add(uid);
            }
        });
    }

    /**
     * The index comes from indexOf because remove with a plain int argument would treat the uid as
     * a position. The avatars are redrawn even when the uid was not in the list.
     */
    private void leave(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (uids != null && uids.contains(uid)) {
                        uids.remove(uids.indexOf(uid));

                    }
                    refreshUserAvatar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Redraws the four slots from uids: slot i shows the avatar of uids.get(i) when the list has
     * more than i entries, otherwise the matching invite button becomes clickable. With two uids,
     * slots 1 and 2 show avatars and invite3 and invite4 can be tapped. Ids beyond the fourth are
     * not shown.
     */
    private void refreshUserAvatar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starting from all avatars hidden and all invites unclickable means slots emptied
                // by a departure end up showing their invite button.
                clearUserAvatar();
                for (int i = 0; i < 4; i++) {
                    boolean flag = false;
                    if (uids.size() > i) {
                        flag = true;
                    }
                    switch (i) {
                        case 0:
                            if (flag) {
                                final Integer id = uids.get(i);
                                EaseUser easeUser = EaseUserHelper.getEaseUser3(String.valueOf(id));
                                avatar1.setVisibility(View.VISIBLE);
                                // Only the first slot sets a placeholder and disables animation;
                                // the other three load the avatar without options.
                                RequestOptions options = new RequestOptions().placeholder(R.drawable.fangjian_xiao).dontAnimate();
                                Glide.with(context).load(easeUser.getAvatar()).apply(options).into(avatar1);
                                setClickListener(avatar1, id);
                            } else {
                                invite1.setClickable(true);
                            }
                            break;
                        case 1:
                            if (flag) {
                                final Integer id = uids.get(i);
                                EaseUser easeUser = EaseUserHelper.getEaseUser3(String.valueOf(id));
                                avatar2.setVisibility(View.VISIBLE);
                                Glide.with(context).load(easeUser.getAvatar()).into(avatar2);
                                setClickListener(avatar2, id);
                            } else {
                                invite2.setClickable(true);
                            }
                            break;
                        case 2:
                            if (flag) {
                                final Integer id = uids.get(i);
                                EaseUser easeUser = EaseUserHelper.getEaseUser3(String.valueOf(id));
                                avatar3.setVisibility(View.VISIBLE);
                                Glide.with(context).load(easeUser.getAvatar()).into(avatar3);
                                setClickListener(avatar3, id);
                            } else {
                                invite3.setClickable(true);
                            }
                            break;
                        case 3:
                            if (flag) {
                                final Integer id = uids.get(i);
                                EaseUser easeUser = EaseUserHelper.getEaseUser3(String.valueOf(id));
                                avatar4.setVisibility(View.VISIBLE);
                                Glide.with(context).load(easeUser.getAvatar()).into(avatar4);
                                setClickListener(avatar4, id);
                            } else {
                                invite4.setClickable(true);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Resets every slot to the empty state before refreshUserAvatar fills the occupied ones.
     */
    private void clearUserAvatar() {
        avatar1.setVisibility(View.GONE);
        avatar2.setVisibility(View.GONE);
        avatar3.setVisibility(View.GONE);
        avatar4.setVisibility(View.GONE);
        invite1.setClickable(false);
        invite2.setClickable(false);
        invite3.setClickable(false);
        invite4.setClickable(false);
    }

    /**
     * Tapping an occupied slot opens that user's profile, with the id passed as a string under
     * USER_ID.
     */
    private void setClickListener(RoundedImageView imageView,
                                  final Integer uid) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OtherUserInfoActivity.class);
                intent.putExtra("USER_ID", "" + String.valueOf(uid));
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroy() {

        // Stopping the ticker prevents onTick from writing to a destroyed view. Removing the RTC
        // handler stops channel callbacks from reaching this instance, since the handler outlives
        // the activity on the application's worker thread.
        if (timer != null) {
            timer.cancel();
        }

        event().removeEventHandler(handler);
        // The mute flags live on the shared event handler, so they remain set for the next room.
        Cache.getInstance().isInOrderChatRoom = false;

        LogUtil.e("mic:" + event().micUnMuted + ",voice:" + event().voiceUnMuted);
        super.onDestroy();
    }

    /**
     * Only the first call starts the clock; later calls with another start time change nothing.
     * For example, with stored start 10:00:00 and now 10:05:30, the counters become 00:05:30
     * before ticking begins.
     */
    private void startCountDownTimer(final long time) {
        if (!isTiming) {
            operationFirstTime(time);
            timer.start();
            isTiming = true;
        }
    }

    /**
     * Splits the time elapsed since startMillis into whole hours, minutes and seconds. For
     * example, with startMillis 3,725,000 ms ago, elapsedSeconds is 3725, giving hour 1, minute 2
     * and second 5. The first tick increments before formatting, so it shows 01:02:06.
     */
    private void operationFirstTime(long startMillis) {
        long elapsedMillis = System.currentTimeMillis() - startMillis;
        Long elapsedSeconds = elapsedMillis / 1000;
        hour = elapsedSeconds / 60 / 60;
        minute = (elapsedSeconds - hour * 60 * 60) / 60;
        second = elapsedSeconds - hour * 60 * 60 - minute * 60;
    }

    /**
     * Adds one second and carries into minutes and hours at fill (60). From 00:59:59, second
     * becomes 60 and wraps to 0, minute becomes 60 and wraps to 0, and hour becomes 1, giving
     * 01:00:00. It is synchronized together with operationTime so a tick reads consistent
     * counters.
     */
    private synchronized String operationNextTime() {

        second++;
        if (second.equals(fill)) {
            second = 0L;
            minute++;
        }
        if (minute.equals(fill)) {
            minute = 0L;
            hour++;
        }
        return operationTime();
    }

    /**
     * Pads each field below 10 with a leading zero, so hour 1, minute 2, second 5 prints 01:02:05.
     * An hour count above 99 prints all its digits.
     */
    private synchronized String operationTime() {
        String h = hour > 9 ? hour.toString() : "0" + hour.toString();
        String m = minute > 9 ? minute.toString() : "0" + minute.toString();
        String s = second > 9 ? second.toString() : "0" + second.toString();

        return h + ":" + m + ":" + s;
    }


    /**
     * User step while waiting for a partner: the clock is hidden, the state image is not clickable
     * and the right action offers cancellation.
     */
    private void setUserStep1() {
        time.setVisibility(View.GONE);
        state.setVisibility(View.VISIBLE);
        state.setImageResource(R.drawable.order_chat_state_wait_jiedan);
        state.setClickable(false);
        state.setOnClickListener(null);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userCancelOrder();
            }
        });
        // Clearing the stored start time keeps a finished or cancelled order's time from resuming
        // the clock for the next order.
        clearSharedPreferences();
    }

    /**
     * User step with a partner matched: the state image becomes the start button that calls
     * userReady, and cancellation stays available.
     */
    private void setUserStep2() {
        time.setVisibility(View.GONE);
        state.setVisibility(View.VISIBLE);
        state.setImageResource(R.drawable.order_chat_state_kaishi);
        state.setClickable(true);
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userReady("" + mOrder.getId());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userCancelOrder();
            }
        });
    }

    /**
     * User step while the order runs: the clock counts from startMillis, and cancellation is
     * replaced by a toast telling the user to contact the partner.
     */
    private void setUserStep3(Long startMillis) {
        time.setVisibility(View.VISIBLE);
        startCountDownTimer(startMillis);

        state.setVisibility(View.VISIBLE);
        state.setImageResource(R.drawable.order_chat_state_jinxing);
        state.setClickable(false);
        state.setOnClickListener(null);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showToast(context, "订单已开始，如需取消请联系陪玩");
            }
        });
    }

    /**
     * Shown when the partner has finished. Dismissing it finishes the activity while still in the
     * channel; confirming opens the evaluation screen and then leaves the channel.
     */
    private void setUserStep4() {
        DialogUtil.showDialogTheme1(context, "提示", "陪玩完成了订单", "去评价", "知道了", false, false, new DialogUtil.DialogCallback() {
            @Override
            protected void onCancel(DialogInterface dialog) {
                super.onCancel(dialog);
                finish();
            }

            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);
                Intent intent = new Intent(context, EvaluationActivity2.class);
                intent.putExtra("orderId", mOrder.getId().toString());
                startActivity(intent);
                leave();
            }
        });
    }

    /**
     * Partner step before the user is ready: only cancellation is offered, behind a confirmation
     * dialog.
     */
    private void setPartnerStep1() {
        time.setVisibility(View.GONE);
        state.setVisibility(View.VISIBLE);
        state.setImageResource(R.drawable.order_chat_state_wait_start);
        state.setClickable(false);
        state.setOnClickListener(null);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showDialogTheme1(context, null, "是否取消订单?", "取消订单", "再等等", false, false, new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        partnerCancelOrder();
                    }
                });
            }
        });

    }

    /**
     * Partner step while the order runs: the clock counts from startMillis and the state image
     * opens the result panel through setPartnerStep3.
     */
    private void setPartnerStep2(Long startMillis) {
        time.setVisibility(View.VISIBLE);
        startCountDownTimer(startMillis);

        state.setVisibility(View.VISIBLE);
        state.setImageResource(R.drawable.order_chat_state_jieshu);
        state.setClickable(true);
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPartnerStep3();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showDialogTheme1(context, null, "是否取消订单?", "取消订单", "再等等", false, false, new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        partnerCancelOrder();
                    }
                });
            }
        });
    }

    /**
     * Shows the result panel with win reset to the order's full amount and losses at 0, so each
     * opening starts from all games won.
     */
    private void setPartnerStep3() {
        flag.setVisibility(View.VISIBLE);
        //默认为总场数
        win = mOrder.getAmount();
        flagWin.setText(win.toString());
        flagLose.setText("0");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderAcceptedByImposter event) {
        // Each handler updates or replaces mOrder from the event and then lets next() redraw the
        // matching step.
        mOrder.updateFromOrderAccepted(event);
        next();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderFinishedByImposter event) {

        mOrder.markFinish();
        next();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderCanceledByImposter event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserReady userReady) {
        // The event replaces mOrder entirely. When the new order is in the ready state, the
        // current time is saved as the clock start so a later reopening resumes from it.
        mOrder = Order.from(userReady);
        if (mOrder.statusOrderMarkedReady()) {
            writeSharedPreferences(System.currentTimeMillis());
        }
        next();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderCanceledByUser orderCanceledByUser) {
        // The dialog has only a confirm button, and confirming leaves the voice channel and
        // finishes.
        mOrder.markCanceledByUser();
        DialogUtil.showDialogTheme1(this, "提示", "用户已取消订单", "知道了", null, false, false, new DialogUtil.DialogCallback() {
            @Override
            public void onOk(DialogInterface dialog) {
                leave();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Order order) {
        // A whole Order posted on the bus replaces the current one and is redrawn.
        mOrder = order;
        next();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EaseUserInfoEvent event) {
        // Avatar details for a channel user may arrive after the user joined; redrawing here fills
        // slots whose details were missing before.
        LogUtil.e("收到新用户信息缓存完毕Event");
        refreshUserAvatar();
    }

    /**
     * 用户就绪，开始订单
     *
     * @param orderId
     */
    private void userReady(String orderId) {
        showProgressDialog(this, "操作中...", false, false);
        // On success the order is marked ready locally, the user moves to the running step and the
        // same start time is saved, so reopening resumes the clock from that moment.
        new GeneratedOrderService().postUserReady(this, orderId, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                mOrder.markReady();
                Long time = System.currentTimeMillis();
                setUserStep3(time);
                writeSharedPreferences(time);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                // Responses 403 and 1001 close the room and open login; other failures show the
                // server's message. The same handling repeats in the other service callbacks.
                switch (responseCode) {
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(context);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(context);
                        break;
                    default:
                        DialogUtil.showToast(context, showMessage);
                        break;
                }
            }
        });
    }

    /**
     * 陪玩取消订单
     */
    private void partnerCancelOrder() {
        // Returns without a request when the order or its uid or id is missing; it does the same
        // in cancelOrder.
        if (mOrder == null || mOrder.getUid() == null || mOrder.getId() == null) return;
        showProgressDialog(this, "操作中...", false, false);
        // After a successful cancellation the partner leaves the voice channel and the activity
        // finishes.
        new GeneratedOrderService().postCancelImposterOrder(this, String.valueOf(mOrder.getUid()), String.valueOf(mOrder.getId()), new SimpleServiceCallBack<Object>() {
            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (statusCode) {
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(context);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(context);
                        break;
                    default:
                        DialogUtil.showToast(context, showMessage);
                        break;
                }
            }

            @Override
            public void onSuccess(Object result) {
                closeProgressDialog();
                DialogUtil.showToast(context, R.string.operation_success);
                leave();
                finish();
            }
        });
    }

    /**
     * The dialog depends on the order's state: before matching and after matching both lead to
     * cancelOrder, while a started order offers only a call to customer service. Any other state
     * does nothing.
     */
    private void userCancelOrder() {
        if (mOrder.statusOrderPaidButNotMatched()) {
            DialogUtil.showDialogTheme1(this, "提示", "老司机即将到达，是否取消订单?", "取消订单", "再等等", false, false, new DialogUtil.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialog) {
                    cancelOrder();
                }
            });
        } else if (mOrder.statusOrderMatched() || mOrder.statusOrderWaiting4ImposterConfirm()) {
            DialogUtil.showDialogTheme1(this, "提示", "是否取消订单?", "取消订单", "不取消", false, false, new DialogUtil.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialog) {
                    cancelOrder();
                }
            });
        } else if (mOrder.statusOrderMarkedReady()) {
            DialogUtil.showDialogTheme1(this, "提示", "您的订单已开始，如需取消，请联系陪玩或拨打客户电话", "客服电话", "不取消了", false, false, new DialogUtil.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialog) {
                    RedPhoneHelper.dialM4Murder(OrderChatRoomActivity.this);
                }
            });
        }
    }

    /**
     * 用户取消订单
     */
    private void cancelOrder() {
        if (mOrder == null || mOrder.getUid() == null || mOrder.getId() == null) return;
        showProgressDialog(this, "操作中...", false, false);
        // Success returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, resets the timing fields
        // in Cache and then leaves the voice channel.
        new GeneratedOrderService().postCancelOrder(this,
                String.valueOf(mOrder.getId()), new SimpleServiceCallBack<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        closeProgressDialog();
                        DialogUtil.showToast(context, R.string.operation_success);
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Cache.getInstance().isNoRecordTime = true;
                        Cache.getInstance().timeMillis = 0L;
                        leave();
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        switch (responseCode) {
                            case 403:
                                finish();
                                LoginActivity.goToLoginActivity(context);
                                break;
                            case 1001:
                                finish();
                                LoginActivity.goToLoginActivity(context);
                                break;
                            default:
                                DialogUtil.showToast(context, showMessage);
                                break;
                        }
                    }
                });
    }

    /**
     * Asks whether to reassign the order. Confirming posts a reassignment and redraws with the
     * returned order. Dismissing cancels the order and leaves the channel once the server agrees.
     * Neither request shows a progress dialog.
     */
    private void onOrderCancelByPartner() {
        DialogUtil.showDialogTheme1(context,
                "提示",
                "订单已取消，是否改派其他陪玩？",
                "改派",
                "取消",
                false,
                false,
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        new GeneratedOrderService().postGaiPai(context, String.valueOf(mOrder.getId()),
                                new SimpleServiceCallBack<OrderCreateResult>() {
                                    @Override
                                    public void onSuccess(OrderCreateResult orderCreateResult) {
                                        mOrder = orderCreateResult.getOrder();
                                        next();
                                    }

                                    @Override
                                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                        DialogUtil.showToast(context, showMessage);
                                    }
                                });
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        new GeneratedOrderService().postCancelOrder(context, String.valueOf(mOrder.getId()),
                                new SimpleServiceCallBack<Object>() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        DialogUtil.showToast(context, "订单已取消");
                                        leave();
                                    }

                                    @Override
                                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                        DialogUtil.showToast(context, showMessage);
                                    }
                                });
                    }
                });
    }

    private void finishOrder() {
        Map<String, Object> params = new HashMap<>();
        // win is sent as an int under wins, and the list of uploaded image URLs under url.
        params.put("wins", Integer.parseInt("" + win));
        params.put("url", pictureUrlList);
        LogUtil.e("pictureUrlList" + pictureUrlList.toString());
        String orderId = "" + mOrder.getId();
        new GeneratedOrderService().postImposterFinishOrder(this, orderId, params,
                new SimpleServiceCallBack<Object>() {
                    @Override
                    public void onFailed(int statusCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        switch (statusCode) {
                            case 403:
                                finish();
                                LoginActivity.goToLoginActivity(context);
                                break;
                            case 1001:
                                finish();
                                LoginActivity.goToLoginActivity(context);
                                break;
                            default:
                                DialogUtil.showToast(context, showMessage);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        closeProgressDialog();
                        // Clearing the stored start time once the result is accepted keeps the
                        // next order's clock from resuming this one.
                        clearSharedPreferences();
                        DialogUtil.showToast(context, R.string.operation_success);
                        finish();
                    }
                });
    }


    /**
     * Returning to the room from elsewhere refetches the order and redraws its step, since events
     * sent while stopped were not received. Returns from the upload picker or camera skip this
     * because isUploading is still set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e("isUploading : " + isUploading);
        if (!isUploading) {
            // Existing dialogs are dismissed first so the sync dialog is the only one shown.
            DialogUtil.destroy();
            showProgressDialog(this, "同步中..", false, false);
            new GeneratedOrderService().getOrderInfo(this, "" + mOrder.getId(), new SimpleServiceCallBack<OrderInfoResult>() {
                @Override
                public void onSuccess(OrderInfoResult orderInfoResult) {
                    mOrder = orderInfoResult.getOrder();
                    next();
                    closeProgressDialog();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    DialogUtil.showToast(context, "同步失败");
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Opens the gallery picker with at most 3 images; the chosen paths come back in
     * onActivityResult under SelectResult.
     */
    private void uploadPictureFromLocal() {
        Intent mIntent = new Intent();
        mIntent.putExtra("CLEAR_SELECTED_OR_NOT", 0);
        mIntent.putExtra("KEY_OF_MAX_COUNT", 3);
        mIntent.setClass(this, ImageSelectActivity.class);
        startActivityForResult(mIntent, REQUEST_CODE_LOCAL_PIC);
    }

    /**
     * Without external storage the upload ends at once: isUploading is reset and the dialog
     * closed, so onRestart syncs normally again.
     */
    private void uploadPictureFromCamera() {
        // 判断是否挂载了SD卡
        if (!com.elnovik.ptm.utils.FileUtils.isSdcardExist()) {
            String st = getResources().getString(
                    R.string.sd_card_does_not_exist);
            DialogUtil.showToast(getApplicationContext(),
                    st);
            isUploading = false;
            DialogUtil.showToast(context, "上传失败");
            closeProgressDialog();
            return;
        }
        // 创建拍照保存的文件
        cameraFile = new File(com.elnovik.ptm.utils.FileUtils.getSDCardPath(), System.currentTimeMillis() + ".jpg");
        // The timestamp file name gives each capture its own file, and mkdirs makes sure the
        // parent folder exists before the camera writes the photo to the path passed as
        // EXTRA_OUTPUT.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA_PIC);
    }

    private PickChosePopupWindow popupWindow;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Every OK result goes to the chat fragment first, so its own picture requests still
            // reach it; the request codes below then handle the proof uploads.
            chatFragment.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case REQUEST_CODE_LOCAL_PIC:
                    if (data != null && data.getStringArrayListExtra("SelectResult") != null
                            && data.getStringArrayListExtra("SelectResult").size() > 0) {
                        ArrayList<String> uriList = data.getStringArrayListExtra("SelectResult");
                        // pictureSize holds the number of uploads still outstanding. Each
                        // successful upload decrements it, and only at zero is the
                        // button marked done and the progress dialog closed. For example, 3 picked
                        // images need 3 completions.
                        pictureSize = uriList.size();
                        for (String u : uriList) {
                            LogUtil.e("REQUEST_CODE_LOCAL_PIC: " + u);
                            Uri uri = Uri.fromFile(new File(u));
                            upload(uri);
                        }
                    } else {
                        LogUtil.d("REQUEST_CODE_LOCAL_PIC data.getStringArrayListExtra(ImageSelectActivity.RESULT_LIST).size() == 0");
                        isUploading = false;
                        DialogUtil.showToast(context, "上传失败");
                        closeProgressDialog();
                    }
                    break;
                case REQUEST_CODE_CAMERA_PIC:
                    // The camera writes to cameraFile itself, so success is checked by the file's
                    // existence rather than by the returned data.
                    if (cameraFile != null && cameraFile.exists()) {
                        pictureSize = 1;
                        Uri uri = Uri.fromFile(cameraFile);
                        upload(uri);
                    } else {
                        isUploading = false;
                        DialogUtil.showToast(context, "上传失败");
                        closeProgressDialog();
                    }
                    break;
            }
        } else {
            // A cancelled or failed picker ends the upload attempt without an error toast.
            isUploading = false;
            closeProgressDialog();
        }

    }

    /**
     * Number of uploads still outstanding for the current selection; it is set before upload() is
     * called for each image.
     */
    private Integer pictureSize = 0;

    /**
     * Fetches an upload token into qiNiuToken, then calls the listener. On failure the listener is
     * told first, then 403 and 1001 close the room and open login; other codes show no message
     * here. Each upload requests its own token.
     */
    private void getQiNiuToken(final TokenListener listener) {
        new GeneratedQiniuService().getQiniuToken(this, new SimpleServiceCallBack<QiniuTokenResult>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                listener.onFailure();
                switch (responseCode) {
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(context);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(context);
                        break;
                }
            }

            @Override
            public void onSuccess(QiniuTokenResult qiNiuTokenResult) {
                qiNiuToken = qiNiuTokenResult.getToken();
                listener.onSuccess();
            }
        });
    }

    /**
     * Callback used by getQiNiuToken to continue or abort one upload once the token request ends.
     */
    private interface TokenListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Decodes the whole image into a bitmap and closes the stream. It then gets a token and
     * uploads the compressed bytes under a generated key. A successful upload adds its URL and
     * decrements pictureSize. A failure resets isUploading and closes the dialog without
     * decrementing pictureSize.
     */
    private void upload(Uri uri) {
        if (uri != null) {
            try {
                final InputStream inputStream = getContentResolver().openInputStream(uri);
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The upload manager is created on first use and reused for later images.
                if (uploadManager == null) uploadManager = new UploadManager();
                getQiNiuToken(new TokenListener() {
                    @Override
                    public void onSuccess() {
                        uploadManager.put(UploadHelper.Bitmap2Bytes(bitmap), UploadHelper.generateKey(), qiNiuToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info != null && info.isOK()) {
                                    // The uploaded key is appended to a fixed CDN prefix to form
                                    // the URL stored for finishOrder.
                                    pictureUrlList.add("http://cdn.example/" + key);
                                    pictureSize -= 1;
                                    // Only the last outstanding upload marks the button as done
                                    // and closes the dialog; for a camera photo that is the single
                                    // upload.
                                    if (pictureSize.equals(0)) {
                                        flagUpload.setText("上传成功");
                                        flagUpload.setClickable(false);
                                        isUploading = false;
                                        closeProgressDialog();
                                    }
                                } else {
                                    isUploading = false;
                                    DialogUtil.showToast(context, "上传失败");
                                    closeProgressDialog();
                                }
                                // The bitmap is recycled after the upload completes, because the
                                // bytes handed to put were produced from it before the call.
                                bitmap.recycle();
                            }
                        }, null);
                    }

                    @Override
                    public void onFailure() {
                        bitmap.recycle();
                        isUploading = false;
                        DialogUtil.showToast(context, "上传失败");
                        closeProgressDialog();
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isUploading = false;
                DialogUtil.showToast(context, "上传失败");
                closeProgressDialog();
            }
        } else {
            isUploading = false;
            DialogUtil.showToast(context, "上传失败");
            closeProgressDialog();
        }
    }





    /**************************************** 语音Rtc ************************************/

    private String uid = UserHolder.getInstance().getCurrentUserInfo().getUserId();

    /**
     * Initialises the application's worker thread and joins the channel named by the room id,
     * using the current user's id as an int. Participants already known to the event handler are
     * reused and their missing contact details saved. getRoomData runs even if any of this throws.
     */
    private void createRtc() {
        try {
            ((MyApplication) getApplication()).initWorkerThread();

            worker().joinChannel(mChannelId.toString(), Integer.parseInt(uid), false);
            LogUtil.e(event().uids.toString());
            if (event().uids.size() > 0) {
                // From here on, entry and leave edit the handler's list, and leave() clears it
                // when the room is exited.
                uids = event().uids;
                for (Integer id : uids) {
                    final String thisId = "" + String.valueOf(id);
                    if (DemoHelper.getInstance().getContact(thisId) == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EaseUserHelper.saveEaseUser(thisId, true);
                            }
                        });
                    }
                }
                refreshUserAvatar();
            }

            // The handler is registered after the initial list is read; onDestroy removes it
            // again.
            event().addEventHandler(handler);
        } catch (Exception e) {
            LogUtil.e(e.toString());
            e.printStackTrace();
        }

        getRoomData();
    }

    /**
     * The event handler and the worker thread both belong to the application, so their state,
     * including mute flags and uids, outlives this activity.
     */
    private final MyEngineEventHandler event() {
        return ((MyApplication) getApplication()).getWorkerThread().eventHandler();
    }

    private final WorkerThread worker() {
        return ((MyApplication) getApplication()).getWorkerThread();
    }

    /**
     * Channel callbacks used here: a user going offline is removed from the slots, and a joining
     * user is added. Joined users are redrawn at once only when their contact is already known;
     * otherwise their details are saved first.
     */
    private AGEventHandler handler = new AGEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.e("onUserOffline : " + uid);
            leave(uid);
        }

        @Override
        public void onUserJoined(final int uid) {
            LogUtil.e("onUserJoined : " + uid);
            entry(uid);
            if (DemoHelper.getInstance().getContact("" + uid) != null) {
                refreshUserAvatar();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EaseUserHelper.saveEaseUser("" + uid, true);
                    }
                });
            }
        }

        @Override
        public void onExtraCallback(int type, Object... data) {
        }
    };

    /**
     * Flips the shared microphone flag and mutes the local audio stream when the flag is false. It
     * returns the new unmuted state; voice toggling works the same way for all remote streams.
     */
    public boolean toggleMicStatus() {
        event().micUnMuted = !event().micUnMuted;
        worker().getRtcEngine().muteLocalAudioStream(!event().micUnMuted);
        return event().micUnMuted;
    }

    public boolean toggleVoiceStatus() {
        event().voiceUnMuted = !event().voiceUnMuted;
        worker().getRtcEngine().muteAllRemoteAudioStreams(!event().voiceUnMuted);
        return event().voiceUnMuted;
    }

    /**
     * Leaves the voice channel, clears the shared participant list so the next room starts empty,
     * and finishes the activity.
     */
    private void leave() {
        LogUtil.e("离开房间");
        worker().leaveChannel("" + mChannelId);
        event().uids.clear();
        finish();
    }

    /**
     * Opens friend selection with the room id and the room picture, or an empty string when the
     * room has no picture.
     */
    private void invite() {
        Intent intent = new Intent(this, FriendSelectActivity.class);
        intent.putExtra("ROOM_ID", mChannelId.toString());
        intent.putExtra("ROOM_PHOTO", gamePlayRoom.getPicture() != null ? gamePlayRoom.getPicture() : "");
        startActivity(intent);

    }

    private void getRoomData() {
        // Registers the entry into the room and, on success, keeps the room details and builds the
        // chat fragment. A failure closes the loading dialog from onCreate, and 403 and 1001 also
        // close the room.
        new GeneratedGamePlayRoomService().postInRoom(this, mChannelId.toString(), new SimpleServiceCallBack<GamePlayRoom>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(context);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(context);
                        break;
                    default:
                        DialogUtil.showToast(context, showMessage);
                        break;
                }
            }

            @Override
            public void onSuccess(GamePlayRoom room) {
                gamePlayRoom = room;
                joinIM();
            }
        });
    }

    /**
     * Builds the chat-room fragment for the room's chat id. commitAllowingStateLoss lets the
     * fragment be added even when this callback arrives after the activity's state was saved. The
     * shared mute flags are then copied to the fragment, and the loading dialog from onCreate is
     * closed.
     */
    private void joinIM() {
        chatFragment = new ChatFragmentInOrder();
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", EaseConstant.CHATTYPE_CHATROOM);
        bundle.putString("userId", gamePlayRoom.getChatId());
        LogUtil.e("gamePlayRoom.getChatId():" + gamePlayRoom.getChatId() + ",channel:" + mChannelId);
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.chatFrame, chatFragment).commitAllowingStateLoss();
        if (!event().micUnMuted) {
            chatFragment.setMicMuted();
        }
        if (!event().voiceUnMuted) {
            chatFragment.setVoiceMuted();
        }
        closeProgressDialog();
    }


}
