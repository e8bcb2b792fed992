/*
 * List adapter for patients in letter groups that also acts as a SectionIndexer for fast scrolling
 * by first letter. convert shows the avatar, name, a gender icon and a check mark. It shows the
 * letter header only on the first row of each group by comparing the row's letter with the
 * previous item's letter. getSectionForPosition gives the char code of an item's letter, and
 * getPositionForSection scans for the first row with a given code.
 */
package com.seltalio.plugin.kangln.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.Patient;
import com.drasarel.base.adapter.SmartAdapter;
import com.drasarel.widget.image.RoundedImageView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PatientAdapter extends SmartAdapter<Patient> implements SectionIndexer {

	public PatientAdapter(List<Patient> mList) {
		super(R.layout.i_patient, mList);
	}

	@Override
	public void convert(int position, View convertView, Patient bean) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
		}

		Glide.with(convertView.getContext()).load(App.getPath(bean.getAvatar())).asBitmap().into(holder.mAvatar);
		holder.mName.setText(bean.getName());
		// "male" in any letter case gives the male icon; anything else, including null, gives the
		// female icon.
		holder.mGender.setImageResource(
				"male".equalsIgnoreCase(bean.getGender()) ? R.drawable.ic_male :
						R.drawable.ic_female);

		// With letters a, a, b, headers appear on rows 0 and 2 only; this works only when the list
		// is already grouped by letter.
		if (position == 0){
			holder.mLetter.setVisibility(View.VISIBLE);
		} else {
			if (bean.getLetter().equals(mList.get(position - 1).getLetter())){
				holder.mLetter.setVisibility(View.GONE);
			} else {
				holder.mLetter.setVisibility(View.VISIBLE);
			}
		}
		// The header is upper-cased for display only; section codes keep the stored case, so 'a'
		// maps to 97, not 65.
		holder.mLetter.setText(bean.getLetter().toUpperCase());

		holder.mCheckBox.setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan from the top: with letters a, a, b, section 'b' (98) returns 2, and a code
		// that no row has returns -1.
		for (int i = 0; i < getCount(); i++) {
			int firstChar = getSectionForPosition(i);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A blank letter is replaced with "#" in the Patient object itself, so later binds and
		// lookups see "#" as well.
		if (StringUtils.isBlank(mList.get(position).getLetter())) {
			mList.get(position).setLetter("#");
		}

		return mList.get(position).getLetter().charAt(0);
	}

	class ViewHolder {
		RoundedImageView mAvatar;
		TextView mLetter;
		TextView mName;
		ImageView mGender;
		ImageView mCheckBox;

		ViewHolder(View view) {
			mAvatar = view.findViewById(R.id.avatar);
			mLetter = view.findViewById(R.id.letter);
			mName = view.findViewById(R.id.name);
			mGender = view.findViewById(R.id.gender);
			mCheckBox = view.findViewById(R.id.check_box);
			view.setTag(this);
		}
	}
}
