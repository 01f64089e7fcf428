/*
 * Shows ongoing and finished business in a two-page ViewPager, kept in sync in both directions
 * with a two-button RadioGroup. Each widget's Boolean tag marks a change that the other side
 * started, so the mirrored change is swallowed instead of bouncing back. A touch on the pager
 * clears the group's flag before a swipe.
 */
package net.lanvevan.ZSJmt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.fragment.business.MyBusinessFinishFragment;
import net.lanvevan.ZSJmt.fragment.business.MyBusinessProcessingFragment;

public class MyBusinessActivity extends BaseActivity {

    public static final String TAG = "MyBusinessActivity";
    private RadioGroup typeGroup;
    private RadioButton processingButton;
    private RadioButton completeButton;
    private ViewPager pager;
    private int pageIndex = 0;

    private ActionbarView actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_business);
    }

    @Override
    public void finish() {

        super.finish();
    }

    @Override
    protected void initViews() {
        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_my_business);
        processingButton = (RadioButton) findViewById(R.id.rb_m_act_my_business_p_processing);
        completeButton = (RadioButton) findViewById(R.id.rb_m_act_my_business_p_complete);
        typeGroup = (RadioGroup) findViewById(R.id.rg_m_act_my_business_p_type);
        pager = (ViewPager) findViewById(R.id.vp_m_act_my_business_p_pages);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onRight() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The pager tag is true only when onPageSelected checked the button itself; that
                // echo is consumed and the flag cleared. Otherwise a user tap sets the group tag
                // before moving the pager, so onPageSelected ignores the resulting page change.
                // For example, tapping the complete button sets the group tag and shows page 1.
                if ((boolean) pager.getTag()) {
                    pager.setTag(false);
                    return;
                }

                if (checkedId == processingButton.getId()) {
                    typeGroup.setTag(true);
                    pager.setCurrentItem(0);
                } else {
                    typeGroup.setTag(true);
                    pager.setCurrentItem(1);
                }
            }
        });

        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the pager still handle the touch as a swipe.
                typeGroup.setTag(false);
                return false;
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to page 0 with the group tag false sets the pager tag and
                // checks the processing button. onCheckedChanged then sees the pager tag, clears
                // it and returns without moving the pager again.
                if ((boolean) typeGroup.getTag()) {
                    typeGroup.setTag(false);
                    return;
                }

                if (position == 0) {
                    pager.setTag(true);
                    typeGroup.check(processingButton.getId());
                } else {
                    pager.setTag(true);
                    typeGroup.check(completeButton.getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        // Page 0 is in progress and page 1 is finished, matching the button order that the
        // listeners use.
        fragments.add(MyBusinessProcessingFragment.getInstance());
        fragments.add(MyBusinessFinishFragment.getInstance());
        pager.setAdapter(new BusinessPagerAdapter(getSupportFragmentManager(), fragments));
        // Both tags must be set before any listener runs. The listeners unbox getTag() to boolean,
        // and a null tag would throw NullPointerException.
        typeGroup.setTag(false);
        pager.setTag(false);
    }

    @Override
    protected void afterInit() {

    }

    private class BusinessPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments;
        public BusinessPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

}
