package com.elnovik.ptm.event;

/**
 * 群组成员发生改变时发出此事件
 */
public class GroupMemberChanged {
}
