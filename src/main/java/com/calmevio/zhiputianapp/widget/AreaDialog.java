/*
 * Builds a list dialog of areas. The builder inflates a list layout, fills it from the given areas
 * through an inline adapter, and on a row tap hands that area to the listener and then dismisses.
 * The builder keeps the caller's list by reference, so the adapter reads whatever that list holds
 * when rows are drawn.
 */
package com.calmevio.zhiputianapp.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.CategoryAreaBO;

import java.util.ArrayList;
import java.util.List;

public class AreaDialog extends Dialog{

	public AreaDialog(Context context) {
		super(context);
	}

	public AreaDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class AreaDialogBuilder {

		private Context context;
		/**
		 * The constructor replaces this empty list, so it only exists until then.
		 */
		private List<CategoryAreaBO.Area> areas = new ArrayList<CategoryAreaBO.Area>();
		private ListView listView;

		private AreaSelectListener listener;

		public AreaDialogBuilder(Context context, List<CategoryAreaBO.Area> areas, AreaSelectListener listener) {
			this.context = context;
			this.areas = areas;
			this.listener = listener;
		}

		/**
		 * Each call makes a fresh dialog and layout but reassigns the shared listView field, so
		 * that field refers to the list of the most recently created dialog.
		 */
		@SuppressLint("InflateParams")
		public AreaDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AreaDialog dialog = new AreaDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.custom_sort_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView titleView = (TextView) layout.findViewById(R.id.custom_sort_dialog_title);
			// The layout's title view is set here to a fixed area label.
			titleView.setText("区域");
			listView = (ListView) layout.findViewById(R.id.custom_sort_dialog_listview);
			listView.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// The row text is read straight from the list by position; the adapter's
					// getItem and getItemId are not used for it.
					CategoryAreaBO.Area area = areas.get(position);
					AreaItemHolder itemHolder = null;
					// A recycled row carries its holder as a tag, so findViewById runs only once
					// per inflated row.
					if(convertView == null) {
						itemHolder = new AreaItemHolder();
						convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_sort_dialog, null);
						itemHolder.textView = (TextView) convertView.findViewById(R.id.item_custom_sort_dialog_text);
						convertView.setTag(itemHolder);
					}else {
						itemHolder = (AreaItemHolder) convertView.getTag();
					}
					itemHolder.textView.setText(area.area_name);
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return areas.size();
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped position indexes the same list the adapter draws from, so the
					// listener receives the area shown in that row; dismissal follows the
					// callback.
					listener.onAreaSelected(areas.get(position));
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

	}

	static class AreaItemHolder {
		TextView textView;
	}

	public interface AreaSelectListener {
		void onAreaSelected(CategoryAreaBO.Area area);
	}

}
