/*
 * List adapter for medicine rows backed by DBMedicineEntity. A display mode (action) decides which
 * of the add button, delete button and quantity stepper each row shows. convert fills a cached
 * ViewHolder and stores the current item and position on it, so the holder's click handler acts on
 * the row's latest item. Quantity changes, adds and deletes are reported through three optional
 * listener interfaces; with no add listener set, the add button opens PrescriptionActivity itself.
 * APP_LOCK gates quantity and add clicks but not delete or opening details.
 */
package com.seltalio.plugin.kangln.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltalio.plugin.kangln.App;
import com.seltalio.plugin.kangln.Const;
import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.activity.PrescriptionActivity;
import com.seltalio.plugin.kangln.activity.ProductDetailsActivity;
import com.seltalio.plugin.kangln.cache.entity.DBMedicineEntity;
import com.seltalio.plugin.kangln.util.ResourcesUtil;
import com.drasarel.base.adapter.SmartAdapter;
import com.drasarel.xutils.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MedicineAdapter extends SmartAdapter<DBMedicineEntity> {

  /**
   * Display mode read by convert, 0 to 4; change it through setAction so that visible rows are
   * redrawn.
   */
  private int action = 0;
  /**
   * Sent as the "common" extra when the add button opens PrescriptionActivity.
   */
  private boolean common = false;

  /**
   * All three listeners may stay null; each click path checks for null before calling.
   */
  private MedicinAdapterDeleteCarListen deleteCarListen;
  private MedicinAdapterAddCarListen addCarListen;
  private MedicinAdapterSetGoodsCountListen setGoodsCountListen;

  private Boolean scut = true;//处方还是复诊,true处方,false复诊
  private Boolean APP_LOCK=true;//点击锁
  /**
   * List that the quantity clicks write back into; the constructor points it at the same list it
   * hands to the superclass.
   */
  private List<DBMedicineEntity> list=new ArrayList<>();
  public Boolean getAPP_LOCK() {
    return APP_LOCK;
  }

  public void setAPP_LOCK(Boolean APP_LOCK) {
    this.APP_LOCK = APP_LOCK;
  }

  public void setSetGoodsCountListen(MedicinAdapterSetGoodsCountListen setGoodsCountListen) {
    this.setGoodsCountListen = setGoodsCountListen;
  }

  public void setAddCarListen(MedicinAdapterAddCarListen addCarListen) {
    this.addCarListen = addCarListen;
  }

  public void setDeleteCarListen(MedicinAdapterDeleteCarListen deleteCarListen) {
    this.deleteCarListen = deleteCarListen;
  }

  public Boolean getScut() {
    return scut;
  }

  public void setScut(Boolean scut) {
    this.scut = scut;
  }

  public MedicineAdapter(List<DBMedicineEntity> mList) {
    super(R.layout.i_medicine, mList);
    this.list=mList;
  }

  public void setCommon(boolean common) {
    this.common = common;
  }

  public List<DBMedicineEntity> getList() {
    return list;
  }

  /**
   * Only reassigns the field above, which getList and the quantity clicks use; it is not passed to
   * the superclass.
   */
  public void setList(List<DBMedicineEntity> list) {
    this.list = list;
  }

  public void setAction(int action) {
    this.action = action;
    this.notifyDataSetChanged();
  }

  @Override public void convert(int position, View convertView, DBMedicineEntity bean) {
    ViewHolder holder = (ViewHolder) convertView.getTag();
    if (holder == null) {
      holder = new ViewHolder(convertView);
    }
    // Storing the item and position on the reused holder on every bind makes its click handler
    // edit this row's item and not one from an earlier bind.
    holder.bean = bean;
    holder.mposition=position;
    switch (action) {
      // Modes 0 and 1 don't touch mAmountGroup, so a recycled row keeps the stepper visibility
      // from its last bind; any value outside 0 to 4 leaves all three views as they were.
      case 0:
        holder.mAdd.setVisibility(View.VISIBLE);
        holder.mDel.setVisibility(View.GONE);
        break;
      case 1:
        holder.mAdd.setVisibility(View.GONE);
        holder.mDel.setVisibility(View.VISIBLE);
        break;
      case 2:
        holder.mAmountGroup.setVisibility(View.VISIBLE);
        holder.mAdd.setVisibility(View.GONE);
        holder.mDel.setVisibility(View.VISIBLE);
        break;
      case 3:
        holder.mAmountGroup.setVisibility(View.GONE);
        holder.mAdd.setVisibility(View.GONE);
        holder.mDel.setVisibility(View.GONE);
        break;
      // Mode 4 sets the same visibilities as mode 2.
      case 4:
        holder.mAmountGroup.setVisibility(View.VISIBLE);
        holder.mAdd.setVisibility(View.GONE);
        holder.mDel.setVisibility(View.VISIBLE);
        break;
    }

    //处方药 / 非处方药标识
    if (bean.getMedType1Code()!=null && !bean.getMedType1Code().equals("")){
      // "chufang" shows a selected RX badge and "feichufang" an unselected OTC badge; any other
      // code, or an empty or null one, hides the badge.
      switch (bean.getMedType1Code()){
        case "chufang":
          holder.image_icon.setVisibility(View.VISIBLE);
          holder.image_icon.setText("RX");
          holder.image_icon.setSelected(true);
          break;
        case "feichufang":
          holder.image_icon.setVisibility(View.VISIBLE);
          holder.image_icon.setText("OTC");
          holder.image_icon.setSelected(false);
          break;
        default:
          holder.image_icon.setVisibility(View.GONE);
          break;
      }
    }else {
      holder.image_icon.setVisibility(View.GONE);
    }

    holder.mAmount.setText(String.valueOf(bean.getCount()));
    // Falls back to kln_artboard when the picture can't be loaded.
    Glide.with(convertView.getContext()).load(App.getPath(bean.getPic())).asBitmap().error(R.drawable.kln_artboard)
        .into(holder.mImage);
    holder.mName.setText(bean.getName());
    // Agency goods get the red name colour; all others get black.
    holder.mName.setTextColor(bean.isAgencyGood() ? ResourcesUtil.getColor(R.color.app_red_d90002) : ResourcesUtil.getColor(R.color.black));
    holder.mPacking.setText(bean.getGuige());

    holder.mVender.setText(bean.getEnterprise());

      //单位转换
    DecimalFormat df = new DecimalFormat("#0.00");
    // The price is scaled by 0.01 and shown with two decimals: 1250 becomes 12.5, formatted as
    // "12.50" and shown as "￥12.50"; 5 becomes "0.05".
    String format = df.format(bean.getPrice() * 0.01);
    holder.packing_jiage.setText("￥" + format );
  }


  /**
   * Created once per row view and kept in its tag; it is also the click listener for the row, the
   * stepper buttons and the add and delete buttons.
   */
  class ViewHolder implements View.OnClickListener {
    ImageView mImage;
    TextView mName;
    TextView mPacking;//包装规格
    TextView mVender;//生产厂家
    TextView packing_jiage;//单价
    TextView mMinus;
    TextView mAmount;
    TextView mPlus;
    TextView image_icon;
    LinearLayout mAmountGroup;
    ImageView mAdd;
    ImageView mDel;
    LinearLayout relativeLayout;
    int mposition;
    DBMedicineEntity bean;
    Context context;

    ViewHolder(View view) {
      init(view);
      context = view.getContext();
      view.setTag(this);
    }

    void init(View v) {
      mImage = v.findViewById(R.id.image);
      mName = v.findViewById(R.id.name);
      mPacking = v.findViewById(R.id.packing);
      mVender = v.findViewById(R.id.vender);
      mMinus = v.findViewById(R.id.minus);
      mAmount = v.findViewById(R.id.amount);
      mPlus = v.findViewById(R.id.plus);
      mAmountGroup = v.findViewById(R.id.amount_group);
      mAdd = v.findViewById(R.id.add);
      mDel = v.findViewById(R.id.del);
      relativeLayout = v.findViewById(R.id.i_medicine_rl);
      image_icon = v.findViewById(R.id.image_icon);
      packing_jiage = v.findViewById(R.id.packing_jiage);

      v.findViewById(R.id.minus).setOnClickListener(this);
      v.findViewById(R.id.plus).setOnClickListener(this);
      v.findViewById(R.id.add).setOnClickListener(this);
      v.findViewById(R.id.del).setOnClickListener(this);
      v.findViewById(R.id.i_medicine_rl).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.i_medicine_rl://商品标签
          // Only items with a positive id open the details page, whose address is the goods-info
          // base joined with the id.
          if (bean.getId()>0) {
            LogUtil.i("EyWebActivityopenActivity"+ Const.getGoodsInfo()+bean.getId());
            ProductDetailsActivity.openActivity(v.getContext(),
                    Const.getGoodsInfo()+
                            bean.getId());
          }
          break;
        case R.id.minus://减
          if (getAPP_LOCK()) {
            // The count stays within 1 to 99: minus does nothing at 1 and plus does nothing at 99,
            // and in those cases the listener is not called either.
            if (bean.getCount() > 1) {
              bean.setCount(bean.getCount() - 1);
              notifyDataSetChanged();
              // Writes the item back at the stored position in getList, then tells the host
              // through setGoodsCount.
              getList().set(mposition,bean);
              if (setGoodsCountListen != null) {
                setGoodsCountListen.setGoodsCount();
              }
            }
          }
          break;
        case R.id.plus://加
          if (getAPP_LOCK()) {
            if (bean.getCount() < 99) {
              bean.setCount(bean.getCount() + 1);

              notifyDataSetChanged();
              getList().set(mposition,bean);
              if (setGoodsCountListen != null) {
                setGoodsCountListen.setGoodsCount();
              }
            }
          }
          break;
        case R.id.add:
          //添加 锁
          if (getAPP_LOCK()) {
            // A host listener takes over the add; without one, the row opens PrescriptionActivity
            // itself.
            if (addCarListen != null) {
              addCarListen.addCar(bean, mAdd);
            }else {
              // KEY_MODE is 1 when scut is true and 2 otherwise; "mid" carries the item id.
              Intent intent = new Intent(context, PrescriptionActivity.class)
                      .putExtra(PrescriptionActivity.KEY_MODE, scut?1:2)
                      .putExtra("mid", bean.getId())
                      .putExtra("common", common);
              context.startActivity(intent);
            }
          }
          break;
        case R.id.del:
          // Delete ignores APP_LOCK and does nothing when no delete listener is set.
          if (deleteCarListen != null) {
            deleteCarListen.deleteCar(bean, mDel);
          }
          break;
      }
    }
  }

  public interface MedicinAdapterDeleteCarListen {
    void deleteCar(DBMedicineEntity bean, View view);
  }

  public interface MedicinAdapterAddCarListen {
    void addCar(DBMedicineEntity bean, View view);
  }

  public interface MedicinAdapterSetGoodsCountListen {
    void setGoodsCount();
  }
}
