/*
 * Tells whether external storage is mounted by comparing its state with MEDIA_MOUNTED.
 */
package org.pg.gui.downloader;

import android.os.Environment;

public class SDCardTool {

    static public boolean ExistSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
