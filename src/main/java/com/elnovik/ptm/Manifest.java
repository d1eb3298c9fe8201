/*
 * Holds one custom permission name as a constant, nested like Android's Manifest.permission.
 */
package com.elnovik.ptm;

/**
 * Manifest metadata.
 */
public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.elnovik.ptm.permission.JPUSH_MESSAGE";
    }
}
