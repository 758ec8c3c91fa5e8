/*
 * Shows a three-page guide in a ViewPager2 with a dots indicator, a title and description beneath
 * it, and previous and next buttons. The page count 3 handed to WidgetInfoPagerAdapter matches the
 * cases 0 to 2 in the page callback and in onClick. Swipes and button taps both change the current
 * item. onPageSelected then sets that page's text and repaints both buttons, using
 * drawable_pair_bg for a button with no page beyond it in its direction and drawable_ok_bg
 * otherwise. The toolbar back icon and system back both leave with an exit animation.
 */
package com.jalsavan.bluetoothdevicewidget.activities;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.dialogs.ActivityHelper;
import app.ui.binding.ActivityWidgetInfoBinding;

import com.jalsavan.bluetoothdevicewidget.R;

import base.BaseActivity;

import adapters.WidgetInfoPagerAdapter;

import listeners.AdListener;

public final class WidgetInfoActivity extends BaseActivity<ActivityWidgetInfoBinding> implements AdListener, View.OnClickListener {

    public WidgetInfoActivity() {
        super(WidgetInfoInflater.INSTANCE);
    }

    private void bindClickListeners() {
        getBinding().toolbar.ivSettings.setOnClickListener(this);
        getBinding().ivPrevious.setOnClickListener(this);
        getBinding().ivNext.setOnClickListener(this);
    }

    private void setUpViewPager() {
        // The last argument is the number of pages, which every switch on the page index below
        // assumes.
        WidgetInfoPagerAdapter pagerAdapter = new WidgetInfoPagerAdapter(getSupportFragmentManager(),
                getLifecycle(), this, 3);
        getBinding().vpWidgetInfo.setAdapter(pagerAdapter);
        getBinding().dotsIndicator.attachTo(getBinding().vpWidgetInfo);
        getBinding().vpWidgetInfo.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Example: on page 0 previous gets pair_bg because nothing lies before it, on page
                // 2 next gets pair_bg, and on page 1 both get ok_bg.
                switch (position) {
                    case 0: {
                        getBinding().tvTitle.setText(getString(R.string.long_press));
                        getBinding().tvDescription.setText(getString(R.string.touch_nd_hold_on_home_screen));
                        getBinding().ivPrevious.setBackgroundResource(R.drawable.drawable_pair_bg);
                        getBinding().ivNext.setBackgroundResource(R.drawable.drawable_ok_bg);
                        break;
                    }
                    case 1: {
                        getBinding().tvTitle.setText(getString(R.string.Tap_to_Widget_icon));
                        getBinding().tvDescription.setText(getString(R.string.tap_on_widget_icon_desc));
                        getBinding().ivPrevious.setBackgroundResource(R.drawable.drawable_ok_bg);
                        getBinding().ivNext.setBackgroundResource(R.drawable.drawable_ok_bg);
                        break;
                    }
                    case 2: {
                        getBinding().tvTitle.setText(getString(R.string.select_bluetooth_audio_device_widget));
                        getBinding().tvDescription.setText(getString(R.string.select_bluetooth_desc));
                        getBinding().ivPrevious.setBackgroundResource(R.drawable.drawable_ok_bg);
                        getBinding().ivNext.setBackgroundResource(R.drawable.drawable_pair_bg);
                        break;
                    }
                }
                super.onPageSelected(position);
            }
        });
    }

    private void init() {
        ActivityHelper.showBannerAd(this, getBinding().adsLayout.adContainer);
        ActivityHelper.applyEnterAnimation(this);
        setUpToolbar();
        bindClickListeners();
        setUpViewPager();
    }

    private void setUpToolbar() {
        getBinding().toolbar.tvToolbarTitle.setText("");
        getBinding().toolbar.ivSettings.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected AdListener getCompleteListener() {
        return this;
    }

    /**
     * Empty: this screen does nothing when BaseActivity's listener completes, unlike
     * DeviceShapeActivity, which reloads its banner.
     */
    @Override
    public void onComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exit animation is applied after super.onBackPressed, which by default finishes this
        // activity.
        ActivityHelper.applyExitAnimation(this);
    }

    @Override
    public void onClick(View view) {
        Integer viewId = null;
        if (view != null) {
            viewId = view.getId();
        }
        // A null view does nothing; the settings slot shows the back icon, so it routes to
        // onBackPressed.
        if (viewId == null || viewId != R.id.ivSettings) {
            if (viewId == null || viewId != R.id.ivPrevious) {
                if (viewId != null && viewId == R.id.ivNext) {
                    // Next advances one page at a time; on page 2 it returns early and changes
                    // nothing.
                    switch (getBinding().vpWidgetInfo.getCurrentItem()) {
                        case 0: {
                            getBinding().vpWidgetInfo.setCurrentItem(1);
                            getBinding().ivNext.setBackgroundResource(R.drawable.drawable_ok_bg);
                            break;
                        }
                        case 1: {
                            getBinding().vpWidgetInfo.setCurrentItem(2);
                            getBinding().ivNext.setBackgroundResource(R.drawable.drawable_pair_bg);
                            break;
                        }
                        default:
                            // already on the last page
                            return;
                    }
                    // Once next has moved, a page exists before the new one, so previous gets
                    // ok_bg; these colours match what onPageSelected sets for the new page.
                    getBinding().ivPrevious.setBackgroundResource(R.drawable.drawable_ok_bg);
                }
            } else if (getBinding().vpWidgetInfo.getCurrentItem() == 1) {
                // From page 1, previous reaches the first page and turns pair_bg; on page 0
                // neither branch matches and the tap is ignored.
                getBinding().ivPrevious.setBackgroundResource(R.drawable.drawable_pair_bg);
                getBinding().vpWidgetInfo.setCurrentItem(0);
            } else if (getBinding().vpWidgetInfo.getCurrentItem() == 2) {
                // From page 2 back to page 1 a page still lies before, so previous stays ok_bg.
                getBinding().ivPrevious.setBackgroundResource(R.drawable.drawable_ok_bg);
                getBinding().vpWidgetInfo.setCurrentItem(1);
            }
        } else {
            onBackPressed();
        }
    }
}
