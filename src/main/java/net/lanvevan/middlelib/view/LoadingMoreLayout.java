/*
 * Footer row for a list's load-more state. The constructor inflates loading_more into this layout
 * and sizes it for use inside an AbsListView, and setHasMore then shows or hides the progress bar.
 */
package net.lanvevan.middlelib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lanvevan.middlelib.R;

/**
 * 用于下拉刷新中加载更多之用
 */
public class LoadingMoreLayout extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView noMoreView;
    private Context context;
    public LoadingMoreLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.loading_more,this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noMoreView = (TextView) findViewById(R.id.noMore);
        // AbsListView.LayoutParams are what a ListView uses for its rows and footers; the row is
        // full width and as tall as its content.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 是否有更多数据待加载
     * @param hasMore 是否有更多数据待加载
     */
    public void setHasMore(boolean hasMore){
        if(hasMore){
            progressBar.setVisibility(VISIBLE);
            noMoreView.setVisibility(GONE);
        }else{
            progressBar.setVisibility(GONE);
            noMoreView.setVisibility(GONE);
        }
    }
}
