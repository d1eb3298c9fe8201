/*
 * Shows a guild's members in a grid and lets the owner manage them. It needs a guild id and an
 * owner id in the launching intent and finishes at once if either is missing. Members come from
 * GuildHelper for that guild id, and the adapter asks amITheOwner and reports add, edit-mode and
 * item taps back here. Outside edit mode a tap opens the member's profile. In edit mode a tap
 * removes that member from the chat group, drops them from the local list and posts a
 * GroupMemberChanged event.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.GuildMemberAdapter;
import com.elnovik.ptm.event.GroupMemberChanged;
import com.elnovik.ptm.helpers.GuildHelper;
import com.elnovik.ptm.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class GuildMembersActivity extends BaseActivity implements View.OnClickListener, GuildMemberAdapter.MemberControlListener, GuildMemberAdapter.MemberClickListener, GuildMemberAdapter.OwnerVerifier {
    /**
     * Intent extra keys the caller must set; an empty value for either closes the screen.
     */
    public final static String OWNER_ID = "OWNER_ID";
    public final static String GUILD_ID = "GUILD_ID";
    private GridView gridView;
    private GuildMemberAdapter guildMemberAdapter;
    private List<EaseUser> members = new ArrayList<>();
    private String ownerId;
    private String guildId;

    private String currentUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guildId = getIntent().getStringExtra(GUILD_ID);
        ownerId = getIntent().getStringExtra(OWNER_ID);
        if (TextUtils.isEmpty(guildId) || TextUtils.isEmpty(ownerId)) {
            finish();
            return;
        }

        // Read once here; amITheOwner compares it with the owner id.
        currentUserId = UserHolder.getInstance().getCurrentUserInfo().getUserId();

        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Members are appended once after the views exist, and then the adapter is told to redraw.
        members.addAll(GuildHelper.getGuildMembers(getIntent().getStringExtra(GUILD_ID)));
        guildMemberAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        // Registers this activity as the adapter's source of amITheOwner.
        guildMemberAdapter.setOwnerVerifier(this);
    }

    private void initView() {
        setContentView(R.layout.activity_guild_memebers);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("成员列表");

        gridView = (GridView) findViewById(R.id.activity_guild_members_gv);
        guildMemberAdapter = new GuildMemberAdapter(this, members, this, this);
        gridView.setAdapter(guildMemberAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMemberControlAdd() {
        Intent intent = new Intent(this, GuildAddMemberActivity.class);
        // The add screen receives the owner id under "USER_ID" along with the guild id.
        intent.putExtra("USER_ID", ownerId);
        intent.putExtra(GUILD_ID, guildId);
        startActivity(intent);
    }

    @Override
    public void onMemberControlDelete(boolean isEditModeOn) {
        if (isEditModeOn) {
            DialogUtil.showToast(this, "进入编辑模式");
        } else {
            DialogUtil.showToast(this, "退出编辑模式");
        }
    }

    @Override
    public void onClick(boolean isEditModeOn, final int position) {
        // Failures while opening the profile, such as a bad position, are only logged.
        if (!isEditModeOn) {
            try {
                Intent intent = new Intent(this, OtherUserInfoActivity.class);
                intent.putExtra("USER_ID", guildMemberAdapter.getItem(position).getUsername());
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        } else {
            final String username = guildMemberAdapter.getItem(position).getUsername();
            // The owner cannot be removed; the tap only shows a toast.
            if (ownerId.equals(username)) {
                DialogUtil.showToast(this, "不能踢会长");
                return;
            }
            // The removal runs asynchronously, and the success callback returns to the UI thread
            // before touching members or the adapter.
            EMClient.getInstance().groupManager()
                    .asyncRemoveUserFromGroup(guildId, guildMemberAdapter.getItem(position).getUsername(), new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    DialogUtil.showToast(GuildMembersActivity.this, "操作成功");
                                    // Removal matches the username captured at tap time, so earlier
                                    // changes to the list do not shift the target.
                                    for (int i = 0; i < members.size(); i++) {
                                        if (username.equals(members.get(i).getUsername())) {
                                            members.remove(i);
                                            break;
                                        }
                                    }
                                    guildMemberAdapter.notifyDataSetChanged();
                                    // Other screens listening on the event bus learn that the
                                    // member set changed.
                                    MyApplication.getInstance().getEventBus().post(new GroupMemberChanged());
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String error) {
                            // On error only the code is logged; the list stays unchanged and no
                            // message is shown.
                            LogUtil.e("asyncRemoveUserFromGroup -- " + String.valueOf(code));
                        }
                    });
        }
    }

    @Override
    public boolean amITheOwner() {
        // Plain string comparison of the current user's id with the owner id from the intent.
        return currentUserId.equals(ownerId);
    }
}
