/*
 * Translates order field values (platform, server, level, mode, amount) to display labels and back
 * through pairs of parallel lists. The entry at index i of each *_TEXT list labels the entry at
 * index i of its *_VALUE list. Each get*Text method finds a value with indexOf and returns the
 * label at that index, or an empty string when the value is missing, including null.
 * getPositionByText goes the other way and turns a label into a list position. The lists are
 * public and mutable, so adding to one side without the other breaks the pairing.
 */
package com.elnovik.ptm.helpers;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoHelper {

    public static List<String> PLATFORM_TEXT = new ArrayList<>();
    public static List<String> PLATFORM_VALUE = new ArrayList<>();

    static {
        PLATFORM_TEXT.add("iOS");
        PLATFORM_TEXT.add("安卓");

        PLATFORM_VALUE.add("ios");
        PLATFORM_VALUE.add("android");
    }

    public static String getPlatformText(String platform) {
        String result = "";

        // indexOf compares with equals, so matching is case-sensitive: "ios" gives "iOS", but
        // "iOS" gives an empty string.
        int index = PLATFORM_VALUE.indexOf(platform);
        if (index != -1) {
            result = PLATFORM_TEXT.get(index);
        }

        return result;
    }

    public static List<String> SERVER_TEXT = new ArrayList<>();
    public static List<String> SERVER_VALUE = new ArrayList<>();

    static {
        SERVER_TEXT.add("微信");
        SERVER_TEXT.add("QQ");

        SERVER_VALUE.add("wechat");
        SERVER_VALUE.add("qq");
    }

    public static String getServerText(String server) {
        String result = "";

        int index = SERVER_VALUE.indexOf(server);
        if (index != -1) {
            result = SERVER_TEXT.get(index);
        }

        return result;
    }

    public static List<String> LEVEL_TEXT = new ArrayList<>();

    /**
     * Same order as LEVEL_TEXT with a price text appended, so both label lists share LEVEL_VALUE's
     * indices.
     */
    public static List<String> LEVEL_TEXT2 = new ArrayList<>();
    /**
     * Values follow the label order, not numeric order; getLevelText(5) finds index 8 and returns
     * the ninth label.
     */
    public static List<Integer> LEVEL_VALUE = new ArrayList<>();

    public static List<String> MODE_TEXT = new ArrayList<>();
    public static List<String> MODE_VALUE = new ArrayList<>();

    public static List<String> AMOUNT_TEXT = new ArrayList<>();
    public static List<Integer> AMOUNT_VALUE = new ArrayList<>();

    static {
        LEVEL_TEXT.add("倔强青铜");
        LEVEL_TEXT.add("秩序白银");
        LEVEL_TEXT.add("荣耀黄金");
        LEVEL_TEXT.add("尊贵铂金");
        LEVEL_TEXT.add("永恒钻石段5");
        LEVEL_TEXT.add("永恒钻石段4");
        LEVEL_TEXT.add("永恒钻石段3");
        LEVEL_TEXT.add("永恒钻石段2");
        LEVEL_TEXT.add("永恒钻石段1");
        LEVEL_TEXT.add("至尊黑曜5");
        LEVEL_TEXT.add("至尊黑曜4");
        LEVEL_TEXT.add("至尊黑曜3");
        LEVEL_TEXT.add("至尊黑曜2");
        LEVEL_TEXT.add("至尊黑曜1");
        LEVEL_TEXT.add("最强王者1-10星");
        LEVEL_TEXT.add("最强王者11-20星");
        LEVEL_TEXT.add("最强王者21-30星");

        LEVEL_TEXT2.add("倔强青铜  3元/局");
        LEVEL_TEXT2.add("秩序白银  4元/局");
        LEVEL_TEXT2.add("荣耀黄金  5元/局");
        LEVEL_TEXT2.add("尊贵铂金  10元/局");
        LEVEL_TEXT2.add("永恒钻石段5  12元/局");
        LEVEL_TEXT2.add("永恒钻石段4  14元/局");
        LEVEL_TEXT2.add("永恒钻石段3  16元/局");
        LEVEL_TEXT2.add("永恒钻石段2  18元/局");
        LEVEL_TEXT2.add("永恒钻石段1  20元/局");
        LEVEL_TEXT2.add("至尊黑曜5  25元/局");
        LEVEL_TEXT2.add("至尊黑曜4  27元/局");
        LEVEL_TEXT2.add("至尊黑曜3  30元/局");
        LEVEL_TEXT2.add("至尊黑曜2  32元/局");
        LEVEL_TEXT2.add("至尊黑曜1  35元/局");
        LEVEL_TEXT2.add("最强王者1-10星  50元/局");
        LEVEL_TEXT2.add("最强王者11-20星  80元/局");
        LEVEL_TEXT2.add("最强王者21-30星  120元/局");

        LEVEL_VALUE.add(1);
        LEVEL_VALUE.add(2);
        LEVEL_VALUE.add(3);
        LEVEL_VALUE.add(4);
        LEVEL_VALUE.add(50);
        LEVEL_VALUE.add(51);
        LEVEL_VALUE.add(52);
        LEVEL_VALUE.add(53);
        LEVEL_VALUE.add(5);
        LEVEL_VALUE.add(60);
        LEVEL_VALUE.add(61);
        LEVEL_VALUE.add(62);
        LEVEL_VALUE.add(63);
        LEVEL_VALUE.add(6);
        LEVEL_VALUE.add(70);
        LEVEL_VALUE.add(71);
        LEVEL_VALUE.add(7);

        MODE_TEXT.add("匹配");
        MODE_TEXT.add("排位");

        MODE_VALUE.add("pair");
        MODE_VALUE.add("rank");

        // Builds the amounts 1 to 3, each labelled with its number plus a suffix; for example, 2
        // becomes "2局".
        for (int i = 1; i < 4; i++) {
            AMOUNT_TEXT.add(i + "局");
            AMOUNT_VALUE.add(i);
        }
    }

    public static String getLevelText(Integer level) {
        String result = "";

        int index = LEVEL_VALUE.indexOf(level);
        if (index != -1) {
            result = LEVEL_TEXT.get(index);
        }

        return result;
    }

    /**
     * Returns 0 for an empty text, an empty list or a missing label, so a miss looks the same as
     * the first entry. For example, "QQ" in SERVER_TEXT gives 1 and an unknown label gives 0.
     */
    public static int getPositionByText(@NonNull String text, @NonNull List<String> texts) {
        int position = 0;

        if (!TextUtils.isEmpty(text) && !texts.isEmpty()) {
            int index = texts.indexOf(text);
            if (index != -1) {
                position = index;
            }
        }

        return position;
    }

    public static String getModeText(String mode) {
        String result = "";

        int index = MODE_VALUE.indexOf(mode);
        if (index != -1) {
            result = MODE_TEXT.get(index);
        }

        return result;
    }

    public static String getAmountText(Integer amount) {
        String result = "";

        // Boxed Integers are matched by value through equals, so getAmountText(2) returns "2局"
        // while getAmountText(4) finds nothing and returns an empty string.
        int index = AMOUNT_VALUE.indexOf(amount);
        if (index != -1) {
            result = AMOUNT_TEXT.get(index);
        }

        return result;
    }
}
