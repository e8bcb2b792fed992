/*
 * Shows a medicine picker with two lists: on the left, categories fetched from the dictionary
 * service; on the right, a paged pull-to-refresh medicine list queried by the search text when
 * there is any, otherwise by the checked category. Medicines added through the adapter callback,
 * or returned from the search screen, collect in currentMedicineList, and tv_sum shows its size.
 * That text is what the sum and confirm clicks check before acting. A popup lists the picked items
 * with per-item and clear-all removal, and confirming returns the list with RESULT_OK and
 * finishes. FORTOGO comes from the launching intent on each resume and is passed to the adapter
 * and to CommonActivity.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.adapter.CategoryAdapter;
import com.seltalio.plugin.kangln.adapter.MedicineAdapter;
import com.seltalio.plugin.kangln.bean.Category;
import com.seltalio.plugin.kangln.bean.DrugClasses;
import com.seltalio.plugin.kangln.bean.Info;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.seltalio.plugin.kangln.util.ResourcesUtil;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.xutils.util.LogUtil;
import com.eyoung.move.bezierview.ShopView.GoodsView;
import com.google.common.collect.Lists;
import com.seltalio.plugin.kangln.view.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

/**
 * Registers itself as key, text, item-click and click listener and as the adapter's add-to-cart
 * callback, so all user input arrives through the overrides below.
 */
public class PharmacyActivity extends BaseActivity implements View.OnKeyListener, TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener, MedicineAdapter.MedicinAdapterAddCarListen {

    LinearLayout ll_bottom;
    TextView mEmptyView;

    ListView mTypeListView;


    ListView mMedicineListView;

    EditText mSearch;

    PtrClassicFrameLayout mPullViewFrame;

    CategoryAdapter mCategoryAdapter;

    MedicineAdapter mMedicineAdapter;

    FrameLayout prescription;

    RelativeLayout pharmacy_rx_img_rl;
    ImageView pharmacy_rx_img;
    TextView pharmacy_rx_car_cunt_tv;
    LinearLayout search_ll;
    RelativeLayout search_goods_tv;
    private TextView tv_sum;
    private LinearLayout ll_sum, ll_goods_and_modle;
    private TextView tv_confirm;
    private RelativeLayout rl_back;
    private TextView tv_title;

    /**
     * Request code for SearchGoodsActivity; onActivityResult only merges results that come back
     * under this code.
     */
    private final int KLN_SEARCH = 200;

    /**
     * Binds the views and wires the click listeners, then starts the category fetch. It runs
     * before the adapters are set in onCreate, so category rows are only shown once the reply
     * arrives.
     */
    void init() {
        ll_goods_and_modle = findViewById(R.id.ll_goods_and_modle);
        ll_goods_and_modle.setVisibility(View.GONE);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.VISIBLE);
        ll_sum = findViewById(R.id.ll_sum);
        ll_sum.setOnClickListener(this);
        tv_sum = findViewById(R.id.tv_sum);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择药品");

        mSearch = findViewById(R.id.search);

        mTypeListView = findViewById(R.id.type_list_view);

        mMedicineListView = findViewById(R.id.medicine_list_view);

        mPullViewFrame = findViewById(R.id.pull_view_frame);

        mEmptyView = findViewById(R.id.empty_view);

        prescription = findViewById(R.id.prescription);

        pharmacy_rx_img_rl = findViewById(R.id.pharmacy_rx_img_rl);
        pharmacy_rx_img = findViewById(R.id.pharmacy_rx_img);
        pharmacy_rx_car_cunt_tv = findViewById(R.id.pharmacy_rx_car_cunt_tv);
        search_ll = findViewById(R.id.search_ll);
        search_goods_tv = findViewById(R.id.search_goods_tv);
        search_goods_tv.setOnClickListener(this);

        ((ListView) findViewById(R.id.type_list_view)).setOnItemClickListener(this);

