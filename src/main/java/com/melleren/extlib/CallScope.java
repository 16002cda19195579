package com.melleren.extlib;

import java.util.concurrent.locks.ReentrantLock;

/**
 * One process-wide critical section: begin enters it and end leaves it, on the same thread
 * (WapView reads the proxy settings inside it).
 */
public final class CallScope {
	private static final ReentrantLock lock = new ReentrantLock();

	public static void begin() {
		lock.lock();
	}

	public static void end() {
		lock.unlock();
	}
}
