/*
 * Lets the user create a guild. It loads a game list into a horizontal picker and collects a name,
 * an optional avatar and one bound game into the shared params map. It then creates a public
 * open-join chat group and posts params to the server. The avatar passes through four steps:
 * camera or gallery, a 1:1 crop at 150×150, a Qiniu upload token, and the upload, after which the
 * resulting URL goes into params under "image". params is filled by the name watcher,
 * onGameChanged and the upload callback, and createGuild reads it, so those callbacks must have
 * run before creation can pass validation.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.GameAdapter;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.bean.guild.GuildDescription;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.PathHelper;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.GameGroupService;
import com.elnovik.ptm.service.GameService;
import com.elnovik.ptm.service.QiniuService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.CompatibilityUtils;
import com.elnovik.ptm.utils.FileUtils;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.HorizontalSpaceItemDecorator;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.json.JSONObject;

public class GuildCreateActivity extends BaseActivity implements View.OnClickListener, GameAdapter.GameChangeListener {
    /**
     * Message code sent once the game list has loaded, telling weakHandler to rebuild the views
     * over the filled list.
     */
    private static final int GAME_INFO_OK = 0;
    private EditText name;
    private RoundedImageView guildAvatar;
    private RecyclerView bindGameRv;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * capture, gallery and crop results apart.
     */
    final private int REQUEST_CODE_CAMERA = 11;
    final private int REQUEST_CODE_LOCAL = 12;
    final private int REQUEST_CODE_RESIZE = 13;

    /**
     * Target file for the camera capture; it is set just before the camera is launched and checked
     * for existence when the result comes back.
     */
    private File cameraFile;

    /**
     * Group returned by the chat SDK on creation; it is written from the worker thread started in
     * createGuild.
     */
    EMGroup emGroup = null;
    /**
     * Cropped avatar taken from the crop result, kept until postPhoto converts it to bytes for
     * upload.
     */
    private Bitmap bmBitmap;
    private UploadManager uploadManager = new UploadManager();
    /**
     * Upload token from the last successful token request, read by postPhoto.
     */
    private String qiNiuToken;
    private List<Game> gameList = new ArrayList<>();
    private PickChosePopupWindow pickAvatar;
    private GameAdapter gameAdapter;
    /**
     * Form values sent to the server. "name" comes from the text watcher, "gameId" and "gameName"
     * from onGameChanged, "image" after a successful upload, and "id" once the chat group exists.
     * createGuild checks only name, gameId and gameName, so image may be absent.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Handles GAME_INFO_OK by re-running initView and initEvent. These inflate the layout again
     * and create a new adapter over gameList, so the picker shows the loaded games.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GAME_INFO_OK:
                    initView();
                    initEvent();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Game currently selected in the picker, or null; it mirrors the gameId/gameName entries and
     * supplies the icon stored in the guild description.
     */
    private Game chooseGame = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built at once over the still-empty list so the screen is usable while the list
        // request is in flight; getGameList later triggers a rebuild.
        initView();
        initEvent();
        getGameList();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        findViewById(R.id.layout_daohanglan_right).setOnClickListener(this);

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit overwrites the stored name, so params holds the field's latest text;
                // an emptied field stores an empty string, which createGuild rejects.
                params.put("name", s.toString());
            }
        });

        guildAvatar.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_guild_create);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("创建公会");
        ((TextView) findViewById(R.id.layout_daohanglan_right)).setText("创建");

        name = (EditText) findViewById(R.id.activity_guild_create_name);
        guildAvatar = (RoundedImageView) findViewById(R.id.activity_guild_create_avatar);

        bindGameRv = (RecyclerView) findViewById(R.id.activity_guild_create_bind_game);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bindGameRv.setLayoutManager(linearLayoutManager);
        // Spacing of 9 dp between items, converted to pixels for the current screen density.
        bindGameRv.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 9)));
        // The adapter reads gameList directly, so the list must be filled before the rebuild for
        // any items to appear.
        gameAdapter = new GameAdapter(this, gameList, this, false);
        bindGameRv.setAdapter(gameAdapter);
    }

    private void getGameList() {
        new GameService().getGameList(new SimpleServiceCallBack<GameListResult>() {

            @Override
            public void onSuccess(GameListResult gameListResult) {
                // A null result, null list or empty list leaves gameList and the views as they
                // are, with no message shown.
                if (gameListResult != null && gameListResult.getGameList() != null && gameListResult.getGameList().size() > 0) {
                    gameList.clear();
                    gameList.addAll(gameListResult.getGameList());
                    // The handler was created with the activity on the main thread, so the view
                    // rebuild runs there rather than inside the callback.
                    weakHandler.sendEmptyMessage(GAME_INFO_OK);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(GuildCreateActivity.this, showMessage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_guild_create_avatar:
                // The popup is created on the first tap and reused afterwards; its first choice
                // opens the camera and its second the gallery.
                if (pickAvatar == null) {
                    pickAvatar = new PickChosePopupWindow(GuildCreateActivity.this);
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

                // Skipping when already showing prevents opening the popup twice on repeated taps.
                if (!pickAvatar.isShowing()) {
                    pickAvatar.showPopWin(this);
                }
                break;
            case R.id.layout_daohanglan_right:
                try {
                    createGuild();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void selectPicFromCamera() {
        // Without external storage there is nowhere for the camera to write cameraFile, so the
        // flow stops with a toast.
        if (!FileUtils.isSdcardExist()) {
            DialogUtil.showToast(getApplicationContext(), R.string.sd_card_does_not_exist);
            return;
        }

        // The name comes from the current time in milliseconds, so each capture gets a fresh file
        // in the bitmap cache path.
        cameraFile = new File(PathHelper.getBitmapCachePath(), System.currentTimeMillis() + ".jpg");

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cutBitmap(Uri uri) {
        // Sends the picked image to the system crop action. Because return-data is set, the
        // cropped bitmap comes back inside the result intent under "data", which showResizeImage
        // reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_RESIZE);
    }

    private void showResizeImage(Intent data) {
        // With no extras, or no bitmap under "data", nothing is uploaded and the avatar stays
        // unchanged.
        Bundle extras = data.getExtras();
        if (extras != null && extras.getParcelable("data") != null) {
            bmBitmap = extras.getParcelable("data");
            // A fresh upload token is fetched for each cropped image before its upload can start.
            new QiniuService().getQiniuToken(new SimpleServiceCallBack<QiniuTokenResult>() {
                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    switch (responseCode) {
                        // Code 1001 sends the user to the login screen; any other failure shows
                        // the server's message.
                        case 1001:
                            Intent intent = new Intent();
                            intent.setClass(GuildCreateActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            DialogUtil.showToast(GuildCreateActivity.this, showMessage);
                            break;
                    }
                }

                @Override
                public void onSuccess(QiniuTokenResult qiNiuTokenResult) {
                    qiNiuToken = qiNiuTokenResult.getToken();
                    postPhoto();
                }
            });
        }
    }

    private void postPhoto() {
        showProgressDialog(GuildCreateActivity.this, "操作中...", false, false);
        // Uploads the bitmap bytes under a generated key ending in .jpg; the last argument passes
        // no extra upload options.
        uploadManager.put(UploadHelper.Bitmap2Bytes(bmBitmap), UploadHelper.generateKey(".jpg"), qiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                closeProgressDialog();
                // On a null or non-OK response, any earlier image URL stays in params.
                if (info == null || !info.isOK()) {
                    DialogUtil.showToast(GuildCreateActivity.this, "操作失败");
                    return;
                }
                // The public image URL is the fixed base plus the returned key; it is stored for
                // createGuild and shown in the avatar view.
                String photoUrl = "http://images.example/" + key;
                params.put("image", photoUrl);
                ImageLoader.getInstance().displayImage(photoUrl, guildAvatar);
            }
        }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of all three requests are ignored.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The camera writes to cameraFile rather than returning data, so the file's
                    // existence is what signals a capture.
                    if (cameraFile != null && cameraFile.exists()) {
                        uri = Uri.fromFile(cameraFile);
                        cutBitmap(uri);

                    }
                    break;
                case REQUEST_CODE_LOCAL:
                    if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            cutBitmap(uri);
                        }
                    }
                    break;
                // The crop result carries the bitmap itself, which showResizeImage turns into an
                // upload.
                case REQUEST_CODE_RESIZE:
                    if (data != null) {
                        showResizeImage(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void selectPicFromLocal() {
        Intent intent;
        // Before KitKat a content chooser for any image type is used; from KitKat on, the gallery
        // is queried through the media store's external images URI.
        if (!CompatibilityUtils.hasKitKat()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    private void createGuild() throws IllegalAccessException {
        // Validation stops at the first missing field with a toast; the image is not required.
        if (params.get("name") == null || params.get("name").isEmpty()) {
            DialogUtil.showToast(this, "公会名不能为空");
            return;
        }
        if (params.get("gameId") == null || params.get("gameName") == null) {
            DialogUtil.showToast(this, "必须绑定一个游戏");
            return;
        }
        GuildDescription guildDescription = new GuildDescription();
        guildDescription.setGameId(params.get("gameId"));
        guildDescription.setGameName(params.get("gameName"));
        guildDescription.setGameIcon(gameAdapter.getSelectedGame().getIcon());
        guildDescription.setImageUrl(params.get("image"));
        guildDescription.setGameIcon(chooseGame != null ? chooseGame.getIcon() : "");
        // Owner name and photo are filled only when a user is logged in; otherwise they stay unset
        // in the description.
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            guildDescription.setGroupOwnerName(userInfo.getNickName());
            guildDescription.setGroupOwnerImageUrl(userInfo.getPhotoUrl());
        }

        // Creation time is stored as milliseconds since the epoch, in string form.
        guildDescription.setCreateTime(String.valueOf(System.currentTimeMillis()));

        // If serialising fails, the error is logged and the group is created with an empty JSON
        // object as its description.
        String desc = "{}";
        try {
            desc = JsonUtil.pojo2json(guildDescription);
        } catch (Exception e) {
            LogUtil.e("", e);
        }

        // The group holds at most 200 members, anyone may join without approval, and invited users
        // are added without having to confirm.
        EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
        option.maxUsers = 200;
        option.inviteNeedConfirm = false;
        option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;

        // 创建群
        final String groupDesc = desc;
        new Thread() {
            @Override
            public void run() {
                try {
                    // A blocking call, so it runs on this thread, with the current user as the only
                    // listed member. A null current user throws here and lands in the catch below.
                    emGroup = EMClient.getInstance().groupManager().createGroup(params.get("name"), groupDesc, new String[]{UserHolder.getInstance().getCurrentUserInfo().getUserId()}, "", option);
                    if (emGroup == null)
                    {
                        DialogUtil.showToast(GuildCreateActivity.this, "创建公会失败");
                        return;
                    }
                    // The chat group's id is added to params so the server record is linked to the
                    // group.
                    params.put("id", emGroup.getGroupId());
                } catch (Exception e) {
                    LogUtil.e("", e);
                    DialogUtil.showToast(GuildCreateActivity.this, "创建失败");
                    return;
                }

                // The server request and its progress dialog are started from the UI thread; the
                // activity finishes only after the server reports success.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new GameGroupService().postCreateGameGroup(params, new SimpleServiceCallBack<Object>() {
                            @Override
                            public void onStart() {
                                showProgressDialog(GuildCreateActivity.this, "操作中...", false, false);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                closeProgressDialog();
                                DialogUtil.showToast(GuildCreateActivity.this, "创建公会成功");
                                finish();
                            }

                            @Override
                            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                closeProgressDialog();
                                switch (responseCode) {
                                    // Code 1001 opens the login screen; other failures show the
                                    // server's message, and the activity stays open.
                                    case 1001:
                                        Intent intent = new Intent();
                                        intent.setClass(GuildCreateActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        break;
                                    default:
                                        DialogUtil.showToast(GuildCreateActivity.this, showMessage);
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }

    @Override
    public void onGameChanged() {
        try {
            Game game = gameAdapter.getSelectedGame();
            if (game != null) {
                chooseGame = game;
                params.put("gameId", game.getId());
                params.put("gameName", game.getGameName());
            } else {
                chooseGame = null;
                params.remove("gameId");
                params.remove("gameName");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
