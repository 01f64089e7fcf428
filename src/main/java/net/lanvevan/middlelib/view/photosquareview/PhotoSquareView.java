/*
 * Shows a grid of photos loaded with Glide from string sources, adds a trailing "add" tile in edit
 * mode while the list has fewer than maxSize entries, and reports taps through
 * PhotoSquareListener. The pics list is the model and the child views mirror it by index, with the
 * add tile as the extra last child. addPic, removePic, setPics and clearPics change the list and
 * the full flag first, then call updateViews to add or remove children and rebind them. onMeasure
 * then sizes every child as a square cell, and onLayout places it in a row-major grid.
 */
package net.lanvevan.middlelib.view.photosquareview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.middlelib.R;

/**
 * Description: 用于展示多张照片的控件
 */
public class PhotoSquareView extends ViewGroup {

	/**
	 * Each entry is passed to Glide as a load source, and child i shows entry i.
	 */
	private List<String> pics;

	//每张照片的间隔
	private int spacing;

	//最多图片张数
	private int maxSize;

	//是否锁定
	private int locked = 0;

	//每行的张数
	private int numOfRow = 3;

	//单个条目宽度
	private int itemSize;

	//单个条目高度
	private int itemHeight;

	//添加按钮图片id
	private int addIconId;

	private LayoutInflater inflater;

	//是否已经装满
	private boolean full;

	//控件回调
	private PhotoSquareListener listener;

	//编辑模式 0 编辑模式  1 只读模式
	private int editMode = 0;

	public PhotoSquareView(Context context) {
		super(context);
		init(context,null);
	}

