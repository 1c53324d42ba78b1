/*
 * Exposes an initialize hook whose body is empty, so calling it has no effect.
 */
package com.zenbevio.wrap;

import android.content.Context;

public class AppExit {
    // Intentionally does nothing.
    public static void initialize(Context context) {
    }
}
