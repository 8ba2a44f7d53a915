package com.obdevo;

/**
 * Retains details of manifest items.
 */
public final class Manifest {
    /**
     * Retains details of manifest permissions.
     */
    public static final class permission {
        /**
         * The name is the app package followed by the permission's own name.
         */
        public static final String C2D_MESSAGE = "com.obdevo.permission.C2D_MESSAGE";
    }
}
