package net.lanvevan.middlelib.view.photosquareview;

/**
 * 描述 图片控件回调接口
 */
public interface PhotoSquareListener {

	/**
	 * 点击添加按钮
	 */
	public void onAddClick();

	/**
	 * 单击删除按钮
	 * @param index 删除的位置
	 */
	public void onDeleteClick(int index);

	/**
	 * 单击图片
	 */
	public void onItemClick(int index);

}
