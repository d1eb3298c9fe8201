/*
 * Shows the detail card of one guild, identified by an id passed as an intent extra, and lets its
 * owner edit it or any member leave it. onCreate registers with the event bus, reads the id, then
 * builds views, wires listeners and fills them from GuildHelper, in that order because each step
 * uses fields set by the one before. Member data is fetched from the server asynchronously and
 * poured into a list shared with the grid adapter. Owner-only edits start editor screens for a
 * result that onActivityResult applies. The avatar goes through a chain of camera or gallery,
 * crop, upload token, upload and property update.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.GuildMemberAdapter;
import com.elnovik.ptm.bean.guild.Guild;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.event.GroupMemberChanged;
import com.elnovik.ptm.helpers.GuildHelper;
import com.elnovik.ptm.helpers.PathHelper;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.GameGroupService;
import com.elnovik.ptm.service.QiniuService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.CompatibilityUtils;
import com.elnovik.ptm.utils.FileUtils;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.ExpandedGridView;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 公会信息界面
 */
public class GuildDetailActivity extends BaseActivity implements View.OnClickListener, GuildMemberAdapter.MemberClickListener, GuildMemberAdapter.MemberControlListener, GuildMemberAdapter.OwnerVerifier {
    /**
     * Intent extra key: the guild id this screen receives, and the key under which it passes the
     * id on to the screens it starts.
     */
    public static final String GUILD_ID = "GUILD_ID";

    /**
     * Request codes for the three editor screens; onActivityResult switches on them together with
     * the image codes below, so all six values must stay distinct.
     */
    private static final int REQUEST_CODE_EDIT_BIND_GAME = 0;
    private static final int REQUEST_CODE_EDIT_GUILD_NAME = 1;
    private static final int REQUEST_CODE_EDIT_ANNOUNCEMENT = 2;

    /**
     * 公会海报
     */
    private RoundedImageView guildAvatarOnTheUpSide, bindGameIv, guildAvatarOnTheDownSide;
    /**
     * 公会名称
     */
    private TextView guildNameOnTheUpSide, bindGameTv, guildNameOnTheDownside;
    /**
     * 人数
     */
    private TextView guildRenshu;
    /**
     * 会长头像
     */
    private RoundedImageView chairmanAvatar;
    /**
     * 会长姓名
     */
    private TextView chairmanName;
    /**
     * 公示
     */
    private TextView guildAnnouncementOnTheUpSide, guildAnnouncementOnTheDownside;
    /**
     * 公会成员
     */
    private ExpandedGridView guildMemberGv;
    /**
     * Shares the members list with this activity, so the list is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private GuildMemberAdapter guildMemberAdapter;
    /**
     * 更多成员
     */
    private View moreMember;
    /**
     * 绑定游戏
     */
    private View setBindGame;
    /**
     * 底部按钮
     */
    private TextView bottomTv;
    /**
     * 成员标题
     */
    private TextView guildRenshuHeader;
    /**
     * 创建时间
     */
    private TextView createTimeTv;
    /**
     * 当前公会
     */
    private Guild currentGuild;
    /**
     * 当前公会id,代表着本界面的的存亡
     */
    private String currentGuildId;

    //region 图像部分
    private PickChosePopupWindow pickAvatar;
    /**
     * Image request codes run from 11 to 13, apart from the editor codes 0 to 2 above.
     */
    private final int REQUEST_CODE_CAMERA = 11;
    private final int REQUEST_CODE_LOCAL = 12;
    private final int REQUEST_CODE_RESIZE = 13;
    /**
     * Set by selectPicFromCamera before the camera starts and read back when its result arrives,
     * since the capture result itself is not used to find the photo.
     */
    private File cameraFile;
    /**
     * Filled by the token request in showResizeImage immediately before postPhoto uses it.
     */
    private String qiNiuToken;
    /**
     * One upload manager, created with the activity and reused for every avatar upload.
     */
    private UploadManager uploadManager = new UploadManager();
    /**
     * Holds the cropped bitmap from showResizeImage until postPhoto turns it into bytes.
     */
    private Bitmap bmBitmap;
    //endregion

    //成员记录
    private List<EaseUser> members = new ArrayList<>();
    //我是否是主人
    private boolean amITheOwnerOfTheGroup = false;

