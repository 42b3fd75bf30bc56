package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

/**
 * Stand-in for Mintegral's SDK factory (not served; an ad network is not rebuilt): one SDK for the
 * process.
 */
public class MBridgeSDKFactory {
    private static final MBridgeSDK sSDK = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sSDK;
    }
}
