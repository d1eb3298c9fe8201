package com.elnovik.ptm.activity;

/**
 * Room search opened from the N_ room list: search a room by its id and enter it. The screen is
 * SearchAgoraChatRoomActivity's.
 */
public class N_SearchAgoraChatRoomActivity extends SearchAgoraChatRoomActivity {
}
