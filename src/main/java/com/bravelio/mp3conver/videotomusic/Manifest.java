/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.bravelio.mp3conver.videotomusic;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bravelio.mp3conver.videotomusic.permission.C2D_MESSAGE";
    }
}
