/*
 * Exposes an ArrayList of Hero objects through a public list field with no accessors. The field
 * starts null.
 */
package com.elnovik.ptm.bean.game;

import java.util.ArrayList;

public class HeroResult {
    public ArrayList<Hero> list;
}
