/*
 * A shared cached thread pool runs background tasks, adding threads when all are busy and reusing
 * idle ones.
 */
package com.solvito.tiku.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Runs the task on a background thread. */
    public static void executeTask(Runnable task) {
        EXECUTOR.execute(task);
    }
}
