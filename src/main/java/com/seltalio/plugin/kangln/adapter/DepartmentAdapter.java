/*
 * Binds each Department to the i_department row, showing its name in a CheckedTextView whose check
 * mark follows isChecked.
 */
package com.seltalio.plugin.kangln.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.Department;
import com.drasarel.base.adapter.SmartAdapter;

import java.util.List;

public class DepartmentAdapter extends SmartAdapter<Department> {
	public DepartmentAdapter(List<Department> mList) {
		super(R.layout.i_department, mList);
	}

	@Override
	public void convert(int position, View convertView, Department bean) {
		// The ViewHolder constructor stores itself in the row's tag, so a recycled row reuses its
		// looked-up view and only a new row calls findViewById.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
		}
		holder.mText.setChecked(bean.isChecked());
		holder.mText.setText(bean.getName());
	}

	class ViewHolder {
		CheckedTextView mText;

		ViewHolder(View view) {
			mText = view.findViewById(R.id.text);
			view.setTag(this);
		}
	}
}
