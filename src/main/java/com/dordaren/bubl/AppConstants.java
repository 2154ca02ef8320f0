/*
 * Holds the two advertising test-device IDs that MainActivity registers on its ad request.
 */
package com.dordaren.bubl;

public final class AppConstants {

    public static final String AD_DEVICE_ID_HTC = "23D6AEE54D323B302BF1C34CD286B968";
    public static final String AD_DEVICE_ID_NEXUS_4 = "A767E9A84929657D5465E3E9E62B71A8";
}
