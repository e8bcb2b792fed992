/*
 * Lets the user search a paged medicine list and pick items in one of two modes chosen by the
 * "from" intent extra. With "PharmacyFragment", picks go into a cart list. onResume loads that
 * list from ACache, and onPause and the cart button write it back after saveDB merges duplicate
 * ids; a badge shows the total count. In any other mode, picks go into a selection with no
 * duplicate ids, which a popup can edit and which confirm returns to the caller as the
 * "currentMedicineList" result. Pull-to-refresh, load-more, Enter and text edits all search
 * through load, which fills the adapter's shared list.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltalio.plugin.kangln.ApiService;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.Const;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.activity.track.TrackListen;
import com.seltalio.plugin.kangln.adapter.MedicineAdapter;
import com.seltalio.plugin.kangln.cache.ACache;
import com.seltalio.plugin.kangln.cache.CacheConfig;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineObj;
import com.seltalio.plugin.kangln.util.ResourcesUtil;
import com.seltalio.plugin.kangln.view.ToastUtil;
import com.drasarel.FinalHttp;
import com.drasarel.http.bean.ResultObject;
import com.drasarel.xutils.util.LogUtil;
import com.eyoung.move.bezierview.ShopView.GoodsView;
import com.google.common.collect.Lists;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

/**
 * Acts as its own click, key and text listener and as the adapter's add callback, so each handler
 * below reacts to views wired in init and onCreate.
 */
