package com.obnoro.settings;

/**
 * App permissions.
 */
public final class Permissions {

    /**
     * App Permission entity.
     */
    public static final class Permission {

        /**
         * Flash light permission.
         */
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";

        /**
         * MiPush permission.
         */
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.obnoro.llb.permission.MIPUSH_RECEIVE";
    }
}
