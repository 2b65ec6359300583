/*
 * Stand-in for the ad service's load error.
 */
package com.google.android.gms.ads;

/**
 * Carries no code or message in this stub, unlike the library's error.
 */
public class LoadAdError {
}
