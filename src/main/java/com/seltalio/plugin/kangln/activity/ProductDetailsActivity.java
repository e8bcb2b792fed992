/*
 * Web activity for product details that uses its own layout; it is opened with a URL passed under
 * EXINTENT.
 */
package com.seltalio.plugin.kangln.activity;

import android.content.Context;
import android.content.Intent;

import com.seltalio.plugin.kangln.R;
import com.seltalio.plugin.kangln.view.ToastUtil;

public class ProductDetailsActivity extends EyWebActivity {
    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_product_details);
    }

    /**
     * 商品详情
     */
    public static void openActivity(Context context, String url) {
        // A null URL shows a toast instead of starting the activity.
        if (url != null) {
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            intent.putExtra(EXINTENT, url);
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, "数据错误");
        }
    }

}
