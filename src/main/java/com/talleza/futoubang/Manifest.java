/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.talleza.futoubang;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.talleza.futoubang.permission.JPUSH_MESSAGE";
    }
}
