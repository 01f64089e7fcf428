package net.lanvevan.ZSJmt.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import net.lanvevan.ZSJmt.R;

public class ComplainFragment extends BaseFragment {

    private ImageView iconView;
    private TextView titleView;

    @Override
    public void setFromId(int from) {
        //do nothing
    }

    @Override
    protected void findViews() {
        iconView = (ImageView) rootView.findViewById(R.id.iv_m_frg_complain_p_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_m_frg_complain_p_title);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void afterViewsReady() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_complain;
    }
}
