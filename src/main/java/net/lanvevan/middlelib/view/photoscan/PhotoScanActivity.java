/*
 * Shows a list of image paths or web addresses from the intent as full-screen pages in a
 * ViewPager, in one of three modes chosen by scan_way: 0 for plain viewing with a dot indicator, 1
 * for viewing with deletion, 2 for picking up to pic_max images. onCreate reads the intent into
 * fields, then builds views, the adapter and the listeners. pictureUrls, position and
 * selectedPaths are shared state that the page listener, the select click and the inner adapter
 * all read and change. On back or finish, returnResult sends both lists back to the caller.
 */
package net.lanvevan.middlelib.view.photoscan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.obbevo.baselib.view.actionbar.ActionbarView.ActionbarListener;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;

import net.lanvevan.middlelib.R;
import net.lanvevan.middlelib.view.dialog.AppDialog;

public class PhotoScanActivity extends Activity{



	/**
	 * Pages are built from this list. removePage shrinks it, and the adapter's count reads it
	 * directly.
	 */
	private ArrayList<String> pictureUrls;
	/**
	 * Index of the current page. It is first taken from the intent and then updated by
	 * onPageSelected; deleting and selecting act on this index.
	 */
	private int position;
	private ArrayList<String> selectedPaths;

	/**
	 * 0, 1 or 2; each switch below picks its behaviour by this value.
	 */
	private int scanWay=0;
	/**
	 * Stays 0 when the intent has no pic_max, and then the select click refuses every image.
	 */
	private int maxPicCount=0;

	private ActionbarView actionbar;
	private RadioGroup cursorGroup;
	private ViewPager viewPager;
	private PhotoPagerAdapter adapter;
	private View selectArea;
	private CheckBox selectBox;

	private View bottomLayout;

	//###########生命周期###########

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//去掉状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_photo_scan_new);

