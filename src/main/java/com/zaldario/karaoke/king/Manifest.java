/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.zaldario.karaoke.king;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zaldario.karaoke.king.permission.C2D_MESSAGE";
    }
}
