/*
 * Lets a newly registered user finish their profile (avatar, nickname and favourite games) and
 * then opens the main screen. onCreate needs a UserInfo extra and finishes at once without it;
 * otherwise it builds the views, wires clicks and seeds the static headImgUrl, gender and nickName
 * fields from that user before loading the game row. Tapping the avatar leads through camera or
 * gallery, then a square crop, then an upload-token request, then the upload, which finally sets
 * headImgUrl. Submit needs a non-blank nickname and a non-empty headImgUrl, sends the profile
 * through AccountService and on success stores the updated user and clears the task into
 * MainActivity.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.GameAdapter;
import com.elnovik.ptm.base.UserConstant;
import com.elnovik.ptm.bean.ParameterGame;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.PathHelper;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.AccountService;
import com.elnovik.ptm.service.GameService;
import com.elnovik.ptm.service.QiniuService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.CompatibilityUtils;
import com.elnovik.ptm.utils.FileUtils;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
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

public class CompleteRegisterInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String USER_INFO = "USER_INFO";
    private View back;
    private TextView goToMain;
    private RoundedImageView avatar;
    private EditText nickname;
    private RadioGroup genderRG;
    private TextView submit;

    private UserInfo info;

    /**
     * These static fields are shared by every instance of this screen: initData overwrites all
     * three from the incoming user, the upload callback replaces headImgUrl, and completeInfo
     * re-reads nickName from the text box at submit time.
     */
    public static String headImgUrl = "";
    public static int gender = 1;
    public static String nickName = "";

    private Bitmap bmBitmap;
    private String qiniuToken;
    private UploadManager uploadManager;
    /**
     * 拍照的照片存储位置
     */
    private File cameraFile;
    /**
     * Created lazily on the first avatar tap and then reused, so its choice listener is attached
     * only once.
     */
    private PickChosePopupWindow pickChosePopupWindow;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list object, so getGameList refills it in place with clear and
     * addAll instead of assigning a new list.
     */
    private List<Game> gameList;
    private GameAdapter completeInfoGameListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the user extra nothing is initialised, so later methods such as completeInfo can
        // read info without a null check.
        info = (UserInfo) getIntent().getSerializableExtra(USER_INFO);
        if (info == null) {
            finish();
        } else {
            initView();
            initEvent();
            initData();
        }

    }

    /**
     * 拍照、本地相册
     */
    private final int REQUEST_CODE_RESIZE = 17;
    /**
     * Each code tags one step of the avatar chain in onActivityResult: a camera (18) or gallery
     * (19) result is sent on to the crop, and only the crop result (17) leads to the upload.
     */
    private final int REQUEST_CODE_CAMERA = 18;
    private final int REQUEST_CODE_LOCAL = 19;

    private void initView() {
        // The layout has to be set first, because every findViewById below would otherwise return
        // null.
        setContentView(R.layout.activity_complete_register_info);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        goToMain = (TextView) findViewById(R.id.layout_daohanglan_right);
        avatar = (RoundedImageView) findViewById(R.id.activity_complete_register_info_avatar);
        nickname = (EditText) findViewById(R.id.activity_complete_register_info_nickname);
        genderRG = (RadioGroup) findViewById(R.id.activity_complete_register_info_gender);
        recyclerView = (RecyclerView) findViewById(R.id.activity_complete_regist_info_game_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        gameList = new ArrayList<Game>();
        // The same gameList reference is handed to the adapter; its third argument is passed as
        // null.
        completeInfoGameListAdapter = new GameAdapter(this, gameList, null);
        recyclerView.setAdapter(completeInfoGameListAdapter);
        submit = (TextView) findViewById(R.id.activity_complete_register_info_submit);
    }

    private void initData() {
        if (info != null) {
            gender = info.getSex();
            headImgUrl = info.getPhotoUrl();
            nickName = info.getFullNickName();
            // Only an exact match with MALE_INTEGER checks the male button; any other sex value,
            // such as 0 or 2, shows female.
            if (UserConstant.MALE_INTEGER.intValue() == gender) {
                genderRG.check(R.id.activity_complete_register_info_gender_male);
            } else {
                genderRG.check(R.id.activity_complete_register_info_gender_female);
            }

            // An empty URL skips the image load and leaves the layout's default avatar in place.
            if (!headImgUrl.isEmpty()) {
                ImageLoader.getInstance().displayImage(headImgUrl, avatar);
            }
            nickname.setText(nickName);
        }

        // The game list loads asynchronously and its result only fills the horizontal row, so it
        // does not hold up the rest of the screen.
        getGameList();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        goToMain.setOnClickListener(this);
        avatar.setOnClickListener(this);
        submit.setOnClickListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    private void completeInfo(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        // The trimmed text is only used by the blank check in onClick; the value sent here keeps
        // any surrounding spaces.
        nickName = nickname.getText().toString();
        map.put("nickNameTv", nickName);
        map.put("sex", String.valueOf(gender));
        map.put("photoUrl", headImgUrl);
        // Only games the user selected are turned into the id string, and the addGame key is left
        // out entirely when that string is empty.
        String addGame = ParameterGame.generateGameStringById(ParameterGame.filterOutSelectedGame(gameList));
        if (!TextUtils.isEmpty(addGame)) {
            LogUtil.i(addGame);
            map.put("addGame", addGame);
        }
        AccountService accountService = new AccountService();
        // Both callbacks close the progress dialog that onClick opened before calling this method.
        accountService.putUserInfo(map, new SimpleServiceCallBack<Object>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                DialogUtil.showToast(CompleteRegisterInfoActivity.this, showMessage);
            }

            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                // The local user object is changed only after the server accepts the update, then
                // stored as the current user so other screens see the new profile.
                info.setPhotoUrl(headImgUrl);
                info.setNickName(nickName);
                info.setSex(gender);
                UserHolder.getInstance().setCurrentUserInfo(info);
                Intent intent = new Intent(CompleteRegisterInfoActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back in
                // MainActivity does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            // The top-right action skips profile completion and opens MainActivity without sending
            // anything.
            case R.id.layout_daohanglan_right:
                Intent intent = new Intent(CompleteRegisterInfoActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.activity_complete_register_info_avatar:
                if (pickChosePopupWindow == null) {
                    pickChosePopupWindow = new PickChosePopupWindow(CompleteRegisterInfoActivity.this);
                    pickChosePopupWindow.setChoseListener(new PickChosePopupWindow.ChoseListener() {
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
                if (!pickChosePopupWindow.isShowing()) {
                    pickChosePopupWindow.showPopWin(CompleteRegisterInfoActivity.this);
                }
                break;
            case R.id.activity_complete_register_info_submit:
                // The avatar check passes only once headImgUrl holds a URL, either taken from the
                // incoming user or set after a successful upload, so a user without a photo must
                // upload one before submitting.
                if (nickname.getText().toString().trim().equals("") || headImgUrl.equals("")) {
                    DialogUtil.showToast(this, "头像和昵称不能为空!");

                } else {
                    showProgressDialog(this, "操作进行中", false, false);
                    completeInfo(info.getUserId());
                }
                break;
            default:
                break;
        }
    }


    public void selectPicFromCamera() {
        // The current user id is needed to build the file name, so without a current user the tap
        // does nothing.
        if (UserHolder.getInstance().getCurrentUserInfo() == null) {
            return;
        }
        if (!FileUtils.isSdcardExist()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            DialogUtil.showToast(getApplicationContext(), st);
            return;
        }

        // The name joins the user id, the current time in milliseconds and ".jpg" so each shot
        // gets its own file; the camera writes the full image there because of EXTRA_OUTPUT.
        cameraFile = new File(PathHelper.getCachePath(), UserHolder.getInstance().getCurrentUserInfo().getUserId()
                + System.currentTimeMillis() + ".jpg");
        // 从文件中创建uri
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    public void selectPicFromLocal() {
        Intent intent;
        // Before KitKat a GET_CONTENT chooser filtered to images is used; from KitKat on the
        // picker opens directly on external image media.
        if (!CompatibilityUtils.hasKitKat()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    private void showResizeImage(Intent data) {
        // The crop was started with return-data set, so the cropped bitmap comes back in the
        // "data" extra; with no extras nothing is uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            bmBitmap = extras.getParcelable("data");
            getQiniuToken();
        }
    }

    private void getQiniuToken() {
        QiniuService qiniuService = new QiniuService();
        qiniuService.getQiniuToken(new SimpleServiceCallBack<QiniuTokenResult>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(CompleteRegisterInfoActivity.this, showMessage);
            }

            @Override
            public void onSuccess(QiniuTokenResult qiNiuTokenResult) {
                // Uploading needs the token, which is why postPhoto is started from this callback
                // and not before it.
                qiniuToken = qiNiuTokenResult.getToken();
                postPhoto();
            }
        });
    }

    private void postPhoto() {
        uploadManager = new UploadManager();
        String key = UploadHelper.generateKey(".jpg");
        // The bitmap is converted to a byte array and stored under a fresh key generated with a
        // ".jpg" suffix.
        uploadManager.put(UploadHelper.Bitmap2Bytes(bmBitmap), key, qiniuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info == null || !info.isOK()) {
                            DialogUtil.showToast(CompleteRegisterInfoActivity.this, "上传头像失败");
                            return;
                        }
                        // The public URL is a fixed host prefix followed by the upload key; the
                        // avatar shows the local bitmap instead of downloading the image again.
                        headImgUrl = "http://cdn.example/" + key;
                        avatar.setImageBitmap(bmBitmap);
                    }
                }, null);
    }

    /**
     * 裁剪图片
     */
    private void cutBitmap(Uri uri) {
        // The crop requests a 1:1 area scaled to 150 by 150 pixels, allowing upscaling of smaller
        // images, and asks for the result as returned data instead of a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);

        startActivityForResult(intent, REQUEST_CODE_RESIZE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the current avatar and headImgUrl
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RESIZE:
                    if (data != null) {
                        showResizeImage(data);
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // The camera result is read from cameraFile and not from data, because the
                    // image was written to that file; a missing file shows a failure toast.
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        cutBitmap(uri);
                    } else {
                        DialogUtil.showToast(this, "获取图片失败");
                    }
                    break;
                case REQUEST_CODE_LOCAL:
                    if (data != null) {
                        // A gallery result without a content URI is dropped without any message.
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            cutBitmap(selectedImage);
                        }
                    }
                default:
                    break;
            }

        }
        // The superclass is called for every result, handled here or not, so fragments and other
        // handlers still receive theirs.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void getGameList() {
        GameService gameService = new GameService();
        gameService.getGameList(new SimpleServiceCallBack<GameListResult>() {
            @Override
            public void onSuccess(GameListResult gameListResult) {
                // A null, list-less or empty result leaves the current row unchanged instead of
                // clearing it.
                if (gameListResult != null && gameListResult.getGameList() != null && gameListResult.getGameList().size() > 0) {
                    gameList.clear();
                    gameList.addAll(gameListResult.getGameList());
                    completeInfoGameListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(CompleteRegisterInfoActivity.this, showMessage);
            }
        });
    }

}
