/*
 * Queues DataControlHttpExecutors and runs them on a cached thread pool. The first caller creates
 * the shared instance. After each run, an observer posts the outcome to the main looper, where
 * deliver calls the completion or failure listener. addSchedule and runScheduledCommandOnAsync
 * share one lock, so an executor added during a run waits until that run has submitted and cleared
 * the queue.
 */
package com.ak.android.akplaza.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.ak.android.akplaza.utils.PhdLogger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs scheduled executors off the main thread, then hands each one's payload to its completion
 * listener on the main thread. A JSONException from that listener, or a failed run, goes to the
 * failure listener.
 */
public class DataControlManager {
	private static DataControlManager instance;

	private final ArrayList<DataControlHttpExecutor> schedule = new ArrayList<DataControlHttpExecutor>();
	/**
	 * A cached pool gives every submitted executor its own thread, so requests run in parallel and
	 * may finish in any order.
	 */
	private final ExecutorService workers = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created lazily under the class lock, so concurrent first calls get the same instance.
	 */
	public static synchronized DataControlManager getInstance() {
		if (instance == null) {
			instance = new DataControlManager();
		}
		return instance;
	}

	public synchronized void addSchedule(DataControlHttpExecutor executor) {
		schedule.add(executor);
	}

	public synchronized void runScheduledCommandOnAsync() {
		for (final DataControlHttpExecutor executor : schedule) {
			workers.execute(new Runnable() {
				@Override
				public void run() {
					int result = BaseExecutor.EXECUTE_SUCCEEDED;
					Object error = null;
					try {
						// Only RuntimeException is caught. Anything else thrown escapes the task,
						// and no listener is ever called for that executor.
						executor.run();
					} catch (RuntimeException e) {
						result = BaseExecutor.EXECUTE_FAILED;
						error = e;
					}
					final int executeResult = result;
					final Object executeError = error;
					// The observer is added after run and before notifyExecuteCompletion, so the
					// notification below is what triggers it; handing off to mainHandler lets
					// listeners touch views.
					executor.addObserver(new Observer() {
						@Override
						public void update(Observable observable, Object arg) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									deliver(executor, executeResult, executeError);
								}
							});
						}
					});
					executor.notifyExecuteCompletion();
				}
			});
		}
		// The queue is cleared after all its executors are submitted, so each executor is run
		// once.
		schedule.clear();
	}

	private void deliver(BaseExecutor executor, int result, Object error) {
		// A JSONException from the completion listener becomes the error handed to the failure
		// listener. A success with no completion listener calls nothing.
		if (result == BaseExecutor.EXECUTE_SUCCEEDED && executor.completionListener != null) {
			try {
				executor.completionListener.onDataControlCompleted(executor.payload);
				return;
			} catch (JSONException e) {
				PhdLogger.logDebug("DataControlManager >> " + e.getMessage());
				error = e;
			}
		}
		// The failure listener receives the executor's _id as the service name; with no failure
		// listener, the error is dropped.
		if (executor.failureListener != null && error != null) {
			executor.failureListener.onDataControlFailed(executor._id, error);
		}
	}
}
