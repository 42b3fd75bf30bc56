package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (no usable version of the SDK is served; an ad service is not rebuilt).
 * The stand-in's ads never fail, so no error is ever made.
 */
public class AdError {
}
