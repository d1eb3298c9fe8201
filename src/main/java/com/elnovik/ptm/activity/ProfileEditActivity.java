/*
 * Shows and edits the signed-in user's profile, with a game card and an avatar upload. onCreate
 * asks the server for the profile; only when it arrives are the layout inflated, the click
 * listeners wired, the fields filled and the game card requested. Field edits either open child
 * activities whose results come back through onActivityResult, or open pop-ups that write straight
 * into the shared params map. Tapping the right title-bar text starts the inherited upload flow;
 * onFirst uploads a new avatar bitmap if one exists, and onSecond sends params to the server.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.game.GameCard;
import com.elnovik.ptm.bean.game.GameCardResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.UserInfoModifiedEvent;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedAccountService;
import com.elnovik.ptm.service.v2.GeneratedUserService;
import com.elnovik.ptm.utils.CheckUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.json.JSONObject;

/**
 * Relies on the superclass for bitmap, uploadManager, qiNiuToken, uploadHandler and startUpload;
 * this class supplies the onFirst, onSecond and onThird steps and the preview in showResizeImage.
 */
public class ProfileEditActivity extends PictureUploadActivity implements View.OnClickListener {

    private RoundedImageView avatar;
    private TextView nickName;
    private TextView sex;
    private TextView signature;
    private TextView phone;
    private TextView character;
    private TextView posit;
    private TextView server;
    private TextView platform;


    private RelativeLayout noGameCardLay;
    private RelativeLayout gameCardLay;

    private View back;

    private TextView right;

    /**
     * Both pop-ups are built on first use and then reused, so their listeners are attached only
     * once.
     */
    private PickChosePopupWindow pickAvatar;
    private PickChosePopupWindow pickSex;

    /**
     * Profile from the last successful getUserProfile call; it stays null until that call
     * succeeds, so methods that read it only run after the views exist.
     */
    private UserInfo userInfo;

    /**
     * Card currently shown, from the server or from GameCardEditActivity; it is passed back to
     * that activity when editing.
     */
    private GameCard gameCard;

    /**
     * Request codes 14 to 17 keep each child activity's result apart in onActivityResult.
     */
    private final int REQUEST_CODE_NICK_NAME = 0x0e;
    private final int REQUEST_CODE_SIGNATURE = 0x0f;
    private final int REQUEST_CODE_PHONE = 0x10;
    private final int REQUEST_CODE_GAME = 0x11;

