/*
 * Waits until the count reaches zero without making callers handle InterruptedException; an
 * interrupt ends the wait early.
 */
package eu.galnolix.pcutils;

import java.util.concurrent.CountDownLatch;

public class TCountDownLatch extends CountDownLatch{

	public TCountDownLatch(int count) {
		super(count);
	}

	@Override
	public void await() {
		try {
			super.await();
		} catch (InterruptedException e) {
			// interruption is ignored
		}
	}

}
