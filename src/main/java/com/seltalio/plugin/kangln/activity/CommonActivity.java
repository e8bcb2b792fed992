package com.seltalio.plugin.kangln.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.adapter.MedicineAdapter;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultObject;
import com.google.common.collect.Lists;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * The doctor's commonly used medicines. No add listener is set on the adapter, so a row's add
 * button opens the templates screen (mode 1 when PharmacyActivity.FORTAG is true, else 2) with
 * common=true.
 */
public class CommonActivity extends BaseActivity {

    ListView mListView;
    TextView mEmptyView;
    PtrClassicFrameLayout mPullViewFrame;

    List<DBMedicineEntity> mList = Lists.newArrayList();
    MedicineAdapter mMedicineAdapter;

    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        mListView = findViewById(R.id.list_view);
        mEmptyView = findViewById(R.id.empty_view);
        mPullViewFrame = findViewById(R.id.pull_view_frame);

        mListView.setAdapter(mMedicineAdapter = new MedicineAdapter(mList));
        // The extra defaults to true when absent, as in PharmacyActivity.
        mMedicineAdapter.setScut(getIntent().getBooleanExtra(PharmacyActivity.FORTAG, true));
        mMedicineAdapter.setCommon(true);

        mPullViewFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                load(true);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                load(false);
            }
        });
        load(false);
    }

    /**
     * Pages of 10. A refresh restarts at page 1; load more asks for the next page, and an empty
     * page steps the counter back so the next pull asks for it again.
     */
    private void load(final boolean more) {
        page = more ? page + 1 : 1;
        FinalHttp.with(ApiService.class).common(page, 10)
                .compose(FinalHttp.<ResultObject<List<DBMedicineEntity>>>progress(false))
                .subscribe(new FinalHttp.Callback<ResultObject<List<DBMedicineEntity>>>() {
                    @Override
                    public void onSuccess(ResultObject<List<DBMedicineEntity>> result) {
                        if (!more) {
                            mList.clear();
                        }
                        if (result.getData() == null || result.getData().isEmpty()) {
                            if (more) {
                                page = page - 1;
                            }
                        } else {
                            mList.addAll(result.getData());
                        }
                        mMedicineAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mPullViewFrame.refreshComplete();
                        mEmptyView.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                        mPullViewFrame.setVisibility(mList.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
