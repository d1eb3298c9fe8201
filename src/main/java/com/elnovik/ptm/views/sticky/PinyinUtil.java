/*
 * Converts a string to pinyin by joining, in order, the target text of every token that
 * HanziToPinyin returns for it, and returns null when no tokens come back.
 */
package com.elnovik.ptm.views.sticky;

import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;

/**
 * 汉字转拼音
 */
public class PinyinUtil {
    /**
     * 汉字转拼音，无结果时返回 null
     */
    public static String HanZiToPinyin(String string) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(string);
        if (tokens != null && tokens.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (HanziToPinyin.Token token : tokens) {
                sb.append(token.target);
            }
            return sb.toString();
        }
        return null;
    }
}
