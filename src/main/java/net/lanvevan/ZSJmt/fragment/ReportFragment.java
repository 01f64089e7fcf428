/*
 * Inflates the report layout and looks up its icon, title and app grid views, but loads and binds
 * nothing into them.
 */
package net.lanvevan.ZSJmt.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.view.GridViewForScrollView;

public class ReportFragment extends BaseFragment {

    private ImageView iconView;
    private TextView titleView;
    private GridViewForScrollView appsGrid;

    /**
     * The empty body leaves out the super.setFromId call, so setting the source id here triggers
     * no load.
     */
    @Override
    public void setFromId(int hashCode) {

    }

    @Override
    protected void findViews() {
        iconView = (ImageView) rootView.findViewById(R.id.iv_m_frg_report_p_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_m_frg_report_p_title);
        appsGrid = (GridViewForScrollView) rootView.findViewById(R.id.gvfsv_m_frg_report_p_apps);

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_report;
    }

    @Override
    protected void afterViewsReady() {

    }

}
