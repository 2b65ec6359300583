/*
 * Stand-in for the ad service's banner size.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Carries no width or height in this stub, unlike the library's BANNER, which is 320x50.
     */
    public static final AdSize BANNER = new AdSize();
}
