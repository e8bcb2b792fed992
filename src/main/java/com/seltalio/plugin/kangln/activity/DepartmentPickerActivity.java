/*
 * Lets the user pick a department in two steps: a left list of groups and a right list of the
 * departments under the chosen group. onCreate binds both lists to adapters over mList and
 * mSubList, then requests the hospitalDepart dictionary. Its success callback stores the map and
 * calls parse, which fills the left list and selects its first entry. Tapping a right-hand entry
 * returns it to the caller as the key_result extra with RESULT_OK and closes the activity.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.adapter.DepartmentAdapter;
import com.seltalio.plugin.kangln.bean.Department;
import com.seltalio.plugin.kangln.bean.Info;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.widget.TopBar;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DepartmentPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	TopBar mTopBar;
	ListView mLeftList, mRightList;
	/**
	 * These are the backing lists of the two adapters. They are cleared and refilled in place,
	 * then notifyDataSetChanged is called, so the adapters keep seeing the same list objects.
	 */
	List<Department> mList = new ArrayList<>(), mSubList = new ArrayList<>();

	/**
	 * Maps a group name to its departments. It stays null until the dictionary request succeeds,
	 * and parse does nothing while it is null.
	 */
	Map<String, List<Department>> allDepart;
    DepartmentAdapter mDepartmentAdapter, mSubDepartmentAdapter;

	void init() {
		mTopBar = findViewById(R.id.top_bar);
		mLeftList = findViewById(R.id.left_list);
		mRightList = findViewById(R.id.right_list);
		((ListView) findViewById(R.id.left_list)).setOnItemClickListener(this);
		((ListView) findViewById(R.id.right_list)).setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_picker);
		init();
		mLeftList.setAdapter(mDepartmentAdapter = new DepartmentAdapter(mList));
		mRightList.setAdapter(mSubDepartmentAdapter = new DepartmentAdapter(mSubList));

		FinalHttp.with(ApiService.class).dict(Lists.newArrayList("hospitalDepart")).
				compose(FinalHttp.progress(false)).
				subscribe(new FinalHttp.Callback<ResultObject<Info>>() {
					@Override
					public void onSuccess(ResultObject<Info> result) {
						allDepart = result.getData().getHospitalDepart();
						parse();
					}
				});
	}

	private void parse() {
		if (allDepart != null) {
			mList.clear();
			// Each map key becomes one left-hand entry, in the map's own iteration order.
			Set<String> ks = allDepart.keySet();
			Iterator<String> it = ks.iterator();
			while (it.hasNext()) {
				String key = it.next();
				mList.add(new Department(key));
			}
			mDepartmentAdapter.notifyDataSetChanged();
			// Simulates a tap on the first group so the right list is filled at once. onItemClick
			// reads neither view nor id, so null and 0 are passed.
			onItemClick(mLeftList, null, 0, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.left_list:
				// Every group is unchecked first, so only the tapped one ends up checked; the
				// toggle below therefore always sets it to true.
				for (Department department : mList) {
					department.setChecked(false);
				}
				Department department = mDepartmentAdapter.getItem(position);
				department.setChecked(!department.isChecked());
				mDepartmentAdapter.notifyDataSetChanged();
				mSubList.clear();
				// The group name is the map key, so this lookup yields the departments shown on
				// the right.
				mSubList.addAll(allDepart.get(department.getName()));
				mSubDepartmentAdapter.notifyDataSetChanged();
				break;
			case R.id.right_list:
				Intent data = new Intent();
				// The whole Department object from the current right-hand list is passed back as
				// the result extra.
				data.putExtra("key_result", mSubList.get(position));
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
		}
	}
}
