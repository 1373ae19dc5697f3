/*
 * Runs queued Intents one at a time on a background thread inside a JobService, using JobScheduler
 * work items (API level 26 or higher). enqueueWork finds or creates a JobWorkEnqueuer for the
 * target component and enqueues the Intent under a fixed job id. When the system starts the job,
 * onStartJob launches a WorkDispatchTask that dequeues items, hands each to the subclass's
 * onHandleWork and marks it complete. onStopJob or onDestroy cancels that task, and the task
 * clears itself from the service when it ends.
 */
package com.sina.push.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sina.push.util.PushLog;

import java.util.HashMap;

public abstract class JobWorkService extends JobService {
	/**
	 * Static and shared by every subclass: it holds the id from the most recent enqueueWork call,
	 * and onDestroy cancels that id.
	 */
	private static int jobId;
	/**
	 * One enqueuer per target component, touched by enqueueWork only while holding lock.
	 */
	static final HashMap<ComponentName, JobWorkEnqueuer> workers = new HashMap<>();
	static final Object lock = new Object();
	private WorkDispatchTask workTask;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (workTask != null) {
			workTask.cancel(true);
		}
		// A jobId of 0 is treated as no job having been enqueued in this process.
		if (jobId != 0) {
			JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
			if (jobScheduler != null) {
				jobScheduler.cancel(jobId);
			}
		}
	}

	public static void enqueueWork(Context context, Class cls, int jobId, Intent work) {
		enqueueWork(context, new ComponentName(context, cls), jobId, work);
	}

	/**
	 * A null Intent is rejected up front. For a component already seen, a different jobId makes
	 * ensureJobId throw, so each component must keep one id.
	 */
	public static void enqueueWork(Context context, ComponentName component, int jobId,
			Intent work) {
		if (work == null) {
			throw new IllegalArgumentException("work must not be null");
		}
		synchronized (lock) {
			JobWorkService.jobId = jobId;
			JobWorkService.JobWorkEnqueuer enqueuer = getWorkEnqueuer(context, component, true,
					jobId);
			enqueuer.ensureJobId(jobId);
			enqueuer.enqueueIntent(work);
		}
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		workTask = new JobWorkService.WorkDispatchTask(params);
		workTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Returning true tells JobScheduler that work continues after this method returns. The job
		// ends once dequeueWork returns null after all items are completed.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		if (workTask != null) {
			workTask.cancel(true);
		}
		// Returning true asks JobScheduler to reschedule the job, so items still queued can run
		// later.
		return true;
	}

	void clearWorkTask() {
		workTask = null;
	}

	/**
	 * hasJobId false is valid only when an enqueuer already exists; enqueueWork always passes
	 * true.
	 */
	static JobWorkService.JobWorkEnqueuer getWorkEnqueuer(Context context, ComponentName cn,
			boolean hasJobId, int jobId) {
		JobWorkService.JobWorkEnqueuer enqueuer = workers.get(cn);
		if (enqueuer == null) {
			if (!hasJobId) {
				throw new IllegalArgumentException("Can't be here without a job id");
			}

			enqueuer = new JobWorkService.JobWorkEnqueuer(context, cn, jobId);
			workers.put(cn, enqueuer);
		}

		return enqueuer;
	}

	protected abstract void onHandleWork(Intent intent);

	static final class JobWorkEnqueuer {
		private final JobInfo jobInfo;
		private final JobScheduler scheduler;
		boolean started;
		int lastJobId;

		JobWorkEnqueuer(Context context, ComponentName cn, int jobId) {

			this.ensureJobId(jobId);
			JobInfo.Builder b = new JobInfo.Builder(jobId, cn);
			// An override deadline of 0 lets the job run as soon as possible; no other constraints
			// are set.
			b.setOverrideDeadline(0);
			jobInfo = b.build();
			scheduler = (JobScheduler) context.getApplicationContext().getSystemService(
					Context.JOB_SCHEDULER_SERVICE);
		}

		/**
		 * The first call fixes the id; a later call with a different id throws
		 * IllegalArgumentException.
		 */
		void ensureJobId(int jobId) {
			if (!started) {
				started = true;
				this.lastJobId = jobId;
			} else if (this.lastJobId != jobId) {
				throw new IllegalArgumentException("Given job ID " + jobId
						+ " is different than previous " + this.lastJobId);
			}

		}

		void enqueueIntent(Intent work) {
			try {
				scheduler.enqueue(jobInfo, new JobWorkItem(work));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	final class WorkDispatchTask extends AsyncTask<Void, Void, Void> {
		// guards completion of work items for this task
		final Object workLock = new Object();
		private final JobParameters params;

		WorkDispatchTask(JobParameters params) {
			this.params = params;
		}

		/**
		 * Loops until the task is cancelled or the queue is empty, handling items in dequeue
		 * order. An exception from onHandleWork is printed and leaves that item uncompleted.
		 */
		protected Void doWork(Void... vds) {
			JobWorkItem work = null;

			while (!isCancelled()) {

				try {
					work = params.dequeueWork();
					if (work == null) {
						return null;
					}
				} catch (Exception e) {
					PushLog.errorWithThrowable(
							"Exception in JobWorkService:doInBackground mParams.dequeueWork()", e);
				}

				if (isCancelled()) {
					PushLog.debug("JobService was cancelled with items still in the queue.  "
							+ "Attempting to service all items");
				}
				if (work != null) {
					try {
						JobWorkService.this.onHandleWork(work.getIntent());
						completeItem(params, work);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return null;
		}

		/**
		 * If completeWork throws, jobFinished(params, false) ends the job without asking for a
		 * reschedule.
		 */
		private void completeItem(JobParameters jobParameters, JobWorkItem jobWorkItem) {
			PushLog.debug("work item completed");
			synchronized (workLock) {
				if (jobParameters != null && jobWorkItem != null) {
					try {
						jobParameters.completeWork(jobWorkItem);
					} catch (Exception e) {
						e.printStackTrace();
						PushLog.debug("caller stopped when completeWork, ignore");
						try {
							if (params != null) {
								PushLog.debug("makesure job finished");
								jobFinished(params, false);
							}
						} catch (Exception e2) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		protected void finishWork(Void result) {
			JobWorkService.this.clearWorkTask();
		}

		protected void onWorkFinished(Void result) {
			JobWorkService.this.clearWorkTask();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			return doWork(voids);
		}

		/**
		 * Both the cancelled end and the normal end clear the service's reference, so a later
		 * onStartJob starts a new task.
		 */
		@Override
		protected void onCancelled(Void result) {
			finishWork(result);
		}

		@Override
		protected void onPostExecute(Void result) {
			onWorkFinished(result);
		}
	}
}
