package com.elnovik.ptm.activity;

/**
 * "我的昵称": edits the current user's nickname and returns it as String extra "NICK_NAME" with
 * RESULT_OK. The screen is EditGuildNickNameActivity's, which does exactly this.
 */
public class EditNickNameActivity extends EditGuildNickNameActivity {
}
