/*
 * Shows the server's prescription records as a paged list filtered by the search box. When a
 * record is tapped, it turns that record into a cached cart object and opens the prescription web
 * page. Every first-page request goes through load(false, text), which resets page to 1 and
 * replaces mList; these come from onStart, pull-down refresh, the Enter key and each text change.
 * Pull-up calls load(true, text), which advances page and appends. doItemClick fills the reused
 * dbList and dbMedicineObj, merges duplicate goods in saveDB, writes the result to ACache and
 * reads it back before navigating.
 */
package com.seltalio.plugin.kangln.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.Const;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.activity.track.TrackListen;
import com.seltalio.plugin.kangln.adapter.PrescribeRecordAdapter;
import com.seltalio.plugin.kangln.bean.OrdnnanceUserInfo;
import com.seltalio.plugin.kangln.bean.RrescribeRecordEntity;
import com.seltalio.plugin.kangln.cache.ACache;
import com.seltalio.plugin.kangln.cache.CacheConfig;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.util.T;
import com.drasarel.widget.TopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the refresh, load-more, item-click, key and text listener, so
 * the methods below handle all list and search events.
 */
public class PrescribeReCordActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, PrescribeRecordAdapter.OnPrescribeRecordListen, TrackListen, View.OnKeyListener, TextWatcher {
    EditText search;
    TopBar topBar;
    SmartRefreshLayout smart_layout;
    RecyclerView recyclerView;

    private PrescribeRecordAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; it must stay the same instance, because the
     * adapter sees changes only through notifyDataSetChanged.
     */
    private List<RrescribeRecordEntity> mList = new ArrayList<>();
    /**
     * Reused on every item tap: cleared and refilled from the tapped record's goods, then attached
     * to dbMedicineObj, which is also reused and gets a new list and info each time.
     */
    private List<DBMedicineEntity> dbList = new ArrayList<>();
    private DBMedicineObj dbMedicineObj = new DBMedicineObj();

