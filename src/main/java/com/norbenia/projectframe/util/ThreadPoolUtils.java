/*
 * Runs submitted Runnable tasks on five background worker threads that share one FIFO queue,
 * through a lazily created singleton. add() appends tasks to the static queue under its monitor
 * and wakes the workers. Each worker polls the queue with a short timed wait, removes the head
 * task while holding the queue lock, and runs it after releasing the lock. destroy() flags every
 * worker to stop, empties the queue and drops the singleton, so the next getInstance() builds a
 * fresh set of workers.
 */
package com.norbenia.projectframe.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 类描述：一个简单的线程池类
 */
public class ThreadPoolUtils
{
    // 线程的池的管理者。
    public static volatile ThreadPoolUtils threadPool;
    // 工作线程的数量。
    private static int WORK_NUM = 5;
    // 工作队列（待执行的任务），子线程以轮询机制来轮流接任，FIFO(先进先接)的机制。
    private static List<Runnable> taskQueue = Collections.synchronizedList(new LinkedList<Runnable>());
    // 是否系统忙总标识
    public static boolean SYSTEM_ISBASY = false;
    // 工作线程的池子。
    private WorkThread[] workThreads = new WorkThread[WORK_NUM];

    /**
     * 初始化线程池，并启动工作线程
     */
    private ThreadPoolUtils()
    {
        // The array length is WORK_NUM, so five workers are built, and each one starts running
        // inside its own constructor.
        for (int i = 0; i < workThreads.length; i++)
        {
            workThreads[i] = new WorkThread(i);
        }
    }

    /**
     * 得到线程池管理者
     */
    public static ThreadPoolUtils getInstance()
    {
        // Double-checked locking: the unsynchronized check skips the lock once the pool exists,
        // and the second check inside the lock stops two racing callers from each building a pool.
        if (threadPool == null)
        {
            synchronized (ThreadPoolUtils.class)
            {
                if (threadPool == null)
                {
                    threadPool = new ThreadPoolUtils();
                }
            }
        }
        return threadPool;
    }

    /**
     * 添加任务
     */
    public void add(Runnable...runnable)
    {
        // Holding the queue's monitor appends the whole batch atomically, and is required for
        // notifyAll, which throws IllegalMonitorStateException without it.
        synchronized (taskQueue)
        {
            for (int i = 0; i < runnable.length; i++)
            {
                taskQueue.add(runnable[i]);
            }
            // 通知所有的被挂起的线程，有任务来了
            taskQueue.notifyAll();
        }
    }

    /**
     * 销毁线程池，和线程队列中的对象
     */
    public synchronized void destroy()
    {
        // 循环销毁
        for (int i = 0; i < WORK_NUM; i++)
        {
            // stopWorker only clears a flag and does not wait, so a worker finishes any task it is
            // running and exits within about 20 ms of waiting.
            workThreads[i].stopWorker();
            workThreads[i] = null;
        }
        taskQueue.clear();
        // The next getInstance() builds a new pool with new workers.
        threadPool = null;
    }

    /**
     * 内部类。工作线程
     */
    public class WorkThread extends Thread
    {
        // 工作线程标识序号
        private int index = -1;
        // 线程是否运行
        private volatile boolean isRunning = true;
        // 是否在等待
        private boolean isWaiting = true;

        // 初始化序列号和启动线程
        public WorkThread(int index)
        {
            this.index = index;
            start();
        }

        // 停止线程
        public void stopWorker()
        {
            isRunning = false;
        }

        // 是否等待
        public boolean isWaiting()
        {
            return isWaiting;
        }

        // 不停地执行线程池添加的任务
        @Override
        public void run()
        {
            while (isRunning)
            {
                Runnable runnable = null;
                synchronized (taskQueue)
                {
                    // The timed wait(20) rechecks the stop flag even when no notify arrives, so a
                    // stopped worker with an empty queue exits promptly.
                    while (isRunning && taskQueue.isEmpty())
                    {
                        try
                        {
                            taskQueue.wait(20);
                        } catch (InterruptedException e)
                        {
                            // The interrupt is only logged and the loop continues, so interrupting
                            // a worker does not end it.
                            LogUtils.exception(e);
                        }
                    }
                    // 线程已停止且没有任务时退出
                    if (taskQueue.isEmpty())
                    {
                        // The loop is left only when the queue is empty, so a stopped worker that
                        // still sees queued tasks takes one more before exiting.
                        break;
                    }
                    // 取出队首任务
                    runnable = taskQueue.remove(0);
                }
                if (runnable != null)
                {
                    isWaiting = false;
                    // The task runs outside the lock so other workers can take tasks at the same
                    // time, and an exception it throws ends this worker thread.
                    runnable.run();
                }
                isWaiting = true;
            }
        }
    }

}
