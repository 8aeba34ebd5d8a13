/*
 * Holds one permission name string inside a nested permission class.
 */
package com.Music.mero;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.Music.mero.permission.C2D_MESSAGE";
    }
}
