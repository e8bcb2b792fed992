/*
 * Lists the user's prescriptions from the server and routes a chosen one either to its detail
 * screen or first through a request that adds a medicine to it. KEY_MODE picks the route: 0 or any
 * unknown value opens the detail, and 1 adds the medicine id in "mid" to the tapped prescription.
 * Mode 2 adds it straight to the prescription held in App as soon as the screen is created or
 * receives a new intent. Each tap stores the chosen prescription in App, which mode 2 reads later.
 * The list reloads on every onResume, and the top-bar action opens the screen for adding a
 * prescription.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.adapter.PrescriptionAdapter;
import com.seltalio.plugin.kangln.bean.Prescription;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultCode;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.util.T;
import com.drasarel.widget.TopBar;
import com.google.common.collect.Lists;

import java.util.List;

public class PrescriptionActivity extends BaseActivity implements TopBar.ActionClickListener, AdapterView.OnItemClickListener {

    TopBar mTopBar;
    ListView mListView;
    TextView mEmptyView;

    /**
     * Backing list shared with the adapter; load replaces its contents and then notifies the
     * adapter.
     */
    List<Prescription> mList = Lists.newArrayList();
    PrescriptionAdapter mPrescriptionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);
        mTopBar = findViewById(R.id.top_bar);
        mListView = findViewById(R.id.list_view);
        mEmptyView = findViewById(R.id.empty_view);


        mTopBar.setOnActionClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mPrescriptionAdapter = new PrescriptionAdapter(mList, this));
        // With the "send" extra set, the action label is empty; otherwise it shows the add label,
        // whose click opens PrescriptionAddActivity.
        if (getIntent().getBooleanExtra("send", false)) {
            mTopBar.setActionBars("", getResources().getColor(R.color.app_main_color));
        } else {
            mTopBar.setActionBars("添加", getResources().getColor(R.color.app_main_color));
        }

        // Mode 2 does nothing when App holds no prescription; the list still loads in onResume
        // either way.
        if (getIntent().getIntExtra(KEY_MODE, 0) == 2) {//直接添加到原来的处方里面

            if (App.get().getPrescription() != null) {
                int mid = getIntent().getIntExtra("mid", 0);
                // A missing "mid" extra defaults to 0 and is rejected here; returning only ends
                // onCreate, after the views and listeners are already set up.
                if (mid <= 0) {
                    T.showLong(getBaseContext(), "药品ID错误,请核实后再试!");
                    return;
                }
                // Sends the stored prescription's id, the medicine id and the "common" flag; on a
                // success code it opens that prescription's detail, otherwise it shows the
                // server's message.
                FinalHttp.with(ApiService.class).prescriptionEdit(App.get().getPrescription().getId(), mid, getIntent().getBooleanExtra("common", false)).compose(FinalHttp.progress(false)).subscribe(new FinalHttp.Callback<ResultObject>() {
                    @Override
                    public void onSuccess(ResultObject result) {
                        if (result.getCode() == ResultCode.SUCCESS) {
                            T.showShort(getBaseContext(), "添加成功!");
                            gotoDetail(App.get().getPrescription());
                        } else {
                            T.showLong(getBaseContext(), result.getMsg());
                        }
                    }
                });

            }
        }


    }

    /**
     * Repeats the mode 2 handling for an intent delivered to an existing instance, reading extras
     * from the new intent. Because this method does not call setIntent, getIntent() elsewhere
     * still returns the first intent, so onItemClick and gotoDetail keep the original mode, "mid"
     * and "userId".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra(KEY_MODE, 0) == 2) {//直接添加到原来的处方里面
            if (App.get().getPrescription() != null) {
                int mid = intent.getIntExtra("mid", 0);
                if (mid <= 0) {
                    T.showLong(getBaseContext(), "药品ID错误,请核实后再试!");
                    return;
                }
                FinalHttp.with(ApiService.class).prescriptionEdit(App.get().getPrescription().getId(), mid, intent.getBooleanExtra("common", false)).compose(FinalHttp.progress(false)).subscribe(new FinalHttp.Callback<ResultObject>() {
                    @Override
                    public void onSuccess(ResultObject result) {
                        if (result.getCode() == ResultCode.SUCCESS) {
                            T.showShort(getBaseContext(), "添加成功!");
                            gotoDetail(App.get().getPrescription());
                        } else {
                            T.showLong(getBaseContext(), result.getMsg());
                        }
                    }
                });

            }
        } else {
            // Any other mode reloads the list; onResume, which follows onNewIntent, loads it
            // again.
            load(false);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up a prescription created in PrescriptionAddActivity once
        // that screen finishes.
        load(false);
    }

    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActionClick(View v, int position) {
        startActivity(new Intent(getBaseContext(), PrescriptionAddActivity.class));
    }

    private void gotoDetail(Prescription p) {
        Intent intent = new Intent(getBaseContext(), PrescriptionDetailActivity.class);
        intent.putExtra(PrescriptionDetailActivity.KEY_ITEM, p);
        // Forwards the "userId" extra of the starting intent, or 0 when it is absent.
        intent.putExtra("userId", getIntent().getIntExtra("userId", 0));
        startActivity(intent);
    }

    /**
     * Intent extra read as an int: 1 adds the "mid" medicine to the tapped item, 2 adds it to
     * App's stored prescription, and anything else just opens the detail.
     */
    public static final String KEY_MODE = "key_mode";

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes mList directly, which matches the rows because the adapter is built on
        // this same list.
        final Prescription p = mList.get(position);
        switch (getIntent().getIntExtra(KEY_MODE, 0)) {
            case 1:
                int mid = getIntent().getIntExtra("mid", 0);
                if (mid <= 0) {
                    T.showLong(getBaseContext(), "药品ID错误,请核实后再试!");
                    return;
                }
                FinalHttp.with(ApiService.class).prescriptionEdit(p.getId(), mid, getIntent().getBooleanExtra("common", false)).compose(FinalHttp.progress(false)).subscribe(new FinalHttp.Callback<ResultObject>() {
                    @Override
                    public void onSuccess(ResultObject result) {
                        if (result.getCode() == ResultCode.SUCCESS) {
                            T.showShort(getBaseContext(), "添加成功!");
                            gotoDetail(p);
                        } else {
                            T.showLong(getBaseContext(), result.getMsg());
                        }
                    }
                });

                // The tapped prescription is stored right away, before the add request replies, so
                // it is kept even when the add fails.
                App.get().setPrescription(p);
                break;

            // Mode 2 lands here too, because its adding is done in onCreate and onNewIntent rather
            // than on tap.
            case 0:
            default:
                gotoDetail(p);
                App.get().setPrescription(p);
                break;
        }

    }

    private void load(boolean more) {
        FinalHttp.with(ApiService.class).prescriptionList().compose(FinalHttp.progress(false)).subscribe(new FinalHttp.Callback<ResultObject<List<Prescription>>>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(ResultObject<List<Prescription>> result) {
                mList.clear();
                // The empty view is shown only when the server returns no rows and is hidden
                // otherwise.
                mEmptyView.setVisibility(result.getData().size() > 0 ? View.GONE : View.VISIBLE);
                mList.addAll(result.getData());
                mPrescriptionAdapter.notifyDataSetChanged();
            }
        });
    }
}
