/*
 * Shows the medicines of one prescription template passed in by Intent, loads them from the
 * server, and lets the user add, remove and save the list or go on to a web page. load() fills
 * both mMedicineList, the editable list the adapter shows, and firstList, a snapshot of what the
 * server holds. Each later edit compares the two lists to decide whether the save button is
 * enabled. Additions come back through onActivityResult from the pharmacy screen, and deletions
 * come through the adapter's deleteCar callback. A successful save posts every current id and then
 * resets the snapshot. The submit click writes a copy of the list to a cache entry, then opens a
 * web activity chosen by the app-wide prescription type.
 */
package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.Const;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.activity.track.TrackListen;
import com.seltalio.plugin.kangln.adapter.MedicineAdapter;
import com.seltalio.plugin.kangln.bean.Prescription;
import com.seltalio.plugin.kangln.bean.errorGoodentity;
import com.seltalio.plugin.kangln.cache.ACache;
import com.seltalio.plugin.kangln.cache.CacheConfig;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj;
import com.seltalio.plugin.kangln.view.ToastUtil;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultCode;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.util.T;
import com.drasarel.widget.TopBar;
import com.google.common.collect.Lists;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Acts as its own listener for the top bar action, view clicks and adapter delete requests, so all
 * user actions end up in methods of this class.
 */
