/*
 * Runnable that terminates the running JVM process with exit status zero when run.
 */
package com.zenbevio.process;

final class ProcessExitRunnable implements Runnable  {
    @Override
    public void run() {
        // Status 0 reports normal termination; this call never returns normally.
        System.exit(0);
    }
}
