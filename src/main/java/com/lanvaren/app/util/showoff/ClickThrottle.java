/*
 * Rate-limits clicks app-wide by comparing the elapsed-realtime clock with the last allowed click,
 * kept in one static field.
 */
package com.lanvaren.app.util.showoff;

import android.os.SystemClock;

public class ClickThrottle {

    private static Long lastClickTime;

    public static boolean allowClick() {
        return allowClick(750);
    }

    public static boolean allowClick(long threshold) {
        Long currentTime = SystemClock.elapsedRealtime();
        // The first call always passes; with 750 ms, a last click at 1000 and now 1500 is blocked,
        // and a blocked click does not move the window.
        boolean result = lastClickTime != null && threshold > currentTime - lastClickTime;
        boolean allow = !result;
        if (allow) {
            lastClickTime = currentTime;
        }
        return allow;
    }
}
