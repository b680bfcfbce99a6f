/*
 * Gives subclasses a shared pool of three threads for background work through runOnPool, and gives
 * each instance a Handler bound to the main looper.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BaseManager {
	private static Executor sExecutor = Executors.newFixedThreadPool(3);
	public Handler handler = new Handler(Looper.getMainLooper());

	public BaseManager() {
	}

	public static void runOnPool(Runnable runnable) {
		sExecutor.execute(runnable);
	}
}
