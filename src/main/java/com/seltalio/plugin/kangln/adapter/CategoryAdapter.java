/*
 * Binds each Category to the i_category row, showing its name in a CheckedTextView whose check
 * mark follows isChecked.
 */
package com.seltalio.plugin.kangln.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.Category;
import com.drasarel.base.adapter.SmartAdapter;

import java.util.List;

public class CategoryAdapter extends SmartAdapter<Category> {
	public CategoryAdapter(List<Category> mList) {
		super(R.layout.i_category, mList);
	}

	@Override
	public void convert(int position, View convertView, Category bean) {
		// The ViewHolder constructor stores itself in the row's tag, so a recycled row reuses its
		// looked-up view and only a new row calls findViewById.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
		}
		holder.mName.setChecked(bean.isChecked());
		holder.mName.setText(bean.getName());
	}

	class ViewHolder {
		CheckedTextView mName;

		ViewHolder(View view) {
			mName = view.findViewById(R.id.name);
			view.setTag(this);
		}
	}
}
