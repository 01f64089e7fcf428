/*
 * Fills a grid of app entries for management screens. setApps rebuilds the list from the given
 * apps, adds a built-in check-in entry for users flagged infected, and always ends with a "更多"
 * entry. In edit mode each row shows an action icon whose click goes to an EditClickListener,
 * which picks add or remove from the entry's own flag. Outside edit mode the icon is hidden and
 * does nothing.
 */
package net.lanvevan.ZSJmt.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.db.jmtBean.AppBean;

/**
 * 应用列表管理适配器
 */
public class AppManageAdapter extends BaseAdapter {
    /**
     * Never null after construction; getApps returns this same list.
     */
    private List<AppBean> apps;
    private Context context;
    private boolean editable = false;
    private EditClickListener editListener;
    private int columns;

    public AppManageAdapter(Context context, List<AppBean> apps, int columns) {
        this.apps = apps;
        this.context = context;
        this.columns = columns;
        if (this.apps == null) this.apps = new ArrayList<>();
    }

    public void setApps(List<AppBean> apps) {
        this.apps.clear();
        if (apps != null && !apps.isEmpty()) {
            this.apps.addAll(apps);
        }
        // The tail order is fixed: the given apps, then the check-in entry if the current user is
        // infected, then the more entry last. With a null or empty list, the grid still shows the
        // more entry.
        if (LoginSession.getUserInfo() != null && LoginSession.getUserInfo().isInfected()) {
            this.apps.add(createCheckInApp());//添加签到入口
        }
        // The more entry carries only a name, so getView finds no icon path or custom icon and
        // falls through to ic_app_more.
        AppBean more = new AppBean();
        more.setAppName("更多");
        this.apps.add(more);
        notifyDataSetChanged();
    }

    /**
     * Builds the check-in entry locally rather than from server data. It has no small or category
     * icon, so getView shows its custom drawable.
     */
    public AppBean createCheckInApp() {
        AppBean checkInApp = new AppBean();
        checkInApp.setAppId("xxx01");
        checkInApp.setAppUrl("native app");
        checkInApp.setIsLimitRank(1);
        checkInApp.setLastRankNum(4);
        checkInApp.setIsLimitProperty(0);
        checkInApp.setFrameworkType(4);
        checkInApp.setFrameworkKey("FYQD");
        checkInApp.setAppName("防疫签到");
        checkInApp.setCustomIcon(R.drawable.ic_body_state_sign);
        return checkInApp;
    }

    public List<AppBean> getApps() {
        return apps;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call without reusing convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_web_app, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_m_list_item_web_app_p_title);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_m_list_item_web_app_p_icon);
        View vLine = view.findViewById(R.id.view_m_list_item_web_app_p_divider);
        ImageView ivEdit = (ImageView) view.findViewById(R.id.iv_m_list_item_web_app_p_edit);
        final AppBean app = apps.get(position);
        if (app.getCategoryAppType() != null && app.getCategoryAppType().equals("0") &&
                !TextUtils.isEmpty(app.getCategoryName())) {
            tv.setText(app.getCategoryName().trim());
        } else {
            if (app.getSimpleName() != null) {
                tv.setText(app.getSimpleName());
            } else
                tv.setText(app.getAppName());
        }
        if (!TextUtils.isEmpty(app.getSmallIcon())) {
            Uri uri = Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD + app.getSmallIcon());
            Glide.with(context).load(uri).error(R.drawable.ic_pic_error).into(iv);
        } else if (!TextUtils.isEmpty(app.getCategoryIcon())) {
            Uri uri = Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD + app.getCategoryIcon());
            Glide.with(context).load(uri).error(R.drawable.ic_pic_error).into(iv);
        } else if (app.getCustomIcon() != null) {
            Glide.with(context).load(app.getCustomIcon()).error(R.drawable.ic_pic_error).into(iv);
        } else {
            Glide.with(context).load(Integer.valueOf(R.drawable.ic_app_more)).error(R.drawable.ic_app_more).into(iv);
        }
        vLine.setVisibility(View.GONE);
        // A zero resource id keeps the layout's default edit icon.
        if (app.getEditIconRes() != 0) ivEdit.setImageResource(app.getEditIconRes());
        if (editable) {
            ivEdit.setVisibility(View.VISIBLE);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (editListener != null) {
                        // getAddOrRemove true makes the icon act as add; false makes it act as
                        // remove.
                        if (app.getAddOrRemove())
                            editListener.onAddClick(app);
                        else
                            editListener.onRemoveClick(app);
                    }
                }
            });
        } else {
            // INVISIBLE keeps the icon's space in the layout, and clearing the listener makes a
            // hidden icon do nothing.
            ivEdit.setVisibility(View.INVISIBLE);
            ivEdit.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Refreshes at once so every visible row shows or hides its icon.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setOnEditClickListener(EditClickListener listener) {
        this.editListener = listener;
    }

    public interface EditClickListener {
        void onAddClick(AppBean appBean);

        void onRemoveClick(AppBean appBean);
    }
}
