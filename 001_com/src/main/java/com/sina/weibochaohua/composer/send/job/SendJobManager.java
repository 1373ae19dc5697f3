/*
 * Process-wide registry of send jobs keyed by job id. It is created lazily on the first
 * getInstance call, and dispatchers use it to look up and reuse jobs.
 */
package com.sina.weibochaohua.composer.send.job;

import android.text.TextUtils;

import com.sina.weibochaohua.composer.send.task.JobBase;

import java.util.HashMap;

/**
 * 发送任务管理器
 */
public class SendJobManager {
    /**
     * Created on the first getInstance call and reused on every later call.
     */
    private static SendJobManager instance;
    private HashMap<String, JobBase> jobs = new HashMap<String, JobBase>();

    private SendJobManager() {
    }

    public static SendJobManager getInstance() {
        if (instance == null) {
            instance = new SendJobManager();
        }
        return instance;
    }

    public void addJob(JobBase job) {
        if (job != null) {
            // A job must already have a jobId from initialization. An empty id throws a
            // RuntimeException instead of being stored.
            if (TextUtils.isEmpty(job.jobId)) {
                throw new RuntimeException("添加job前需要调用job.init来初始化Job");
            }
            JobBase queryJob = jobs.get(job.jobId);
            // The first job stored under an id wins. Adding another job with the same id has no
            // effect.
            if (queryJob == null) {
                jobs.put(job.jobId, job);

            }
        }
    }


    public JobBase getJob(String id) {
        return jobs == null ? null : jobs.get(id);
    }

}
