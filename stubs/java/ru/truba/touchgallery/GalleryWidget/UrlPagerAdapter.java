/*
 * Stand-in for the touch-gallery library's adapter of image URLs: each page fetches its image on
 * a thread of its own and shows it from the main thread. A failed fetch leaves the page empty.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UrlPagerAdapter(Context context, List<String> urls, View.OnClickListener listener) {
        super(context, urls, listener);
    }

    @Override
    protected void loadImage(final ImageView view, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}
