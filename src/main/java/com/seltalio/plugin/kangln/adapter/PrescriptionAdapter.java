/*
 * Shows prescription templates in swipeable rows and lets each row be deleted or renamed through a
 * confirmation dialog followed by a server request. The adapter stores the caller's list by
 * reference, so the removals and renames done here change that same list object. Each row's
 * ViewHolder is kept as the view's tag and gets its current Prescription in fillValues, and that
 * is the item the click handlers later act on. When a successful delete leaves the list empty, the
 * activity is told to show its empty view.
 */
package com.seltalio.plugin.kangln.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.activity.PrescriptionActivity;
import com.seltalio.plugin.kangln.bean.Prescription;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultCode;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.util.T;
import com.drasarel.xutils.util.LogUtil;

import java.util.List;

public class PrescriptionAdapter extends BaseSwipeAdapter{

    /**
     * Activity used as the dialog context, to inflate the rename layout and to show the empty
     * view.
     */
    PrescriptionActivity context;
    private List<Prescription>mList;

    /**
     * The list may be null: getCount then reports zero, so no rows are generated.
     */
    public PrescriptionAdapter(List<Prescription> mList, PrescriptionActivity context) {
        this.mList = mList;
        this.context = context;

    }

    /**
     * Tells the swipe base class which child of each row is the SwipeLayout it manages; ViewHolder
     * looks up the same id as mSwipe.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    /**
     * Called by the swipe base class when no recycled view is available; the holder is created
     * once here and attached as the tag that fillValues reads back.
     */
    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.i_prescription, null);
        final ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);


        return view;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // Runs for new and recycled rows alike; rebinding bean here points the click handlers at
        // the item now shown, not the one the row held before.
        ViewHolder h = (ViewHolder) convertView.getTag();
        Prescription bean = mList.get(position);
        h.bean = bean;
        h.name.setText(bean.getName());
    }

    @Override
    public int getCount() {
        return mList == null?0:mList.size();
    }

    @Override
    public Prescription getItem(int i) {
        // Returns null instead of throwing for a null list or an index outside 0..size-1, e.g.
        // index 3 on a two-item list gives null.
        return mList != null && i < mList.size() && i>=0?mList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when an earlier row is deleted.
        return i;
    }

    /**
     * Caches a row's views and handles its delete and rename taps; one holder lives per row view
     * and is reused as that row is recycled.
     */
    class ViewHolder implements View.OnClickListener{

        TextView mDel ;
        TextView  mName;
        SwipeLayout mSwipe;
        TextView name;
        /**
         * The item currently bound; read when a button is pressed and again inside the callbacks
         * after the server answers.
         */
        private Prescription bean;

        ViewHolder(View view) {
            mDel = view.findViewById(R.id.del);
            // The rename trigger is the re_name view, separate from name, which only displays the
            // text.
            mName =view.findViewById(R.id.re_name);
            mSwipe = view.findViewById(R.id.swipe);
            name = view.findViewById(R.id.name);

            mDel.setOnClickListener(this);
            mName.setOnClickListener(this);
            view.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // Only del and re_name have this listener attached, so these are the two cases that
            // reach here.
            switch (v.getId()){
                case R.id.del:
                    // Nothing is sent until the positive button is pressed; the negative button
                    // has no listener and only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    FinalHttp.with(ApiService.class).prescriptionDel(bean.getId())
                                            .compose(FinalHttp.<ResultObject>progress(false))
                                            .subscribe(new FinalHttp.Callback<ResultObject>() {
                                                @Override
                                                public void onSuccess(ResultObject result) {
                                                    // Only a SUCCESS code changes local state; any other
                                                    // code leaves the list as it was and shows the
                                                    // server's message.
                                                    if (result.getCode() == ResultCode.SUCCESS) {
                                                        mSwipe.close();
                                                        // remove(Object) drops the first element equal to
                                                        // bean; notifyDataSetChanged then redraws the rows.
                                                        mList.remove(bean);
                                                        notifyDataSetChanged();
                                                        // Checked after removal, so deleting the last
                                                        // remaining template (size 1 to 0) switches the
                                                        // activity to its empty view.
                                                        if (mList.size() < 1) {
                                                            context.showEmptyView();
                                                        }
                                                    } else
                                                        T.showLong(App.get(), result.getMsg());
                                                }
                                            });
                                }
                            })
                            .setMessage("确认删除此处方模板吗?")
                            .setNegativeButton("取消",null);
                            builder.show();
                    break;
                case R.id.re_name:
                    AlertDialog.Builder renameBuilder = new AlertDialog.Builder(context);
                    // A new rename view is inflated for each dialog, and the listener below
                    // captures that view's EditText.
                    LinearLayout renameView = (LinearLayout) context.getLayoutInflater().inflate(R.layout.presctiption_rename_view, null);
                    final EditText editText = renameView.findViewById(R.id.prescription_edit);
                    renameBuilder.setView(renameView);
                    renameBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            final String newName = editText.getText().toString();
                            LogUtil.i(newName+"ooo");
                            // An empty entry sends no request; the dialog still closes and the
                            // name stays unchanged.
                            if (newName != null && !newName.equals("")) {
                                FinalHttp.with(ApiService.class).prescriptionUpdate(newName, bean.getId())
                                        .compose(FinalHttp.<ResultObject>progress(false))
                                        .subscribe(new FinalHttp.Callback<ResultObject>() {
                                            @Override
                                            public void onSuccess(ResultObject result) {
                                                if (result.getCode() == ResultCode.SUCCESS) {
                                                    mSwipe.close();
                                                    // The name changes on the existing object and set
                                                    // writes that same object back.
                                                    bean.setName(newName);
                                                    mList.set(mList.indexOf(bean),bean);
                                                    notifyDataSetChanged();
                                                } else
                                                    T.showLong(App.get(), result.getMsg());
                                            }
                                        });
                            }
                        }
                    });
                    renameBuilder.setMessage("请输入新的处方模板名称").setNegativeButton("取消",null);
                    renameBuilder.show();
                    break;
            }

        }
    }

}
