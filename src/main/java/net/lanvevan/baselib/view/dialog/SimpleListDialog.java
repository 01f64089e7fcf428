/*
 * Shows a list of titled rows, each with an optional icon, in an untitled dialog sized to its
 * content, and reports both the tapped row and whether the dialog closed because of a tap. Builder
 * writes contents and listeners straight into one dialog. create() then builds the list view,
 * registers the dismiss wrapper and shows the dialog, in that order. The itemClicked flag is the
 * state shared between the row click handler, which sets it before dismissing, and the dismiss
 * wrapper, which passes it on and then clears it.
 */
package net.lanvevan.baselib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.baselib.R;
import net.lanvevan.baselib.network.web.config.FileUrlConfig;

/**
 * 像 AlertDialog 一样显示一个列表
 *
 */
public class SimpleListDialog extends Dialog {

    /**
     * Rows to show; when this is null or empty, createContentView builds nothing.
     */
    private List<Item> contents;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Result-aware dismiss callback; it runs only through the wrapper that installDismissListener
     * registers, so setting it without that call has no effect.
     */
    private OnDismissWithResultListener dismissListener;

    /**
     * True from a row tap until the next dismiss callback; it tells the dismiss listener whether a
     * row closed the dialog.
     */
    private boolean itemClicked;

    private Context context;

    public SimpleListDialog(Context context) {
        super(context);
        this.context = context;
        // Window features must be requested before any content view is set, so this runs in the
        // constructor rather than in create().
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        itemClicked = false;
    }

    /**
     * Sizing is applied on every start, so the window wraps the list's size each time the dialog
     * is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 设置dialog大小
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public List<Item> getContents() {
        return contents;
    }

    public void setContents(List<Item> contents) {
        this.contents = contents;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public OnDismissWithResultListener getOnDismissListener() {
        return dismissListener;
    }

    public void setOnDismissListener(OnDismissWithResultListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Returns a LinearLayout holding one ListView over contents, or null when contents is null or
     * empty, in which case create() leaves the content view unset.
     */
    public View createContentView() {
        LinearLayout contentView;
        if (contents != null && !contents.isEmpty()) {
            contentView = new LinearLayout(context);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ListView listView = new ListView(context);
            listView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setDivider(new ColorDrawable(context.getResources()
                    .getColor(R.color.app_divider_color)));
            listView.setDividerHeight(1);
            // The adapter reads the contents field on every call, so it sees whatever list the
            // field holds at that moment rather than a copy taken here.
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return contents.size();
                }

                @Override
                public Object getItem(int position) {
                    // Returns the row's title string, not the Item itself.
                    return contents.get(position).getTitle();
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    View itemView = LayoutInflater.from(context).inflate(
                            R.layout.simple_list_item, null);
                    TextView title = (TextView) itemView
                            .findViewById(R.id.tv_m_simple_list_item_p_title);
                    ImageView icon = (ImageView) itemView
                            .findViewById(R.id.iv_m_simple_list_item_p_icon);
                    Item item = contents.get(position);
                    title.setText(item.getTitle());
                    // A non-empty iconUrl wins over iconRes; for example, an item with iconUrl
                    // "a.png" and an iconRes set loads WEB_FILEPATH_DOWNLOAD + "a.png" through
                    // Glide, falling back to ic_pic_error if loading fails.
                    if (!TextUtils.isEmpty(item.getIconUrl())) {
                        icon.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(Uri.parse(FileUrlConfig.WEB_FILEPATH_DOWNLOAD
                                        + item.getIconUrl())).error(R.drawable.ic_pic_error)
                                .into(icon);
                    } else if (item.getIconRes() != null) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(item.getIconRes());
                    } else {
                        // With neither source the icon is removed from the layout, so it takes no
                        // space in the row.
                        icon.setVisibility(View.GONE);
                    }
                    return itemView;
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Set before dismiss() so that the dismiss wrapper, which runs after it,
                    // reports true.
                    itemClicked = true;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                    // Any row tap closes the dialog, after the caller's listener has run.
                    dismiss();
                }
            });

            contentView.addView(listView);
        } else {
            contentView = null;
        }
        return contentView;
    }

    /**
     * Registers the platform dismiss callback that forwards itemClicked to dismissListener;
     * create() calls it. A later call to the inherited
     * setOnDismissListener(DialogInterface.OnDismissListener) would replace this wrapper.
     */
    public void installDismissListener() {
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog, itemClicked);
                }
                // Cleared after each dismissal, so a later dismissal without a tap, such as by the
                // back key, reports false.
                itemClicked = false;
            }
        });
    }

    /**
     * Creates the dialog up front; each setter writes straight into it.
     */
    public static class Builder {
        private SimpleListDialog dialog;

        public Builder(Context context) {
            dialog = new SimpleListDialog(context);
        }

        public Builder setContents2(List<Item> contents) {
            dialog.setContents(contents);
            return this;
        }

        /**
         * A null array leaves any earlier contents untouched; otherwise each string becomes an
         * Item with only a title, and the new list replaces the earlier contents.
         */
        public Builder setItems(String[] items) {
            if (items != null) {
                List<Item> contents = new ArrayList<SimpleListDialog.Item>();
                for (String s : items) {
                    Item item = new Item();
                    item.setTitle(s);
                    contents.add(item);
                }
                dialog.setContents(contents);
            }
            return this;
        }

        public Builder setOnItemClickListener2(
                AdapterView.OnItemClickListener listener) {
            dialog.setOnItemClickListener(listener);
            return this;
        }

        public Builder setOnDismissListener3(
                OnDismissWithResultListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        /**
         * Builds the view, registers the dismiss wrapper and shows the dialog before returning it,
         * so the caller gets a dialog that is already on screen.
         */
        public SimpleListDialog create() {
            final View contentView = dialog.createContentView();
            // With no contents, no content view is set, yet the dialog is still shown.
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
            dialog.installDismissListener();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Called by the dismiss wrapper each time the dialog closes, whatever the cause.
     */
    public interface OnDismissWithResultListener {
        /**
         * 在Dialog消失的时候回调它来匹配进行一些业务处理
         * 
         * @param dialog
         *            消失的 dialog
         * @param clickItem
         *            是否因为点击了某个条目而消失，true表示在因为点击条目而消失
         */
        void onDismiss(DialogInterface dialog, boolean clickItem);
    }

    /**
     * 简单列表对话框的条目
     * 
     */
    public static class Item {
        /** 标题 */
        private String title;

        /** 图标地址 */
        private String iconUrl;

        /**
         * Drawable resource id, used only when iconUrl is empty; null means no resource icon.
         */
        private Integer iconRes;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public Integer getIconRes() {
            return iconRes;
        }

        public void setIconRes(Integer iconRes) {
            this.iconRes = iconRes;
        }
    }
}
