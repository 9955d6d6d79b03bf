package org.pg.gui.downloader;

/**
 * Runs download tasks off the main thread, each on a thread of its own.
 */
public class PGRequestManager {
    private static PGRequestManager sInstance = null;

    public static synchronized PGRequestManager getInstance() {
        if (sInstance == null)
            sInstance = new PGRequestManager();
        return sInstance;
    }

    public void excuteDownTask(PGMultiResumeDownTask task) {
        new Thread(task).start();
    }
}
