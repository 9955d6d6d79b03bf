/*
 * Stand-in for the touch-gallery library's pager, which no registry serves: the support
 * library's ViewPager, inflated from a layout. Its pages do not zoom.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