    private void initView() {
        topBar = findViewById(R.id.top_bar);
        smart_layout = findViewById(R.id.smart_layout);
        recyclerView = findViewById(R.id.recycler_view);
        search = findViewById(R.id.search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //改变软件键盘样式
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_prescribere_record);
        initView();

        smart_layout.setOnRefreshListener(this);
        smart_layout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new PrescribeRecordAdapter(mList));
        adapter.setListen(this);
        search.setOnKeyListener(this);
        search.addTextChangedListener(this);

    }

    protected void onStart() {
        super.onStart();

        // Runs on every return to the foreground, so coming back from the web page reloads the
        // first page for whatever search text is still in the box.
        load(false, search.getText().toString());
    }

    /**
     * One-based index of the last page requested; load sets or advances it before sending, and the
     * callbacks step it back when a load-more yields nothing or fails.
     */
    int page = 1;
    private void load(final boolean loadMore, final String keyword) {
        if (loadMore) {
            page++;
        }
        if (!loadMore) {
            page = 1;
        }

        // Requests ten records per page for the given keyword; with page at 3 and loadMore true,
        // the call asks for page 4.
        FinalHttp.with(ApiService.class).getPrescribeRecord(page, 10,keyword)
                .compose(FinalHttp.progress(false)).subscribe(new FinalHttp.Callback<ResultObject<List<RrescribeRecordEntity>>>() {

            @Override
            public void onSuccess(ResultObject<List<RrescribeRecordEntity>> listResultObject) {

                // Both indicators are stopped before the keyword check, so a spinner started by
                // either gesture ends even when the reply is dropped.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
                // A reply for text that has changed since comes too late: the newer search fills
                // the list.
                if (!keyword.equals(search.getText().toString())) return;
                // Clearing happens only after the keyword check, so an outdated reply cannot wipe
                // a list the newer search has already filled.
                if (!loadMore) {
                    mList.clear();
                }
                // An empty load-more page rolls page back so the next pull asks for the same page
                // again instead of skipping one. An empty first page falls through and shows an
                // empty list.
                if ((listResultObject == null || listResultObject.getData() == null || listResultObject.getData().size() <= 0) && page > 1) { //当前请求为加载请求   无数据
                    page--;
                    T.showShort(getBaseContext(), "没有可加载的数据");
                    return;
                }
                // Reached for a non-empty page, or for an empty first page; in the empty case
                // nothing is added and the cleared list stays empty.
                if (listResultObject != null && listResultObject.getData() != null && listResultObject.getData().size() > 0) {
                    mList.addAll(listResultObject.getData());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
                // Undo the increment from a failed load-more so the page is retried; a failed
                // refresh leaves page at 1.
                if (loadMore && page > 1) page--;
            }
        });
    }

    //上拉加载
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        load(true, search.getText().toString());
    }

    //下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        load(false, search.getText().toString());
    }

    /**
     * When entity is null, nothing happens beyond clearing dbList.
     */
    @Override
    public void doItemClick(RrescribeRecordEntity entity) {

        dbList.clear();
        if (entity != null) {
            if (entity.getGoods() != null && entity.getGoods().size() > 0){
                // Copies each good field by field into a cache entity; a record with no goods
                // leaves dbList empty and stops at the size check below.
                for (int i = 0; i < entity.getGoods().size(); i++) {
                    DBMedicineEntity dbMedicineEntity = new DBMedicineEntity();
                    dbMedicineEntity.setAddTitle(entity.getGoods().get(i).getTitle());
                    dbMedicineEntity.setCount(entity.getGoods().get(i).getCount());
                    dbMedicineEntity.setEnterprise(entity.getGoods().get(i).getEnterprise());
                    dbMedicineEntity.setGuige(entity.getGoods().get(i).getGuige());
                    dbMedicineEntity.setId(entity.getGoods().get(i).getId());
                    dbMedicineEntity.setMedType1Code(entity.getGoods().get(i).getMedType1Code());
                    dbMedicineEntity.setName(entity.getGoods().get(i).getName());
                    dbMedicineEntity.setPic(entity.getGoods().get(i).getPic());
                    dbMedicineEntity.setShowPrice(entity.getGoods().get(i).getShowPrice());
                    dbMedicineEntity.setPrice(entity.getGoods().get(i).getPrice());
                    // The agency flag is true exactly when the server's isAgencyGood value is 0.
                    dbMedicineEntity.setAgencyGood(entity.getGoods().get(i).getIsAgencyGood() == 0);
                    dbList.add(dbMedicineEntity);
                }
            }

            if (dbList.size() <= 0) {
                T.showShort(getBaseContext(), "药品数据丢失!");
                return;
            } else {

                dbMedicineObj.setList(dbList);

                // Each of the four text fields is copied when non-empty and otherwise set to an
                // empty string, so the cached info never holds null for them.
                OrdnnanceUserInfo info = new OrdnnanceUserInfo();
                if (entity.getReceiverName() != null && !"".equals(entity.getReceiverName())) {
                    info.setReceiverName(entity.getReceiverName());
                } else {
                    info.setReceiverName("");
                }

                if (entity.getPatientSex() != null && !"".equals(entity.getPatientSex())) {
                    info.setPatientSex(entity.getPatientSex());
                } else {
                    info.setPatientSex("");
                }

                if (entity.getPatientBirthday() != null && !"".equals(entity.getPatientBirthday())) {
                    info.setPatientBirthday(entity.getPatientBirthday());
                } else {
                    info.setPatientBirthday("");
                }

                if (entity.getExplain() != null && !"".equals(entity.getExplain())) {
                    info.setExplain(entity.getExplain());
                } else {
                    info.setExplain("");
                }

                dbMedicineObj.setInfo(info);

                // saveDB merges duplicate goods in place, and the merged object is then stored
                // under the temporary cart key.
                ACache.get(this).put(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY, saveDB(dbMedicineObj));

                // Reading the key back confirms the write; a missing entry or an empty list stops
                // here without opening the page.
                if (ACache.get(this).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY)== null){
                    T.showShort(getBaseContext(), "列表数据为空!");
                    return;
                }else {
                    DBMedicineObj obj = (DBMedicineObj) ACache.get(this).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY);
                    if (obj == null || obj.getList() == null || obj.getList().size() <= 0) {
                        return;
                    }

                    // The order type is recorded on the shared tracking bean before the web page
                    // opens.
                    App.get().getTrackBean().setOrdonnanceType(OrdnnanceWebActivity_for_kaiyaolishi);
                    OrdnnanceWebActivity.openActivity(this, Const.getOrdinfoWeb(), "处方单");
                }
            }
        }
    }


    /**
     * Merges entries that share an id: for each entry i, it scans later entries from the end, and
     * for each match adds one to entry i's count and removes the later entry. For ids 5, 7, 5, the
     * pass for i = 0 finds index 2, raises the first entry's count by one and leaves ids 5, 7.
     * Scanning j downward keeps removals from shifting unchecked entries, and list.size() is
     * re-read on each pass. An empty or single-entry list skips the loops, and a null obj is
     * returned unchanged.
     */
    private DBMedicineObj saveDB (DBMedicineObj obj) {

        if (obj != null) {
            List<DBMedicineEntity> list = obj.getList();
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = list.size() - 1; j > i; j--) {
                    if (list.get(i).getId() == list.get(j).getId()) {
                        list.get(i).setCount(list.get(i).getCount()+1);
                        list.remove(list.get(j));
                    }
                }
            }
            obj.setList(list);
        }
        return obj;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Enter reloads the first page with the current text and consumes the key; other keys are
        // left to the EditText.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            load(false, search.getText().toString());

            handled = true;
        }
        return handled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit starts a new first-page request, so typing sends one request per change and
     * relies on the keyword check in onSuccess to keep only the latest reply.
     */
    @Override
    public void afterTextChanged(Editable s) {

        load(false, s.toString());

    }
}
