/*
 * Hosts the feedback screen as a tabbed pager: a page for submitting feedback is always present,
 * and a feedback history page is added only when a user is logged in. initViews binds the action
 * bar, tab strip and pager, and initData needs those views bound before it builds the page list
 * and links the tabs to the pager. selectPage lets a caller jump to a page, and closes the screen
 * when that page was never added.
 */
package net.lanvevan.ZSJmt.activity.feedback;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.fragment.feedback.FeedBackFragment;
import net.lanvevan.ZSJmt.fragment.feedback.FeedBackHistoryFragment;
import net.lanvevan.middlelib.LoginSession;

/**
 * 意见反馈主页
 *
 */

public class FeedBackActivity extends BaseActivity {

    private ActionbarView actionBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pages shown by the pager, in tab order; it holds one or two fragments and is not changed
     * after initData builds it.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

    }

    @Override
    protected void initViews() {
        actionBar = findViewById(R.id.abv_m_act_feed_back);
        tabLayout = findViewById(R.id.tl_m_act_feed_back_p_tab);
        viewPager = findViewById(R.id.vp_m_act_feed_back_p_pages);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        fragments.add(FeedBackFragment.getInstance());
        if (LoginSession.isLoggedIn()) {
            fragments.add(FeedBackHistoryFragment.getInstance());
        }
        // The listener moves the tab indicator as the pager is swiped, and setupWithViewPager
        // makes tapping a tab move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                int size = fragments.size();
                // With a single page (logged out) the tab strip is hidden. This runs every time
                // the adapter is asked for its count, and nothing here makes the strip visible
                // again.
                if (size == 1) {
                    tabLayout.setVisibility(View.GONE);
                }
                return size;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Every position other than 0 gets the history title, which only matters when the
                // history page exists.
                return (position == 0) ? "意见反馈" : "反馈回顾";
            }
        });
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void initListeners() {
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
            }
        });
    }

    public void selectPage(int pageIndex){
        //如果进来的时候就没有登录
        if (pageIndex >= viewPager.getAdapter().getCount()) {
            finish();
            return;
        }

        viewPager.setCurrentItem(pageIndex);
        if (pageIndex == 1) {
            FeedBackHistoryFragment fragment = FeedBackHistoryFragment.getInstance();
            fragment.setFromId(1);
        }
    }
}
