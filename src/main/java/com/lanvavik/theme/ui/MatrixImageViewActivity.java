/*
 * Shows the current theme's images full screen in a swipeable pager, with an indicator kept in
 * step with the visible page. onCreate copies the drawables from ThemeManager's image list into an
 * array and hands it to ImagePagerAdapter. The pager opens at the index passed in the launching
 * intent. Each page is a zoomable PhotoView, and tapping the photo closes the activity.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.theme.ThemeImageList;
import com.lanvavik.theme.ThemeManager;
import com.lanvavik.theme.list.PageChangeListener;
import com.lanvavik.theme.util.ResourceUtil;
import com.lanvavik.theme.widget.HackyViewPager;
import com.lanvavik.theme.widget.IndicatorView;

import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片全屏
 *
 */
public class MatrixImageViewActivity extends ProcessBaseActivity {
    private ResourceUtil resources;
    private HackyViewPager viewPager;
    private IndicatorView indicatorView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = ResourceUtil.getInstance(getApplicationContext());
        setContentView(resources.getLayoutId("matrix_imageview_activity"));
        viewPager = (HackyViewPager) findViewById(resources.getIdId("view_pager"));
        indicatorView = (IndicatorView) findViewById(resources.getIdId("indicator_view"));
        
        // The array is built once here, so images later added to or removed from the theme image
        // list do not reach a screen that is already open.
        Drawable[] drawables = loadDrawables(ThemeManager.getInstance().getThemeImageList().getThemeImages());
        int count = drawables.length;
        // When the extra is absent this defaults to the first image. The value goes unchecked to
        // both the pager and the indicator.
        int defaultIndex = getIntent().getIntExtra("image_index_intent_flag", 0);
        viewPager.setAdapter(new ImagePagerAdapter(drawables, this));
        viewPager.setCurrentItem(defaultIndex);
        // With zero or one image the indicator is hidden but still takes its layout space. With
        // five images it gets a count of five and the starting index is selected.
        if(count <= 1) {
            indicatorView.setVisibility(View.INVISIBLE);
        }else {
            indicatorView.setCount(count);
            indicatorView.setIndicatorSelected(defaultIndex);
        }
        viewPager.setOnPageChangeListener(new PageChangeListener(){
            @Override
            public void onPageChanged(int position) {
                indicatorView.setIndicatorSelected(position);
            }
        });
    }
    
    /**
     * Fills the array in list order, so page i shows the i-th theme image. An empty list gives a
     * pager with no pages.
     */
    private Drawable[] loadDrawables(List<ThemeImageList.ThemeImage> themeImages){
        Drawable[] drawables = new Drawable[themeImages.size()];
        int count = 0;
        for (ThemeImageList.ThemeImage themeImage : themeImages) {
            drawables[count++] = themeImage.getDrawable();
        }
        return drawables;
    }
    
    /**
     * The class is static, so it holds no hidden outer reference. It keeps the activity only so a
     * tap can finish it.
     */
    static class ImagePagerAdapter extends PagerAdapter {
        private Drawable[] drawables;
        private Activity activity;
        
        public ImagePagerAdapter(Drawable[] drawables, Activity activity){
            this.drawables = drawables;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return drawables.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }
        
        public View createPhotoView(final ViewGroup container, final int position){
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageDrawable(drawables[position]);
            // The page view is added here and the same object is removed in destroyItem, which is
            // why isViewFromObject can compare by identity.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x,
                        float y) {
                    activity.finish();
                }

                public void onOutsidePhotoTap() {
                }
            });
            return photoView;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
    }
}
