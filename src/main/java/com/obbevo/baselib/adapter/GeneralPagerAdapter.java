/*
 * Presents a growing list of data items as ViewPager pages, keeping a parallel list of page
 * objects that subclasses build through createPage. The constructor replaces null lists with empty
 * ones and then builds one page per existing item. setData, addItem, addItems and clearData change
 * items and pages together and end with notifyDataSetChanged. Because getItemPosition always
 * answers POSITION_NONE, each notify makes the pager recreate every page. getCount reads items, so
 * pages must be kept in step by going through these methods.
 */
package com.obbevo.baselib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class GeneralPagerAdapter<Page,Data> extends PagerAdapter{
    protected List<Page> pages;
    protected List<Data> items;
    protected LayoutInflater inflater;
    protected Context context;
    private int lastNotifiedCount=0;

    public GeneralPagerAdapter(Context context, List<Page> pages, List<Data> items){
        this.context = context;
        this.inflater=LayoutInflater.from(context);
        this.pages = pages;
        this.items = items;
        if(this.pages==null){
            this.pages = new ArrayList<>();
        }
        if(this.items==null){
            this.items = new ArrayList<>();
        }
        rebuildPages();
    }

    public GeneralPagerAdapter(Context context) {
        this(context,null,null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view== o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        this.lastNotifiedCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * 始终返回 POSITION_NONE，
     * 使每次 notifyDataSetChanged() 后所有页面都被重新创建，
     * 界面与数据集保持同步。
     */
    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    //将新的数据设置给adapter
    public void setData(List<Data> items) {
        // The old list is copied when it is the adapter's own list, because clearing this.items
        // would otherwise empty the argument too. Example: items [a,b] passed back in gives a copy
        // [a,b], the clear, then [a,b] again, not an empty adapter. A null argument leaves both
        // lists empty.
        if(items==this.items){
            items=new ArrayList<>(items);
        }
        this.items.clear();
        this.pages.clear();
        if(items!=null){
            this.items.addAll(items);
            rebuildPages();
        }
        notifyDataSetChanged();
    }

    //向Adapter中添加一条数据
    public void addItem(Data data){
        items.add(data);
        // The new item is last, so its page position is size-1; adding a third item builds page 2.
        addPage(items.size()-1);
        notifyDataSetChanged();
    }

    //向Adapter中添加多条数据
    public void addItems(List<Data> datas){
        if(datas!=null){
            for (Data data : datas) {
                items.add(data);
                addPage(items.size()-1);
            }
        }
        notifyDataSetChanged();
    }

    public List<Data> getItems(){
        return items;
    }

    //移除 adapter 中的所有数据
    public void clearData(){
        items.clear();
        pages.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends pages for positions 0..size-1 without clearing first, so callers clear pages
     * beforehand.
     */
    protected void rebuildPages(){
        for (int i = 0; i < items.size(); i++) {
            addPage(i);
        }
    }

    protected  void addPage(int position){
        pages.add(createPage(position));
    }

    protected abstract Page createPage(int position);

}
