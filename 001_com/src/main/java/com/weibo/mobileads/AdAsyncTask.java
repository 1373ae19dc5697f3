/*
 * Runs a subclass's doInBackground on a worker thread and hands its result to onPostExecute, or to
 * onCancelledResult after a cancel, through a static Handler. Each instance wraps a WorkerCallable
 * in a FutureTask, and execute or executeOnExecutor stores the params on the callable and submits
 * the future. The callable posts its own result and sets taskInvoked, so done() posts only when
 * the callable never ran, as after an early cancel. Each instance runs once: status goes PENDING
 * to RUNNING on submit, then to FINISHED after the final callback.
 */
package com.weibo.mobileads;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask-style helper: runs {@link #doInBackground(Object[])} on an
 * executor and delivers the result through a static {@link Handler}. By
 * default tasks run one after another on a single worker thread.
 *
 * @param <Params>
 *            The type of the parameters sent to the task upon execution.
 * @param <Progress>
 *            The type of the progress units.
 * @param <Result>
 *            The type of the result of the background computation.
 */
public abstract class AdAsyncTask<Params, Progress, Result> {
	/**
	 * Names worker threads "AsyncTask #1", "AsyncTask #2" and so on, with one counter shared by
	 * every thread this factory creates.
	 */
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + count.getAndIncrement());
		}
	};

	
	/**
	 * Holds at most 10 waiting runnables; when the single pool thread is busy and the queue is
	 * full, ThreadPoolExecutor's default policy rejects the submission with
	 * RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

    
	/**
	 * Each runnable is wrapped so that, whether it ends normally or throws, the next queued one is
	 * handed to threadPoolExecutor; active is non-null while one is in flight.
	 */
	private static final class SerialExecutor implements Executor {
		final TaskQueue<Runnable> tasks = new TaskQueue<Runnable>();
		Runnable active;

		public synchronized void execute(final Runnable r) {
			tasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			// Starts the chain only when nothing is in flight; otherwise the running wrapper's
			// finally block picks this one up.
			if (active == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			// An empty queue leaves active null, so the next execute call restarts the chain.
			if ((active = tasks.poll()) != null) {
				threadPoolExecutor.execute(active);
			}
		}
	}


	public static final Executor serialExecutor = new SerialExecutor();
	public static final Executor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 1,TimeUnit.SECONDS, workQueue, threadFactory);

	/**
	 * Built with Handler's no-argument constructor, so results are delivered on the Looper of the
	 * thread that first initializes this class.
	 */
	private static final ResultHandler handler = new ResultHandler();

	private static volatile Executor defaultExecutor = serialExecutor;

	/**
	 * Set once the callable starts, so done() knows call() has already posted; this keeps result
	 * messages to at most one per task.
	 */
	private final AtomicBoolean taskInvoked = new AtomicBoolean();
	private volatile Status2 status = Status2.PENDING;

	private final WorkerCallable<Params, Result> worker;
	private final FutureTask<Result> future;

	private void finishIfNotCancelled(Result result) {
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	private Result postResult(Result result) {
		handler.obtainMessage(MESSAGE_POST_RESULT,
				new AsyncTaskMessage<Result>(this, result)).sendToTarget();
		return result;
	}

	public enum Status2 {
		PENDING, RUNNING, FINISHED,
	}

	protected abstract Result doInBackground(Params... args);

	public final Status2 getStatus() {
		return status;
	}

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * Forwards to the no-argument onCancelled, so a subclass may override either one.
	 */
	protected void onCancelledResult(Result result) {
		 onCancelled(); 
	}
	
	protected void onCancelled() {
	 
	}

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	/**
	 * Cancelling before the callable starts skips doInBackground, and done() posts null.
	 * Cancelling mid-run leaves call() to post doInBackground's value, which finish routes to
	 * onCancelledResult.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	public final AdAsyncTask<Params, Progress, Result> execute(Params... args) {
		return executeOnExecutor(defaultExecutor, args);
	}

	/**
	 * Executes the task with the specified parameters on the given executor.
	 * A task can be executed only once.
	 * 
	 * @param exec
	 *            The executor to use.
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return This instance of AdAsyncTask.
	 * 
	 */
	public final AdAsyncTask<Params, Progress, Result> executeOnExecutor(
			Executor exec, Params... params) {
		if (status != Status2.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: "
						+ "the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: "
						+ "the task has already been executed "
						+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		status = Status2.RUNNING;

		// Runs on the calling thread, before any background work starts.
		onPreExecute();

		// Must precede exec.execute, because the callable reads params when the worker thread runs
		// it.
		worker.params = params;
		exec.execute(future);

		return this;
	}

	private static class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			AsyncTaskMessage<Object> result = (AsyncTaskMessage<Object>) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// A result message carries a single value, hence data[0].
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	private abstract static class WorkerCallable<Params, Result> implements
			Callable<Result> {
		Params[] params;
	}

	/**
	 * Runs on the handler's thread; status becomes FINISHED only after the callback returns.
	 */
	private void finish(Result result) {

		if (isCancelled()) {
			onCancelledResult(result);
		} else {
			onPostExecute(result);
		}
		status = Status2.FINISHED;
	}

	private static class AsyncTaskMessage<Data> {
		final AdAsyncTask task;
		final Data[] data;

		AsyncTaskMessage(AdAsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	public AdAsyncTask() {
		this.worker = new WorkerCallable<Params, Result>() {
			public Result call() {
				// Marked before doInBackground so that done(), even one triggered by cancel, does
				// not post a second result.
				taskInvoked.set(true);
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				return postResult(doInBackground(params));
			}
		};

		this.future = new FutureTask<Result>(worker) {
			@Override
			protected void done() {
				try {
					// get() returns at once here, because done() runs only after the future has
					// completed or been cancelled.
					final Result result = get();
					finishIfNotCancelled(result);
				} catch (InterruptedException e) {
					Log.w("ADAsyncTask", e);
				} catch (ExecutionException e) {
					// An exception from doInBackground arrives wrapped and is rethrown on the
					// worker thread, so no result message is posted.
					throw new RuntimeException(
							"An error occured while executing doInBackground()",
							e.getCause());
				} catch (CancellationException e) {
					// Posts null only if the callable never started; otherwise call() posts the
					// real result when it returns.
					finishIfNotCancelled(null);
				} catch (Throwable t) {
					throw new RuntimeException(
							"An error occured while executing "
									+ "doInBackground()", t);
				}
			}
		};
	}

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

}