	public PhotoSquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public PhotoSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	/**
	 * Without attributes, spacing, maxSize and addIconId keep their field defaults, and numOfRow
	 * stays 3.
	 */
	private void init(Context context,AttributeSet attrs) {
		inflater = LayoutInflater.from(context);
		pics = new ArrayList<String>();
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PhotoSquareView);
			spacing = array.getDimensionPixelSize(R.styleable.PhotoSquareView_spacing, 0);
			maxSize = array.getInt(R.styleable.PhotoSquareView_maxSize, 9);
			numOfRow = array.getInt(R.styleable.PhotoSquareView_numOfRow, 3);
			editMode = array.getInt(R.styleable.PhotoSquareView_editMode, 0);
			addIconId = array.getResourceId(R.styleable.PhotoSquareView_moreIconId, R.drawable.ic_add_photo_square);
			array.recycle();
		}

		// With an empty list in edit mode, this leaves only the add tile.
		updateViews(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int count = pics.size();

		//编辑模式要加上添加按钮的数量
		if (editMode == 0) {
			// The add tile takes a cell only while the grid is not full, so 4 photos in edit mode
			// need 5 cells.
			count += (full? 0 : 1);
		}

		if (locked == 0) {
			// The row count is the cell count divided by the row length, rounded up, so 5 cells at
			// 3 per row gives 2 rows.
			int row = count % numOfRow == 0 ?
					count / numOfRow :
					count / numOfRow + 1;
			// Two spacing gaps are taken from the width before dividing, so with width 1080,
			// spacing 30 and 3 per row each cell is (1080 - 60) / 3 = 340, and 2 rows give a
			// height of 2 * 340 + 30 = 710.
			itemSize = (int) ((MeasureSpec.getSize(widthMeasureSpec) - 2f * spacing) / (float)numOfRow);
			itemHeight = itemSize;
			// An unspecified height mode becomes EXACTLY so that the computed grid height is used.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(row * itemHeight + (row - 1) * spacing,
					MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ?
							MeasureSpec.EXACTLY : MeasureSpec.getMode(heightMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < getChildCount(); i++) {
			FrameLayout view = (FrameLayout) getChildAt(i);
			view.measure(MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.getMode(widthMeasureSpec)),
					MeasureSpec.makeMeasureSpec(itemHeight,MeasureSpec.getMode(heightMeasureSpec)));
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			FrameLayout view = (FrameLayout) getChildAt(i);
			// Cell i goes in column i % numOfRow and row i / numOfRow, so with 3 per row cell 4
			// sits at column 1, row 1, which is itemSize + spacing from both the left and the top.
			int left = (i % numOfRow) * (itemSize + spacing);
			int top = (i / numOfRow) * (itemSize + spacing);
			view.layout(left, top, left + itemSize, top + itemSize);
		}
	}

	/**
	 * 刷新视图 addItem为true时清空后重建，否则移除最后一个视图后补齐
	 */
	public void updateViews(boolean addItem) {

		// A full rebuild clears every child; the incremental path drops only the last child, which
		// is the add tile when one exists.
		if (addItem) {
			removeAllViews();
		} else {
			if (getChildCount() > 0)
				removeViewAt(getChildCount() - 1);
		}

		int realAdd;

		//非编辑模式要去掉添加按钮
		if (!full && editMode == 0) {
			// One child is kept for the add tile. For example, going from 2 to 3 photos leaves 2
			// children after the drop, so 3 - 1 = 2 are inflated, which gives 3 photos plus the
			// add tile.
			realAdd = pics.size() - (getChildCount() - 1);
		} else {
			realAdd = pics.size() - getChildCount();
		}


		for (int i = 0; i < realAdd; i++) {
			if (locked == 0) {
				View view = inflater.inflate(R.layout.view_photo_square_item,null);
				addView(view);
			}
		}
		
		
		
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			
			ImageView pic = (ImageView) child.findViewById(R.id.iv_m_view_photo_square_p_pic);
			final ImageView delete = (ImageView) child.findViewById(R.id.iv_m_view_photo_square_p_remove);

			// The index is looked up at click time, so it stays correct after earlier children are
			// removed.
			pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener == null) {
						return;
					}
					int idx = indexOfChild(child);
					//单击添加按钮
					if (editMode == 0 && !full && idx == (getChildCount() - 1)) {
						listener.onAddClick();
					} else {
						listener.onItemClick(idx);
					}
				}
			});

			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener == null){
						return;
					}
					int idx = indexOfChild(child);
					if (idx >= 0) {
						// The list is already shortened when the listener is told the removed
						// index.
						removePic(idx);
						listener.onDeleteClick(idx);
					}
				}
			});

			//如果是照片
			if (i < pics.size()) {
				delete.setVisibility(VISIBLE);
				Glide.with(getContext()).load(pics.get(i)).centerCrop().error(R.drawable.ic_pic_error).into(pic);
			} else {
				delete.setVisibility(GONE);
				pic.setImageResource(addIconId);
			}

			//只读模式
			if (editMode == 1) {
				delete.setVisibility(GONE);
			}


		}

	}

	/**
	 * 删除指定位置视图 如果没有满
	 */
	public void removeAt(int index) {
		// When the grid was full there was no add tile. Here updateViews drops the last child and
		// inflates one back, and the rebind loop turns that last child into the add tile and
		// reloads the rest by index.
		if (full) {
			full = false;
			updateViews(false);
		} else {
			// The add tile stays last, so removing the photo's own child keeps the others in
			// order.
			removeViewAt(index);
		}
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {

		// A null list or one larger than maxSize is ignored silently.
		if (pics == null || (pics != null && pics.size() > maxSize)) {
			return;
		}



		// The given list object itself is kept, so later addPic and removePic calls change the
		// caller's list as well.
		this.pics = pics;
		full = this.pics.size() == maxSize;
		updateViews(true);
	}

	public void addPic(String pic) {
		if (TextUtils.isEmpty(pic)) {
			return;
		}

		if (pics.size() == maxSize) {
			return;
		}

		pics.add(pic);
		full = pics.size() == maxSize;
		updateViews(false);
	}

	public void removePic(int position) {
		if (position >= pics.size()) {
			return;
		}
		// The list entry is removed before the view, because removeAt relies on the list already
		// being shorter.
		pics.remove(position);
		removeAt(position);
	}

	public void clearPics() {
		pics.clear();
		if (full) {
			full = false;
		}
		updateViews(true);
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		invalidate();
	}

	public int getEditMode() {
		return editMode;
	}

	public void setEditMode(int editMode) {
		this.editMode = editMode;
		// A full rebuild is needed because the mode decides whether the add tile and delete icons
		// appear.
		updateViews(true);
	}

	public PhotoSquareListener getOnItemClickListener() {
		return listener;
	}

	public void setOnItemClickListener(PhotoSquareListener listener) {
		this.listener = listener;
	}
}
