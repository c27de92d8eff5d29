/*
 * Wraps a pull-to-refresh grid layout in a LinearLayout and exposes its PullToRefreshView and
 * GridView. Only the XML constructor inflates the layout and looks up both views. The code-only
 * constructor leaves them null until inflateLayout is called or the setters supply them.
 */
package com.calmevio.zhiputianapp.activity.discounts.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calmevio.zhiputianapp.R;

public class LoadMoreGridViewPullToreshView  extends LinearLayout{
	private PullToRefreshView  pullToRefreshView = null;
	private GridView gridView = null;
	Context context = null;
	
	 public LoadMoreGridViewPullToreshView(Context context, AttributeSet attributeSet)
	  {
	    super(context, attributeSet);
	    this.context = context; 
	    inflateLayout(context);
	  }
	
	 public LoadMoreGridViewPullToreshView(Context context)
	  {
		super(context);
	    this.context = context;
	  }
	
	 public GridView getGridView()
	{
		return gridView;
	}

	 public void setGridView(GridView gridView)
	{
		this.gridView = gridView;
	}

	 
	 public PullToRefreshView getPullToRefreshView()
	{
		return pullToRefreshView;
	}

	public void setPullToRefreshView(PullToRefreshView pullToRefreshView)
	{
		this.pullToRefreshView = pullToRefreshView;
	}

	public  void inflateLayout(Context context)
	{
		LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent and then added with fill-parent params, so it
		// fills this layout.
		View view = inflater.inflate(R.layout.grid_loadmore_pulltorefresh, null);
		addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// These lookups search this view's own tree, so they depend on the addView above having
		// run first.
		pullToRefreshView = (PullToRefreshView) this.findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) this.findViewById(R.id.gvIndexData);
		// A transparent selector hides the press highlight on grid cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
	}
	
		
}
