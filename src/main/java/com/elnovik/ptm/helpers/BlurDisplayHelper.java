/*
 * Holds one constant: a URL query suffix for callers to append.
 */
package com.elnovik.ptm.helpers;

public class BlurDisplayHelper {

    public static final String IMAGE_LOADER_WORK_AROUND = "?blur=true";

}
