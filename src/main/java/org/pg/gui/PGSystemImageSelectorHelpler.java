package org.pg.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lets the player pick an image on the device for native code. The device's image picker is
 * started for a result; the picked image is copied into the app's cache and shown in the gallery
 * to confirm, which ends the selection through DealFilePath or Close. Registered by
 * PublishActivity as an activity-result listener.
 */
public class PGSystemImageSelectorHelpler implements PreferenceManager.OnActivityResultListener {
    public static final int MSG_OPEN_IMAGE_SELECTOR = 0;
    private static final int REQUEST_CODE_PICK_IMAGE = 10003;
    private static Handler sSystemHandler = null;
    private static WeakReference<Activity> sActivity = null;

    /**
     * The handler belongs to the looper of the thread that runs the constructor.
     */
    public PGSystemImageSelectorHelpler(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
        sSystemHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_OPEN_IMAGE_SELECTOR)
                    OpenImageSelector();
            }
        };
    }

    /**
     * Starts the device's image picker, from the activity this helper was built with.
     */
    public static void OpenImageSelector() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        sActivity.get().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    public static void InvokeOpenImageSelectorMessage() {
        sSystemHandler.sendEmptyMessage(MSG_OPEN_IMAGE_SELECTOR);
    }

    /**
     * Hands the chosen file's path to native code.
     */
    public static void DealFilePath(String path) {
        nativeDealFilePath(path);
    }

    /**
     * Ends the selection and tells native code that no file was chosen. Every caller passes
     * false; the flag is not read.
     */
    public static void Close(boolean bFlag) {
        nativeCancel();
    }

    /**
     * Acts on the picker's answer only. A picked image, content: or file:, is copied to one file
     * in the app's cache and shown in the gallery in selector mode; a cancelled picker, or an
     * image that can't be read, ends the selection with Close.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_IMAGE)
            return false;
        if (resultCode == Activity.RESULT_OK) {
            Activity activity = sActivity.get();
            File file = new File(activity.getCacheDir(), "pg_selected_image");
            try {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1)
                        out.write(buffer, 0, count);
                } finally {
                    out.close();
                    in.close();
                }
                ArrayList<String> files = new ArrayList<String>();
                files.add(file.getPath());
                PGSystemGalleryHelpler.OpenGallery(files, 0, true);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Close(false);
        return true;
    }

    private static native void nativeDealFilePath(String path);
    private static native void nativeCancel();
}
