/*
 * RecyclerView adapter for prescription records. Each row shows the patient's name, sex, age,
 * diagnosis text and order time, a coloured state label, a button and a nested list of the
 * record's goods. onBind picks the label, colour and icon from the state code and stores the
 * record as the button's tag. The button hands the record to the host through
 * OnPrescribeRecordListen when a listener is set and the state is one of the three known codes.
 */
package com.seltalio.plugin.kangln.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.bean.RrescribeRecordEntity;
import com.seltalio.plugin.kangln.view.MyListView;
import com.drasarel.base.adapter.SmartRecyclerAdapter;

import java.util.List;

public class PrescribeRecordAdapter extends SmartRecyclerAdapter<RrescribeRecordEntity> {
    /**
     * Instance constants matched against getState in onBind and in the click handler; codes 2 to 8
     * fall to the default branch.
     */
    public final int STATE_CREATE = 0;
    public final int STATE_WANCHENG = 1;
    public final int STATE_GUANBI = 9;

    /**
     * Optional; clicks are ignored while it is null.
     */
    OnPrescribeRecordListen listen;

    public PrescribeRecordAdapter(List<RrescribeRecordEntity> mDatas) {
        super(R.layout.item_prescribere_record, mDatas);
    }

    public OnPrescribeRecordListen getListen() {
        return listen;
    }

    public void setListen(OnPrescribeRecordListen listen) {
        this.listen = listen;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder vHolder, int position, RrescribeRecordEntity data) {
        final ViewHolder holder = (ViewHolder) vHolder;
        holder.name.setText(data.getReceiverName());
        holder.sex.setText(data.getPatientSex());
        holder.old.setText(data.getPatientAge());
        holder.zhenduan.setText(data.getExplain());
        holder.time.setText(data.getOrderTime());

        // Each known state sets the text, the colour, a leading icon with 10 px padding and the
        // button text "再次咨询".
        switch (data.getState()) {
            case STATE_CREATE:
                holder.state.setText("进行中");
                holder.state.setTextColor(getContext().getResources().getColor(R.color.app_ed8133));
                holder.state.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.jinxing), null, null, null);
                holder.state.setCompoundDrawablePadding(10);
                holder.kaiju.setText("再次咨询");
                break;
            case STATE_WANCHENG:
                holder.state.setText("已完成");
                holder.state.setTextColor(getContext().getResources().getColor(R.color.app_22a62b));
                holder.state.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.wancheng), null, null, null);
                holder.state.setCompoundDrawablePadding(10);
                holder.kaiju.setText("再次咨询");
                break;
            case STATE_GUANBI:
                holder.state.setText("已关闭");
                holder.state.setTextColor(getContext().getResources().getColor(R.color.app_e14e3b));
                holder.state.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.close), null, null, null);
                holder.state.setCompoundDrawablePadding(10);
                holder.kaiju.setText("再次咨询");
                break;
            // An unknown state only blanks the text; the colour, icon and button text stay as the
            // recycled holder last had them.
            default:
                holder.state.setText("");
                break;
        }
        // The record is kept in the button's tag and read back when the button is clicked, so the
        // handler uses the record bound most recently.
        holder.kaiju.setTag(data);
        holder.kaiju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listen == null) {
                    return;
                }
                RrescribeRecordEntity tag = (RrescribeRecordEntity) holder.kaiju.getTag();
                if (tag == null) {
                    return;
                }
                // All three known states make the same call; any other state is ignored.
                switch (tag.getState()) {
                    case STATE_CREATE:
                        listen.doItemClick(tag);
                        break;
                    case STATE_WANCHENG:
                        listen.doItemClick(tag);
                        break;
                    case STATE_GUANBI:
                        listen.doItemClick(tag);
                        break;
                }
            }
        });
        // A new item adapter is built on every bind from the record's goods list.
        holder.adapter = new RescribeRecordItemAdapter(data.getGoods());
        holder.listView.setAdapter(holder.adapter);
    }

    /**
     * Views are looked up once, in the constructor, through initview.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RescribeRecordItemAdapter adapter;
        TextView name;
        TextView sex;
        TextView old;
        TextView zhenduan;
        TextView time;
        TextView state;
        TextView kaiju;
        MyListView listView;

        void initview(View view) {
            name = view.findViewById(R.id.prescribere_name);
            sex = view.findViewById(R.id.prescribere_sex);
            old = view.findViewById(R.id.prescribere_old);
            zhenduan = view.findViewById(R.id.prescribere_zhenduan);
            time = view.findViewById(R.id.prescribere_time);
            state = view.findViewById(R.id.prescribere_state);
            kaiju = view.findViewById(R.id.prescribere_kaiju);
            listView = view.findViewById(R.id.list_view);
        }

        public ViewHolder(View view) {
            super(view);
            initview(view);
        }
    }

    /**
     * Implemented by the host to act on the button of a record row.
     */
    public interface OnPrescribeRecordListen {
        void doItemClick(RrescribeRecordEntity data);

    }
}