    /**
     * Registers with the event bus before checking the id, so even an early finish is matched by
     * the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getEventBus().register(this);
        currentGuildId = getIntent().getStringExtra(GUILD_ID);
        // Without a guild id there is nothing to show, so the screen closes before any view is
        // built.
        if (TextUtils.isEmpty(currentGuildId)) {
            finish();
            return;
        }
        initView();
        initEvent();
        initData();
    }

    /**
     * Loads the cached guild, starts a server refresh of its members, fills every view and decides
     * whether the current user is the owner; it is called again on each GroupMemberChanged event.
     */
    private void initData() {

        try {
            // Read from GuildHelper again on every call, so a re-run after an event picks up
            // changes made elsewhere.
            currentGuild = GuildHelper.getGuildById(currentGuildId);
            // The member grid is filled only when this server fetch reports back; until then it
            // shows whatever the list held before.
            GuildHelper.fetchMembersFromServer(currentGuildId, new GuildHelper.CallBack() {
                @Override
                public void updated() {
                    // UI changes are posted through runOnUiThread so they run on the main thread,
                    // whatever thread the callback arrives on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and refilling keeps the same list object the adapter was
                            // built with; assigning a new list would leave the adapter showing the
                            // old one.
                            members.clear();
                            members.addAll(GuildHelper.getGuildMembers(currentGuild.getId()));
                            guildRenshu.setText(members != null ? String.valueOf(members.size()) : "1");
                            // The header repeats the count inside the label, so five members give
                            // "公会成员(5)".
                            guildRenshuHeader.setText("公会成员(" + members.size() + ")");
                            guildMemberAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });

            //头像
            if (TextUtils.isEmpty(currentGuild.getImage())) {
                guildAvatarOnTheUpSide.setImageResource(R.drawable.app_logo);
                guildAvatarOnTheDownSide.setImageResource(R.drawable.app_logo);
            } else {
                ImageLoader.getInstance().displayImage(currentGuild.getImage(), guildAvatarOnTheUpSide);
                ImageLoader.getInstance().displayImage(currentGuild.getImage(), guildAvatarOnTheDownSide);
            }
            guildNameOnTheUpSide.setText(currentGuild.getName());
            guildNameOnTheUpSide.setText(currentGuild.getName());
            guildAnnouncementOnTheUpSide.setText(currentGuild.getAnnouncement());

            //会长头像
            ImageLoader.getInstance().displayImage(currentGuild.getOwnerImageUrl(), chairmanAvatar);
            chairmanName.setText(currentGuild.getOwnerName());


            guildAnnouncementOnTheDownside.setText(currentGuild.getAnnouncement());
            // The bound game's icon and name are set only when present, so views without a bound
            // game keep their layout defaults.
            if (!TextUtils.isEmpty(currentGuild.getGameIcon())) {
                ImageLoader.getInstance().displayImage(currentGuild.getGameIcon(), bindGameIv);
            }
            if (!TextUtils.isEmpty(currentGuild.getGameName())) {
                bindGameTv.setText(currentGuild.getGameName());
            }
            guildNameOnTheDownside.setText(currentGuild.getName());

            // The creation time is treated as milliseconds and formatted year-month-day in the
            // device's default time zone; with no time stored, the row is hidden.
            if (currentGuild.getCreateTime() != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                createTimeTv.setText(simpleDateFormat.format(new Date(currentGuild.getCreateTime())));
            } else {
                createTimeTv.setVisibility(View.GONE);
            }

            // Ownership is decided by comparing the signed-in user's id with the guild's owner id;
            // with no signed-in user the viewer counts as a non-owner. The flag gates every edit
            // action and picks the bottom button's label.
            UserInfo currentUser = UserHolder.getInstance().getCurrentUserInfo();
            if (currentUser != null && currentUser.getUserId().equals(currentGuild.getOwnerId())) {
                amITheOwnerOfTheGroup = true;
                bottomTv.setText("解散并退出");
            } else {
                amITheOwnerOfTheGroup = false;
                bottomTv.setText("退出");
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    /**
     * Must run before initEvent and initData, which both use the views found here.
     */
    private void initView() {

        setContentView(R.layout.activity_guild_detail);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("公会名片");

        guildAvatarOnTheUpSide = (RoundedImageView) findViewById(R.id.activity_guild_detail_avatar);
        guildNameOnTheUpSide = (TextView) findViewById(R.id.activity_guild_detail_name);
        guildRenshu = (TextView) findViewById(R.id.activity_guild_detail_renshu);
        guildAnnouncementOnTheUpSide = (TextView) findViewById(R.id.activity_guild_detail_announcement_);
        chairmanAvatar = (RoundedImageView) findViewById(R.id.activity_guild_detail_chairman_avatar);
        chairmanName = (TextView) findViewById(R.id.activity_guild_detail_chairman_name);
        guildRenshuHeader = (TextView) findViewById(R.id.activity_guild_detail_renshu_header);

        guildMemberGv = (ExpandedGridView) findViewById(R.id.activity_guild_detail_membergv);
        // The adapter gets the shared members list and this activity as its click and control
        // listener.
        guildMemberAdapter = new GuildMemberAdapter(this, members, this, this, 15);
        guildMemberGv.setAdapter(guildMemberAdapter);

        moreMember = findViewById(R.id.activity_guild_detail_more_member);

        setBindGame = findViewById(R.id.activity_guild_detail_set_binded_game);
        bindGameIv = (RoundedImageView) findViewById(R.id.activity_guild_detail_bindedgame_iv);
        bindGameTv = (TextView) findViewById(R.id.activity_guild_detail_bindedgame_tv);
        guildNameOnTheDownside = (TextView) findViewById(R.id.activity_guild_detail_guild_name);
        guildAvatarOnTheDownSide = (RoundedImageView) findViewById(R.id.activity_guild_detail_edit_avatar);
        guildAnnouncementOnTheDownside = (TextView) findViewById(R.id.activity_guild_detail_announcement);
        createTimeTv = (TextView) findViewById(R.id.activity_guild_detail_guild_createtime);
        bottomTv = (TextView) findViewById(R.id.activity_guild_detail_bottom_tv);
    }

    /**
     * Attaches this activity as click listener to the title back button, the owner row,
     * more-members, bound game, name, avatar, announcement and report rows and the bottom button.
     */
    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        findViewById(R.id.activity_guild_detail_chairman_root).setOnClickListener(this);
        moreMember.setOnClickListener(this);
        setBindGame.setOnClickListener(this);
        guildMemberAdapter.setOwnerVerifier(this);
        findViewById(R.id.activity_guild_detail_guild_name_root).setOnClickListener(this);
        guildAvatarOnTheDownSide.setOnClickListener(this);
        findViewById(R.id.activity_guild_detail_announcement_root).setOnClickListener(this);
        findViewById(R.id.activity_guild_detail_report_root).setOnClickListener(this);
        bottomTv.setOnClickListener(this);
    }

    /**
     * Dispatches every clickable view by id. The four edit actions check the owner flag and show a
     * toast to non-owners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_guild_detail_chairman_root:
                // Opens the owner's profile only once a guild with an owner id is loaded.
                if (currentGuild != null && currentGuild.getOwnerId() != null) {
                    Intent intent = new Intent(this, OtherUserInfoActivity.class);
                    intent.putExtra("USER_ID", currentGuild.getOwnerId());
                    startActivity(intent);
                }
                break;
            case R.id.activity_guild_detail_more_member:
                if (currentGuild != null) {
                    Intent intent = new Intent(this, GuildMembersActivity.class);
                    intent.putExtra(GUILD_ID, currentGuild.getId());
                    intent.putExtra("OWNER_ID", currentGuild.getOwnerId());
                    startActivity(intent);
                }
                break;
            case R.id.activity_guild_detail_set_binded_game:
                // Passes the current game id so the editor can show it, and waits for a result
                // handled under REQUEST_CODE_EDIT_BIND_GAME.
                if (amITheOwnerOfTheGroup) {
                    Intent editGameIntent = new Intent(this, EditGuildGameActivity.class);
                    editGameIntent.putExtra(GUILD_ID, currentGuild.getId());
                    editGameIntent.putExtra("ORIGINAL_VALUE_GUILD_GAME_ID", currentGuild.getGameId());
                    startActivityForResult(editGameIntent, REQUEST_CODE_EDIT_BIND_GAME);
                } else {
                    DialogUtil.showToast(this, "只有会长才能进行该操作");
                }
                break;
            case R.id.activity_guild_detail_guild_name_root:
                if (amITheOwnerOfTheGroup) {
                    Intent editNameIntent = new Intent(this, EditGuildNameActivity.class);
                    editNameIntent.putExtra(GUILD_ID, currentGuild.getId());
                    editNameIntent.putExtra("ORIGINAL_VALUE_GUILD_NAME", currentGuild.getName());
                    startActivityForResult(editNameIntent, REQUEST_CODE_EDIT_GUILD_NAME);
                } else {
                    DialogUtil.showToast(this, "只有会长才能进行该操作");
                }
                break;
            case R.id.activity_guild_detail_edit_avatar:
                if (amITheOwnerOfTheGroup) {
                    // The picker popup is built on first use and reused; its first choice starts
                    // the camera and its second the gallery.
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
                    // Checking isShowing stops a second tap from showing the popup again while it
                    // is open.
                    if (!pickAvatar.isShowing()) {
                        pickAvatar.showPopWin(this);
                    }
                } else {
                    DialogUtil.showToast(this, "只有会长才能进行该操作");
                }
                break;
            case R.id.activity_guild_detail_announcement_root:
                if (amITheOwnerOfTheGroup) {
                    Intent editAnnouncementIntent = new Intent(this, EditGuildAnnouncementActivity.class);
                    editAnnouncementIntent.putExtra(GUILD_ID, currentGuild.getId());
                    editAnnouncementIntent.putExtra("ORIGINAL_VALUE_ANNOUNCEMENT", currentGuild.getAnnouncement());
                    startActivityForResult(editAnnouncementIntent, REQUEST_CODE_EDIT_ANNOUNCEMENT);
                } else {
                    DialogUtil.showToast(this, "只有会长才能进行该操作");
                }
                break;
            // The report screen is open to every viewer and receives only the guild id.
            case R.id.activity_guild_detail_report_root:
                Intent reportIntent = new Intent(this, GuildTousuActivity.class);
                reportIntent.putExtra(GUILD_ID, currentGuild.getId());
                startActivity(reportIntent);
                break;
            case R.id.activity_guild_detail_bottom_tv:
                // The owner dissolves the guild: the server group is deleted first and the chat
                // group is destroyed only after that succeeds. Any other member only leaves the
                // chat group.
                if (amITheOwnerOfTheGroup) {
                    final GameGroupService gameGroupService = new GameGroupService();
                    gameGroupService.deleteDeleteGameGroup(currentGuildId, new SimpleServiceCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            // Runs only after the server deletion succeeded; if this chat-side
                            // destroy fails, the screen stays open with a failure toast.
                            GuildHelper.destroyEaseGroup(currentGuildId, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtil.showToast(GuildDetailActivity.this, "操作成功");
                                            finish();
                                            // Posted after finish so that a chat screen listening
                                            // for CloseActivityEvent named "ChatActivity" can
                                            // close as well.
                                            MyApplication.getInstance().getEventBus().post(new CloseActivityEvent("ChatActivity"));
                                        }
                                    });
                                }

                                // If the IM destroy fails, a failure toast is shown and the screen
                                // stays open.
                                @Override
                                public void onError(int code, String message) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtil.showToast(GuildDetailActivity.this, "操作失败");
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }
                            });

                        }

                        @Override
                        public void onFailed(int responseCode, String showMessage, String detailMessage) {
                            // Response code 1001 opens LoginActivity; any other code shows the
                            // server's message. In both cases this screen stays open.
                            switch (responseCode) {
                                case 1001:
                                    Intent intent = new Intent();
                                    intent.setClass(GuildDetailActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    break;
                                default:
                                    DialogUtil.showToast(GuildDetailActivity.this, showMessage);
                                    break;
                            }
                        }
                    });
                } else {
                    // On success the member is sent back to MyGuildActivity instead of the screen
                    // that opened this one.
                    GuildHelper.leaveEaseGroup(currentGuildId, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.showToast(GuildDetailActivity.this, "操作成功");
                                    finish();
                                    Intent intent = new Intent(GuildDetailActivity.this, MyGuildActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //如果Task栈中有MyGuildActivity的实例，就会把它移到栈顶，把在它之上的Activity都清理出栈
                                    startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.showToast(GuildDetailActivity.this, "操作失败");
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Called by the member grid. Outside edit mode a tap opens that member's profile; in edit mode
     * it removes the member from the chat group.
     */
    @Override
    public void onClick(boolean isEditModeOn, final int position) {
        if (!isEditModeOn) {
            try {
                Intent intent = new Intent(this, OtherUserInfoActivity.class);
                // The member's username is sent as USER_ID, so usernames serve as user ids here;
                // any exception from the lookup is logged instead of ending the app.
                intent.putExtra("USER_ID", guildMemberAdapter.getItem(position).getUsername());
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        } else {
            // The username is captured at tap time and used on success to find the entry to
            // remove from the local list.
            final String username = guildMemberAdapter.getItem(position).getUsername();
            // The same comparison with the owner id stops the owner from being removed; such a tap
            // only shows a toast.
            if (currentGuild.getOwnerId().equals(username)) {
                DialogUtil.showToast(this, "不能踢会长");
            } else {
                // Removal goes straight to the chat SDK's group manager with the guild id as the
                // group id.
                EMClient.getInstance().groupManager().asyncRemoveUserFromGroup(currentGuild.getId(), username, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showToast(GuildDetailActivity.this, "操作成功");
                                // Only the first entry with that username is removed locally, and
                                // the grid is refreshed to match.
                                for (int i = 0; i < members.size(); i++) {
                                    if (username.equals(members.get(i).getUsername())) {
                                        members.remove(i);
                                        break;
                                    }
                                }
                                guildMemberAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                        // A failed removal is only logged: no toast, and the local list is left as
                        // it was.
                        LogUtil.e("asyncRemoveUserFromGroup -- " + String.valueOf(code));
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }
        }
    }


    /**
     * Starts the add-member screen with the owner id under USER_ID and this guild's id.
     */
    @Override
    public void onMemberControlAdd() {
        Intent intent = new Intent(this, GuildAddMemberActivity.class);
        intent.putExtra("USER_ID", currentGuild.getOwnerId());
        intent.putExtra(GUILD_ID, currentGuildId);
        startActivity(intent);
    }

    /**
     * Only reports the mode change with a toast; the edit-mode state itself is passed in by the
     * adapter.
     */
    @Override
    public void onMemberControlDelete(boolean isEditModeOn) {
        if (isEditModeOn) {
            DialogUtil.showToast(this, "进入编辑模式");
        } else {
            DialogUtil.showToast(this, "退出编辑模式");
        }
    }

    /**
     * Reads the cropped bitmap that the crop screen returns in the "data" extra, because cutBitmap
     * asks for return-data. It then fetches an upload token and, on success, uploads. Without
     * extras nothing happens.
     */
    private void showResizeImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            bmBitmap = extras.getParcelable("data");
            QiniuService qiniuService = new QiniuService();
            qiniuService.getQiniuToken(new SimpleServiceCallBack<QiniuTokenResult>() {
                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    // Response code 1001 opens LoginActivity; other failures show the server's
                    // message and no upload starts.
                    switch (responseCode) {
                        case 1001:
                            Intent intent = new Intent();
                            intent.setClass(GuildDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            DialogUtil.showToast(GuildDetailActivity.this, showMessage);
                            break;
                    }
                }

                @Override
                public void onSuccess(QiniuTokenResult qiNiuTokenResult) {
                    // The token is stored in a field and postPhoto is called right after, so the
                    // upload always uses the token just fetched.
                    qiNiuToken = qiNiuTokenResult.getToken();
                    postPhoto();
                }
            });
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker, crop or editor changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The photo is found through cameraFile, not the result intent, because the
                    // camera was told to write to that file.
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        cutBitmap(uri);
                    }
                    break;
                case REQUEST_CODE_LOCAL:
                    // The gallery result carries the chosen image's Uri; when it is missing, no
                    // crop starts.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            cutBitmap(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_RESIZE:
                    if (data != null) {
                        showResizeImage(data);
                    }
                    break;
                case REQUEST_CODE_EDIT_GUILD_NAME:
                    try {
                        // A null data intent or a failure here is caught and logged. An empty new
                        // name leaves both labels and the stored property unchanged.
                        String newGuildName = data.getStringExtra("NEW_VALUE_GUILD_NAME");
                        if (!TextUtils.isEmpty(newGuildName)) {
                            guildNameOnTheUpSide.setText(newGuildName);
                            guildNameOnTheDownside.setText(newGuildName);
                            // Both name labels are updated before the new name is handed to
                            // GuildHelper under "groupName".
                            GuildHelper.changeGuildProperty(currentGuild.getId(), "groupName", newGuildName);
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                    break;
                case REQUEST_CODE_EDIT_ANNOUNCEMENT: {
                    try {
                        String newGuildAnnouncement = data.getStringExtra("NEW_VALUE_GUILD_ANNOUNCEMENT");
                        if (!TextUtils.isEmpty(newGuildAnnouncement)) {
                            guildAnnouncementOnTheUpSide.setText(newGuildAnnouncement);
                            guildAnnouncementOnTheDownside.setText(newGuildAnnouncement);
                            // The announcement follows the same pattern as the name, under the
                            // property key "groupDeclaration".
                            GuildHelper.changeGuildProperty(currentGuild.getId(), "groupDeclaration", newGuildAnnouncement);
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                }
                break;
                case REQUEST_CODE_EDIT_BIND_GAME: {
                    try {
                        String newGameId = data.getStringExtra("NEW_VALUE_GUILD_GAME_ID");
                        String newGameIcon = data.getStringExtra("NEW_VALUE_GUILD_GAME_ICON");
                        String newGameName = data.getStringExtra("NEW_VALUE_GUILD_GAME_NAME");
                        // The icon and name views change only when id, icon and name are all
                        // non-empty.
                        if (!TextUtils.isEmpty(newGameId) && !TextUtils.isEmpty(newGameIcon) && !TextUtils.isEmpty(newGameName)) {
                            ImageLoader.getInstance().displayImage(newGameIcon, bindGameIv);
                            bindGameTv.setText(newGameName);
                        }
                        // These three property writes run whatever the values are, including null
                        // ones.
                        GuildHelper.changeGuildProperty(currentGuild.getId(), "gameId", newGameId);
                        GuildHelper.changeGuildProperty(currentGuild.getId(), "gameName", newGameName);
                        GuildHelper.changeGuildProperty(currentGuild.getId(), "gameIcon", newGameIcon);

                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the image to the system crop action as a 1:1 square scaled to 150 by 150 pixels. The
     * result returns under REQUEST_CODE_RESIZE with the bitmap inline in the extras.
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
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_RESIZE);
    }


    /**
     * Needs external storage; without it a toast is shown and no camera starts.
     */
    public void selectPicFromCamera() {
        if (!FileUtils.isSdcardExist()) {
            DialogUtil.showToast(getApplicationContext(), R.string.sd_card_does_not_exist);
            return;
        }

        // The file is named after the current time in milliseconds, so successive captures do not
        // overwrite each other.
        cameraFile = new File(PathHelper.getBitmapCachePath(), System.currentTimeMillis() + ".jpg");

        // Exceptions when starting capture, such as having no camera app to handle the intent, are
        // printed and nothing else happens.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectPicFromLocal() {
        Intent intent;
        // Before KitKat the generic content picker filtered to images is used; from KitKat on, the
        // gallery is picked from the external images content URI. Both return a Uri handled under
        // REQUEST_CODE_LOCAL.
        if (!CompatibilityUtils.hasKitKat()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }


    /**
     * Uploads the cropped bitmap as JPEG bytes under a generated key, using the token fetched just
     * before. On success it stores the image's public URL as the guild's "imageUrl" and shows the
     * image in both avatar views.
     */
    private void postPhoto() {
        // The progress dialog opened here is closed on upload failure or by any one of the image
        // loader's callbacks below.
        showProgressDialog(this, "操作中...", false, false);
        uploadManager.put(UploadHelper.Bitmap2Bytes(bmBitmap), UploadHelper.generateKey(".jpg"), qiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A missing or unsuccessful response closes the dialog and shows a failure toast;
                // no property is changed.
                if (info == null || !info.isOK()) {
                    closeProgressDialog();
                    DialogUtil.showToast(GuildDetailActivity.this, "操作失败");
                    return;
                }
                // The public URL is the storage domain followed by the key the upload returns.
                String photoUrl = "http://images.guild-cdn.example/" + key;
                try {
                    // The property is written before the image loads, so it is recorded even if
                    // loading the new image then fails.
                    GuildHelper.changeGuildProperty(currentGuildId, "imageUrl", photoUrl);
                    ImageLoader.getInstance().loadImage(photoUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The dialog is closed as soon as loading starts, so it does not wait
                            // for the image to arrive.
                            closeProgressDialog();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            closeProgressDialog();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            closeProgressDialog();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Only a completed load replaces the avatars; a failed or cancelled
                            // load leaves the old images in place.
                            closeProgressDialog();
                            guildAvatarOnTheUpSide.setImageBitmap(loadedImage);
                            guildAvatarOnTheDownSide.setImageBitmap(loadedImage);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Unregisters from the event bus, matching the registration in onCreate, including when
     * onCreate finished early.
     */
    @Override
    public void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so initData can touch views directly; it re-reads the guild,
     * refetches members and recomputes the owner flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupMemberChanged groupMemberChanged) {
        initData();
    }

    /**
     * Reports the flag last set by initData; it stays false until that run reaches the ownership
     * check.
     */
    @Override
    public boolean amITheOwner() {
        return amITheOwnerOfTheGroup;
    }
}
