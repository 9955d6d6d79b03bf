/*
 * Stand-in for the touch-gallery library's adapter of image files: each page shows the image
 * decoded from its file's path.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class FilePagerAdapter extends BasePagerAdapter {

    public FilePagerAdapter(Context context, List<String> files, View.OnClickListener listener) {
        super(context, files, listener);
    }

    @Override
    protected void loadImage(ImageView view, String file) {
        view.setImageBitmap(BitmapFactory.decodeFile(file));
    }
}
