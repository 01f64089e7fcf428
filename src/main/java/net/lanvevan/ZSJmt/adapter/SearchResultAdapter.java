/*
 * Renders a mixed list of search results, styling each row by the item's runtime type: section
 * titles (SearchResultBean), apps, hot news and plain Strings. At most maxCount rows are shown.
 * setResults trims incoming data to that size but keeps its last element. getView styles a String
 * at position maxCount - 1 as a left-aligned row with an arrow, and other Strings as centred gray
 * text. App and news titles show the first occurrence of the current keyword in red.
 */
package net.lanvevan.ZSJmt.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevo.baselib.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.HotNewsBean;
import net.lanvevan.middlelib.db.jmtBean.SearchResultBean;

/**
 * 应用页面搜索最终结果列表适配器
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<Object> results;
    private String keyword;
    /**
     * Row cap, 10 unless given; getCount and the trimming in setResults both use it.
     */
    private int maxCount = 10;

    public SearchResultAdapter(Context context, List<Object> results, String keyword, int maxCount) {
        this.context = context;
        // A null list becomes empty; otherwise the caller's list is kept and later edited in place
        // by setResults.
        if (results == null) this.results = new ArrayList<>();
        else
            this.results = results;
        this.keyword = keyword;
        this.maxCount = maxCount;
    }

    public SearchResultAdapter(Context context, List<Object> results, String keyword) {
        this(context, results, keyword, 10);
    }

    /**
     * Does not refresh by itself; rows pick up the new keyword on their next bind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setResults(List<Object> results) {
        this.results.clear();
        this.results.addAll(results);
        // Removes entries from index size-2 downwards while the list exceeds maxCount, so the last
        // element survives. With maxCount 10 and 13 items, indexes 11, 10 and 9 are removed. That
        // leaves the first 9 items plus the original last one at index 9, which is maxCount - 1.
        for (int i = this.results.size() - 2; i >= 0; i--) {
            if (this.results.size() > maxCount) this.results.remove(i);
        }
        notifyDataSetChanged();
    }

    public List<Object> getResults() {
        return results;
    }

    @Override
    public int getCount() {
        // Caps the row count at maxCount even if results holds more.
        return results == null ? 0 : results.size() < maxCount ? results.size() : maxCount;
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Rows are reused, so gravity and arrow visibility are reset here, and each type branch
        // sets its own background, icon and colour.
        if (convertView != null) {
            view = convertView;
        } else
            view = LayoutInflater.from(context).inflate(R.layout.list_item_search_result, null);
        View llParent = view.findViewById(R.id.ll_m_list_item_search_result_p_parent);
        ImageView iv_result = (ImageView) view.findViewById(R.id.iv_m_list_item_search_result_p_icon);
        ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_m_list_item_search_result_p_arrow);
        TextView tv_result = (TextView) view.findViewById(R.id.tv_m_list_item_search_result_p_title);
        tv_result.setGravity(Gravity.LEFT);
        iv_arrow.setVisibility(View.VISIBLE);

        Object object = results.get(position);
        if (object instanceof SearchResultBean) {
            SearchResultBean resultBean = (SearchResultBean) object;
            view.setBackgroundColor(context.getResources().getColor(R.color.gray_d));
            iv_result.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.GONE);
            tv_result.setTextColor(context.getResources().getColor(R.color.gray_6));
            tv_result.setText(resultBean.getTitle());
        } else if (object instanceof AppBean) {
            AppBean resultBean = (AppBean) object;
            iv_result.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.list_selector_bg);
            // A small icon that is already a URL is loaded as is; otherwise it is treated as a
            // path under the download base. Without a small icon the image is hidden.
            if (!TextUtils.isEmpty(resultBean.getSmallIcon())) {
                Uri uri = null;
                if (StringUtils.isUrl(resultBean.getSmallIcon()))
                    uri = Uri.parse(resultBean.getSmallIcon());
                else
                    uri = Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD + resultBean.getSmallIcon());
                Glide.with(context).load(uri).error(R.drawable.ic_pic_error).placeholder(R.color.gray_6).into(iv_result);
            } else
                iv_result.setVisibility(View.GONE);
            tv_result.setTextColor(context.getResources().getColor(R.color.gray_3));

            String text = resultBean.getAppName();
            // indexOf finds only the first match, and the span covers keyword.length() characters
            // from there; with no match the plain title is shown.
            int start = text.indexOf(keyword);
            if (start != -1) {
                SpannableString ss = new SpannableString(text);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_num_tip_view));
                ss.setSpan(colorSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_result.setText(ss);
            } else tv_result.setText(text);
        } else if (object instanceof HotNewsBean) {
            HotNewsBean hotNewsBean = (HotNewsBean) object;
            view.setBackgroundResource(R.drawable.list_selector_bg);
            iv_result.setVisibility(View.GONE);
            tv_result.setTextColor(context.getResources().getColor(R.color.gray_3));
            String text = hotNewsBean.getTitle();
            int start = text.indexOf(keyword);
            if (start != -1) {
                SpannableString ss = new SpannableString(text);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_num_tip_view));
                ss.setSpan(colorSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_result.setText(ss);
            } else tv_result.setText(text);
        } else if (object instanceof String) {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            iv_result.setVisibility(View.GONE);
            // Only the String in the last visible slot keeps the arrow and main colour and stays
            // left aligned.
            if (position == maxCount - 1) {
                tv_result.setTextColor(context.getResources().getColor(R.color.app_main_color));
            } else {
                iv_arrow.setVisibility(View.GONE);
                tv_result.setGravity(Gravity.CENTER);
                tv_result.setTextColor(context.getResources().getColor(R.color.gray_9));
            }
            tv_result.setText((String) object);
        }
        return view;
    }

}
