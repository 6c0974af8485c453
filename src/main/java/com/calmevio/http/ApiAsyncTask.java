/*
 * Base for request threads that subclasses must make runnable and cancellable.
 */
package com.calmevio.http;

/**
 * 异步线程对象
 */
public abstract class ApiAsyncTask extends Thread {

	public abstract void cancel(boolean isTrue);

	public abstract void run();
}
