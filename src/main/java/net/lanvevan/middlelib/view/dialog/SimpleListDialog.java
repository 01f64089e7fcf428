/*
 * Shows a borderless dialog holding a ListView of items, each with a title and an optional icon
 * taken from a web path or a drawable resource. The Builder collects contents and listeners, then
 * create() builds the list, installs the dismiss wrapper and shows the dialog in one step. Tapping
 * a row sets a flag, forwards the click and dismisses. The dismiss wrapper hands that flag to the
 * OnDialogDismissListener and then clears it, so the listener can tell a picked item from any
 * other dismissal. With null or empty contents, create() returns the dialog without content and
 * unshown.
 */
package net.lanvevan.middlelib.view.dialog;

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

import com.obbevo.baselib.config.AppConfig;

import net.lanvevan.middlelib.R;

/**
 * 内容为列表的简单dialog
 */
public class SimpleListDialog extends Dialog {
    /**
     * Kept for inflating rows, loading icons and resolving the divider color in createContentView.
     */
    private Context context;

    /**
     * The adapter reads this field on every call rather than holding its own list, so it always
     * sees the list currently stored here.
     */
    private List<ListItem> contents;
    private AdapterView.OnItemClickListener itemClickListener;
    private OnDialogDismissListener dismissListener;
    /**
     * Set true by a row tap, then read and reset by the wrapper from installDismissListener.
     */
    private boolean itemClicked;

    /**
     * Removes the title bar and makes the window background transparent, so only the content
     * view's own drawing is visible.
     */
    public SimpleListDialog(Context context) {
        super(context);
        this.context=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        itemClicked=false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the window is sized to the list instead of the default dialog
        // width.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public List<ListItem> getContents() {
        return contents;
    }

    public void setContents(List<ListItem> contents) {
        this.contents = contents;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnDialogDismissListener getOnDismissListener() {
        return dismissListener;
    }

    /**
     * Overloads rather than overrides Dialog's setter, since it takes the two-argument listener;
     * it only stores it, and the callback fires only after installDismissListener has been called.
     */
    public void setOnDismissListener(OnDialogDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    public View createContentView() {
        // Returning null tells Builder.create() to skip setting content and showing the dialog.
        if(contents==null||contents.isEmpty())return null;

        LinearLayout container=new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView lv=new ListView(context);
        lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        lv.setDivider(new ColorDrawable(context.getResources().getColor(R.color.app_divider_color)));
        // The divider is one pixel high, not one dp.
        lv.setDividerHeight(1);

        BaseAdapter adapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return contents.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the title string, not the ListItem.
                return contents.get(position).getTitle();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is never reused.
                View view= LayoutInflater.from(context).inflate(R.layout.simple_list_item,null);
                TextView title=(TextView)view.findViewById(R.id.tv_m_simple_list_item_p_title);
                ImageView icon=(ImageView)view.findViewById(R.id.iv_m_simple_list_item_p_icon);
                ListItem item=contents.get(position);
                title.setText(item.getTitle());
                // The URL wins over the resource: an item with both is loaded from the web, one
                // with neither gets its icon hidden.
                if(!TextUtils.isEmpty(item.getIconUrl())){
                    icon.setVisibility(View.VISIBLE);
                    // 附件下载地址，同 InternetVisitor2.WEB_FILEPATH_DOWNLOAD
                    Glide.with(context).load(Uri.parse(AppConfig.getWebService() + "/component/upload.do?action=download&filepath=" + item.getIconUrl())).error(R.drawable.ic_pic_error).into(icon);

                }else if(item.getIconRes()!=null){
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(item.getIconRes());
                }else{
                    icon.setVisibility(View.GONE);
                }
                return view;
            }
        };

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the listener and dismiss() run, so the dismiss callback already sees
                // true.
                itemClicked=true;
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(parent,view,position,id);
                }
                dismiss();
            }
        });

        container.addView(lv);

        return container;
    }

    /**
     * Registers through super so Dialog's own listener is used, not the overload above. Resetting
     * the flag after each dismissal means a dialog shown again starts with false.
     */
    public void installDismissListener(){
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dismissListener!=null){
                    dismissListener.onDismiss(dialog,itemClicked);
                }
                itemClicked=false;
            }
        });
    }

    /**
     * The dialog is created at once and each with method writes straight into it; create() must
     * come last, because it builds the list from whatever contents are set at that moment.
     */
    public static class Builder{
        private SimpleListDialog dialog;
        public Builder(Context context){
            dialog=new SimpleListDialog(context);
        }

        public Builder withContents(List<ListItem> contents){
            dialog.setContents(contents);
            return this;
        }

        /**
         * A null array leaves contents unchanged. Each string becomes a title-only item, so
         * {"Copy","Delete"} yields two rows without icons.
         */
        public Builder withItems(String[] items){
            if(items!=null){
                List<ListItem> contents=new ArrayList<ListItem>();
                for (String i:items) {
                    ListItem item=new ListItem();
                    item.setTitle(i);
                    contents.add(item);
                }
                dialog.setContents(contents);
            }
            return this;
        }

        public Builder withOnItemClickListener(AdapterView.OnItemClickListener listener){
            dialog.setOnItemClickListener(listener);
            return this;
        }

        public Builder withOnDismissListener(OnDialogDismissListener listener){
            dialog.setOnDismissListener(listener);
            return this;
        }

        /**
         * Besides building, this also shows the dialog, except when there is no content.
         */
        public SimpleListDialog create(){
            View content=dialog.createContentView();
            if(content==null)return dialog;
            dialog.setContentView(content);
            dialog.installDismissListener();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Integer for the resource allows null, which means no resource icon.
     */
    public static class ListItem{
        private String title;
        private String iconUrl;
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

    public interface OnDialogDismissListener{
        /**
         * dialog消失时回调
         * @param dialog
         * @param itemClicked 是否是因为点击了item消失的
         */
        void onDismiss(DialogInterface dialog, boolean itemClicked);
    }

}
