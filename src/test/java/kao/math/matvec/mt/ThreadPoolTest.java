/*
 * Checks the shared pool in ThreadPoolSingleton: resizing it, stopping it and starting it again on
 * next use. It also checks that ThreadPool runs tasks, passes a task's exception to get and ends
 * all its workers on shutdown. The general pools ThreadPool5 and ThreadPoolReturn must run every
 * task, return results in the order they were added and turn a failed task or an interrupt into a
 * thrown exception.
 */
package kao.math.matvec.mt;

import static kao.math.Mats.assertVector;
import static kao.math.Mats.vec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kao.math.matvec.Vector;
import kao.math.matvec.mt.tp.ThreadPool;
import kao.math.matvec.mt.tp.WorkerThread;

import org.junit.Test;

public class ThreadPoolTest {

	/**
	 * Finds live WorkerThread instances across the whole JVM, which includes threads of other
	 * pools.
	 */
	private static Set<Thread> liveWorkers() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof WorkerThread && t.isAlive()).collect(Collectors.toSet());
	}

	@Test
	public void setNumThreadsBuildsANewPoolOfThatSize() {
		// The pool size is shared state, so it is restored in finally for the tests that follow.
		int before = ThreadPoolSingleton.getNumThreads();
		try {
			ThreadPoolSingleton.setNumThreads(before + 1);
			assertEquals(before + 1, ThreadPoolSingleton.getNumThreads());
			Vector v = vec(1, 2, 3, 4, 5);
			assertVector(new double[]{2, 4, 6, 8, 10}, v.add(v), 0);
		} finally {
			ThreadPoolSingleton.setNumThreads(before);
		}
	}

	// A worker that misses the shutdown waits for ever, and only now and then, so several pools
	// are shut down in turn.
	@Test(timeout = 10000)
	public void shutdownEndsEveryWorker() throws InterruptedException {
		for (int n = 0; n < 20; n++) {
			Set<Thread> others = liveWorkers();
			ThreadPool tp = new ThreadPool(3);
			// Subtracting the workers seen before leaves only this pool's three.
			Set<Thread> mine = liveWorkers();
			mine.removeAll(others);
			AtomicInteger runs = new AtomicInteger();
			for (int i = 0; i < 5; i++) {
				tp.add(runs::incrementAndGet);
			}
			// get waits until all five tasks have run.
			tp.get();
			assertEquals(5, runs.get());
			tp.shutdown();
			for (Thread t : mine) {
				// join never returns for a worker that missed the shutdown, so the timeout fails
				// the test.
				t.join();
			}
		}
	}

	@Test(timeout = 10000)
	public void stopThenUseStartsANewPool() {
		Vector v = vec(1, 2, 3);
		// The first operation makes sure a pool exists before it is stopped.
		v.add(v);
		ThreadPoolSingleton.stop();
		assertVector(new double[]{2, 4, 6}, v.add(v), 0);
	}

	@Test(timeout = 10000)
	public void aTaskThatThrowsReachesGetAndTheWorkersGoOn() {
		ThreadPool tp = new ThreadPool(2);
		try {
			tp.add(() -> {
				throw new IndexOutOfBoundsException("task");
			});
			try {
				// get rethrows the task's own exception, with its type and message unchanged.
				tp.get();
				fail();
			} catch (IndexOutOfBoundsException e) {
				assertEquals("task", e.getMessage());
			}
			AtomicInteger runs = new AtomicInteger();
			for (int i = 0; i < 4; i++) {
				tp.add(runs::incrementAndGet);
			}
			// The same two workers must still run new tasks after the failure.
			tp.get();
			assertEquals(4, runs.get());
		} finally {
			tp.shutdown();
		}
	}

	@Test
	public void generalPoolsRunEveryTaskAndKeepResultOrder() {
		ThreadPool5 tp5 = new ThreadPool5(2);
		AtomicInteger runs = new AtomicInteger();
		for (int i = 0; i < 4; i++) {
			tp5.add(runs::incrementAndGet);
		}
		tp5.get();
		assertEquals(4, runs.get());
		tp5.shutdown();

		ThreadPoolReturn<Integer> tpr = new ThreadPoolReturn<Integer>(2);
		for (int i = 0; i < 4; i++) {
			final int n = i;
			// Earlier tasks sleep longer, so they finish last.
			tpr.add(() -> {
				Thread.sleep(40 - 10*n);
				return n;
			});
		}
		// Results come back in the order the tasks were added, not the order they finished.
		assertEquals(new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3)), tpr.get());
		// get also clears the stored results, so a second call returns an empty list.
		assertEquals(0, tpr.get().size());
		tpr.shutdown();
	}

	@Test
	public void aFailedCallableOrAnInterruptMakesGetThrow() {
		ThreadPoolReturn<Integer> tpr = new ThreadPoolReturn<Integer>(2);
		CountDownLatch release = new CountDownLatch(1);
		try {
			tpr.add(() -> 1);
			tpr.add(() -> {
				throw new IllegalStateException("callable");
			});
			tpr.add(() -> 3);
			try {
				tpr.get();
				fail();
			} catch (RuntimeException e) {
				// A failed callable reaches the caller wrapped, with the original exception as its
				// cause.
				assertEquals("callable", e.getCause().getMessage());
			}
			// Even the results of the successful tasks are discarded after the failure.
			assertEquals(0, tpr.get().size());
			// Still running when get() is called, so get() always waits and sees the interrupt.
			tpr.add(() -> {
				release.await();
				return 1;
			});
			// The interrupt is set before get, so get's wait is interrupted.
			Thread.currentThread().interrupt();
			try {
				tpr.get();
				fail();
			} catch (RuntimeException e) {
				assertTrue(e.getCause() instanceof InterruptedException);
			}
			// get puts the interrupt flag back, and Thread.interrupted both checks and clears it.
			assertTrue(Thread.interrupted());
		} finally {
			// Releasing the latch ends the blocked task, so shutdown does not wait on it.
			release.countDown();
			tpr.shutdown();
		}
	}
}
