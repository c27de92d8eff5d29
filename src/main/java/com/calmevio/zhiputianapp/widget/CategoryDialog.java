/*
 * Builds a list dialog of categories. create() inflates a list layout, binds the categories to it
 * through an inline adapter, and a row tap passes that category to the listener before dismissing.
 * The list is held by reference, so rows show the caller's list as it is when drawn.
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

public class CategoryDialog extends Dialog{

	public CategoryDialog(Context context) {
		super(context);
	}

	public CategoryDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class CategoryDialogBuilder {

		private Context context;
		/**
		 * Only a placeholder until the constructor assigns the caller's list.
		 */
		private List<CategoryAreaBO.Category> categories = new ArrayList<CategoryAreaBO.Category>();
		private ListView listView;

		private CategorySelectListener listener;

		public CategoryDialogBuilder(Context context, List<CategoryAreaBO.Category> categories,
				CategorySelectListener listener) {
			this.context = context;
			this.categories = categories;
			this.listener = listener;
		}

		/**
		 * Every call creates a new dialog, but listView is overwritten each time and ends up
		 * pointing at the latest dialog's list.
		 */
		@SuppressLint("InflateParams")
		public CategoryDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CategoryDialog dialog = new CategoryDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.custom_sort_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// No title is set here, so the layout's title view keeps whatever text the layout
			// itself defines.
			listView = (ListView) layout.findViewById(R.id.custom_sort_dialog_listview);
			listView.setAdapter(new BaseAdapter() {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					CategoryAreaBO.Category category = categories.get(position);
					CategoryItemHolder itemHolder = null;
					// A new row gets a holder stored as its tag; a recycled row reuses that holder
					// and skips the view lookup.
					if(convertView == null) {
						itemHolder = new CategoryItemHolder();
						convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_sort_dialog, null);
						itemHolder.textView = (TextView) convertView.findViewById(R.id.item_custom_sort_dialog_text);
						convertView.setTag(itemHolder);
					}else {
						itemHolder = (CategoryItemHolder) convertView.getTag();
					}
					// Only the category name is displayed; getItem returns null and getItemId
					// returns 0 for every row.
					itemHolder.textView.setText(category.category_name);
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
					return categories.size();
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position passed to the click handler indexes the same list the adapter
					// uses, so the listener receives the category shown in the tapped row; the
					// dialog closes after the callback returns.
					listener.onCategorySelected(categories.get(position));
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

	}

	static class CategoryItemHolder {
		TextView textView;
	}

	public interface CategorySelectListener {
		void onCategorySelected(CategoryAreaBO.Category category);
	}

}
