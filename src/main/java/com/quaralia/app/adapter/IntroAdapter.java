package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 引导页：每页一张图片，点击时回调页序号
 */
public class IntroAdapter extends PagerAdapter {

    public interface PageClick {
        void onPageClickListener(View view, int pos);
    }

    private Context context;
    private String[] urls;
    private PageClick pageClick;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.wpl_intro_default)
            .showImageForEmptyUri(R.drawable.wpl_intro_default).showImageOnFail(R.drawable.wpl_intro_default).build();

    public IntroAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setPageClick(PageClick pageClick) {
        this.pageClick = pageClick;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(urls[position], imageView, options);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClick != null) {
                    pageClick.onPageClickListener(v, position);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
