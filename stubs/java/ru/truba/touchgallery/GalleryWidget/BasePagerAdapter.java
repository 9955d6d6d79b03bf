/*
 * Stand-in for the touch-gallery library's base adapter, which no registry serves: only the
 * members that the gallery helper calls. Each page is an image view that passes taps to the
 * click listener; the item-change listener hears the position of each new current page.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public abstract class BasePagerAdapter extends PagerAdapter {

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }

    private final Context mContext;
    private final List<String> mResources;
    private final View.OnClickListener mOnClickListener;
    private OnItemChangeListener mOnItemChangeListener = null;
    /** -1 until the pager names its first current page. */
    private int mCurrentPosition = -1;

    public BasePagerAdapter(Context context, List<String> resources, View.OnClickListener listener) {
        mContext = context;
        mResources = resources;
        mOnClickListener = listener;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    /** Puts the image of resource into view. */
    protected abstract void loadImage(ImageView view, String resource);

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(mContext);
        view.setOnClickListener(mOnClickListener);
        container.addView(view);
        loadImage(view, mResources.get(position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** The pager calls this on each layout of its pages, so only a change is passed on. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position == mCurrentPosition)
            return;
        mCurrentPosition = position;
        if (mOnItemChangeListener != null)
            mOnItemChangeListener.onItemChange(position);
    }
}