    /**
     * Fields to send in putUserInfo. In this class only the sex picker ("1" or "2") and a
     * successful avatar upload ("photoUrl") write to it.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Set at the end of initView so that a repeated profile load refreshes the fields without
     * inflating the layout again.
     */
    private volatile boolean hasViewInitialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No setContentView happens here; the screen stays without content until the profile
        // request succeeds.
        getUserInfo();
    }

    /**
     * 请求用户信息
     */
    private void getUserInfo() {
        // With no cached user there is no id to ask for, so the activity closes at once.
        if (!CheckUtil.isEmpty(UserHolder.getInstance().getCurrentUserInfo())) {
            showProgressDialog(this, "加载中...", false, false);
            new GeneratedAccountService().getUserProfile(this,
                    UserHolder.getInstance().getCurrentUserInfo().getUserId(),
                    new SimpleServiceCallBack<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            closeProgressDialog();
                            if (!CheckUtil.isEmpty(userInfo)) {
                                ProfileEditActivity.this.userInfo = userInfo;
                                // Inflating and binding must come before setUpInfo and
                                // getGameCard, because both write to views found in initView.
                                if (!hasViewInitialized) {
                                    initView();
                                    initEvent();
                                }
                                setUpInfo();
                                //请求游戏卡片
                                getGameCard();
                            }
                        }

                        @Override
                        public void onFailed(int responseCode, String showMessage, String detailMessage) {
                            closeProgressDialog();
                            // Codes 403 and 1001 both close this screen and open login; any other
                            // code shows the server's own message.
                            switch (responseCode) {
                                case 403:
                                    finish();
                                    LoginActivity.goToLoginActivity(ProfileEditActivity.this);
                                    break;
                                case 1001:
                                    finish();
                                    LoginActivity.goToLoginActivity(ProfileEditActivity.this);
                                    break;
                                default:
                                    DialogUtil.showToast(ProfileEditActivity.this, showMessage);
                                    break;
                            }
                        }
                    });

        } else {
            finish();
        }
    }

    /**
     * Fills the views from userInfo. Empty values leave the layout's default text in place, except
     * for the phone, which falls back to a bind prompt.
     */
    private void setUpInfo() {
        if (!TextUtils.isEmpty(userInfo.getPhotoUrl())) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.fangjian_xiao)
                    .dontAnimate();
            Glide.with(this).load(userInfo.getPhotoUrl())
                    .apply(options)
                    .into(avatar);
        }
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            nickName.setText(userInfo.getNickName());
        }
        // If neither isMale nor isFemale is true, the sex view keeps its layout text.
        if (userInfo.isMale()) {
            sex.setText("男");
        }
        if (userInfo.isFemale()) {
            sex.setText("女");
        }
        if (!TextUtils.isEmpty(userInfo.getSignature())) {
            signature.setText(userInfo.getSignature());
        }
        if (TextUtils.isEmpty(userInfo.getPhone())) {
            phone.setText("去绑定");
        } else {
            phone.setText(userInfo.getPhone());
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        avatar.setOnClickListener(this);
        noGameCardLay.setOnClickListener(this);
        gameCardLay.setOnClickListener(this);
        findViewById(R.id.activity_profile_edit_edit_nickname).setOnClickListener(this);
        findViewById(R.id.activity_profile_edit_edit_sex).setOnClickListener(this);
        findViewById(R.id.activity_profile_edit_edit_signature).setOnClickListener(this);
        findViewById(R.id.activity_profile_edit_edit_phone).setOnClickListener(this);
    }

    private void initView() {
        // This runs inside the network callback, so the content view is replaced only after the
        // profile has arrived.
        setContentView(R.layout.n_activity_profile_edit);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        right = (TextView) findViewById(R.id.layout_daohanglan_right_tv);
        right.setText("完成");
        TextView centerTitle = (TextView) findViewById(R.id.layout_daohanglan_title);
        centerTitle.setText("编辑资料");
        avatar = (RoundedImageView) findViewById(R.id.activity_profile_edit_avatar);
        nickName = (TextView) findViewById(R.id.activity_profile_edit_nickname);
        sex = (TextView) findViewById(R.id.activity_profile_edit_sex);
        signature = (TextView) findViewById(R.id.activity_profile_edit_signature);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        phone = (TextView) findViewById(R.id.activity_profile_edit_phone);
        noGameCardLay = (RelativeLayout) findViewById(R.id.noGameCardLay);
        gameCardLay = (RelativeLayout) findViewById(R.id.gameCardLay);
        character = (TextView) findViewById(R.id.character);
        posit = (TextView) findViewById(R.id.posit);
        server = (TextView) findViewById(R.id.server);
        platform = (TextView) findViewById(R.id.platform);
        hasViewInitialized = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                this.finish();
                break;
            case R.id.activity_profile_edit_avatar:
                // The first choice opens the camera and the second picks a local image; both are
                // superclass methods.
                if (CheckUtil.isEmpty(pickAvatar)) {
                    pickAvatar = new PickChosePopupWindow(this);
                    pickAvatar.setChoseListener(new PickChosePopupWindow.ChoseListener() {
                        @Override
                        public void onPickSecondChoice() {
                            selectAvaFromLocal();
                        }

                        @Override
                        public void onPickFirstChoice() {
                            selectAvaFromCamera();
                        }
                    });
                }
                // Checking isShowing stops a second tap from showing the same window twice.
                if (!pickAvatar.isShowing()) {
                    pickAvatar.showPopWin(ProfileEditActivity.this);
                }
                break;
            case R.id.activity_profile_edit_edit_nickname:
                editNickName();
                break;
            case R.id.activity_profile_edit_edit_sex:
                editSex();
                break;
            case R.id.activity_profile_edit_edit_signature:
                editSignature();
                break;
            case R.id.activity_profile_edit_edit_phone:
                editPhone();
                break;
            case R.id.noGameCardLay:
                createGameCard();
                break;
            case R.id.gameCardLay:
                editGameCard();
                break;
            case R.id.layout_daohanglan_right_tv:
                // Saves the edits: the superclass upload flow runs, and its steps call back into
                // onFirst and onSecond below.
                startUpload();
                break;
            default:
                break;
        }
    }

    private void createGameCard() {
        Intent intent = new Intent(this, GameCardEditActivity.class);
        // Uses the literal 0x11, the same value as REQUEST_CODE_GAME, which onActivityResult
        // matches as case 0x11.
        startActivityForResult(intent, 0x11);
    }

    private void editGameCard() {
        Intent intent = new Intent(this, GameCardEditActivity.class);
        // Sends the current card so the editor starts from existing values; createGameCard sends
        // none.
        intent.putExtra("GAME_CARD", gameCard);
        startActivityForResult(intent, 0x11);
    }

    private void editNickName() {
        Intent intent = new Intent(this, EditNickNameActivity.class);
        startActivityForResult(intent, REQUEST_CODE_NICK_NAME);
    }

    private void editSex() {
        if (pickSex == null) {
            pickSex = new PickChosePopupWindow(this);
            // Unlike nickname and signature, sex is picked in place: the view and params change at
            // once, with no child activity.
            pickSex.setChoiceText("男", "女");
            pickSex.setChoseListener(new PickChosePopupWindow.ChoseListener() {
                @Override
                public void onPickFirstChoice() {
                    sex.setText("男");
                    ProfileEditActivity.this.params.put("sex", "1");
                }

                @Override
                public void onPickSecondChoice() {
                    sex.setText("女");
                    ProfileEditActivity.this.params.put("sex", "2");
                }
            });
        }
        if (!pickSex.isShowing()) {
            pickSex.showPopWin(ProfileEditActivity.this);
        }
    }

    private void editSignature() {
        Intent intent = new Intent(this, EditSignatureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SIGNATURE);
    }

    private void editPhone() {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        // The "edit" flag is added only when a phone is already bound; otherwise the activity
        // opens without it.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            intent.putExtra("FLAG", "edit");
        }
        startActivityForResult(intent, REQUEST_CODE_PHONE);
    }

    /**
     * 提交内容到服务器保存
     */
    private void postToServer() {
        showProgressDialog(this, "操作进行中", false, false);
        // Sends only the keys gathered in params; if nothing was picked or uploaded, the map is
        // empty.
        new GeneratedAccountService().putUserInfo(this, params, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                closeProgressDialog();
                try {
                    // A new photo is copied into the cached user, and an event goes out on the
                    // app's event bus so other screens can reload; other fields do not change the
                    // cache here.
                    if (ProfileEditActivity.this.params.get("photoUrl") != null) {
                        UserInfo tmp = UserHolder.getInstance().getCurrentUserInfo();
                        tmp.setPhotoUrl(ProfileEditActivity.this.params.get("photoUrl"));
                        UserHolder.getInstance().setCurrentUserInfo(tmp);
                        //告知修改
                        MyApplication.getInstance().getEventBus().post(new UserInfoModifiedEvent());
                    }
                    DialogUtil.showToast(ProfileEditActivity.this, "修改成功");
                    ProfileEditActivity.this.finish();
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(ProfileEditActivity.this);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(ProfileEditActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(ProfileEditActivity.this, "加载失败");
                        break;
                }
            }
        });
    }

    @Override
    public void showResizeImage() {
        if (!CheckUtil.isEmpty(bitmap)) {
            avatar.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed child activities change nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_NICK_NAME:
                    // The view check matters because a result can come back before initView has
                    // run.
                    if (!CheckUtil.isEmpty(data) && !CheckUtil.isEmpty(nickName)) {
                        if (!CheckUtil.isEmpty(data.getStringExtra("NICK_NAME"))) {
                            nickName.setText(data.getStringExtra("NICK_NAME"));
                        } else {
                            nickName.setText("");
                        }
                    }
                    break;
                case REQUEST_CODE_SIGNATURE:
                    if (!CheckUtil.isEmpty(signature)) {
                        if (!CheckUtil.isEmpty(data.getStringExtra("SIGNATURE"))) {
                            signature.setText(data.getStringExtra("SIGNATURE"));
                        } else {
                            signature.setText("");
                        }
                    }
                    break;
                case REQUEST_CODE_PHONE:
                    // A new phone is written in three places: the local userInfo, the view and the
                    // cached user in UserHolder, so other screens see it without a reload.
                    if (!CheckUtil.isEmpty(data) && data.getStringExtra("NEW_PHONE") != null) {
                        String phoneStr = data.getStringExtra("NEW_PHONE");
                        this.userInfo.setPhone(phoneStr);
                        phone.setText(phoneStr);
                        //更改手机号
                        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
                        userInfo.setPhone(phoneStr);
                        //刷新userinfo
                        UserHolder.getInstance().setCurrentUserInfo(userInfo);
                    }
                    break;
                case 0x11:
                    // The editor returns the saved card under "GAME_CARD"; a null card leaves the
                    // current card view as it is.
                    gameCard = (GameCard) data.getSerializableExtra("GAME_CARD");
                    if (!CheckUtil.isEmpty(gameCard)) {
                        setGameCardView(gameCard);
                    }
                    break;
                default:
                    break;
            }
        }
        // Every result, whatever its code or status, still reaches the superclass afterward.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setGameCardView(GameCard gameCard) {
        // Showing the card panel and hiding the empty-card panel keeps exactly one of them
        // visible.
        noGameCardLay.setVisibility(View.GONE);
        gameCardLay.setVisibility(View.VISIBLE);
        character.setText(gameCard.getCharacter());
        posit.setText(gameCard.getPositStr());
        // Only the first entry of each list is shown. For example, server ["wechat"] shows 微信 and
        // any other first value shows QQ; platform ["ios"] shows iOS and anything else shows
        // Android.
        if (gameCard.getServer().get(0).equals("wechat")) {
            server.setText("微信");
        } else {
            server.setText("QQ");
        }
        if (gameCard.getPlatform().get(0).equals("ios")) {
            platform.setText("iOS");
        } else {
            platform.setText("Android");
        }
    }

    private void getGameCard() {
        new GeneratedUserService().getGameCard(this, new ServiceCallBack<GameCardResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                // A failed request is treated the same as having no card, so the user can create
                // one.
                noGameCardLay.setVisibility(View.VISIBLE);
                gameCardLay.setVisibility(View.GONE);
            }

            @Override
            public void onLoading(long current, long total) {
            }

            @Override
            public void onSuccess(final GameCardResult result) {
                // A card is shown only when both the result and its card are present; after a
                // success the card is also kept in gameCard for later edits.
                if (!CheckUtil.isEmpty(result) && !CheckUtil.isEmpty(result.getCard())) {
                    // The view update is posted to the UI thread, and the card field is assigned
                    // inside the same runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameCard = result.getCard();
                            setGameCardView(gameCard);
                        }
                    });
                } else {
                    noGameCardLay.setVisibility(View.VISIBLE);
                    gameCardLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onFirst() {
        // This is the first upload step: a resized avatar bitmap, if present, is turned into bytes
        // and uploaded under a freshly generated key with the superclass token.
        if (!CheckUtil.isEmpty(bitmap)) {
            uploadManager.put(UploadHelper.Bitmap2Bytes(bitmap),
                    UploadHelper.generateKey(),
                    qiNiuToken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject response) {
                            // The photo URL is built from the returned key and stored only when
                            // the upload reports success; a failed upload leaves photoUrl out of
                            // params.
                            if (info != null && info.isOK()) {
                                params.put("photoUrl", "http://uploads.example/" + key);
                            }
                            // Message 0 is sent whether the upload worked or failed, so the
                            // handler is always told that this step has ended.
                            uploadHandler.sendEmptyMessage(0);
                        }
                    }, null);
        } else {
            // With no new bitmap, the upload is skipped and the handler gets the same message
            // right away.
            uploadHandler.sendEmptyMessage(0);
        }

    }

    @Override
    public void onSecond() {
        // The second step sends params to the server; by this point photoUrl has been added if the
        // avatar upload in onFirst succeeded.
        postToServer();
    }

    @Override
    public void onThird() {

    }
}