public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, TextWatcher, MedicineAdapter.MedicinAdapterAddCarListen {

    /**
     * Cart entries for the PharmacyFragment mode, set in onResume from the cache or as a new empty
     * list, so addCar relies on onResume having run first.
     */
    private List<DBMedicineEntity> dbList;


    EditText mSearch;


    /**
     * 1-based page of the last request; load resets it to 1 for a fresh search and adds one for
     * load-more.
     */
    int page = 1;

    ListView mMedicineListView;

    PtrClassicFrameLayout mPullViewFrame;

    TextView mEmptyView;

    MedicineAdapter mMedicineAdapter;
    /**
     * Backing list handed to mMedicineAdapter; load clears or extends it in place and then
     * notifies the adapter, so it must stay the same instance.
     */
    List<DBMedicineEntity> mMedicineList = Lists.newArrayList();
    /**
     * Selection for the non-pharmacy mode, held as an ArrayList so it can go into the result
     * Bundle as Serializable; addCar keeps its ids unique and the popup removes from it.
     */
    private ArrayList<DBMedicineEntity> currentMedicineList = new ArrayList<>();

    LinearLayout ll_bottom;
    LinearLayout search_ll;
    /**
     * True when the text had exactly one character just before the current edit; set in
     * beforeTextChanged, read in afterTextChanged.
     */
    boolean oneCharBeforeEdit = true;
    private TextView tv_yixuan;
    private TextView tv_sum;
    private TextView tv_confirm;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private LinearLayout ll_sum;
    /**
     * Value of the "from" extra; "PharmacyFragment" selects the cart mode, any other value the
     * selection mode.
     */
    private String from;
    private LinearLayout ll_kaichufang;
    private ViewGroup mViewGroup;
    private ImageView pharmacy_rx_img;
    private RelativeLayout pharmacy_rx_img_rl;
    private TextView pharmacy_rx_car_cunt_tv;
    /**
     * Badge width captured once after first layout; it is 0 until then, which moves the animation
     * end point to the badge's left edge.
     */
    private int mShoppingCartWidth;

    void init() {
        ll_kaichufang = findViewById(R.id.ll_kaichufang);//处方进入
        pharmacy_rx_img_rl = findViewById(R.id.pharmacy_rx_img_rl);

        pharmacy_rx_img_rl.setOnClickListener(this);

        pharmacy_rx_img = findViewById(R.id.pharmacy_rx_img);

        pharmacy_rx_car_cunt_tv = findViewById(R.id.pharmacy_rx_car_cunt_tv);


        /*--   医药进入  */
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_sum = findViewById(R.id.ll_sum);
        ll_sum.setOnClickListener(this);

        tv_yixuan = findViewById(R.id.tv_yixuan);
        tv_sum = findViewById(R.id.tv_sum);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择药品");

        mSearch = findViewById(R.id.search);
        mMedicineListView = findViewById(R.id.medicine_list_view);
        mPullViewFrame = findViewById(R.id.pull_view_frame);
        mEmptyView = findViewById(R.id.empty_view);
        search_ll = findViewById(R.id.search_ll);


        // The window's decor view hosts the flying-dot GoodsView overlays that addCar adds.
        mViewGroup = (ViewGroup) getWindow().getDecorView();

        ViewTreeObserver vto = pharmacy_rx_car_cunt_tv.getViewTreeObserver();
        // The badge width is only known once layout has run, so it is read in a one-shot layout
        // callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // Removing the listener first stops later layouts from measuring again;
                // removeOnGlobalLayoutListener needs API 16, hence the annotation.
                pharmacy_rx_car_cunt_tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mShoppingCartWidth = pharmacy_rx_car_cunt_tv.getMeasuredWidth();
            }
        });

        // The mode picks the bottom bar: the prescription cart bar for PharmacyFragment, the
        // selected-count and confirm bar otherwise.
        if (from.equals("PharmacyFragment")) {
            ll_kaichufang.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_kaichufang.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_goods);

        try {
            from = getIntent().getStringExtra("from");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // init branches on from, so it must run after the extra has been read.
        init();


        mSearch.setOnKeyListener(this);
        mSearch.addTextChangedListener(this);


        // The adapter is built over mMedicineList itself, so rows that load adds or clears appear
        // after notifyDataSetChanged.
        mMedicineListView.setAdapter(mMedicineAdapter = new MedicineAdapter(mMedicineList));

        mMedicineAdapter.setAddCarListen(this);


        // Pull-down restarts at page 1; pull-up fetches the next page and appends it.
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

        // Fires onRefreshBegin at once, so the first page loads as soon as the screen opens, using
        // whatever text the box holds to choose the endpoint in load.
        mPullViewFrame.autoRefresh();
    }


    /**
     * 回车键触发搜索
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter restarts the search at page 1 and consumes the key; other keys go on to the
        // EditText.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            load(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart on every return to the screen, so the badge shows what the cache holds
        // under SHOPPING_CAR_CACHE_KEY; with nothing cached, an empty holder and list are made so
        // addCar and onPause have objects to use.
        if (ACache.get(this).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY) != null) {
            dbMedicineObj = (DBMedicineObj) ACache.get(this).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY);
            dbList = dbMedicineObj.getList();
        } else {
            dbMedicineObj = new DBMedicineObj();
            dbList = Lists.newArrayList();
        }
        updateCartBadge(dbList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes the cart back, with duplicate ids merged by saveDB, only when it has at least one
        // entry; an empty cart leaves the cache as it was.
        if (dbList != null && dbList.size() > 0) {
            dbMedicineObj.setList(dbList);
            ACache.get(this).put(CacheConfig.SHOPPING_CAR_CACHE_KEY, saveDB(dbMedicineObj));//商品信息存储
        }
    }


    /**
     * Trimmed search text; a blank result means no name filter.
     */
    private String getProductName() {
        return mSearch.getText().toString().trim();
    }

    private void load(final boolean more) {

        // Example: with pages 1 and 2 loaded, pull-up asks for page 3, while a refresh, Enter or
        // new text asks for page 1 again.
        page = more ? page + 1 : 1;
        // The text at request time is kept so onSuccess can tell whether the box has changed
        // since.
        final String name = getProductName();

        Observable<ResultObject<List<DBMedicineEntity>>> ob;

        // Non-blank text uses the query endpoint; blank text uses the general medicine list,
        // passing -1 as its third argument. Both request 10 items per page.
        if (StringUtils.isNotBlank(getProductName()))
            ob = FinalHttp.with(ApiService.class).query(page, 10, getProductName());
        else
            ob = FinalHttp.with(ApiService.class).medicine(page, 10, -1);

        ob
                .compose(FinalHttp.<ResultObject<List<DBMedicineEntity>>>progress(false))
                .subscribe(new FinalHttp.Callback<ResultObject<List<DBMedicineEntity>>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Ends the pull indicator, then shows the empty view in place of the list
                        // whenever no items are held.
                        mPullViewFrame.refreshComplete();

                        if (mMedicineList.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            mPullViewFrame.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mPullViewFrame.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onSuccess(ResultObject<List<DBMedicineEntity>> result) {
                        // A reply for text that has changed since comes too late: the newer search
                        // fills the list.
                        if (!name.equals(getProductName())) return;

                        // A fresh search replaces the rows; load-more keeps the existing rows and
                        // appends.
                        if (!more) mMedicineList.clear();

                        // Example: with page 2 loaded, pull-up sets page to 3; if page 3 comes
                        // back empty, page returns to 2, so the next pull-up requests 3 again.
                        if (more && (result == null || result.getData() == null || result.getData().size() <= 0)) {
                            page--;//底部多加载一页页码减一
                        }

                        // A null result adds nothing, but the adapter is still notified, so after
                        // a refresh the cleared list shows as empty.
                        if (result != null && result.getData() != null) {
                            mMedicineList.addAll(result.getData());
                        }
                        mMedicineAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.i("EDT-beforeTextChanged：" + s.toString());

        // Example: deleting from "a" sets this true; selecting "ab" and deleting both characters
        // at once sets it false.
        oneCharBeforeEdit = s.toString().length() == 1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.i("EDT-onTextChanged：" + s.toString());

    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.i("EDT-afterTextChanged：" + s.toString());

        // 搜索内容不为空时每输入一个字都要提交
        // 内容被删空时，仅当删除前只剩一个字才重新查询

        if (!s.toString().isEmpty() || ((oneCharBeforeEdit) && s.toString().isEmpty())) {
            // Example: typing "a" into an empty box loads; deleting the lone "a" loads the
            // unfiltered list; deleting all of "ab" at once leaves the list unchanged. Each load
            // here restarts at page 1.
            load(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.search_goods_tv:
                startActivity(new Intent(this, SearchGoodsActivity.class));
                break;
            case R.id.pharmacy_rx_img_rl:
                // The merged cart is written to the cache before the prescription page opens, and
                // the page opens only if the cache then reads back a non-empty list; an empty cart
                // makes the tap do nothing.
                if (dbList != null && dbList.size() > 0) {
                    dbMedicineObj.setList(dbList);
                    ACache.get(this).put(CacheConfig.SHOPPING_CAR_CACHE_KEY, saveDB(dbMedicineObj));

                    if (ACache.get(this).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY) != null) {//取缓存的商品列表
                        DBMedicineObj cachedObj = (DBMedicineObj) ACache.get(this).getAsObject(CacheConfig.SHOPPING_CAR_CACHE_KEY);
                        if (cachedObj != null && cachedObj.getList() != null && cachedObj.getList().size() > 0) {
                            App.get().getTrackBean().setOrdonnanceType(TrackListen.OrdnnanceWebActivity_for_zhijiekaiyao);
                            OrdnnanceWebActivity.openActivity(this, Const.getOrdinfoWeb(), "处方单");
                        }
                    }
                }
                break;
            case R.id.ll_sum:
                // The popup opens only while the count text isn't "0"; the same check guards
                // confirm, because clearing recolors tv_confirm without disabling it.
                if (!tv_sum.getText().toString().trim().equals("0"))
                    showPop();
                break;
            case R.id.tv_confirm:
                if (!tv_sum.getText().toString().trim().equals("0")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returns the selection under "currentMedicineList" with RESULT_OK, the same
                    // result the popup's confirm sends.
                    bundle.putSerializable("currentMedicineList", currentMedicineList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);

                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cart holder loaded in onResume; its list is replaced with dbList before each save.
     */
    private DBMedicineObj dbMedicineObj;

    /**
     * The popup last built; the row delete and close handlers dismiss it through this field.
     */
    private PopupWindow window;

    /**
     * Builds a full-screen popup with one inflated row per selected item, plus handlers to delete
     * one item, clear all, close or confirm. Rows are added in list order, and the delete handler
     * relies on that to remove the row at the same index as the item.
     */
    private void showPop() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.kln_pop_shopcar, null, false);
        // Measuring with 0, 0 (unspecified) gives the content its natural size before it goes into
        // a full-screen popup.
        contentView.measure(0, 0);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //总数
        final TextView tv_pop_sum = contentView.findViewById(R.id.tv_pop_sum);
        // Item count inside the popup; the delete handler keeps it in step with tv_sum.
        tv_pop_sum.setText(currentMedicineList.size() + "");

        //已选数量（种类）
        TextView tv_pop_yixuan = contentView.findViewById(R.id.tv_pop_yixuan);
        // The count label reads as a quantity in pharmacy mode and as a number of kinds otherwise.
        if (from.equals("PharmacyFragment"))
            tv_pop_yixuan.setText("已选数量( ");
        else
            tv_pop_yixuan.setText("已选种类( ");

        //动态加载item
        final LinearLayout ll_goods = contentView.findViewById(R.id.ll_goods);
        for (int i = 0, size = currentMedicineList.size(); i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.kln_item_goods, null);
            ImageView image = view.findViewById(R.id.image);
            Glide.with(this).load(App.getPath(currentMedicineList.get(i).getPic())).asBitmap().error(R.drawable.backimageview).into(image);
            TextView image_icon = view.findViewById(R.id.image_icon);

            /*----------标识的变化--------Start------*/
            if (currentMedicineList.get(i).getMedType1Code() != null && !currentMedicineList.get(i).getMedType1Code().equals("")) {
                // Only "chufang" and "feichufang" get a badge, told apart by text and selected
                // state; any other code, null or empty, hides the badge.
                switch (currentMedicineList.get(i).getMedType1Code()) {

                    case "chufang":
                        image_icon.setText("RX");//处方药
                        image_icon.setSelected(true);
                        break;
                    case "feichufang":
                        image_icon.setText("OTC");//非处方药
                        image_icon.setSelected(false);
                        break;
                    default:
                        image_icon.setVisibility(View.GONE);

                        break;
                }
            } else
                image_icon.setVisibility(View.GONE);

            /*----------标识的变化---------End-----*/


            final TextView name = view.findViewById(R.id.name);
            name.setText(currentMedicineList.get(i).getName());
            //代理商品名称标红
            name.setTextColor(currentMedicineList.get(i).isAgencyGood() ? ResourcesUtil.getColor(R.color.app_red_d90002) : ResourcesUtil.getColor(R.color.black));


            final ImageView del = view.findViewById(R.id.del);
            // The item id is stored on the button so a click finds the item by id, not by the loop
            // index from build time, which goes stale after earlier deletions.
            del.setTag(currentMedicineList.get(i).getId());
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With several items, the first entry with a matching id is removed from both
                    // the list and ll_goods at the same index, then both counters update.
                    if (currentMedicineList.size() > 1) {//>1个
                        for (int i = 0, size = currentMedicineList.size(); i < size; i++) {
                            if (currentMedicineList.get(i).getId() == (int) del.getTag()) {
                                currentMedicineList.remove(i);//删除data中的元素
                                ll_goods.removeViewAt(i);//移除布局中对应元素
                                break;
                            }
                        }
                        tv_sum.setText(currentMedicineList.size() + "");
                        tv_pop_sum.setText(currentMedicineList.size() + "");
                    } else if (currentMedicineList.size() == 1) {//只剩一个时全部清空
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
            DecimalFormat df = new DecimalFormat("#0.00");
            // getPrice is scaled by 0.01 and shown with two decimals. Example: 1250 formats as
            // "12.50", and 5 as "0.05".
            String value = df.format(currentMedicineList.get(i).getPrice() * 0.01);
            packing_jiage.setText("￥" + value);

            ll_goods.addView(view);
        }

        View view_empty = contentView.findViewById(R.id.view_empty);
        view_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        TextView tv_right = contentView.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-all empties the selection and greys confirm; tv_pop_sum is left as is,
                // since the popup closes at once.
                currentMedicineList.clear();
                tv_sum.setText("0");
                ll_goods.removeAllViews();
                tv_confirm.setTextColor(Color.parseColor("#9b9b9b"));
                tv_confirm.setBackgroundColor(Color.parseColor("#dbdbdb"));
                window.dismiss();

            }
        });

        LinearLayout ll_pop_sum = contentView.findViewById(R.id.ll_pop_sum);
        ll_pop_sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing())
                    window.dismiss();

            }
        });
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


        // Transparent background with outside touches enabled; the popup spans the whole window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        // ll_bottom only supplies the window token; with NO_GRAVITY at 0,0 the popup fills the
        // window from its top-left corner.
        window.showAtLocation(ll_bottom, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Adapter callback for a row's add control; view is the tapped view, used as the animation
     * start point.
     */
    @Override
    public void addCar(DBMedicineEntity data, final View view) {


        // Cart mode animates toward the cart badge; selection mode animates toward the count text.
        if (from.equals("PharmacyFragment")) {//处方加入购物车


            // 参数0,存放商品的起点坐标
            int[] pharmacyCoordinate = new int[2];
            view.getLocationInWindow(pharmacyCoordinate);
            // 参数1,存放购物车角标textview的X,Y坐标

            int[] location = new int[2];
            pharmacy_rx_car_cunt_tv.getLocationInWindow(location);


            // Each pick is appended with count 1 even when its id is already in the cart. The
            // badge sums counts, and saveDB later folds duplicates into one entry. Example: adding
            // id 5 twice shows 2 and is saved as one entry with count 2.
            data.setCount(1);
            dbList.add(data);
            updateCartBadge(dbList);


            final GoodsView goodsView = new GoodsView(this);
            goodsView.setmRadius(6);
            goodsView.setCircleStartPoint(pharmacyCoordinate[0], pharmacyCoordinate[1]);
            // Ends over the badge's horizontal middle, using the width measured after layout.
            goodsView.setCircleEndPoint(location[0] + mShoppingCartWidth / 2, location[1]);
            mViewGroup.addView(goodsView);
            goodsView.startAnimation();
        } else {//医药加入购物车
            if (currentMedicineList != null && currentMedicineList.size() >= 0) {

                // A repeated id is refused with a toast, so each id appears at most once in the
                // selection.
                Boolean hasThis = false;
                //判断当前集合中是否已有相同id的商品，有则提示重复添加

                for (int i = 0; i < currentMedicineList.size(); i++) {
                    if (currentMedicineList.get(i).getId() == data.getId()) {
                        hasThis = true;
                    }
                }
                if (hasThis) {
                    ToastUtil.showToast("不能重复添加哦");
                } else {
                    currentMedicineList.add(data);
                    //抛物线
                    // 参数0,存放商品的起点坐标
                    int[] startLocation = new int[2];
                    view.getLocationInWindow(startLocation);

                    // 参数1,存放已选数量textview的X,Y坐标
                    int[] endLocation = new int[2];
                    tv_sum.getLocationInWindow(endLocation);

                    // 二、创建并配置动画
                    final GoodsView goodsView = new GoodsView(this);
                    goodsView.setmRadius(6);
                    goodsView.setCircleStartPoint(startLocation[0], startLocation[1]);
                    // Ends 20 pixels right of the count text's left edge.
                    goodsView.setCircleEndPoint(endLocation[0] + 20, endLocation[1]);
                    mViewGroup.addView(goodsView);
                    goodsView.startAnimation();

                }
            }
        }

        // Once anything is selected, the confirm bar is highlighted and enabled and tv_sum shows
        // the item count. The selection stays empty in pharmacy mode, so this is skipped there.
        if (currentMedicineList.size() > 0) {
            tv_confirm.setTextColor(Color.parseColor("#FFFFFF"));
            tv_confirm.setBackgroundColor(Color.parseColor("#027CFA"));
            tv_sum.setText(currentMedicineList.size() + "");
            tv_confirm.setEnabled(true);
            ll_sum.setEnabled(true);
        }
    }

    /**
     * Shows the badge only for a non-empty cart and sets its text to the sum of counts, padded
     * with a space on each side. Example: counts 3 and 1 show " 4 ". INVISIBLE keeps the badge's
     * place in the layout; a null list leaves the badge untouched.
     */
    private void updateCartBadge(List<DBMedicineEntity> dbList) {
        if (dbList != null) {
            pharmacy_rx_img.setSelected(dbList.size() > 0);
            pharmacy_rx_car_cunt_tv.setVisibility(dbList.size() > 0 ? View.VISIBLE : View.INVISIBLE);

            int rxCarCount = 0;
            for (int i = 0; i < dbList.size(); i++) {
                rxCarCount = rxCarCount + dbList.get(i).getCount();
            }
            pharmacy_rx_car_cunt_tv.setText(" " + rxCarCount + " ");

        }
    }

    /**
     * Folds entries with equal ids into the earliest one, adding 1 to its count for each removed
     * duplicate rather than that duplicate's own count. It returns the same holder, and null
     * passes through.
     */
    private DBMedicineObj saveDB(DBMedicineObj cacheItem) {

        if (cacheItem != null) {


            List<DBMedicineEntity> dbList = cacheItem.getList();


            for (int i = 0; i < dbList.size() - 1; i++) {
                // Scanning j downward means a removal only shifts entries already checked.
                // Example: ids 5,7,5,5, each with count 1: at i=0 both later 5s are removed,
                // leaving 5 with count 3 and 7 with count 1.
                for (int j = dbList.size() - 1; j > i; j--) {
                    if (dbList.get(i).getId() == (dbList.get(j).getId())) {//ID重复则合并，数量count加一
                        dbList.get(i).setCount(dbList.get(i).getCount() + 1);
                        dbList.remove(j);
                    }
                }
            }

            cacheItem.setList(dbList);
        }
        return cacheItem;
    }
}
