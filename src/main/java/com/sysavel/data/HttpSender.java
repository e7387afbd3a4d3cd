/*
 * Queues each POST as a PostRequestTask on one shared cached thread pool and returns to the caller
 * at once.
 */
package com.sysavel.data;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class HttpSender {
    private static Executor executor = Executors.newCachedThreadPool();

    public static void post(String path, HttpCallback httpCallback, Map<String, String> parameters) {
        executor.execute(new PostRequestTask(path,parameters,httpCallback));
    }
}
