/*
 * Backs a drag-and-drop grid of app entries. Add, remove and move calls edit the held list in
 * place, report to an optional NumChangeListener first, then refresh the grid. DragGridAdapter
 * calls startEditing with the dragged slot, moveItem as the item passes other slots, and
 * stopEditing at the end. In between, the slot in hiddenPosition is drawn invisible so the dragged
 * copy appears to float. Every row shows a delete icon that removes that row.
 */
package net.lanvevan.ZSJmt.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevo.baselib.util.log.DebugLog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.view.draggridview.DragGridAdapter;

/**
 * 应用列表可拖拽GridView适配器
 */
public class AppGridAdapter extends DragGridAdapter<AppBean> {

    /**
     * Never null after construction; getItems returns this same list, so changes made through it
     * show up here.
     */
    private List<AppBean> items;
    private Context context;
    private int hiddenPosition; // 正在被拖拽目前在屏幕上不可见的item的位置
    /**
     * Static, so the edit state is shared by every instance of this adapter, not kept per grid.
     */
    private static boolean editMode = false; // 标记拖动状态
    private NumChangeListener numChangeListener;

    public AppGridAdapter(Context context, List<AppBean> items) {
        this.context = context;
        this.items = items;
        if (this.items == null) this.items = new ArrayList<>();
    }

    /**
     * Duplicate check: when both entries have a category id, only category ids are compared;
     * otherwise app ids are compared when both have one. An entry that matches neither way is
     * added.
     */
    public void addApp(AppBean appBean) {
        for (AppBean app : items) {
            if (!TextUtils.isEmpty(app.getCategoryId()) && !TextUtils.isEmpty(appBean.getCategoryId())) {
                if (app.getCategoryId().equals(appBean.getCategoryId())) return;
            } else if (!TextUtils.isEmpty(app.getAppId()) && !TextUtils.isEmpty(appBean.getAppId())) {
                if (app.getAppId().equals(appBean.getAppId())) return;
            }
        }
        // The listener hears onBeforeChange and onItemAdded before the entry is in the list.
        if (numChangeListener != null) {
            numChangeListener.onBeforeChange();
            numChangeListener.onItemAdded(appBean);
        }
        items.add(appBean);
        notifyDataSetChanged();
    }

    public interface NumChangeListener {
        void onBeforeChange();

        void onItemAdded(AppBean appBean);

        void onItemMoved(int fromPos, int toPos);

        void onItemRemoved(AppBean removedApp);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onDragComplete() {

    }

    @Override
    public void moveItem(int dragPosition, int dropPosition) {
        if (numChangeListener != null) numChangeListener.onItemMoved(dragPosition, dropPosition);
        DebugLog.log("dragPosition==" + dragPosition + " dropPosition==" + dropPosition);
        AppBean dragItem = items.get(dragPosition);
        // Inserts first, then deletes the old copy, allowing for the index shift. With
        // [A,B,C,D,E], moving 1 to 3 adds B at 4, giving [A,B,C,D,B,E]; removing index 1 then
        // gives [A,C,D,B,E]. Moving 3 to 1 adds D at 1, giving [A,D,B,C,D,E]; removing index 4
        // then gives [A,D,B,C,E].
        if (dragPosition < dropPosition) {
            items.add(dropPosition + 1, dragItem);
            items.remove(dragPosition);
        } else {
            items.add(dropPosition, dragItem);
            items.remove(dragPosition + 1);
        }
        // The moved item now sits at dropPosition, so that slot becomes the invisible one while
        // the drag continues.
        setHiddenPosition(dropPosition);
        notifyDataSetChanged();
    }

    public void removeApp(AppBean removeApp) {
        // Matches by equals, so the first equal entry is removed; an absent entry changes nothing
        // and the listener is not called.
        if (items.contains(removeApp)) {
            if (numChangeListener != null) {
                numChangeListener.onBeforeChange();
                numChangeListener.onItemRemoved(removeApp);
            }
            items.remove(removeApp);
            notifyDataSetChanged();
        }
    }

    public void removeAt(int position) {
        if (position < 0 || position >= items.size()) return;
        if (numChangeListener != null) {
            numChangeListener.onBeforeChange();
            numChangeListener.onItemRemoved(items.get(position));
        }
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void stopEditing() {
        editMode = false;
        notifyDataSetChanged();
    }

    @Override
    public void startEditing(int hiddenPosition) {
        editMode = true;
        setHiddenPosition(hiddenPosition);
        notifyDataSetChanged();
    }

    public void setHiddenPosition(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public List<AppBean> getItems() {
        return items;
    }

    public void setItems(List<AppBean> items) {
        // Copying first keeps the incoming data when the caller passes this adapter's own list
        // from getItems, which the clear below would otherwise empty.
        if (items != null) items = new ArrayList<>(items);
        this.items.clear();
        if (items == null) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_web_app, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_m_list_item_web_app_p_title);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_m_list_item_web_app_p_icon);
        View vLine = view.findViewById(R.id.view_m_list_item_web_app_p_divider);
        View llContent = view.findViewById(R.id.ll_m_list_item_web_app_p_content);
        ImageView ivEdit = (ImageView) view.findViewById(R.id.iv_m_list_item_web_app_p_edit);

        AppBean appBean = items.get(position);
        // Title order: the trimmed category name for category type "0" with a non-empty name, else
        // the short name, else the full app name.
        if (appBean.getCategoryAppType() != null && appBean.getCategoryAppType().equals("0") &&
                !TextUtils.isEmpty(appBean.getCategoryName())) {
            tv.setText(appBean.getCategoryName().trim());
        } else {
            if (appBean.getSimpleName() != null) {
                tv.setText(appBean.getSimpleName());
            } else {
                tv.setText(appBean.getAppName());
            }
        }
        // Icon order: the small icon, then the category icon, both as paths appended to the
        // download base, then the bundled default.
        if (!TextUtils.isEmpty(appBean.getSmallIcon())) {
            Uri uri = Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD + appBean.getSmallIcon());
            Glide.with(context).load(uri).error(R.drawable.ic_pic_error).into(iv);
        } else if (!TextUtils.isEmpty(appBean.getCategoryIcon())) {
            Uri uri = Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD + appBean.getCategoryIcon());
            Glide.with(context).load(uri).error(R.drawable.ic_pic_error).into(iv);
        } else {
            Glide.with(context).load(Integer.valueOf(R.drawable.ic_pic_default)).error(R.drawable.ic_pic_default).into(iv);
        }
        vLine.setVisibility(View.GONE);
        // The dragged slot is hidden only in edit mode; outside it every row is visible.
        if ((position == hiddenPosition) && editMode) {
            view.setVisibility(View.INVISIBLE);
        } else view.setVisibility(View.VISIBLE);
        ivEdit.setVisibility(View.VISIBLE);
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was bound.
                removeAt(position);
            }
        });
        return view;
    }

    public void setOnNumChangeListener(NumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }
}