        findViewById(R.id.common).setOnClickListener(this);

        findViewById(R.id.prescription).setOnClickListener(this);

        findViewById(R.id.pharmacy_rx_img_rl).setOnClickListener(this);

        // The decor view is the root for the flying-dot animation in addCar, so the dot can cross
        // both lists and the bottom bar.
        mViewGroup = (ViewGroup) getWindow().getDecorView();


        // Asks only for the productType dictionary. Progress is turned off, so the fetch shows no
        // loading indicator.
        Observable<ResultObject<Info>> dict = FinalHttp.with(ApiService.class)
                .dict(Lists.newArrayList("productType"))
                .compose(FinalHttp
                        .<ResultObject<Info>>progress(false));
        dict.subscribe(new FinalHttp.Callback<ResultObject<Info>>() {
            @Override
            public void onSuccess(ResultObject<Info> result) {
                // Rebuilds the category list from scratch with an "all" entry at index 0 whose id
                // is -1. getProductType falls back to that id when nothing is checked.
                mCategoryList.clear();
                mCategoryList.add(new Category("全部", "-1", -1));
                for (DrugClasses s : result.getData().getProductType()) {
                    mCategoryList.add(new Category(s.getValue(), s.getValue(), s.getId()));
                }
                // Simulates a tap on the first row, which checks "all", clears the search box and
                // loads page 1. The parent is mTypeListView so that the id switch in onItemClick
                // matches; the view is not used there.
                onItemClick(mTypeListView, null, 0, 0);
            }
        });
    }

    /**
     * Last page requested. load(false) resets it to 1, and load(true) moves it forward before the
     * request.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pharmacy);
        init();

        // Missing extra means true; onResume reads the same extra again, so this value is
        // overwritten before the first load finishes.
        if (getIntent() != null) {
            FORTOGO = getIntent().getBooleanExtra(FORTAG, true);
        }

        mSearch.setOnKeyListener(this);

        mSearch.addTextChangedListener(this);

        // Both adapters wrap the activity's own lists, so changes to mCategoryList and
        // mMedicineList appear after notifyDataSetChanged.
        mTypeListView.setAdapter(mCategoryAdapter = new CategoryAdapter(mCategoryList));

        mMedicineListView.setAdapter(mMedicineAdapter = new MedicineAdapter(mMedicineList));

        mMedicineAdapter.setAddCarListen(this);
        // Pulling down reloads page 1 and pulling up appends the next page, both through load.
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
        initView();
    }

    /**
     * Filled by the dictionary reply. At most one entry is checked at a time, and getProductType
     * reads it.
     */
    List<Category> mCategoryList = Lists.newArrayList();

    /**
     * Rows shown in the medicine list: cleared on a fresh load and appended on load-more.
     */
    List<DBMedicineEntity> mMedicineList = Lists.newArrayList();
    // 来自 或者 去向，决定点击item或者常用的点击跳转
    public static String FORTAG = "thisfortag_ph";
    /**
     * Mode flag read from the FORTAG extra and handed to MedicineAdapter.setScut and to
     * CommonActivity.
     */
    public Boolean FORTOGO = true;

    /**
     * The prescription image row starts hidden; no code here makes it visible again.
     */
    void initView() {
        pharmacy_rx_img_rl.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent(), so the new intent must replace the old one or the flag would
        // fall back to the first launch's extra.
        setIntent(intent);
        FORTOGO = intent.getBooleanExtra(FORTAG, true);
        mMedicineAdapter.setScut(FORTOGO);
        mMedicineAdapter.notifyDataSetChanged();
    }

    /**
     * Enter in the search box reloads page 1 with the current text. Returning true consumes the
     * key so the EditText does not handle it too.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            load(false);
            return true;
        }

        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads the flag again on each resume and refreshes page 1, so returning from
        // CommonActivity or another screen shows fresh data.
        FORTOGO = getIntent().getBooleanExtra(FORTAG, true);
        load(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The mode flag falls back to true on every pause; onResume takes it from the intent again.
        FORTOGO = true;
    }

    /**
     * Returns the id of the first checked category. With no categories it returns -1, the same id
     * as "all"; with none checked it returns the first entry's id.
     */
    private Integer getProductType() {
        if (mCategoryList == null || mCategoryList.size() == 0) {
            return -1;
        }
        for (Category category : mCategoryList) {
            if (category.isChecked()) {
                return category.getId();
            }
        }
        return mCategoryList.get(0).getId();
    }

    private String getProductName() {
        return mSearch.getText().toString().trim();
    }

    /**
     * Single entry point for fetching medicines; every refresh, load-more, search and category
     * change goes through here.
     */
    private void load(boolean more) {
        // Example: on page 3, load(true) requests page 4 and load(false) requests page 1. An empty
        // page-4 reply moves page back to 3 so the next pull asks for page 4 again.
        page = more ? ++page : 1;
        // The text is captured when the request is made so the reply can be checked against the
        // text current when it arrives.
        final String name = getProductName();
        Observable<ResultObject<List<DBMedicineEntity>>> ob;

        // A non-blank search text wins over the category. Both requests ask for 10 rows per page.
        if (StringUtils.isNotBlank(getProductName())) {
            ob = FinalHttp.with(ApiService.class).query(page, 10, getProductName());
        } else {
            ob = FinalHttp.with(ApiService.class).medicine(page, 10, getProductType());
        }
        ob
                .compose(FinalHttp.<ResultObject<List<DBMedicineEntity>>>progress(false))
                .subscribe(new FinalHttp.Callback<ResultObject<List<DBMedicineEntity>>>() {
                    @Override
                    public void onSuccess(ResultObject<List<DBMedicineEntity>> result) {
                        // A reply for text that has changed since comes too late: the newer search
                        // fills the list.
                        if (!name.equals(getProductName())) return;
                        // Only a fresh load replaces the rows; load-more keeps the existing ones
                        // and appends.
                        if (!more) {
                            mMedicineList.clear();
                        }
                        // An empty or missing load-more reply means there is no further page, so
                        // the counter is stepped back.
                        if (more) { // 加载更多
                            if (result == null || result.getData() == null || result.getData().size() <= 0) {
                                page = page - 1;
                            }
                        }
                        // A null result or null data adds nothing. A fresh load with such a reply
                        // leaves the list empty, and onFinish then shows the empty view.
                        if (result != null && result.getData() != null) {
                            mMedicineList.addAll(result.getData());
                            firstList.addAll(result.getData());
                        }
                        // Passes the current mode flag with each refresh, so rows rebuilt after a
                        // mode change use the new flag.
                        mMedicineAdapter.setScut(FORTOGO);
                        mMedicineAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mPullViewFrame.refreshComplete();
                        if (mMedicineList.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            mPullViewFrame.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mPullViewFrame.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the category list is handled. Other lists that share this listener fall through
        // unchanged.
        switch (parent.getId()) {
            case R.id.type_list_view:
                for (Category category : mCategoryList) {
                    category.setChecked(false);
                }
                // Unchecks every category first, so the toggle below always leaves exactly the
                // tapped one checked.
                Category category = mCategoryAdapter.getItem(position);
                category.setChecked(!category.isChecked());
                mCategoryAdapter.notifyDataSetChanged();

                // Clears the search text so load falls back to the category query. Clearing one
                // character this way also fires afterTextChanged, which starts its own load; the
                // name check in load's reply drops any reply whose text no longer matches.
                mSearch.setText("");
                load(false);
                break;
        }
    }


    /**
     * Passes the mode flag on so CommonActivity can decide what a tap there does.
     */
    void gotoCommonActivity() {
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra(FORTAG, FORTOGO);
        startActivity(intent);
    }

    void gotoOrdonnanceActivity() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.i("EDT-beforeTextChanged：" + s.toString());
        // Records whether the box held exactly one character before the edit. afterTextChanged
        // uses this to tell "last character deleted" apart from other edits that end empty.
        oneCharBeforeEdit = s.toString().length() == 1;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.i("EDT-onTextChanged：" + s.toString());
    }

    /**
     * Set by beforeTextChanged just before each edit and read in afterTextChanged for that same
     * edit.
     */
    boolean oneCharBeforeEdit = true;

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.i("EDT-afterTextChanged：" + s.toString());
        // Loads for any non-empty text, and for empty text only when one character was removed.
        // Example: "a" to "" reloads, but selecting "ab" and deleting both at once does not,
        // because the box held two characters before that edit.
        if (!s.toString().isEmpty() || (oneCharBeforeEdit && s.toString().isEmpty())) {
            load(false);
        }
    }

    /**
     * Dispatches taps from the back button, search bar, shortcut buttons and the bottom cart bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.search_goods_tv:
                startActivityForResult(new Intent(this, SearchGoodsActivity.class).putExtra("from", "PharmacyActivity"), KLN_SEARCH);
                break;
            case R.id.common:
                gotoCommonActivity();
                break;
            case R.id.prescription:
                startActivity(new Intent(getBaseContext(), com.seltalio.plugin.kangln.activity.PrescriptionActivity.class));
                break;
            case R.id.pharmacy_rx_img_rl:
                gotoOrdonnanceActivity();
                break;
            case R.id.ll_sum:
                // tv_sum holds the cart count as text; "0" means the cart is empty, so no popup
                // opens.
                if (!tv_sum.getText().toString().trim().equals("0")) {
                    showPop();
                }
                break;
            case R.id.tv_confirm:
                // Confirming with a non-empty cart returns the whole currentMedicineList as a
                // serializable extra and closes this screen.
                if (!tv_sum.getText().toString().trim().equals("0")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("currentMedicineList", currentMedicineList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * The cart. Each entry has a distinct id, as enforced in addCar and onActivityResult, and its
     * order matches the rows the popup inflates.
     */
    private ArrayList<DBMedicineEntity> currentMedicineList = new ArrayList<>();

    /**
     * Builds a fresh popup each time from the current cart. The row views are created in list
     * order, which lets a delete remove the same index from the list and from ll_goods.
     */
    private void showPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.kln_pop_shopcar, null, false);
        contentView.measure(0, 0);
        // The popup fills the window. The transparent area
        // view_empty closes it on tap.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final TextView tv_pop_sum = contentView.findViewById(R.id.tv_pop_sum);
        // The popup keeps its own count, and deletes update it together with tv_sum.
        tv_pop_sum.setText("" + currentMedicineList.size());
        final LinearLayout ll_goods = contentView.findViewById(R.id.ll_goods);
        for (int i = 0, size = currentMedicineList.size(); i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.kln_item_goods, null);
            ImageView image = view.findViewById(R.id.image);
            Glide.with(this).load(App.getPath(currentMedicineList.get(i).getPic())).asBitmap().error(R.drawable.backimageview).into(image);
            TextView image_icon = view.findViewById(R.id.image_icon);
            // "chufang" shows a selected RX badge and "feichufang" an unselected OTC badge; any
            // other value, null or empty, hides the badge.
            if (currentMedicineList.get(i).getMedType1Code() != null && !currentMedicineList.get(i).getMedType1Code().equals("")) {
                switch (currentMedicineList.get(i).getMedType1Code()) {
                    case "chufang":
                        image_icon.setText("RX");
                        image_icon.setSelected(true);
                        break;
                    case "feichufang":
                        image_icon.setText("OTC");
                        image_icon.setSelected(false);
                        break;
                    default:
                        image_icon.setVisibility(View.GONE);
                        break;
                }
            } else {
                image_icon.setVisibility(View.GONE);
            }
            TextView name = view.findViewById(R.id.name);
            name.setText(currentMedicineList.get(i).getName());
            // Agency goods get a red name, and all other items black.
            name.setTextColor(currentMedicineList.get(i).isAgencyGood() ? ResourcesUtil.getColor(R.color.app_red_d90002) : ResourcesUtil.getColor(R.color.black));
            ImageView del = view.findViewById(R.id.del);
            // The row's medicine id is stored on its delete button so the handler can find the
            // entry without keeping the loop index.
            del.setTag(currentMedicineList.get(i).getId());
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With more than one item, every entry with the tagged id and its row at the
                    // same index are removed. The index and size are stepped back after each
                    // removal so the next element is not skipped.
                    if (currentMedicineList.size() > 1) {
                        for (int i = 0, size = currentMedicineList.size(); i < size; i++) {
                            if (currentMedicineList.get(i).getId() == ((Integer) del.getTag()).intValue()) {
                                currentMedicineList.remove(i);
                                ll_goods.removeViewAt(i);
                                size--;
                                i--;
                            }
                        }
                        tv_sum.setText("" + currentMedicineList.size());
                        tv_pop_sum.setText("" + currentMedicineList.size());
                    } else if (currentMedicineList.size() == 1) {
                        currentMedicineList.clear();
                        tv_sum.setText("0");
                        tv_pop_sum.setText("0");
                        ll_goods.removeAllViews();
                        tv_confirm.setTextColor(Color.parseColor("#9b9b9b"));
                        tv_confirm.setBackgroundColor(Color.parseColor("#dbdbdb"));
                        window.dismiss();
                    }
                }
            });
            TextView packing = view.findViewById(R.id.packing);
            packing.setText(currentMedicineList.get(i).getGuige());
            TextView vender = view.findViewById(R.id.vender);
            vender.setText(currentMedicineList.get(i).getEnterprise());
            TextView packing_jiage = view.findViewById(R.id.packing_jiage);
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            // The stored price is scaled by 0.01 and shown with two decimals. Example: 1250
            // becomes "12.50" and is shown as ￥12.50.
            String s = decimalFormat.format(currentMedicineList.get(i).getPrice() * 0.01);
            packing_jiage.setText("￥" + s);
            ll_goods.addView(view);
        }

        View view_empty = contentView.findViewById(R.id.view_empty);
        view_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Clear-all empties the cart and resets tv_sum and the confirm colours, then closes the
        // popup.
        TextView tv_right = contentView.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMedicineList.clear();
                tv_sum.setText("0");
                ll_goods.removeAllViews();
                tv_confirm.setTextColor(Color.parseColor("#9b9b9b"));
                tv_confirm.setBackgroundColor(Color.parseColor("#dbdbdb"));
                ToastUtil.showToast(getApplicationContext(), "已全部清空");
                window.dismiss();
            }
        });
        // Tapping the popup's own sum bar closes it, matching the bottom bar that opened it.
        LinearLayout ll_pop_sum = contentView.findViewById(R.id.ll_pop_sum);
        ll_pop_sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        // Confirming from the popup returns the cart in the same way as the bottom confirm button.
        TextView tv_pop_confirm = contentView.findViewById(R.id.tv_pop_confirm);
        tv_pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("currentMedicineList", currentMedicineList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // A background drawable is set so that outside touches can dismiss the popup.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // ll_bottom only supplies the window token; with NO_GRAVITY at 0,0 and full-size bounds,
        // the popup covers the whole window.
        window.showAtLocation(ll_bottom, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * Every medicine row received by load is appended here; it is never cleared.
     */
    ArrayList<DBMedicineEntity> firstList = new ArrayList<>();

    /**
     * Called by MedicineAdapter when a row's add control is tapped; v is that control and supplies
     * the start point of the animation.
     */
    @Override
    public void addCar(DBMedicineEntity medicine, View v) {
        if (currentMedicineList != null && currentMedicineList.size() >= 0) {
            Boolean hasThis = false;
            for (int i = 0; i < currentMedicineList.size(); i++) {
                // Medicines are matched by id, so the same medicine from another page or from
                // search counts as a duplicate.
                if (currentMedicineList.get(i).getId() == medicine.getId()) {
                    hasThis = true;
                }
            }
            if (hasThis) {
                ToastUtil.showToast(this, "不能重复添加哦");
            } else {
                // Only a new medicine starts the animation. A duplicate just shows a toast and
                // leaves the cart unchanged.
                currentMedicineList.add(medicine);
                int[] goodsPoint = new int[2];
                v.getLocationInWindow(goodsPoint);
                int[] shoppingCartPoint = new int[2];
                tv_sum.getLocationInWindow(shoppingCartPoint);
                // The 6-pixel dot flies from the tapped control to 20 pixels right of the tv_sum
                // position, both read in window coordinates so they match the decor-view root.
                GoodsView goodsView = new GoodsView(PharmacyActivity.this);
                goodsView.setmRadius(6);
                goodsView.setCircleStartPoint(goodsPoint[0], goodsPoint[1]);
                goodsView.setCircleEndPoint(shoppingCartPoint[0] + 20, shoppingCartPoint[1]);
                mViewGroup.addView(goodsView);
                goodsView.startAnimation();
            }
        }
        // Restyles the confirm button and updates the count after every call, even for a
        // duplicate, since the cart is non-empty either way.
        if (currentMedicineList.size() > 0) {
            tv_confirm.setTextColor(Color.parseColor("#FFFFFF"));
            tv_confirm.setBackgroundColor(Color.parseColor("#027CFA"));
            tv_sum.setText("" + currentMedicineList.size());
            tv_confirm.setEnabled(true);
            ll_sum.setEnabled(true);
        }
    }

    /**
     * Decor view captured in init and used as the parent for the addCar animation.
     */
    private ViewGroup mViewGroup;
    /**
     * The cart popup; showPop replaces it each time it runs, and its handlers dismiss it.
     */
    private PopupWindow window;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case KLN_SEARCH:
                    // The search screen returns its own selection under the same
                    // "currentMedicineList" key that this screen uses for its result.
                    ArrayList<DBMedicineEntity> newMedicineList = (ArrayList<DBMedicineEntity>) data.getSerializableExtra("currentMedicineList");
                    // Drops from the returned list every id already in the cart, then appends the
                    // rest. Example: cart ids {1,2} and returned ids {2,3} give {1,2,3}, and
                    // tv_sum shows 3.
                    if (currentMedicineList.size() > 0) {
                        int mSize = currentMedicineList.size();
                        int nSize = newMedicineList.size();
                        for (int i = 0; i < mSize; i++) {
                            int mId = currentMedicineList.get(i).getId();
                            for (int j = 0; j < nSize; j++) {
                                if (newMedicineList.get(j).getId() == mId) {
                                    newMedicineList.remove(j);
                                    nSize--;
                                    j--;
                                }
                            }
                        }
                        if (newMedicineList.size() > 0) {
                            currentMedicineList.addAll(newMedicineList);
                        }
                    } else {
                        // With an empty cart the returned list is taken whole, including any
                        // repeated ids it holds.
                        currentMedicineList.addAll(newMedicineList);
                    }
                    // The bottom bar and confirm button are only enabled and coloured when the
                    // merge leaves the cart non-empty.
                    if (currentMedicineList.size() > 0) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_sum.setText("" + currentMedicineList.size());
                        tv_sum.setEnabled(true);
                        tv_confirm.setEnabled(true);
                        tv_confirm.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_confirm.setBackgroundColor(Color.parseColor("#027CFA"));
                    }
                    // Refreshes the medicine rows after the cart changes.
                    mMedicineAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
