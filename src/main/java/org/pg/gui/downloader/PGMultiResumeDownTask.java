package org.pg.gui.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resumable HTTP download of one file. When part of the file is already at the local path, only
 * the rest is asked for and appended. Runs on the thread PGRequestManager gives it; the listener
 * is called through a Handler on the main thread.
 */
public class PGMultiResumeDownTask implements Runnable {
    private static final int MSG_START = 0;
    private static final int MSG_RESUME = 1;
    private static final int MSG_PROCESS = 2;
    private static final int MSG_FINISHED = 3;
    private static final int MSG_FAILED = 4;

    /** The whole file's length, set before OnDownLoadStart. */
    public long fileLength;
    private String mUrl;
    private String mLocalPath;
    private String mTag;
    private Handler mHandler;

    public PGMultiResumeDownTask(Context context, String url, String localPath, String tag,
            final PGDownLoadStateListener listener) {
        mUrl = url;
        mLocalPath = localPath;
        mTag = tag;
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_START:
                    listener.OnDownLoadStart((Long) msg.obj);
                    break;
                case MSG_RESUME:
                    listener.OnDownLoadResume((Long) msg.obj);
                    break;
                case MSG_PROCESS:
                    listener.OnDownLoadProcessChange((Long) msg.obj);
                    break;
                case MSG_FINISHED:
                    listener.OnDownLoadFinished((File) msg.obj);
                    break;
                case MSG_FAILED:
                    listener.OnDownLoadFailed((String) msg.obj);
                    break;
                default:
                    break;
                }
            }
        };
    }

    private void send(int what, Object obj) {
        mHandler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * A server that ignores the Range request and sends the whole file (200) gets the file
     * written again from its start. A 416 to a resume means the file is already whole, and it is
     * left as it is. Any other answer than 200 or 206 is a failure, and so are an answer that
     * announces no length and a file that ends up with another length than the announced one.
     */
    @Override
    public void run() {
        File file = new File(mLocalPath);
        HttpURLConnection connection = null;
        try {
            if (!SDCardTool.ExistSDCard())
                throw new IOException("external storage not mounted");
            long length = file.length();
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            if (length > 0)
                connection.setRequestProperty("Range", "bytes=" + length + "-");
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                send(MSG_RESUME, length);
            } else if (code == HttpURLConnection.HTTP_OK) {
                length = 0;
            } else if (code == 416 && length > 0) {
                send(MSG_FINISHED, file);
                return;
            } else {
                throw new IOException("HTTP " + code);
            }
            // Read from the header, since getContentLengthLong needs API 24.
            fileLength = length + Long.parseLong(connection.getHeaderField("Content-Length"));
            send(MSG_START, fileLength);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, length > 0);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    length += count;
                    send(MSG_PROCESS, length);
                }
            } finally {
                out.close();
                in.close();
            }
            if (file.length() != fileLength)
                throw new IOException("ended at " + file.length() + " of " + fileLength + " bytes");
            send(MSG_FINISHED, file);
        } catch (IOException | NumberFormatException e) {
            Log.e(mTag, "download of " + mUrl + " failed", e);
            send(MSG_FAILED, file.getName());
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
