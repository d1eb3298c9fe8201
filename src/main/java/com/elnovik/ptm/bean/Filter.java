/*
 * Holds a text label, an int code taken from the constructor's type argument, and a selected flag
 * that starts false.
 */
package com.elnovik.ptm.bean;

public class Filter {
    public String txt;
    public int code;
    public boolean selected;

    public Filter(String txt, int type) {
        this.txt = txt;
        this.code = type;
        selected = false;
    }
}