public class PrescriptionDetailActivity extends BaseActivity implements TopBar.ActionClickListener, TrackListen, View.OnClickListener, MedicineAdapter.MedicinAdapterDeleteCarListen {
    /**
     * Intent extra key for the Parcelable Prescription; onCreate reads it and calls getName on it
     * right away, so callers must supply it.
     */
    public static final String KEY_ITEM = "key_item";
    TopBar mTopBar;
    TextView mName;
    ListView mListView;
    PtrClassicFrameLayout mPullViewFrame;
    TextView mSubmit;
    TextView mEmptyView;
    /**
     * Backing list of the adapter; it is changed in place and followed by notifyDataSetChanged, so
     * it must remain the same instance the adapter was given.
     */
    ArrayList<DBMedicineEntity> mMedicineList = new ArrayList<>();
    /**
     * Last list known to match the server, filled by load and by a successful save; compared by
     * size and id with mMedicineList to decide whether tv_save is enabled.
     */
    ArrayList<DBMedicineEntity> firstList = new ArrayList<>();
    MedicineAdapter mMedicineAdapter;
    Prescription prescription;
    private LinearLayout ll_bottom;
    private TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prescription_detail);
        initView();
        mTopBar.setOnActionClickListener(this);
        mTopBar.setActionBars("添加", getResources().getColor(R.color.app_main_color));
        // The adapter is handed mMedicineList itself, which is why every edit goes through that
        // list and not through a copy.
        mListView.setAdapter(mMedicineAdapter = new MedicineAdapter(mMedicineList));
        mMedicineAdapter.setDeleteCarListen(this);
        Intent intent = getIntent();
        // The prescription must be supplied here; the name is shown before load runs.
        prescription = intent.getParcelableExtra(KEY_ITEM);
        mName.setText(prescription.getName());
        // All three branches set the adapter action from the "key_action" extra, which defaults to
        // 1; only the submit label differs, and the two named types share one label.
        switch (App.get().getTrackBean().getPrescriptionType()) {
            case PrescriptionType_for_zhijiekaiyao:
                mSubmit.setText("使用模板");
                mMedicineAdapter.setAction(intent.getIntExtra("key_action", 1));
                break;
            case PrescriptionType_for_rongyu:
                mSubmit.setText("使用模板");
                mMedicineAdapter.setAction(intent.getIntExtra("key_action", 1));
                break;
            default:
                mSubmit.setText("选择患者");
                mMedicineAdapter.setAction(intent.getIntExtra("key_action", 1));
                break;

        }
        load();

    }

    private void initView() {
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_save = findViewById(R.id.tv_save);
        mTopBar = findViewById(R.id.top_bar);
        mName = findViewById(R.id.name);
        mListView = findViewById(R.id.list_view);
        mPullViewFrame = findViewById(R.id.pull_view_frame);
        mSubmit = findViewById(R.id.submit);
        mEmptyView = findViewById(R.id.empty_view);

        tv_save.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    /**
     * Fetches the prescription detail and replaces both lists with the returned medicines; it does
     * nothing when prescription is null. It is run again after a successful single-medicine edit.
     */
    private void load() {
        if (prescription != null) {
            FinalHttp.with(ApiService.class)
                    .prescriptionDetail(prescription.getId())
                    .compose(FinalHttp.<ResultObject<Prescription>>progress(false))
                    .subscribe(new FinalHttp.Callback<ResultObject<Prescription>>() {
                        @Override
                        public void onStart() {
                            super.onStart();

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Visibility of the empty view and bottom bar is applied one second
                            // after the request finishes, from whatever mMedicineList holds at
                            // that moment. tv_save is disabled because freshly loaded data equals
                            // firstList.
                            mEmptyView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mEmptyView.setVisibility(mMedicineList.size() > 0 ? View.GONE : View.VISIBLE);
                                    ll_bottom.setVisibility(mMedicineList.size() > 0 ? View.VISIBLE : View.GONE);
                                    tv_save.setEnabled(false );
                                }
                            }, 1000);

                        }

                        @Override
                        public void onSuccess(ResultObject<Prescription> result) {
                            // On a non-success code both lists are left as they were and the
                            // server message is shown.
                            if (result.getCode() != ResultCode.SUCCESS) {
                                T.showLong(getBaseContext(), result.getMsg());
                                return;
                            }
                            // Both lists receive the same entity objects but are separate
                            // ArrayLists, so later adds and removes on mMedicineList leave
                            // firstList unchanged.
                            mMedicineList.clear();
                            mMedicineList.addAll(result.getData().getMedicines());
                            firstList.clear();
                            firstList.addAll(result.getData().getMedicines());
                            mMedicineAdapter.notifyDataSetChanged();
                        }
                    });
        }

    }

    /**
     * The top bar action opens PharmacyActivity with FORTAG false and request code 100; the
     * returned list is merged in onActivityResult case 100.
     */
    @Override
    public void onActionClick(View v, int position) {
//        添加->商品

        Intent intent = new Intent(this, PharmacyActivity.class);
        intent.putExtra(PharmacyActivity.FORTAG, false);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    // "key_result" holds a medicine id; zero or less, which includes the default
                    // when the extra is missing, shows an error toast instead of calling
                    // prescriptionEdit. The "common" extra of this activity's own Intent is passed
                    // along.
                    final int medicineId = data.getIntExtra("key_result", 0);
                    if (medicineId > 0) {
                        FinalHttp.with(ApiService.class)
                                .prescriptionEdit(prescription.getId(), medicineId, getIntent().getBooleanExtra("common", false))
                                .compose(FinalHttp.<ResultObject>progress(false))
                                .subscribe(new FinalHttp.Callback<ResultObject>() {
                                    @Override
                                    public void onSuccess(ResultObject result) {
                                        if (result.getCode() == ResultCode.SUCCESS) {
                                            T.showLong(getBaseContext(), "添加成功!");
                                            // After success, load runs again after 500 ms on the
                                            // main thread; map is used only for that side effect
                                            // and returns null.
                                            Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                                    .map(new Func1<Long, Object>() {
                                                        @Override
                                                        public Object call(Long aLong) {
                                                            load();
                                                            return null;
                                                        }
                                                    }).subscribe();

                                        } else {
                                            T.showLong(getBaseContext(), result.getMsg());
                                        }
                                    }
                                });
                    } else {
                        T.showLong(getBaseContext(), "药品ID错误,请核实后再试!");
                    }

                    break;
                // Stores the chosen patient id as "userId" in this activity's own Intent, where
                // gotoOrdonnanceWebActivity reads it for the rongyu type. The "send" flag makes
                // the label change and the switch to adapter action 2 happen only on the first
                // patient pick.
                case REQ_PATIENT:
                    int id = data.getIntExtra("key_result", 0);
                    getIntent().putExtra("userId", id);
                    if (!getIntent().getBooleanExtra("send", false)) {
                        mSubmit.setText("确定");
                        mMedicineAdapter.setAction(2);
                        mMedicineAdapter.notifyDataSetChanged();
                        getIntent().putExtra("send", true);
                    }
                    break;
                case 100:
                    // Merges the list returned by the pharmacy screen. Each returned entry whose
                    // id is already present is dropped, then the rest are appended. Example:
                    // current ids [3,5] and returned [5,7,7] leave [7,7], so the list becomes
                    // [3,5,7,7]; duplicates inside the returned list are kept.
                    ArrayList<DBMedicineEntity> newMedicineList = (ArrayList<DBMedicineEntity>) data.getSerializableExtra("currentMedicineList");
                    if (mMedicineList.size() > 0) {
                        int mSize = mMedicineList.size();
                        int nSize = newMedicineList.size();
                        // After each remove, j-- keeps the index on the element that shifted into
                        // place, and nSize tracks the shrinking length.
                        for (int i = 0; i < mSize; i++) {
                            int mId = mMedicineList.get(i).getId();
                            for (int j = 0; j < nSize; j++) {
                                if (newMedicineList.get(j).getId() == mId) {
                                    newMedicineList.remove(j);
                                    nSize--;
                                    j--;
                                }
                            }
                        }
                        if (newMedicineList.size() > 0) {
                            mMedicineList.addAll(newMedicineList);
                        }
                    } else {
                        mMedicineList.addAll(newMedicineList);
                    }
                    // A different size enables save at once and shows the toast. With equal sizes,
                    // every id in mMedicineList is struck from a clone of firstList, and any
                    // leftover means an original id is gone. Example: firstList [3,5] and current
                    // [3,9] leave [5], so save is enabled; current [5,3] leaves nothing, so it is
                    // disabled, because order does not matter.
                    if (mMedicineList.size() != firstList.size()) {
                        tv_save.setTextColor(Color.parseColor("#ffffff"));
                        tv_save.setBackgroundResource(R.drawable.bg_button);
                        tv_save.setEnabled(  true);
                        ToastUtil.showToast("成功加入处方模板");
                    } else {
                        int mSize = mMedicineList.size();
                        // clone is shallow, but only the clone's own list structure is changed, so
                        // firstList keeps all its entries.
                        ArrayList<DBMedicineEntity> tempList = (ArrayList<DBMedicineEntity>) firstList.clone();
                        int tSize = tempList.size();
                        for (int i = 0; i < mSize; i++) {
                            int mId = mMedicineList.get(i).getId();
                            for (int j = 0; j < tSize; j++) {
                                if (tempList.get(j).getId() == mId) {
                                    tempList.remove(j);
                                    tSize--;
                                    j--;
                                }
                            }
                        }
                        if (tempList.size() != 0) {
                            tv_save.setTextColor(Color.parseColor("#ffffff"));
                            tv_save.setBackgroundResource(R.drawable.bg_button);
                            tv_save.setEnabled(  true);
                        } else {
                            tv_save.setTextColor(Color.parseColor("#9b9b9b"));
                            tv_save.setBackgroundResource(R.drawable.shape_gray_solid_dbdbdb);
                            tv_save.setEnabled(  false);
                        }
                    }

                    // This step only ever switches toward showing the list; the empty view is not
                    // restored here.
                    if (mMedicineList.size() > 0) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                    mMedicineAdapter.notifyDataSetChanged();


                    break;
            }
        }
    }

    /**
     * Copies each non-null adapter entry field by field into a new DBMedicineEntity, so the count
     * merging in saveDB changes copies and not the entities the adapter shows. The merged object
     * is stored under SHOPPING_CAR_CACHE_KEY_TEMPORARY and read back, and a web activity is then
     * opened according to the prescription type.
     */
    void gotoOrdonnanceWebActivity() {
        // dbList is a reused field, so it is cleared first; otherwise a second submit would pile
        // up entries.
        dbList.clear();
        if (mMedicineAdapter != null && mMedicineAdapter.getList() != null && mMedicineAdapter.getList().size() > 0) {
            for (int i = 0; i < mMedicineAdapter.getList().size(); i++) {
                if (mMedicineAdapter.getList().get(i) != null) {
                    DBMedicineEntity entity = new DBMedicineEntity();
                    entity.setAddTitle(mMedicineAdapter.getList().get(i).getAddTitle());
                    entity.setAgencyMedicine(mMedicineAdapter.getList().get(i).isAgencyMedicine());
                    entity.setCount(mMedicineAdapter.getList().get(i).getCount());
                    entity.setEnterprise(mMedicineAdapter.getList().get(i).getEnterprise());
                    entity.setGuige(mMedicineAdapter.getList().get(i).getGuige());
                    entity.setId(mMedicineAdapter.getList().get(i).getId());
                    entity.setMedType1Code(mMedicineAdapter.getList().get(i).getMedType1Code());
                    entity.setName(mMedicineAdapter.getList().get(i).getName());
                    entity.setPic(mMedicineAdapter.getList().get(i).getPic());
                    entity.setShowPrice(mMedicineAdapter.getList().get(i).getShowPrice());
                    entity.setPrice(mMedicineAdapter.getList().get(i).getPrice());
                    entity.setAgencyGood(mMedicineAdapter.getList().get(i).isAgencyGood());
                    dbList.add(entity);
                }
            }
            // This can be empty only when every adapter entry was null.
            if (dbList.size() <= 0) {
                T.showShort(getBaseContext(), "列表数据为空！");
            } else {
                dbMedicineObj.setList(dbList);
                if (prescription != null && prescription.getName() != null) {
                    dbMedicineObj.setModelName(prescription.getName());
                }

                // saveDB changes dbMedicineObj's list in place and returns that same object.
                ACache.get(this).put(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY, saveDB(dbMedicineObj));

                // The entry is read back from the cache before navigating, and a null read stops
                // here with a toast.
                if (ACache.get(this).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY) == null) {
                    T.showShort(getBaseContext(), "列表数据为空!");
                    return;
                }
                // This local variable hides the field of the same name for the rest of the block.
                DBMedicineObj dbMedicineObj = (DBMedicineObj) ACache.get(this).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY_TEMPORARY);
                if (dbMedicineObj != null) {
                    if (dbMedicineObj.getList() != null) {
                        if (dbMedicineObj.getList().size() > 0) {
                            // The ordonnance type is recorded in the shared track bean before
                            // either page opens.
                            App.get().getTrackBean().setOrdonnanceType(OrdnnanceWebActivity_for_prescriptionDetail);
                            switch (App.get().getTrackBean().getPrescriptionType()) {
                                case PrescriptionType_for_zhijiekaiyao:
                                    // The URL appends modelName to the query in the hash fragment
                                    // of Const.getOrdinfoWeb().
                                    OrdnnanceWebActivity.openActivity(this, Const.getOrdinfoWeb()+"#/?modelName="+prescription.getName(), "处方单");
                                    break;
                                case PrescriptionType_for_rongyu:
                                    // s falls back to the literal text when the name is empty, but
                                    // the URL below still uses prescription.getName() directly.
                                    String s = "未知";
                                    if (prescription != null) {
                                        if (!prescription.getName().isEmpty()) {
                                            s = prescription.getName();
                                        }
                                    }
                                    // This is the patient id stored by the REQ_PATIENT result, or
                                    // 0 when no patient was picked.
                                    int userid = getIntent().getIntExtra("userId", 0);
                                    OrdnnanceWebSendImActivity.openActivity(this, Const.getOrdinfoWebType()+"&modelName="+prescription.getName(), "处方单", userid, s);
                                    break;
                                // For other types nothing opens, although the cache entry has
                                // already been written.
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Scratch state reused by every gotoOrdonnanceWebActivity call.
     */
    private List<DBMedicineEntity> dbList = new ArrayList<>();
    private DBMedicineObj dbMedicineObj = new DBMedicineObj();

    /**
     * Collapses entries that share an id. For each i it scans j backward from the end down to i+1,
     * and for each match it adds one to entry i's count and removes entry j. Example: ids [4,4,6]
     * with count 1 each gives i=0, j=1 a match, so the first count becomes 2 and the list becomes
     * [4,6]. Each duplicate adds exactly one, whatever its own count is.
     */
    private DBMedicineObj saveDB(DBMedicineObj obj) {
        if (obj != null) {
            List<DBMedicineEntity> list = obj.getList();
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = list.size() - 1; j > i; j--) {
                    if (list.get(i).getId() == list.get(j).getId()) {
                        list.get(i).setCount(list.get(i).getCount() + 1);
                        list.remove(list.get(j));
                    }
                }
            }
            obj.setList(list);
        }
        return obj;
    }

    /**
     * Request code matched in onActivityResult for a patient pick.
     */
    private final int REQ_PATIENT = 73;
    String ErrorString;

    /**
     * When this is non-empty, submit shows a notice listing product names with ErrorString as the
     * message, instead of going on.
     */
    List<errorGoodentity> mErrorList = Lists.newArrayList();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
//                更新模板
                int mSize = mMedicineList.size();
                // The body has the form {"list":[{"id":"12"},...]}; ids are sent as strings in the
                // current list order.
                JSONObject jsonobj = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < mSize; i++) {
                        JSONObject json = new JSONObject();
                        json.put("id", mMedicineList.get(i).getId() + "");
                        jsonArray.put(json);
                    }
                    jsonobj.put("list", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FinalHttp.with(ApiService.class)
                        .saveMultiMedicine(prescription.getId(), jsonobj.toString())
                        .compose(FinalHttp.<ResultObject>progress(false))
                        .subscribe(new FinalHttp.Callback<ResultObject>() {
                            @Override
                            public void onSuccess(ResultObject result) {
                                if (result.getCode() == ResultCode.SUCCESS) {
                                    // After a save the snapshot becomes the current list, so later
                                    // dirty checks compare against the saved state.
                                    firstList.clear();
                                    firstList.addAll(mMedicineList);
                                    ToastUtil.showToast(App.get(), "模板更新成功");
                                    tv_save.setTextColor(Color.parseColor("#9b9b9b"));
                                    tv_save.setBackgroundResource(R.drawable.shape_gray_solid_dbdbdb);
                                    tv_save.setEnabled(  false);
                                } else {
                                    T.showLong(getBaseContext(), result.getMsg());
                                }
                            }
                        });
                break;
            case R.id.submit:
                if (mErrorList.size() > 0) {
                    // Each product name is wrapped in newlines; for example, names A and B give
                    // "\nA\n\nB\n".
                    String names = "";
                    for (int i = 0; i < mErrorList.size(); i++) {
                        names = names + "\n" + mErrorList.get(i).getProductName() + "\n";
                    }
                    showNoticeDialog(this, null, "知道了", ErrorString, names);
                } else {
                    // Only the two named prescription types go on to the web page; any other type
                    // ignores the click.
                    switch (App.get().getTrackBean().getPrescriptionType()) {
                        case PrescriptionType_for_zhijiekaiyao:
                            gotoOrdonnanceWebActivity();
                            break;
                        case PrescriptionType_for_rongyu:
                            gotoOrdonnanceWebActivity();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Adapter callback: asks for confirmation, then removes every entry with the medicine's id and
     * recomputes the visibility and save state.
     */
    @Override
    public void deleteCar(final DBMedicineEntity medicine, View view) {
//删除商品
        new AlertDialog.Builder(view.getContext()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int m) {
                int mSize = mMedicineList.size();
                int i;
                // i-- after a remove rechecks the element that shifted down; mSize ends as the new
                // list size and is used below.
                for (i = 0; i < mSize; i++) {
                    if (mMedicineList.get(i).getId() == medicine.getId()) {
                        mMedicineList.remove(i);
                        mSize--;
                        i--;
                    }
                }
                mMedicineAdapter.notifyDataSetChanged();
                if (mMedicineList.size() <= 0) {
                    ll_bottom.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    ll_bottom.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    ArrayList<DBMedicineEntity> tempList = (ArrayList<DBMedicineEntity>) firstList.clone();
                    int tSize = tempList.size();
                    // This is the same dirty check as in onActivityResult: unequal sizes enable
                    // save, and equal sizes enable it only if some original id is no longer
                    // present.
                    if (mSize == firstList.size()) {
                        for (i = 0; i < mSize; i++) {
                            int mId = mMedicineList.get(i).getId();
                            for (int j = 0; j < tSize; j++) {
                                if (tempList.get(j).getId() == mId) {
                                    tempList.remove(j);
                                    tSize--;
                                    j--;
                                }
                            }
                        }
                        if (tempList.size() != 0) {
                            tv_save.setTextColor(Color.parseColor("#ffffff"));
                            tv_save.setBackgroundResource(R.drawable.bg_button);
                            tv_save.setEnabled(  true);
                        } else {
                            tv_save.setTextColor(Color.parseColor("#9b9b9b"));
                            tv_save.setBackgroundResource(R.drawable.shape_gray_solid_dbdbdb);
                            tv_save.setEnabled(  false);
                        }
                    } else {
                        tv_save.setTextColor(Color.parseColor("#ffffff"));
                        tv_save.setBackgroundResource(R.drawable.bg_button);
                        tv_save.setEnabled(  true);
                    }

                }
            }

        }).setMessage("确认删除此药品?").setNegativeButton("取消", null).show();
    }
}
