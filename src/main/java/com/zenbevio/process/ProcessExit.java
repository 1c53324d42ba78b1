/*
 * Exposes an initialize hook whose body is empty, so calling it has no effect.
 */
package com.zenbevio.process;

import android.content.Context;

public class ProcessExit {
    // Intentionally does nothing.
    public static void initialize(Context context) {
    }
}
