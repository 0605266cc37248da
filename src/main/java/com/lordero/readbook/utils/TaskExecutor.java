/*
 * Runs background work on one process-wide pool of five threads, reached through the eagerly
 * created singleton.
 */
package com.lordero.readbook.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class TaskExecutor {
	private static final TaskExecutor instance = new TaskExecutor();
	/**
	 * With all five threads busy, further tasks wait in the pool's unbounded queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(5);

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void executeTask(Runnable runnable) {
		pool.execute(runnable);
	}
}
