/*
 * Holds one static cached thread pool that callers share for background tasks.
 */
package com.garlario.yywl.download.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    public static ExecutorService sExecutorService = Executors.newCachedThreadPool();

}
