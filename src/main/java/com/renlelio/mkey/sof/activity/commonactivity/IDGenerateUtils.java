/*
 * Hands out ids from 1 up to 0x00FFFFFF and then wraps back to 1, using one atomic counter shared
 * by all callers.
 */
package com.renlelio.mkey.sof.activity.commonactivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 产生ID
 */
public class IDGenerateUtils {

	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	public static int generateViewId() {
		// Retries until compareAndSet wins against other threads; at 0x00FFFFFF it returns that
		// value and stores 1.
		for (;;) {
			final int result = sNextGeneratedId.get();
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF)
				newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
}
