/*
 * Maps a constellation name to its icon by position. CONSTELLATIONS and RES_IDS are parallel
 * arrays of twelve, so index i in one matches index i in the other, and both must be changed
 * together in the same order.
 */
package com.elnovik.ptm.helpers;

import com.elnovik.ptm.R;

/**
 * 十二星座：名称（与服务器保存的值一致，例如 "射手座"）及对应图标。
 * The order is the order of the cells on ConstellationActivity.
 */
public class ConstellationHelper {

    public static final String[] CONSTELLATIONS = {
            "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"
    };

    private static final int[] RES_IDS = {
            R.drawable.constellation_baiyang, R.drawable.constellation_jinniu,
            R.drawable.constellation_shuangzi, R.drawable.constellation_juxie,
            R.drawable.constellation_shizi, R.drawable.constellation_chunv,
            R.drawable.constellation_tiancheng, R.drawable.constellation_tianxie,
            R.drawable.constellation_sheshou, R.drawable.constellation_mojie,
            R.drawable.constellation_shuiping, R.drawable.constellation_shuangyu
    };

    private ConstellationHelper() {
    }

    /**
     * 星座图标；未知的星座名给 0（setImageResource(0) 清空图片）。
     */
    public static int getConstellationResId(String constellation) {
        // Exact, case-sensitive match; a null or unknown name falls through to 0. Example: 射手座
        // sits at index 8 and returns the sheshou icon.
        if (constellation != null) {
            for (int i = 0; i < CONSTELLATIONS.length; i++) {
                if (CONSTELLATIONS[i].equals(constellation)) {
                    return RES_IDS[i];
                }
            }
        }
        return 0;
    }
}
