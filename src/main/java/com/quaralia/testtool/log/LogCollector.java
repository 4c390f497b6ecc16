/*
 * Runs logcat in a background task, parses each output line into a LogEntry and batches the
 * entries in a pending list shared with a one-thread scheduler. Each second the scheduler hands
 * the batch to the handler as message 0, and it sends message 2 once more than 1050 ms have passed
 * since the last one; start sends message 3. Changing the filter restarts collection: a callback
 * on the running task calls start again once cancellation is reported.
 */
package com.quaralia.testtool.log;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 日志收集器
 *
 */
public class LogCollector {
    private String filter = "";//过滤规则
    private LogParser parser;
    private LogFilter config;
    private LogBuffer buffer;
    private LogcatTask logcatTask;

    private long lastFlushTime = -1;
    private long lastHeartbeatTime = -1;
    private final Handler handler;

    private final ArrayList<LogEntry> pending = new ArrayList<>();

    public LogCollector(Handler handler, LogLevel level, LogFilter config, LogBuffer buffer) {
        this.handler = handler;
        parser = new LogParser(config);
        this.config = config;
        this.buffer = buffer;
    }

    /**
     * 开始收集日志
     */
    public void start() {
        // Ignored while a task is running and not cancelled.
        if (isRunning()) {
            return;
        }
        handler.sendEmptyMessage(3);
        logcatTask = new LogcatTask();
        logcatTask.execute();
    }

    /**
     * 停止收集日志
     */
    public void stop() {
        if (!isRunning()) {
            return;
        }
        // cancelTask also releases the process and reader at once, instead of waiting for the
        // background loop to notice the cancellation.
        if (logcatTask != null && !logcatTask.isCancelled()) {
            logcatTask.cancelTask();
        }
    }

    /**
     * 设置过滤规则
     */
    public void setFilter(String filter) {
        if (TextUtils.isEmpty(filter)) {
            clearFilter();
        }
        this.filter = filter;
        if (isRunning()) {
            // The restart waits for onStopped, which AsyncTask calls on the main thread after the
            // cancelled task's background work returns, so the new task starts after the old one
            // has ended.
            logcatTask.setCallback(new RefreshCallback() {
                @Override
                public void onStopped() {
                    start();
                }
            });
            stop();
        }
    }

    /**
     * 清除过滤规则在重启日志收集
     */
    public void clearFilter() {
        filter = null;
        if (isRunning()) {
            logcatTask.setCallback(new RefreshCallback() {
                @Override
                public void onStopped() {
                    start();
                }
            });
            stop();
        }
    }

    public boolean isRunning() {
        // A cancelled task can still report RUNNING until its background work returns, so the
        // cancellation check is needed to treat it as stopped.
        return ((logcatTask != null) && (logcatTask.getStatus().equals(AsyncTask.Status.RUNNING))
                && (!logcatTask.isCancelled()));
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            // Skips a run whose timestamp is not later than that of the previous flush.
            if (currentTimeMillis < lastFlushTime + 1) {
                return;
            }
            lastFlushTime = currentTimeMillis;
            // The unlocked size check only avoids taking the lock when nothing is pending. The
            // check inside the lock is the one the copy relies on.
            if (pending.size() > 0) {
                synchronized (pending) {
                    if (pending.size() > 0) {
                        Message message = Message.obtain(handler, 0);
                        // A copy is sent so that clearing pending afterwards does not empty the
                        // list the handler receives.
                        message.obj = pending.clone();
                        pending.clear();
                        handler.sendMessage(message);
                    }
                }
            }
            // lastHeartbeatTime starts at -1, so the first run sends message 2. With runs one
            // second apart, 1000 ms does not exceed 1050, so later runs usually send it every
            // second run.
            if ((currentTimeMillis - lastHeartbeatTime) > 1050) {
                handler.sendEmptyMessage(2);
                lastHeartbeatTime = currentTimeMillis;
            }
        }
    };

    private interface RefreshCallback {
        public void onStopped();
    }

    /**
     * 日志收集任务
     */
    private class LogcatTask extends AsyncTask<Void, Void, Void> {
        Process process;
        BufferedReader reader;
        List<String> command;
        ScheduledExecutorService scheduler;
        RefreshCallback callback;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            command = new ArrayList<>();
            command.add("logcat");

            // always add -v, because we depends on it to retrieve log level
            command.add("-v");
            command.add(config.getFormat());

            command.add("-n");
            command.add("10");
            // select a non-main log buffer
            if (buffer != LogBuffer.MAIN) {
                command.add("-b");
                command.add(buffer.getName());
            }
            // The -s argument is passed only when a filter is set; otherwise all logs are shown.
            if (!TextUtils.isEmpty(filter)) {
                command.add("-s");
                command.add(filter);
            }
            scheduler = Executors.newScheduledThreadPool(1);
            // The first flush runs one second after the task starts, then once per second on the
            // scheduler's own thread until release shuts it down.
            scheduler.scheduleAtFixedRate(flushTask, 1, 1, TimeUnit.SECONDS);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String[] cmdarray = command.toArray(new String[command.size()]);
                process = Runtime.getRuntime().exec(cmdarray);
                // stopped while logcat was starting: release found no process to kill
                if (isCancelled()) {
                    process.destroy();
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line;
                while ((line = reader.readLine()) != null) {
                    // The loop also ends when the stream ends. An IOException from reading ends
                    // the task silently through the catch below.
                    if (isCancelled()) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    synchronized (pending) {
                        // Each non-empty line becomes one entry. The lock keeps the scheduler's
                        // copy-and-clear from interleaving with this add.
                        pending.add(parser.parse(line));
                    }
                }
            } catch (IOException e) {
            }

            return null;
        }

        private void release() {
            scheduler.shutdown();
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore it
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after a cancelled task's background work returns. A callback
            // set by setFilter or clearFilter restarts collection here.
            if (callback != null) {
                callback.onStopped();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            release();
        }

        public void cancelTask() {
            cancel(true);
            release();
        }

        public void setCallback(RefreshCallback callback) {
            this.callback = callback;
        }
    }

}
