package com.elnovik.ptm.event;

/**
 * 联系人列表发生变化的事件
 */
public class ContactListChangeEvent {
}