		// readIntent must run first, because setupActionbar, called from initViews, reads
		// position, pictureUrls and scanWay. The adapter needs the views, and the listeners need
		// both.
		readIntent();
		initViews();
		setupAdapter();
		setListeners();
	}

	private void setListeners() {
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Titles count from 1, so page index 2 of 5 shows "3/5".
				int pos=position+1;
				PhotoScanActivity.this.position=position;
				switch (scanWay) {
				case 0:
					break;
				case 1:
					actionbar.setTitle(pos+"/"+pictureUrls.size());
					break;
				case 2:
					actionbar.setTitle(pos+"/"+pictureUrls.size());
					if(selectedPaths.isEmpty()){
						actionbar.setTxtRight("完成");
					}else{
						// For example, with 2 picked and a limit of 9 the button reads 完成(2/9).
						actionbar.setTxtRight("完成("+selectedPaths.size()+"/"+maxPicCount+")");
					}
					String pic=pictureUrls.get(PhotoScanActivity.this.position);
					// Syncs the checkbox with the new page, since one checkbox serves every page.
					if(selectedPaths.contains(pic)){
						selectBox.setChecked(true);
					}else{
						selectBox.setChecked(false);
					}
					break;
				default:
					break;
				}

				if(cursorGroup.getVisibility()==View.VISIBLE){
					// Checking a RadioButton inside a RadioGroup unchecks the others, so only the
					// matching dot has to be set.
					for(int i=0;i<cursorGroup.getChildCount();i++){
						RadioButton button=(RadioButton) cursorGroup.getChildAt(i);
						if(i==position){
							button.setChecked(true);
							break;
						}
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (scanWay) {
				case 0:
					break;
				case 1:
					// In mode 1 any scroll state change hides the action bar, animated from its
					// top edge.
					if(actionbar.getVisibility()!=View.GONE){
						animateHide(actionbar, true);
						actionbar.setVisibility(View.GONE);
					}
					break;
				case 2:
					break;
				default:
					break;
				}
			}
		});


		selectArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is computed first and only applied if accepted. When the limit is
				// reached the toast shows and the box stays unchecked; for example, with
				// maxPicCount 3 and 3 already chosen, a fourth tap is refused.
				boolean checked = !selectBox.isChecked();
				if(checked){
					if (selectedPaths.size() < maxPicCount) {
						selectedPaths.add(pictureUrls.get(position));
						selectBox.setChecked(checked);
					}else{
						Toast.makeText(getBaseContext(), "最多只能选择"+maxPicCount+"张图片", Toast.LENGTH_SHORT).show();
					}
				}else{
					selectBox.setChecked(checked);
					selectedPaths.remove(pictureUrls.get(position));
				}

				// The button text is rebuilt after every toggle so the count matches
				// selectedPaths.
				if(selectedPaths.isEmpty()){
					actionbar.setTxtRight("完成");
				}else{
					actionbar.setTxtRight("完成("+selectedPaths.size()+"/"+maxPicCount+")");
				}

			}
		});
	}

	private void setupAdapter() {
		adapter=new PhotoPagerAdapter();
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Falls back to the first page when the intent's position is past the end of the list.
		viewPager.setCurrentItem(position<pictureUrls.size()?position:0);
		switch (scanWay) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			if(selectedPaths.contains(pictureUrls.get(position))){
				selectBox.setChecked(true);
			}else{
				selectBox.setChecked(false);
			}
			break;
		default:
			break;
		}
		// The dots are built after the pages exist, using the same count.
		setupCursor();
	}

	private void initViews() {
		actionbar=(ActionbarView) findViewById(R.id.actionbar);
		cursorGroup=(RadioGroup) findViewById(R.id.rg_cursor);
		viewPager=(ViewPager) findViewById(R.id.vp);
		viewPager.setOffscreenPageLimit(0);
		bottomLayout=findViewById(R.id.ll_m_photo_scan_p_bottom_select);
		selectArea=findViewById(R.id.fl_m_photo_scan_p_bottom_select);
		selectBox=(CheckBox) findViewById(R.id.cb_m_photo_scan_p_bottom_select);

		setupActionbar();
	}

	/**
	 * Each mode decides which of the action bar, dot row and bottom select bar are shown, and what
	 * the action bar buttons do.
	 */
	private void setupActionbar() {
		actionbar.setTitle((position+1)+"/"+pictureUrls.size());
		switch (scanWay) {
		case 0:
			actionbar.setVisibility(View.GONE);
			cursorGroup.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			break;
		case 1:
			actionbar.setOnListenEvent(new ActionbarListener() {
				@Override
				public void onRight() {
					new AppDialog.AppDialogBuilder(PhotoScanActivity.this)
					.setMessage("要删除这张照片吗？")
					.setOkText("删除").setCancelText("取消")
					.setListener(new AppDialog.AppDialogListener() {
						@Override
						public void onOkClick(String text) {
							// Removes the page under the current position. When that empties the
							// list, the activity returns the now-empty list and closes.
							adapter.removePage(position);
							if(pictureUrls.size()==0){
								returnResult();
								finish();
							}
						}

						@Override
						public void onCancelClick() {

						}

						@Override
						public void onDismiss() {

						}
					})
					.build().show();
				}
				@Override
				public void onBack() {
					returnResult();
				}
			});

			actionbar.setVisibility(View.VISIBLE);
			cursorGroup.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			break;
		case 2:
			actionbar.setOnListenEvent(new ActionbarListener() {
				@Override
				public void onRight() {
					returnResult();
				}
				@Override
				public void onBack() {
					returnResult();
				}
			});

			actionbar.setTxtRight("完成");
			// The right button starts hidden in mode 2; the select click only changes its text.
			actionbar.getBtnRight().setVisibility(View.GONE);
			actionbar.setVisibility(View.VISIBLE);
			cursorGroup.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void setupCursor() {
		int pageCount=pictureUrls.size();
		// A single image gets no dots. Each dot is inflated from a layout, made non-clickable so
		// it only reflects paging, and given a 2 dp margin on each side.
		if(pageCount>=2){
			for(int i=0;i<pageCount;i++){
				RadioButton cursor=(RadioButton) LayoutInflater.from(this).inflate(R.layout.view_scan_cursor, null);
				cursor.setClickable(false);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin=DensityUtil.dp2px(getBaseContext(), 2);
				params.rightMargin=DensityUtil.dp2px(getBaseContext(), 2);
				cursor.setLayoutParams(params);
				cursorGroup.addView(cursor);
			}
			cursorGroup.check(cursorGroup.getChildAt(position).getId());
		}
	}

	//###########生命周期+init###########

	private void animateShow(View v,boolean up){
		// Scales the view vertically from 0 to full size over 500 ms. With up true the pivot is
		// the top edge, so a top bar grows downward; with up false it is the bottom edge, for the
		// bottom bar.
		ScaleAnimation animation=new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, (up?1:0), Animation.RELATIVE_TO_SELF, (up?0:1));
		animation.setDuration(500);
		v.setAnimation(animation);
		animation.startNow();
	}

	private void animateHide(View v,boolean up){
		// Mirror of animateShow, shrinking the height from full to 0 around the same pivot.
		ScaleAnimation animation=new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, (up?1:0), Animation.RELATIVE_TO_SELF, (up?0:1));
		animation.setDuration(500);
		v.setAnimation(animation);
		animation.startNow();
	}

	private void readIntent() {
		this.pictureUrls=new ArrayList<String>();
		this.selectedPaths=new ArrayList<String>();
		Intent intent=getIntent();
		ArrayList<String> pUrls=intent.getStringArrayListExtra("PictureUrls");
		int position=intent.getIntExtra("position", 0);
		int scanWay=intent.getIntExtra("scan_way", 0);
		int picMax=intent.getIntExtra("pic_max",0);
		this.scanWay=scanWay;
		this.maxPicCount=picMax;
		this.pictureUrls.addAll(pUrls);
		// The selected list is optional and stays empty when the extra is absent.
		if(intent.getStringArrayListExtra("selected_pic_path")!=null)
			this.selectedPaths.addAll(intent.getStringArrayListExtra("selected_pic_path"));
		this.position = position;
	}

	/**
	 * Hands both lists back, so the caller sees deletions from mode 1 and picks from mode 2, then
	 * closes the activity.
	 */
	private void returnResult(){
		Intent data=new Intent();
		data.putStringArrayListExtra("PictureUrls", pictureUrls);
		data.putStringArrayListExtra("selected_pic_path", selectedPaths);
		setResult(38015, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		returnResult();
	}

	//###########内部适配器###########

	private class PhotoPagerAdapter extends PagerAdapter{

		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a
		 * removal the pages after it shift to their new indexes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		//作用:移除指定位置的条目
		public void removePage(int position){
			if(pictureUrls==null||pictureUrls.size()==0 ){
				finish();
			}

			//移除掉 index为position的 page
			pictureUrls.remove(position);

			//通知数据适配器 数据发生了变化
			notifyDataSetChanged();

			//更新标题中的页码
			if(!pictureUrls.isEmpty()) actionbar.setTitle((viewPager.getCurrentItem()+1)+"/"+pictureUrls.size());

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public int getCount() {
			return pictureUrls.size();
		}

		/**
		 * Builds a zoomable image view for one path. A single tap closes the viewer in mode 0,
		 * toggles the action bar in mode 1, and toggles both bars in mode 2.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String path=pictureUrls.get(position);
			final MatrixImageView image=new MatrixImageView(PhotoScanActivity.this);
			image.setIsResponseTouch(true);
			image.setNotifier(new MatrixImageView.SingleTapListener() {
				@Override
				public void onSingleTap() {
					switch (scanWay) {
					case 0:
						finish();
						break;
					case 1:
						if(actionbar.getVisibility()==View.VISIBLE){
							actionbar.setVisibility(View.GONE);
							animateHide(actionbar, true);
						}else{
							actionbar.setVisibility(View.VISIBLE);
							animateShow(actionbar, true);
						}
						break;
					case 2:
						if(actionbar.getVisibility()==View.VISIBLE){
							actionbar.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.GONE);
							animateHide(actionbar, true);
							animateHide(bottomLayout, false);
						}else{
							actionbar.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							animateShow(actionbar, true);
							animateShow(bottomLayout, false);
						}
						break;
					default:
						break;
					}
				}
			});

			// Glide requests are tied to this activity. Resuming them makes sure a new page loads
			// even if requests had been paused.
			RequestManager glideContainer=Glide.with(PhotoScanActivity.this);
			glideContainer.resumeRequests();
			DrawableRequestBuilder builder;
			// Any path containing "http" is loaded as a Uri; every other path is treated as a
			// local file.
			if(path.contains("http")){
				builder=glideContainer
						.load(Uri.parse(path));
				builder.listener(new RequestListener<Uri, GlideDrawable>(){
					@Override
					public boolean onException(Exception e, Uri path, Target<GlideDrawable> target, boolean isFirstResource) {
						// A failed web image turns off touch handling for its view. Returning
						// false leaves Glide's own failure handling in place.
						Log.d("DEV_custom_debug_log", "image load failed", e);
						image.setIsResponseTouch(false);
						return false;
					}
					@Override
					public boolean onResourceReady(GlideDrawable resource, Uri path, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
						return false;
					}
				});
			}else{
				builder=glideContainer.load(new File(path));
			}

			builder.into(image);

			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with instantiateItem, which returned the view itself as the page key, so
			// isViewFromObject can compare by identity.
			container.removeView((View) object);
		}

	}

}
