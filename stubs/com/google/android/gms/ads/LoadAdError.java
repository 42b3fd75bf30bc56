package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (no usable version of the SDK is served; an ad service is not rebuilt).
 * The stand-in's loads never fail, so it makes no error itself.
 */
public class LoadAdError extends AdError {
}
