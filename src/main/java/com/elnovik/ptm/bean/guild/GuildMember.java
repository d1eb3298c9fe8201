package com.elnovik.ptm.bean.guild;

/**
 * 公会成员
 */

public class GuildMember {
}
