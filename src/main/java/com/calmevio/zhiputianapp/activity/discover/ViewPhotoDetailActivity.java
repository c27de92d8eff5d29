/*
 * Pages through the photos of one post passed in the intent, with the post's text below and an n/N
 * counter as the title. The pager adapter reads the photo list straight from the DynamicBO,
 * creating an ImageView for each page and removing it on destroy. The page-change listener and the
 * initial index both go through showPage, which keeps the counter in step.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.DynamicBO;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 动态的照片（朋友圈点图片打开，extra DynamicBO.TAG 为该动态，index 为先显示的一张）：
 * 最简形式，照片左右翻页，标题为“n/N”，下面是动态的正文。
 */
public class ViewPhotoDetailActivity extends BaseActivity {

    private DynamicBO dynamic;
    private TextView titleText;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pre_view_photo);
        dynamic = (DynamicBO) getIntent().getSerializableExtra(DynamicBO.TAG);
        titleText = (TextView) findViewById(R.id.center_titlebar_tv);
        findViewById(R.id.left_titlebar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.content_tv)).setText(dynamic.getContent());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null photo list counts as zero pages.
                return dynamic.getPhotoUrl() == null ? 0 : dynamic.getPhotoUrl().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view is inflated without a parent, so it is added to the container here and
                // removed in destroyItem.
                ImageView imageView = (ImageView) View.inflate(ViewPhotoDetailActivity.this, R.layout.image_detail_fragment, null);
                container.addView(imageView);
                ImageLoader.getInstance().displayImage(dynamic.getPhotoUrl().get(position).getImage(), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The page defaults to the first photo. Setting the page the pager is already on, such as
        // 0, fires no page change, so showPage is called directly.
        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index);
        showPage(index);
    }

    private void showPage(int position) {
        // The counter is the 1-based position over the total; for example, position 2 of 5 photos
        // reads 3/5.
        titleText.setText((position + 1) + "/" + (dynamic.getPhotoUrl() == null ? 0 : dynamic.getPhotoUrl().size()));
    }
}
