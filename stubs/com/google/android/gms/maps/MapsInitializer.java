/*
 * Stand-in for Google Maps (a renderer, not served here): nothing to initialize.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
