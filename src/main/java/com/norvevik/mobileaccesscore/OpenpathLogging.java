/*
 * Static logging front end that prints every message to standard output and, once instance has a
 * handler, hands it to that handler. The handler appends it to a buffer for the on-disk log and to
 * a queue for CloudWatch Logs. A LogFileThread drains the file buffer through flush, rotating to a
 * new timestamped file past 256000 bytes. uploadBatch and LogUploader send the queue in
 * time-ordered batches of up to 20 once 20 are waiting or 30 seconds pass without a new message.
 * _start must build the client before uploads, and zipFeedbackLogs packs the newest files into
 * Base64 zips.
 */
package com.norvevik.mobileaccesscore;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.logs.AmazonCloudWatchLogsClient;
import com.amazonaws.services.logs.model.InputLogEvent;
import com.amazonaws.services.logs.model.InvalidSequenceTokenException;
import com.amazonaws.services.logs.model.PutLogEventsRequest;
import com.amazonaws.services.logs.model.PutLogEventsResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OpenpathLogging {

    /**
     * mLevel ranks each level; LogUploader sends an entry only when its rank is at least the
     * static logLevel, while standard output and the file get every level. OFF ranks 6, above all
     * message levels, so nothing is uploaded.
     */
    public enum LogLevel {
        VERBOSE("Verbose", 0),
        DEBUG("Debug", 1),
        INFO("Info", 2),
        WARNING("Warning", 3),
        ERROR("Error", 4),
        SEVERE("Severe", 5),
        OFF("", 6);
        private int mLevel;
        private String mStringLevel;
        private LogLevel(String stringLevel, int intLevel) {
            this.mStringLevel = stringLevel;
            this.mLevel = intLevel;
        }

        @Override
        public String toString() {
            return mStringLevel;
        }
    };

    /**
     * Read by dispatch; while it is null, messages go only to standard output.
     */
    public static OpenpathLogging instance = null;

    /**
     * Checked only by LogUploader; while false, batches are not sent and entries stay queued.
     */
    public boolean uploadEnabled;

    /**
     * Set by _start and cleared by reset or an AmazonServiceException, after which uploadBatch
     * starts no batch until _start runs again.
     */
    public boolean cloudReady;

    /**
     * uploadInProgress keeps out a second batch until the current LogUploader ends; pendingCount
     * is how many head entries of pendingEntries that batch covers, nulls included.
     */
    public boolean uploadInProgress;
    public int pendingCount;

    public OpenpathForegroundService service;
    public Handler handler;

    /**
     * fileBuffer is filled by handler work and drained by flush on the file thread, both under
     * this object's lock.
     */
    public FileWriter logWriter;
    public boolean fileOpened;
    public long fileSize;
    public ArrayList<String> fileBuffer;
    public LogFileThread fileRunnable;
    public Thread fileThread;
    public boolean fileThreadRunning;

    public FlushTask flushTask;
    public String logGroupName;
    public int streamId;
    public AmazonCloudWatchLogsClient cloudWatchClient;
    /**
     * Sent with each PutLogEvents call and replaced by the returned token, or by the expected one
     * after a sequence-token rejection.
     */
    public String sequenceToken;
    public HandlerThread logThread;
    /**
     * Time of the latest queued message; uploadBatch holds small batches until it is over 30
     * seconds old.
     */
    public long lastLogTime;
    public SdkStats stats;

    /**
     * timestamp is milliseconds when the handler queued the message; it orders the batch and
     * becomes the CloudWatch event time.
     */
    public final static class LogEntry {
        public String message;
        public long timestamp;
        public LogLevel level;
    }
    public ArrayList<LogEntry> pendingEntries;

    /**
     * Builds the client for the fixed us-west-2 region, marks the cloud ready and posts
     * uploadBatch so entries queued earlier can go out; handler must already be set.
     */
    public final void _start(String groupName, int streamId, StaticCredentialsProvider credentialsProvider) {
        this.logGroupName = groupName;
        this.streamId = streamId;

        cloudWatchClient = new AmazonCloudWatchLogsClient(credentialsProvider);

        Region usWest2 = Region.getRegion("us-west-2");
        cloudWatchClient.setRegion(usWest2);

        cloudReady = true;
        handler.post(this::uploadBatch);
    }

    /**
     * Starts at INFO (2), so DEBUG and VERBOSE entries are not uploaded until setLevel lowers it.
     */
    public static int logLevel = LogLevel.INFO.mLevel;

    /**
     * Matches case-sensitively and only Off, Debug, Info and Verbose; any other string, such as
     * Warning or Error, leaves the level unchanged.
     */
    public static void setLevel(String level) {
        v("set log level to " + level);
        switch (level) {
            case "Off":
                logLevel = LogLevel.OFF.mLevel;
                break;
            case "Debug":
                logLevel = LogLevel.DEBUG.mLevel;
                break;
            case "Info":
                logLevel = LogLevel.INFO.mLevel;
                break;
            case "Verbose":
                logLevel = LogLevel.VERBOSE.mLevel;
                break;
        }
    }

    public static void d(String message) {
        dispatch(formatMessage(LogLevel.DEBUG, message, null), LogLevel.DEBUG);
    }
    public static void d(String message, Throwable t) {
        dispatch(formatMessage(LogLevel.DEBUG, message, t), LogLevel.DEBUG);
    }
    public static void e(String message) {
        dispatch(formatMessage(LogLevel.ERROR, message, null), LogLevel.ERROR);
    }
    public static void e(String message, Throwable t) {
        dispatch(formatMessage(LogLevel.ERROR, message, t), LogLevel.ERROR);
    }
    public static void i(String message) {
        dispatch(formatMessage(LogLevel.INFO, message, null), LogLevel.INFO);
    }
    public static void s(String message) {
        dispatch(formatMessage(LogLevel.SEVERE, message, null), LogLevel.SEVERE);
    }
    public static void s(String message, Throwable t) {
        dispatch(formatMessage(LogLevel.SEVERE, message, t), LogLevel.SEVERE);
    }
    public static void v(String message) {
        dispatch(formatMessage(LogLevel.VERBOSE, message, null), LogLevel.VERBOSE);
    }
    public static void v(String message, Throwable t) {
        dispatch(formatMessage(LogLevel.VERBOSE, message, t), LogLevel.VERBOSE);
    }
    public static void w(String message) {
        dispatch(formatMessage(LogLevel.WARNING, message, null), LogLevel.WARNING);
    }

    /**
     * Uses the message, the throwable's stack trace, or both joined by a newline, with an empty
     * string when both are null, then adds a time, level, thread and caller prefix.
     */
    public static String formatMessage(LogLevel logLevel, String message, Throwable t) {
        if (message == null) {
            if (t == null) {
                message = "";
            } else {
                message = Log.getStackTraceString(t);
            }
        } else if (t != null) {
            message += "\n" + Log.getStackTraceString(t);
        }
        boolean found = false;
        String sourceString = "";
        // The first OpenpathLogging frame marks entry into the logger; frames before it and
        // further logger frames are skipped. For example, Foo.bar calling i gives getStackTrace,
        // formatMessage, i, Foo.bar, so Foo.bar is the caller.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement se : stackTrace) {
            if (!found) {
                if (se.getClassName().equals(OpenpathLogging.class.getName())) {
                    found = true;
                }
                continue;
            }
            if (se.getClassName().equals(OpenpathLogging.class.getName())) {
                continue;
            }
            // Gives a prefix of the formatted time followed by, for example, [Info] [main]
            // [Foo:42] bar >.
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            sourceString = dateString + " " + "[" + logLevel.toString() + "] [" + Thread.currentThread().getName() + "] " +
                    "[" + se.getClassName() + ":" + se.getLineNumber() + "] " + se.getMethodName() + " >";
            break;
        }
        // the caller prefix is only present when a calling frame outside this class was found
        message = (sourceString.length() > 0 && !Character.isWhitespace(sourceString.charAt(0)) ? sourceString + " " : sourceString) +
                message;
        return message;
    }

    /**
     * Standard output comes first; file and queue work runs later on the handler, so the entry
     * timestamp is taken when that work runs.
     */
    public static void dispatch(final String message, final LogLevel level) {
        System.out.println(message);
        final OpenpathLogging logging = instance;
        if (logging == null) return;
        // The lock here only guards reading handler; the posted work locks again for fileBuffer
        // because flush drains it on the file thread.
        synchronized (logging) {
            final Handler handler = logging.handler;
            if (handler == null) {
                return;
            }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (logging) {
                            // Before openLogFile has run, lines skip the file and reach only
                            // standard output and the queue.
                            if (logging.fileOpened) {
                                logging.fileBuffer.add(message + "\n");
                            }
                        }

                        LogEntry entry = new LogEntry();
                        entry.message = message;
                        entry.timestamp = System.currentTimeMillis();
                        entry.level = level;
                        logging.pendingEntries.add(entry);
                        logging.lastLogTime = System.currentTimeMillis();
                        // Each message calls uploadBatch, which also restarts the 30 second flush
                        // timer.
                        logging.uploadBatch();
                    }
                });
        }
    }

    /**
     * Each early return restarts the 30 second timer, so the checks repeat until a batch can
     * start.
     */
    public final synchronized void uploadBatch() {
        if (pendingEntries.size() == 0) {
            scheduleFlush();
            return;
        }

        // For example, 5 entries whose last message came 10 seconds ago wait; since every message
        // restarts the timer, they go out when FlushTask fires after 30 quiet seconds.
        if (pendingEntries.size() < 20 && System.currentTimeMillis() - this.lastLogTime <= 30000) {
            scheduleFlush();
            return;
        }

        if (uploadInProgress || !cloudReady || !service.canUploadLogs()) {
            scheduleFlush();
            return;
        }

        uploadInProgress = true;

        int entryCount = pendingEntries.size();
        ArrayList<LogEntry> batch = new ArrayList<>();
        // Takes at most the first 20 entries; pendingCount counts null slots skipped here too, so
        // the uploader removes exactly the slots taken.
        for (pendingCount = 0; pendingCount < entryCount && pendingCount < 20; pendingCount++) {
            LogEntry entry = pendingEntries.get(pendingCount);
            if (entry != null) {
                batch.add(entry);
            }
        }

        // Earliest first, because PutLogEvents needs events in chronological order.
        Collections.sort(batch, new Comparator<LogEntry>() {
            @Override
            public int compare(LogEntry e0, LogEntry e1) {
                if (e0.timestamp < e1.timestamp) {
                    return -1;
                } else if (e0.timestamp > e1.timestamp) {
                    return 1;
                }
                return 0;
            }
        });

        handler.post(new LogUploader(batch));
    }

    /**
     * Sends one batch; on success, or when no entry passes the level filter, the batch's entries
     * leave the queue, and on failure they stay for a later batch.
     */
    public final class LogUploader implements Runnable {

        public final ArrayList<LogEntry> batch;

        public LogUploader(ArrayList<LogEntry> batch) {
            this.batch = batch;
        }

        @Override
        public void run() {
            // If any of these is missing nothing is sent, and only the in-progress flag and timer
            // are reset below.
            if (cloudWatchClient != null && logGroupName != null && uploadEnabled && service.canUploadLogs()) {
                try {
                    ArrayList<InputLogEvent> events = new ArrayList<>();

                    for (LogEntry entry : batch) {
                        // The filter uses logLevel as it is at send time, not when the message was
                        // logged.
                        if (entry.level.mLevel >= logLevel) {
                            events.add(new InputLogEvent().withMessage(entry.message).withTimestamp(entry.timestamp));
                        }
                    }

                    if (events.size() == 0) {
                        uploadInProgress = false;
                        for (int i = 0; i < pendingCount; i++) {
                            if (pendingEntries.size() > 0) {
                                pendingEntries.remove(0);
                            }
                        }
                        pendingCount = 0;
                        scheduleFlush();
                        return;
                    }

                    stats.logUploads++;
                    // Colons become slashes, so group a:b with streamId 7 gives stream
                    // a/b/mobile/7 within the fixed group /op/titanium.
                    String logStreamName = logGroupName.replace(":", "/") + "/mobile/" + streamId;

                    PutLogEventsRequest putLogEventsRequest =
                            new PutLogEventsRequest("/op/titanium",
                                    logStreamName, events).withSequenceToken(sequenceToken);

                    PutLogEventsResult putLogEventsResult = cloudWatchClient.putLogEvents(putLogEventsRequest);
                    sequenceToken = putLogEventsResult.getNextSequenceToken();
                    uploadInProgress = false;
                    // Removes from the queue head as many slots as the batch covered; entries
                    // queued meanwhile sit behind them and remain.
                    for (int i = 0; i < pendingCount; i++) {
                        if (pendingEntries.size() > 0) {
                            pendingEntries.remove(0);
                        }
                    }
                    pendingCount = 0;
                    scheduleFlush();
                } catch (InvalidSequenceTokenException is) {
                    sequenceToken = is.getExpectedSequenceToken();
                    v("invalid sequence token, next sequence token is: " + sequenceToken);
                } catch (AmazonServiceException as) {
                    e("error sending logs", as);
                    cloudReady = false;
                } catch (AmazonClientException ae) {
                    e("error sending logs", ae);
                } catch (Exception e) {
                    e("general error sending logs", e);
                }
            }
            // Runs after every failure or skipped send, so uploadInProgress is never left set.
            uploadInProgress = false;
            scheduleFlush();
        }
    }

    /**
     * Joins all buffered lines, writes and flushes them at once, adds their byte length in the
     * default charset to fileSize, then checks rotation; on IOException the drained lines are
     * lost.
     */
    public final synchronized void flush() {
        if (fileBuffer.size() > 0) {
            stats.logFileWrites++;
            try {
                String msg = "";
                while (fileBuffer.size() > 0) {
                    String entry = fileBuffer.remove(0);
                    msg += entry;
                }
                logWriter.write(msg);
                logWriter.flush();
                fileSize += msg.getBytes().length;

                rotateIfTooLarge();
            } catch (IOException e) {
                e("error flushing logs", e);
            }
        }
    }

    public final void openLogFile() {
        if (!fileOpened) {
            // Names are log- plus the current milliseconds, so name order matches time order while
            // digit counts match.
            String logPath = service.getFilesDir() + "/op_feedback/";
            String logName = "log-" + System.currentTimeMillis() + ".txt";

            try {
                File dir = new File(logPath);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // keep at most five log files by deleting the oldest ones
                while (dir.listFiles() != null && dir.listFiles().length >= 5) {
                    // The count includes any file, but only log- files can be deleted; the loop
                    // stops when none is found or a delete fails, so other files cannot make it
                    // spin.
                    String[] flist = dir.list();
                    String oldestFile = "";
                    Date oldestDate = null;
                    for (String file : flist) {
                        d("file = " + file);
                        if (file.startsWith("log-")) {
                            // The text between log- and .txt is read as milliseconds, e.g.
                            // log-1500.txt gives 1500; the smallest wins.
                            Date current = new Date(Long.parseLong(file.replace(".txt", "").split("-")[1]));
                            if (oldestFile.isEmpty() || current.before(oldestDate)) {
                                oldestFile = file;
                                oldestDate = current;
                            }
                        }
                    }

                    v("deleting old log file " + logPath + oldestFile);
                    File oldFile = new File(logPath + oldestFile);
                    if (!oldestFile.isEmpty()) {
                        if (!oldFile.delete()) {
                            e("error deleting old log file " + oldestFile);
                            break;
                        }
                    } else {
                        break;
                    }
                }

                v("opening new log file " + logPath + logName);
                logWriter = new FileWriter(logPath + logName, true);
            } catch (IOException e) {
                e("error setting up log file", e);
            }
            // These run even if the writer failed to open, and each opening, rotation included,
            // starts another thread running fileRunnable.
            fileBuffer = new ArrayList<>();
            fileOpened = true;
            fileThreadRunning = true;
            fileThread = new Thread(fileRunnable);
            fileThread.start();
        }
    }

    /**
     * For example, 255990 bytes plus a 20 byte write gives 256010, so the writer closes and
     * clearing fileOpened lets openLogFile create a new file.
     */
    public final synchronized void rotateIfTooLarge() {
        if (fileSize >= 256000) {
            d("file size = " + fileSize);
            try {
                logWriter.close();
            } catch (IOException e) {
                e("error closing log file", e);
            }
            fileOpened = false;
            fileSize = 0;
            openLogFile();
        }
    }

    /**
     * Later uploadBatch calls start no batch and a posted uploader skips sending; queued entries
     * remain.
     */
    public final void reset() {
        cloudReady = false;
        logGroupName = null;
        cloudWatchClient = null;
    }

    /**
     * Removing first keeps at most one FlushTask pending, so each call pushes the next check 30
     * seconds out.
     */
    public final synchronized void scheduleFlush() {
        handler.removeCallbacks(flushTask);
        handler.postDelayed(flushTask, 30000);
    }

    /**
     * Flushes first so buffered lines are included. Lines from newest files onward are kept until
     * 7680000 characters, newlines excluded, are taken; since the check precedes each line, the
     * last kept line may overshoot.
     */
    public final HashMap<String, String> zipFeedbackLogs() throws IOException {
        flush();
        HashMap<String,String> result = new HashMap<>();
        int index = 1;

        String logPath = service.getFilesDir() + "/op_feedback/";
        ArrayList<String> files = listLogFiles(logPath);
        int totalSize = 0;
        int maxSize = 7680000;
        for (String f : files) {
            BufferedReader br = new BufferedReader(new FileReader(logPath + f));
            StringBuilder sb = new StringBuilder();
            int lineLength;
            String line;
            while ((line = br.readLine()) != null) {
                lineLength = line.length();
                if (totalSize < maxSize) {
                    sb.append(line).append("\n");
                    totalSize += lineLength;
                }
            }
            br.close();

            // Files that contributed no text get neither an entry nor an index.
            if (sb.length() > 0) {

                // log-1500.txt as the first included file becomes log-1-1500.txt.
                String zippedFileName = f.split("-")[0] + "-" + index + "-" + f.split("-")[1];

                // Zip bytes are Base64-encoded as written, so each map value is text holding a
                // one-entry zip.
                ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
                Base64OutputStream out = new Base64OutputStream(bytesStream, Base64.DEFAULT);
                ZipOutputStream zos = new ZipOutputStream(out);
                ZipEntry ze = new ZipEntry(zippedFileName);
                zos.putNextEntry(ze);
                zos.write(sb.toString().getBytes("UTF-8"));
                zos.close();
                out.close();
                String outString = new String(bytesStream.toByteArray(), "UTF-8");

                v(f + " " + sb.length() + " -> " + outString.length());

                result.put(zippedFileName, outString);
                index++;
            }
        }

        return result;
    }

    /**
     * Returns log- names in descending string order, newest first while digit counts match; a
     * missing or empty directory gives an empty list.
     */
    public static ArrayList<String> listLogFiles(String logPath) {
        ArrayList<String> result = new ArrayList<>();

        File dir = new File(logPath);
        if (!dir.exists() || dir.list() == null || dir.list().length <= 0) return result;

        for (String f : dir.list()) {
            if (f.startsWith("log-")) result.add(f);
        }

        Collections.sort(result);
        Collections.reverse(result);

        return result;
    }

}
