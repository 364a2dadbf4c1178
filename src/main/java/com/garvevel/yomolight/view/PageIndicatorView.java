/*
 * Keeps indicatorViews in step with the child views, so list index i is child i, and every method
 * that changes dots holds the view's lock while it does so. initRoundIndicator builds the row for
 * a page count, addScreenSharingIndicator and removeScreenSharingIndicator add or drop the leading
 * dot and resize the rest, and setRoundSelected and setScreenSharingSelected move the highlight.
 * hasScreenSharingView decides whether page indexes are shifted by one, and screenSharingSelected
 * blocks page selection while the leading dot is highlighted.
 */
package com.garvevel.yomolight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of page dots. An optional leading screen-sharing dot shifts the page dots by one and
 * switches all dots to the large size. The selected dot shows icon_selected, the others
 * check_select (its unselected state).
 */
public class PageIndicatorView extends LinearLayout {

	private Context mContext = null;
	/**
	 * The four sizes are in dp until init converts them to pixels in place, so after construction
	 * they hold pixels.
	 */
	private int dotSize = 5;//dp
	private int margins = 2;//dp
	private int dotLargeSize = 8;//dp
	private int largeMargins = 3;//dp
	
	private List<View> indicatorViews = null;
	private boolean hasScreenSharingView = false;
	private boolean screenSharingSelected = false;
	
	/**
	 * One params object each for small and large dots, reused by every dot of that size.
	 */
	private LinearLayout.LayoutParams dotParams;
	private LinearLayout.LayoutParams dotLargeParams;
	
	/**
	 * Stored by setCanVisible and returned by isCanVisibility; it does not change this view's own
	 * visibility.
	 */
	private boolean mVisibility = true;

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
		
		dotSize = UIUtils.dip2px(mContext, dotSize);
		margins = UIUtils.dip2px(mContext, margins);
		dotLargeSize = UIUtils.dip2px(mContext, dotLargeSize);
		largeMargins = UIUtils.dip2px(mContext, largeMargins);
		
		dotLargeParams = new LinearLayout.LayoutParams(dotLargeSize, dotLargeSize);
		dotLargeParams.setMargins(largeMargins, largeMargins, largeMargins, largeMargins);
		
		dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
		dotParams.setMargins(margins, margins, margins, margins);
		
	}
	
	/**
	 * Rebuilds the row as a selected large leading dot plus one large page dot per existing dot,
	 * at least one; e.g. 3 page dots become 4 dots. Does nothing if the leading dot is already
	 * there.
	 */
	public void addScreenSharingIndicator() {
		synchronized (this) {
			if (hasScreenSharingView) {
				return;
			} else {
				if (indicatorViews == null) {
					indicatorViews = new ArrayList<View>();
				}
			}
			int length = indicatorViews.size();
			// An empty or never-built row still gets one page dot after the leading one.
			if (length == 0) {
				length = 1;
			}
			removeAllViews();
			indicatorViews.clear();
			
			View view = new View(mContext);
			view.setBackgroundResource(R.mipmap.icon_selected);
			addView(view, dotLargeParams);
			indicatorViews.add(view);

			for (int i = 0; i < length; i++) {
				view = new View(mContext);
				view.setBackgroundResource(R.drawable.check_select);
				addView(view, dotLargeParams);
				indicatorViews.add(view);
			}
			screenSharingSelected = true;
			hasScreenSharingView = true;
		}
	}

	public void removeScreenSharingIndicator() {
		synchronized (this) {
			// Needs the leading dot and at least one page dot.
			if (indicatorViews == null || indicatorViews.size() < 2 || !hasScreenSharingView) {
				return;
			}
			// Removing child 0 and list entry 0 together keeps both aligned; the remaining page
			// dots go back to the small size and the first page is selected.
			removeViewAt(0);
			indicatorViews.remove(0);
			int size = indicatorViews.size();
			for (int i = 0; i < size; i++) {
				indicatorViews.get(i).setLayoutParams(dotParams);
			}

			for (int i = 0; i < indicatorViews.size(); i++) {
				if (i == 0) {
					indicatorViews.get(i).setBackgroundResource(R.mipmap.icon_selected);
				}else {
					indicatorViews.get(i).setBackgroundResource(R.drawable.check_select);
				}
			}
			
			screenSharingSelected = false;
			hasScreenSharingView = false;
		}
	}
	
	public boolean isCanVisibility() {
		return mVisibility;
	}
	
	public boolean isHasScreenSharingView(){
		return this.hasScreenSharingView ;
	}

	public synchronized void setCanVisible(boolean canVisible){
		this.mVisibility = canVisible;
	}
	
	/**
	 * Set the resource of the indicator page.
	 */
	public void initRoundIndicator(int num) {
		// Builds num page dots. With the leading dot all dots are large, and the highlight goes to
		// the leading dot if it was selected, else to the first page when num is above 0. Without
		// it the dots are small and the first is selected, and num 0 leaves the row empty.
		synchronized (this) {
			if (indicatorViews == null) {
				indicatorViews = new ArrayList<View>();
			}
			removeAllViews();
			indicatorViews.clear();
			
			if (hasScreenSharingView) {
				View view = new View(mContext);
				view.setBackgroundResource(R.drawable.check_select);
				addView(view, dotLargeParams);
				indicatorViews.add(view);
				
				for (int i = 0; i < num; i++) {
					view = new View(mContext);
					view.setBackgroundResource(R.drawable.check_select);
					addView(view, dotLargeParams);
					indicatorViews.add(view);
				}

				if (screenSharingSelected) {
					indicatorViews.get(0).setBackgroundResource(R.mipmap.icon_selected);
				} else {
					if(num>0){
						indicatorViews.get(1).setBackgroundResource(R.mipmap.icon_selected);
					}
				}
			} else {
				for (int i = 0; i < num; i++) {
					View view = new View(mContext);
					if (i == 0) {
						view.setBackgroundResource(R.mipmap.icon_selected);
					} else {
						view.setBackgroundResource(R.drawable.check_select);
					}
					addView(view, dotParams);
					indicatorViews.add(view);
				}
			}
		}
	}

	public void setScreenSharingSelected(boolean screenSharing) {
		synchronized (this) {
			// Ignored unless the leading dot and at least one page dot exist; true highlights the
			// leading dot, false the first page at list index 1.
			if (indicatorViews == null || indicatorViews.size() < 2 || !hasScreenSharingView) {
				return;
			}
			if (screenSharing) {
				//Highlight the SCREEN_SHARE circle.
				indicatorViews.get(0).setBackgroundResource(R.mipmap.icon_selected);
				// other views should reset background
				for (int i = 1; i < indicatorViews.size(); i++) {
					indicatorViews.get(i).setBackgroundResource(R.drawable.check_select);
				}
				screenSharingSelected = true;
			} else {
				indicatorViews.get(0).setBackgroundResource(R.drawable.check_select);
				// first user video should highlight
				for (int i = 1; i < indicatorViews.size(); i++) {
					if (i == 1) {
						indicatorViews.get(1).setBackgroundResource(R.mipmap.icon_selected);
					} else {
						indicatorViews.get(i).setBackgroundResource(R.drawable.check_select);
					}
				}
				screenSharingSelected = false;
			}
		}
	}

	public void setRoundSelected(int selectIndex) {
		synchronized (this) {
			// Page selection is ignored while the leading dot is highlighted, and needs a built
			// row.
			if (screenSharingSelected || indicatorViews == null || indicatorViews.size() == 0) {
				return;
			}
			if (hasScreenSharingView) {
				// selectIndex is a zero-based page, so with the leading dot page 2 is list index
				// 3; an index past the end leaves every dot unselected.
				selectIndex++;
			}
			for (int i = 0; i < indicatorViews.size(); i++) {
				if (hasScreenSharingView) {
						// The SCREEN_SHARE circle is not selected while a page is.
						if (i == 0) {
							indicatorViews.get(i).setBackgroundResource(R.drawable.check_select);
						} else if(i == selectIndex) {
							indicatorViews.get(i).setBackgroundResource(R.mipmap.icon_selected);
						} else {
							indicatorViews.get(i).setBackgroundResource(R.drawable.check_select);
						}
			
				} else {
					if (i == selectIndex) {
						indicatorViews.get(i).setBackgroundResource(R.mipmap.icon_selected);
					} else {
						indicatorViews.get(i).setBackgroundResource(R.drawable.check_select);
					}
				}
			}
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
