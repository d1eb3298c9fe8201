/*
 * Loads the signed-in user's profile and the full game list in parallel, and lets the user edit
 * avatar, sex and bound games before sending the changes in one request. Both network callbacks
 * post a message to weakHandler, and only when both flags are set does it build the layout, mark
 * the user's bound games as selected and fill in the fields. Edits collect in the shared params
 * map: sex from a popup, photoUrl after the cropped avatar is uploaded with a fetched token, and
 * addGame/delGame computed at save time. Nickname, signature and phone are edited in child
 * activities whose results come back through onActivityResult.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.GameAdapter;
import com.elnovik.ptm.base.UserConstant;
import com.elnovik.ptm.bean.ParameterGame;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.UserInfoModifiedEvent;
import com.elnovik.ptm.helpers.PathHelper;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.AccountService;
import com.elnovik.ptm.service.GameService;
import com.elnovik.ptm.service.QiniuService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.CompatibilityUtils;
import com.elnovik.ptm.utils.FileUtils;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.HorizontalSpaceItemDecorator;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.json.JSONObject;

/**
 * 类描述：编辑资料Activity
 */
public class N_ProfileEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct.
     */
    private final int REQUEST_CODE_CAMERA = 11;
    private final int REQUEST_CODE_LOCAL = 12;
    private final int REQUEST_CODE_RESIZE = 13;
    private final int REQUEST_CODE_NICK_NAME = 14;
    private final int REQUEST_CODE_SIGNATURE = 15;
    private final int REQUEST_CODE_PHONE = 16;
    /**
     * Message codes that weakHandler maps to the two readiness flags below.
     */
    private final int GAME_INFO_OK = 0;
    private final int USER_INFO_OK = 1;
    /**
     * Both flags start false and are only ever set to true, so the UI setup runs only once both
     * fetches have succeeded.
     */
    private boolean isGameInfoOk = false;
    private boolean isUserInfoOk = false;
    DisplayImageOptions imageOptions;
    private Bitmap bmBitmap;
    private View back;
    private TextView right;
    private TextView nickName;
    private TextView sex;
    private TextView signature;
    private RoundedImageView avatar;
    private PickChosePopupWindow pickAvatar;
    private PickChosePopupWindow pickSex;
    private File cameraFile;
    /**
     * Pending changes sent by saveUserInfo; keys used here are "sex", "photoUrl", "addGame" and
     * "delGame", and entries persist until the activity ends.
     */
    private Map<String, String> params = new HashMap<>();
    private UserInfo userInfo;
    private List<Game> gameList = new ArrayList<>();
    private GameAdapter profileEditGameAdapter;
    private RecyclerView bindGameRv;
    private TextView phone;
    /**
     * Guards initView/initEvent so setContentView and listener wiring run once even if setup is
     * triggered again.
     */
    private volatile boolean hasViewInitialized = false;
    private UploadManager uploadManager;
    private String qiNiuToken;
    /**
     * Joins the two fetches: each message sets its flag, and the view work runs inside this
     * callback, not in the network callbacks. Returning false leaves the message unconsumed by
     * this callback.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GAME_INFO_OK:
                    isGameInfoOk = true;
                    break;
                case USER_INFO_OK:
                    isUserInfoOk = true;
                    break;
                default:
                    break;
            }
            // Nothing happens until both messages have arrived, in either order; e.g. USER_INFO_OK
            // first sets one flag and stops here.
            if (isUserInfoOk && isGameInfoOk) {
                // Marks each game the user already has bound as selected in the full list, so the
                // adapter shows them selected and addGame/delGame can diff against that selection
                // later.
                if (gameList != null && userInfo != null && userInfo.getBindGameList() != null) {
                    for (Game game : userInfo.getBindGameList()) {
                        ParameterGame.getGameById(game.getGameId(), gameList).setSelected(true);
                    }
                }
                if (!hasViewInitialized) {
                    initView();
                    initEvent();
                }
                // Runs on every message once both flags are true, refreshing the fields from
                // userInfo.
                setUpInfo();
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.fangjian_xiao).showImageForEmptyUri(R.drawable.fangjian_xiao)
                .showImageOnFail(R.drawable.fangjian_xiao).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true).build();
        // No setContentView here. The layout waits for both fetches, so until then the activity
        // shows no content; a failed fetch shows its message and closes the screen.
        getUserInfo();
        getGameList();
    }


    /**
     * Fetches all games into gameList, reusing the same list object that the adapter receives
     * later. A result with no games sends no message, so the layout is not built.
     */
    private void getGameList() {
        new GameService().getGameList(new SimpleServiceCallBack<GameListResult>() {

            @Override
            public void onSuccess(GameListResult gameListResult) {
                if (gameListResult != null && gameListResult.getGameList() != null && gameListResult.getGameList().size() > 0) {
                    gameList.clear();
                    gameList.addAll(gameListResult.getGameList());
                    weakHandler.sendEmptyMessage(GAME_INFO_OK);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(N_ProfileEditActivity.this, showMessage);
                finish();
            }
        });
    }

    /**
     * Fetches the profile for the cached current user's id and stores it in userInfo before
     * signalling. With no cached user the screen closes at once.
     */
    private void getUserInfo() {
        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            new AccountService().getUserProfile(UserHolder.getInstance().getCurrentUserInfo().getUserId(), new SimpleServiceCallBack<UserInfo>() {

                @Override
                public void onSuccess(UserInfo userInfo) {
                    if (userInfo != null) {
                        N_ProfileEditActivity.this.userInfo = userInfo;
                        weakHandler.sendEmptyMessage(USER_INFO_OK);
                    }
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    DialogUtil.showToast(N_ProfileEditActivity.this, showMessage);
                    finish();
                }

            });
        } else {
            finish();
        }
    }

    /**
     * Copies userInfo into the views; each text field is only overwritten when it has a value, so
     * empty values keep the layout's defaults.
     */
    private void setUpInfo() {
        if (!TextUtils.isEmpty(userInfo.getPhotoUrl())) {
            ImageLoader.getInstance().displayImage(userInfo.getPhotoUrl(), avatar);
        }
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            nickName.setText(userInfo.getNickName());
        }
        // Only the two sex constants set text; any other value leaves the view unchanged.
        if (userInfo.getSex() == UserConstant.MALE_INTEGER) {
            sex.setText("男");
        }
        if (userInfo.getSex() == UserConstant.FEMALE_INTEGER) {
            sex.setText("女");
        }
        if (!TextUtils.isEmpty(userInfo.getSignature())) {
            signature.setText(userInfo.getSignature());
        }
        // With no phone the row shows a prompt to bind one; onClick uses the same emptiness test
        // to decide whether tapping opens binding.
        if (TextUtils.isEmpty(userInfo.getPhone())) {
            phone.setText("去绑定");
        } else {
            phone.setText(userInfo.getPhone());
        }
    }

    /**
     * Must run after initView, because it uses the views found there and calls findViewById on the
     * content set there.
     */
    private void initEvent() {
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        avatar.setOnClickListener(this);
        findViewById(R.id.activity_profile_edit_edit_nickname).setOnClickListener(this);
        findViewById(R.id.activity_profile_edit_edit_sex).setOnClickListener(this);
        findViewById(R.id.activity_profile_edit_edit_signature).setOnClickListener(this);
        findViewById(R.id.activity_profile_edit_edit_phone).setOnClickListener(this);
    }

    /**
     * Inflates the layout and finds every view that setUpInfo and the click handlers use; called
     * from the handler once both fetches are in.
     */
    private void initView() {
        setContentView(R.layout.n_activity_profile_edit);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        right = (TextView) findViewById(R.id.layout_daohanglan_right_tv);
        right.setText("完成");
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("编辑资料");
        avatar = (RoundedImageView) findViewById(R.id.activity_profile_edit_avatar);
        nickName = (TextView) findViewById(R.id.activity_profile_edit_nickname);
        sex = (TextView) findViewById(R.id.activity_profile_edit_sex);
        signature = (TextView) findViewById(R.id.activity_profile_edit_signature);
        bindGameRv = (RecyclerView) findViewById(R.id.activity_profile_edit_bind_game);
        // Bound games scroll sideways with a 9 dp gap between items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bindGameRv.setLayoutManager(linearLayoutManager);
        bindGameRv.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 9.0F)));
        // The adapter shares gameList, so the selection flags set in the handler and by the
        // adapter are what addGame and delGame read.
        profileEditGameAdapter = new GameAdapter(this, gameList, null);
        bindGameRv.setAdapter(profileEditGameAdapter);
        phone = (TextView) findViewById(R.id.activity_profile_edit_phone);
        hasViewInitialized = true;
    }

    /**
     * Click handler for every row set up in initEvent; VdsAgent is told of the click before
     * dispatch.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                this.finish();
                break;
            case R.id.activity_profile_edit_avatar:
                // The avatar popup is created lazily once and reused; the first choice is the
                // camera, the second the gallery.
                if (pickAvatar == null) {
                    pickAvatar = new PickChosePopupWindow(this);
                    pickAvatar.setChoseListener(new PickChosePopupWindow.ChoseListener() {
                        @Override
                        public void onPickSecondChoice() {
                            selectPicFromLocal();
                        }

                        @Override
                        public void onPickFirstChoice() {
                            selectPicFromCamera();
                        }
                    });
                }
                if (!pickAvatar.isShowing()) {
                    pickAvatar.showPopWin(this);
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
                // A bound phone is not editable from here; only an empty phone opens the binding
                // screen.
                if (TextUtils.isEmpty(userInfo.getPhone())) {
                    addPhone();
                }
                break;
            case R.id.layout_daohanglan_right_tv:
                saveUserInfo();
                break;
        }
    }

    private void editNickName() {
        Intent intent = new Intent(this, EditNickNameActivity.class);
        startActivityForResult(intent, REQUEST_CODE_NICK_NAME);
    }

    /**
     * Like the avatar popup, created once and reused. Picking only updates the label and params;
     * the change is sent when the user taps the done button.
     */
    private void editSex() {
        if (pickSex == null) {
            pickSex = new PickChosePopupWindow(this);
            pickSex.setChoiceText("男", "女");
            pickSex.setChoseListener(new PickChosePopupWindow.ChoseListener() {
                @Override
                public void onPickFirstChoice() {
                    sex.setText("男");
                    // Male is sent as "1" and female as "2".
                    params.put("sex", "1");
                }

                @Override
                public void onPickSecondChoice() {
                    sex.setText("女");
                    params.put("sex", "2");
                }
            });
        }
        if (!pickSex.isShowing()) {
            pickSex.showPopWin(this);
        }
    }

    private void editSignature() {
        Intent intent = new Intent(this, EditSignatureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SIGNATURE);
    }

    private void addPhone() {
        Intent intent = new Intent(this, N_BindPhoneActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PHONE);
    }

    /**
     * Games to bind: those selected in gameList that are not already bound, compared by
     * game.getId() against the bound list. If nothing is bound yet, every selected game is added.
     */
    private List<Game> addGame() {
        List<Game> result = new ArrayList<>();
        for (Game game : ParameterGame.filterOutSelectedGame(gameList)) {
            if (userInfo.getBindGameList() == null || !ParameterGame.isSelectedByGameId(game.getId(), userInfo.getBindGameList())) {
                result.add(game);
            }
        }
        return result;
    }

    /**
     * Games to unbind: bound entries whose getGameId() is no longer selected in gameList. Returns
     * an empty list when nothing was bound.
     */
    private List<Game> delGame() {
        List<Game> result = new ArrayList<>();
        if (userInfo.getBindGameList() == null) {
            return result;
        }
        for (Game game : userInfo.getBindGameList()) {
            if (!ParameterGame.isSelectedById(game.getGameId(), gameList)) {
                result.add(game);
            }
        }
        return result;
    }

    /**
     * Shows a progress dialog, refreshes the game diffs into params, then sends everything
     * collected so far in one request.
     */
    private void saveUserInfo() {
        this.showProgressDialog(this, "操作进行中", false, false);
        // Recomputed on every save, so repeated taps send the current selection rather than a
        // stale diff; addGame uses Game ids while delGame uses gameIds of bound entries.
        params.put("addGame", ParameterGame.generateGameStringById(addGame()));
        params.put("delGame", ParameterGame.generateGameStringByGameId(delGame()));
        new AccountService().putUserInfo(params, new SimpleServiceCallBack<Object>() {

            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                try {
                    UserInfo tmp = UserHolder.getInstance().getCurrentUserInfo();
                    // only overwrite the cached avatar when a new one was uploaded
                    if (params.get("photoUrl") != null) {
                        tmp.setPhotoUrl(params.get("photoUrl"));
                    }
                    UserHolder.getInstance().setCurrentUserInfo(tmp);
                    MyApplication.getInstance().getEventBus().post(new UserInfoModifiedEvent());
                    DialogUtil.showToast(N_ProfileEditActivity.this, "修改成功");
                    N_ProfileEditActivity.this.finish();
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();

                // Response code 1001 sends the user to the login screen; any other failure shows
                // the server message and keeps the editor open with params intact.
                switch (responseCode) {
                    case 1001:
                        LoginActivity.goToLoginActivity(N_ProfileEditActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(N_ProfileEditActivity.this, showMessage);
                        break;
                }
            }
        });
    }

    /**
     * Handles the crop result: the cropped bitmap comes back inline under "data" because cutBitmap
     * asks for return-data. It is kept in bmBitmap, then an upload token is fetched before
     * postPhoto runs.
     */
    private void showResizeImage(Intent data) {
        Bundle extras = data.getExtras();
        // No bitmap in the result means no token request and no upload.
        if (extras != null && extras.getParcelable("data") != null) {
            bmBitmap = extras.getParcelable("data");
            new QiniuService().getQiniuToken(new SimpleServiceCallBack<QiniuTokenResult>() {
                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    switch (responseCode) {
                        case 1001:
                            LoginActivity.goToLoginActivity(N_ProfileEditActivity.this);
                            break;
                        default:
                            DialogUtil.showToast(N_ProfileEditActivity.this, showMessage);
                            break;
                    }
                }

                @Override
                public void onSuccess(QiniuTokenResult qiNiuTokenResult) {
                    // Token and bitmap are stored in fields because postPhoto reads both.
                    qiNiuToken = qiNiuTokenResult.getToken();
                    postPhoto();
                }
            });
        }
    }

    /**
     * Dispatches child-activity results; cancelled or failed results are ignored for every request
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera wrote to cameraFile (set in selectPicFromCamera), so the file rather
                // than the intent data is used, and it goes to cropping only if it exists.
                case REQUEST_CODE_CAMERA:
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        cutBitmap(uri);
                    }
                    break;
                case REQUEST_CODE_LOCAL:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            cutBitmap(uri);
                        }
                    }
                    break;
                // Third step of the avatar chain: camera or gallery, then crop, then upload.
                case REQUEST_CODE_RESIZE:
                    if (data != null) {
                        showResizeImage(data);
                    }
                    break;
                // The returned nickname is only shown here; it is not added to params.
                case REQUEST_CODE_NICK_NAME:
                    if (data != null) {
                        if (data.getStringExtra("NICK_NAME") != null) {
                            nickName.setText(data.getStringExtra("NICK_NAME"));
                        } else {
                            nickName.setText("");
                        }
                    }
                    break;
                case REQUEST_CODE_SIGNATURE:
                    if (data != null) {
                        if (data.getStringExtra("SIGNATURE") != null) {
                            signature.setText(data.getStringExtra("SIGNATURE"));
                        } else {
                            signature.setText("");
                        }

                    }
                    break;
                // A newly bound phone updates the local userInfo, the label and the cached user at
                // once, without going through params.
                case REQUEST_CODE_PHONE:
                    if (data != null && data.getStringExtra("NEW_PHONE") != null) {
                        String phoneStr = data.getStringExtra("NEW_PHONE");
                        this.userInfo.setPhone(phoneStr);
                        phone.setText(phoneStr);
                        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
                        userInfo.setPhone(phoneStr);
                        UserHolder.getInstance().setCurrentUserInfo(userInfo);
                    }
                    break;
            }
        }
        // The superclass is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the system crop activity for a square (1:1) crop scaled to 150×150 pixels and returned
     * as a bitmap in the result extras; the result arrives as REQUEST_CODE_RESIZE.
     */
    private void cutBitmap(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        // Returning the data inline is what lets showResizeImage read extras "data" instead of a
        // file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_RESIZE);
    }

    /**
     * Requires external storage; otherwise it toasts and returns without launching the camera.
     */
    public void selectPicFromCamera() {
        if (!FileUtils.isSdcardExist()) {
            DialogUtil.showToast(getApplicationContext(), R.string.sd_card_does_not_exist);
            return;
        }
        // File name is the user id followed by the current time in milliseconds; e.g. user 42 at
        // 1234567 ms gives "421234567.jpg" in the bitmap cache folder.
        cameraFile = new File(PathHelper.getBitmapCachePath(), userInfo.getUserId() + System.currentTimeMillis() + ".jpg");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the image picker; the picked Uri returns as REQUEST_CODE_LOCAL and is cropped next.
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Before KitKat a generic content chooser filtered to images is used; from KitKat on, the
        // external media images collection is picked from directly.
        if (!CompatibilityUtils.hasKitKat()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Uploads bmBitmap under a generated ".jpg" key with the stored token. On success the public
     * URL is built from the key, and a failed or missing response leaves the avatar and params
     * unchanged.
     */
    private void postPhoto() {
        uploadManager = new UploadManager();
        uploadManager.put(UploadHelper.Bitmap2Bytes(bmBitmap), UploadHelper.generateKey(".jpg"), qiNiuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info == null || !info.isOK()) {
                            return;
                        }
                        String photoUrl = "http://images.profile-cdn.example/" + key;
                        userInfo.setPhotoUrl(photoUrl);
                        // The new URL is only persisted when the user saves; saveUserInfo also
                        // copies it into the cached user on success.
                        params.put("photoUrl", photoUrl);
                        // Uses imageOptions, which shows the placeholder while loading or on
                        // failure and decodes as RGB_565.
                        ImageLoader.getInstance().displayImage(photoUrl, avatar, imageOptions);
                    }
                }, null);
    }


    /**
     * Resume and pause are reported to MobclickAgent and Bugtags alongside the normal lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    /**
     * Every touch is passed to Bugtags first, then dispatched normally with its result unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
