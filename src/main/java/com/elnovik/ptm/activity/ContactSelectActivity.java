package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.fragment.HistoryRoomFragment;
import com.elnovik.ptm.helpers.HistoryRoomHelper;

import net.lorleto.dialog.DialogUtil;

/**
 * "找队友" (find teammates): friends are picked and invited into the room the user was in last
 * (the newest history room) through the friend picker FriendSelectActivity. Without any room yet,
 * it says so and closes.
 */
public class ContactSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HistoryRoomFragment.HistoryRoom room = HistoryRoomHelper.getLastHistoryRoom();
        if (room == null || room.shortId == null) {
            DialogUtil.showToast(this, "请先创建或进入一个房间，再邀请队友");
        } else {
            Intent intent = new Intent(this, FriendSelectActivity.class);
            intent.putExtra(FriendSelectActivity.ROOM_ID, room.shortId);
            intent.putExtra(FriendSelectActivity.ROOM_PHOTO, room.avatar != null ? room.avatar : "");
            startActivity(intent);
        }
        finish();
    }
}
