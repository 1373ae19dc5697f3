/*
 * Keeps the ids of the most recently posted push notifications in a FIFO queue capped at five.
 * Registering a sixth id cancels the oldest notification. A single instance per process is created
 * lazily, and it keeps the first context it was given. New ids are random values from 0 to 9999,
 * drawn again while they are still queued.
 */
package com.sina.push.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.sina.push.util.NotificationChannels;
import com.sina.push.util.PushLog;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

/**
 * 本地推送，用于管理最多保存的最新“消息”
 */

public class NotifyIdManager
{

    /**
     * Live notification ids, with the oldest at the head.
     */
    private Queue<Integer> notifyIds = null;

    private NotificationManager notificationManager = null;

    private Context context = null;

    private static NotifyIdManager instance = null;

    /**
     * Maximum number of push notifications kept shown at once. Older ones are cancelled when this
     * is exceeded.
     */
    private int maxQueueSize = 5;

    private NotifyIdManager(Context context)
    {
        this.context = context;
        notifyIds = new LinkedList<Integer>();
        notificationManager = NotificationChannels.getInstance(this.context).getNotificationManager();
    }

    /**
     * Contexts passed after the first call are ignored.
     */
    public synchronized static NotifyIdManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new NotifyIdManager(context);
        }
        return instance;
    }

    /**
     * Draws ids until one is not queued, then registers it before returning. For example, with
     * queue [12, 40, 7, 999, 3], a draw of 40 is redrawn; a draw of 55 evicts and cancels 12,
     * leaving [40, 7, 999, 3, 55].
     */
    public int generateNotifyId()
    {
        int mNotificationId = new Random().nextInt(10000);

        while (containsNotifyId(mNotificationId))
        {
            PushLog.info("Queue: notifyId exist.");
            mNotificationId = new Random().nextInt(10000);
        }

        addNotifyId(mNotificationId);
        return mNotificationId;
    }


    private void addNotifyId(int mNotificationId)
    {
        if (notifyIds == null)
        {
            notifyIds = new LinkedList<Integer>();
        }
        try
        {
            // The check runs before each insert, so the queue never grows past maxQueueSize. Only
            // one id is evicted per insert.
            if (notifyIds.size() >= maxQueueSize)
            {
                int id = notifyIds.poll();
                cancelNotify(id);
            }

            notifyIds.offer(new Integer(mNotificationId));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        logQueue();
    }

    /**
     * 取消该通知
     *
     * @param id
     */
    private void cancelNotify(int id)
    {
        try
        {
            if (notificationManager == null)
            {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            notificationManager.cancel(id);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null queue is recreated empty and reported as not containing the id.
     */
    private boolean containsNotifyId(int mNotificationId)
    {
        boolean result = false;
        if (notifyIds == null)
        {
            notifyIds = new LinkedList<Integer>();
            return result;
        }
        try
        {
            result = notifyIds.contains(new Integer(mNotificationId));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 记录 队列
     */
    private void logQueue()
    {
        try
        {
            StringBuffer sb = new StringBuffer("Queue:");
            Object[] objects = notifyIds.toArray();
            for (int i = 0; i < objects.length; i++)
            {
                int id = (Integer) objects[i];
                sb.append("->" + id);
            }

            PushLog.info(sb.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
