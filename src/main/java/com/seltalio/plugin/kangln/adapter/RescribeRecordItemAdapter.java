/*
 * Binds each GoodsEntity to a row inflated from item_prescribea_item_view, showing its name, guige
 * and count. convert reuses the holder stored in the row's tag and builds one only for a view that
 * has no tag yet.
 */
package com.seltalio.plugin.kangln.adapter;

import android.view.View;
import android.widget.TextView;

import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.GoodsEntity;
import com.drasarel.base.adapter.SmartAdapter;

import java.util.List;

public class RescribeRecordItemAdapter extends SmartAdapter<GoodsEntity> {

    public RescribeRecordItemAdapter( List<GoodsEntity> mList) {
        super(R.layout.item_prescribea_item_view,mList);
    }

    @Override
    public void convert(int position, View convertView, GoodsEntity bean) {
        ViewHolder h = (ViewHolder) convertView.getTag();
        if (h==null) h = new ViewHolder(convertView);

        h.name.setText(bean.getName());
        h.guige.setText(bean.getGuige());
        // The count gets an X prefix, e.g. 3 is shown as X3.
        h.count.setText("X"+bean.getCount());
    }

    class ViewHolder {

        TextView name;
        TextView guige;
        TextView count;

        void initview(View view) {
            name = view.findViewById(R.id.name);
            guige = view.findViewById(R.id.guige);
            count = view.findViewById(R.id.count);
        }

        public ViewHolder(View view) {
            initview(view);
            view.setTag(this);
        }
    }
}
