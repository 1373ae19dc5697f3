/*
 * Runs doInBackground inside a FutureTask, wrapped in a PriorityTask that an executor or business
 * pool runs. The result and progress go as messages to one handler on the main looper, which calls
 * onPostExecute or onCancelled and marks the task FINISHED. begin moves a PENDING task to RUNNING
 * and refuses a second start, so each instance runs only once. mParams must be set before the task
 * is handed over.
 */
package com.sina.weibo.wcfc.common.exttask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An AsyncTask that runs on the business thread pools of {@link AsyncTaskManager}. The parameters
 * are set beforehand with {@link #setmParams}; onPreExecute runs on the calling thread, the
 * result, progress and cancellation callbacks on the main thread.
 */
public abstract class ExtendedAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    /**
     * Created lazily under the class lock and shared by all tasks. Binding it to the main looper
     * is what puts the callbacks on the main thread.
     */
    private static Handler handler;

    /**
     * Read by doInBackground on the worker thread. Setting it before handing the task to the
     * executor makes the value visible there.
     */
    protected Params[] mParams;
    private volatile Status status = Status.PENDING;
    /**
     * Set before the future is cancelled, so a result still waiting in the message queue is
     * reported through onCancelled.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Marks that call() began. From then on call() posts the result itself, and done() must not
     * post a second one.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final FutureTask<Result> future;
    private final PriorityTask priorityTask;

    public ExtendedAsyncTask() {
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                taskInvoked.set(true);
                Result result = null;
                try {
                    result = doInBackground(mParams);
                } finally {
                    // Posted in finally, so a task whose doInBackground throws still delivers null
                    // to finish on the main thread.
                    postResult(result);
                }
                return result;
            }
        }) {
            @Override
            protected void done() {
                try {
                    // done() runs both after call() and after cancel. A task cancelled before it
                    // started never set taskInvoked, so its null result is posted here and
                    // onCancelled still runs.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    // nothing to deliver
                } catch (ExecutionException e) {
                    // Thrown on the worker thread after call() has already posted the null result.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    postResultIfNotInvoked(null);
                }
            }
        };
        priorityTask = new PriorityTask(future);
    }

    private static Handler getHandler() {
        synchronized (ExtendedAsyncTask.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    public void handleMessage(Message msg) {
                        TaskResult result = (TaskResult) msg.obj;
                        switch (msg.what) {
                            case MESSAGE_POST_RESULT:
                                // The result travels as a one-element varargs array, hence
                                // data[0].
                                result.task.finish(result.data[0]);
                                break;
                            case MESSAGE_POST_PROGRESS:
                                result.task.onProgressUpdate(result.data);
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
            return handler;
        }
    }

    private void postResultIfNotInvoked(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    @SuppressWarnings("unchecked")
    private void postResult(Result result) {
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult<Result>(this, result));
        message.sendToTarget();
    }

    public void setmParams(Params[] params) {
        this.mParams = params;
    }

    /**
     * Queue priority in the pools, which take the smallest value first (default 5).
     */
    public void setmPriority(AsyncUtils.Priority priority) {
        // For example, MAX_PRIORITY gives 1 and runs ahead of the default 5, and MIN_PRIORITY
        // gives 10. Any other value, null included, gives 5.
        priorityTask.priority = priority == AsyncUtils.Priority.MAX_PRIORITY ? 1
                : priority == AsyncUtils.Priority.MIN_PRIORITY ? 10 : 5;
    }

    public final Status getStatus() {
        return status;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    @SuppressWarnings({"unchecked"})
    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Returns FutureTask.cancel's answer, which is false when the task already completed, but the
     * flag is set either way.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        return future.get(timeout, unit);
    }

    private boolean begin() {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }
        // status becomes RUNNING before onPreExecute, which runs on the calling thread.
        status = Status.RUNNING;
        onPreExecute();
        return true;
    }

    /**
     * Runs the task on the given executor with the parameters set by {@link #setmParams}.
     */
    public final ExtendedAsyncTask<Params, Progress, Result> execute(Executor executor) {
        // begin runs first, so onPreExecute finishes before the executor can start doInBackground.
        begin();
        executor.execute(priorityTask);
        return this;
    }

    /**
     * Runs the task with these parameters on the default (HIGH_IO) pool.
     */
    @SafeVarargs
    public final ExtendedAsyncTask<Params, Progress, Result> execute(Params... params) {
        // These parameters replace any set through setmParams.
        mParams = params;
        return execute(AsyncTaskManager.getInstance().getThreadPool(AsyncUtils.Business.HIGH_IO));
    }

    final void schedule(long delay, TimeUnit unit, BusinessThreadPool pool) {
        // begin runs now, so onPreExecute happens at scheduling time, before the delay.
        begin();
        pool.schedule(priorityTask, delay, unit);
    }

    @SuppressWarnings("unchecked")
    protected final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped. Values that get through reach
        // onProgressUpdate on the main thread in the order they were posted.
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // FINISHED is set after the callback, so getStatus still reads RUNNING inside
        // onPostExecute or onCancelled.
        status = Status.FINISHED;
    }

    /**
     * The runnable handed to the pools; the pools queue by priority, so it is comparable.
     */
    public static class PriorityTask implements Runnable, Comparable<Object> {
        public int priority = 5;
        private final Runnable runnable;

        PriorityTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(Object another) {
            int other;
            if (another instanceof PriorityTask) {
                other = ((PriorityTask) another).priority;
            } else if (another instanceof PriorityRunnable) {
                other = ((PriorityRunnable) another).priority;
            } else {
                return 0;
            }
            return priority < other ? -1 : priority > other ? 1 : 0;
        }
    }

    /**
     * Carries the task with its data, because the one static handler serves every task.
     */
    private static class TaskResult<Data> {
        final ExtendedAsyncTask task;
        final Data[] data;

        @SafeVarargs
        TaskResult(ExtendedAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
