/*
 * Converts dp or sp values to whole pixels with the system display metrics, which are read once at
 * class load. Example: at density 2.0, dip.valueOf(16) gives 32.
 */
package com.telroro.LeListening.activity.base;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum PixValue {
    dip {
        public int valueOf(float f) {
            return Math.round(f * m.density);
        }
    },
    sp {
        public int valueOf(float f) {
            return Math.round(f * m.scaledDensity);
        }
    };
    public static DisplayMetrics m;

    static {
        m = Resources.getSystem().getDisplayMetrics();
    }

    public abstract int valueOf(float value);
}
