/*
 * Reads three parallel lists of strings from the intent, builds one pager page per URL and starts
 * sizing at page 0. The arrow buttons move the pager one step from currentPosition, which starts
 * at 0. The two download buttons set MediaFragment.multipleFiles and finish with RESULT_OK, so the
 * caller reads the flag together with the result.
 */
package com.fenrorel.tumbloader2017.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidquery.AQuery;
import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.downloads.MediaFragment;
import com.fenrorel.tumbloader2017.tabs.ListScrollHelper;

import java.util.ArrayList;

/**
 * The photo picker: pages through a post's photos, each page sized to its photo, and returns the
 * shown photo's URL as the extra "Url", or all of them through MediaFragment.multipleFiles.
 */
public class ViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index i of each list describes the same photo; heights and widths stay strings as the extras
     * carry them.
     */
    ArrayList imageUrls;
    ArrayList imageHeights;
    ArrayList imageWidths;
    ViewPager imageContainer;
    float aspectRatio;
    int layoutHeight;
    int layoutWidth;
    int currentPosition;
    View previousButton;
    View nextButton;
    AQuery imageQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity);
        Intent intent = getIntent();
        // The caller must supply piclist; its size decides which arrow buttons show below.
        imageUrls = intent.getStringArrayListExtra("piclist");
        imageHeights = intent.getStringArrayListExtra("pichight");
        imageWidths = intent.getStringArrayListExtra("picwidth");
        imageQuery = new AQuery(this);

        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.downloadButton).setOnClickListener(this);
        findViewById(R.id.downloadAllButton).setOnClickListener(this);
        // Page 0 has nothing before it; next shows only with two or more photos, so a single photo
        // hides both arrows.
        previousButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(imageUrls.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        imageContainer = (ViewPager) findViewById(R.id.imageContainer);
        imageContainer.setAdapter(new ImagePagerAdapter(this, this));
        imageContainer.addOnPageChangeListener(new ImagePageChangeListener(this));
        onImageChanged(0);
    }

    /**
     * Sizes the pager to the photo at this position after its next layout; only once, since the
     * sizing itself lays the pager out again.
     */
    void onImageChanged(int position) {
        final ImageLayoutListener listener = new ImageLayoutListener(this, position);
        ListScrollHelper.addOnGlobalLayoutListener(imageContainer, new Runnable() {
            @Override
            public void run() {
                listener.onGlobalLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previousButton:
                // ViewPager clamps an index outside its pages, so pressing past either end stays
                // on the end page.
                imageContainer.setCurrentItem(currentPosition - 1);
                break;
            case R.id.nextButton:
                imageContainer.setCurrentItem(currentPosition + 1);
                break;
            case R.id.downloadButton:
                // The single pick sends its URL and sets the flag false, so a true left from an
                // earlier pick does not carry over.
                MediaFragment.multipleFiles = false;
                setResult(RESULT_OK, new Intent().putExtra("Url", (String) imageUrls.get(currentPosition)));
                finish();
                break;
            case R.id.downloadAllButton:
                MediaFragment.multipleFiles = true;
                // No URL is sent; the true flag tells the caller to take every photo.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }
}
