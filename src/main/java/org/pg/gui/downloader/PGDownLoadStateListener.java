/*
 * Callback contract for a downloader: start with remote length, resume with local length,
 * progress, then finish or failure.
 */
package org.pg.gui.downloader;

import java.io.File;

public interface PGDownLoadStateListener {
    void OnDownLoadStart(long netFileLength);
    void OnDownLoadResume(long localFileLength);
    void OnDownLoadProcessChange(long length);
    void OnDownLoadFinished(File file);
    void  OnDownLoadFailed(String fileName);
}
