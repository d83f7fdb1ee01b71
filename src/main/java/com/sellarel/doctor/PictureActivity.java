/*
 * Pages through a list of pictures full screen with a ViewPager, showing "n/total" in the action
 * bar. The intent carries the list, the picture to start at and a deletable flag. With the flag,
 * the right button returns the current picture's address as the result and closes; the list itself
 * is not changed here.
 */
package com.sellarel.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;

import java.util.ArrayList;

/**
 * Shows pictures full screen, one page each, starting at the given one. Opened for deleting
 * ("Y"), it has a delete button that ends the screen with RESULT_OK and the shown picture's address
 * in the extra "url", for the caller to remove it.
 */
public class PictureActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_DELETABLE = "deletable";

    private ArrayList<String> urls;
    private ViewPager pager;
    private TextView titleView;

    /** Shows the pictures, starting at url. */
    public static void launch(Context context, String url, ArrayList<String> urls) {
        // Starts with "N", so there is no delete button and no result is expected.
        context.startActivity(createIntent(context, url, urls, "N"));
    }

    /**
     * An intent for the pictures, starting at url; deletable "Y" adds the delete button (start it
     * for a result then).
     */
    public static Intent createIntent(Context context, String url, ArrayList<String> urls, String deletable) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_DELETABLE, deletable);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        urls = intent.getStringArrayListExtra(EXTRA_URLS);
        // A missing list becomes empty, so the checks below need no null test.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // With no list, the single url alone is shown.
        if (urls.isEmpty() && !TextUtils.isEmpty(url)) {
            urls.add(url);
        }
        // Nothing to show, so the screen closes before any view is touched.
        if (urls.isEmpty()) {
            finish();
            return;
        }

        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        ImageButton delete = (ImageButton) findViewById(R.id.actionbar_right);
        // Only exactly "Y" shows the button; null, "N" or anything else hides it.
        if ("Y".equals(intent.getStringExtra(EXTRA_DELETABLE))) {
            delete.setImageResource(R.drawable.ic_delete);
            delete.setOnClickListener(this);
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        pager = (ViewPager) findViewById(R.id.picture_pager);
        pager.setAdapter(new PicturePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // indexOf gives -1 when url is null or not in the list, and that falls back to the first
        // page; e.g. urls [a, b, c] with url b starts at 1, titled "2/3".
        int start = Math.max(0, urls.indexOf(url));
        // False jumps straight to the page without a scroll animation.
        pager.setCurrentItem(start, false);
        // Set directly because at start 0 the pager is already on that page and the listener is
        // not called.
        showTitle(start);
    }

    private void showTitle(int position) {
        // The title counts from one, e.g. position 0 of 3 shows "1/3".
        titleView.setText((position + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_left) {
            finish();
        } else if (id == R.id.actionbar_right) {
            Intent data = new Intent();
            // Returns the address of the picture now on screen; the caller removes it.
            data.putExtra(EXTRA_URL, urls.get(pager.getCurrentItem()));
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Builds one new ImageView per page; instantiateItem returns the view itself as the page key,
     * which is why isViewFromObject compares identity, and destroyItem removes that view.
     */
    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Each page loads its picture when the pager creates it.
            ImageLoader.displayImage(urls.get(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
