/*
 * Shows a read-only summary of one OrderBean in a full-screen dialog with a transparent window
 * background. All text is filled once in onCreate from the order passed at construction, so
 * changes made to that bean after the first show are not displayed. The center button only
 * dismisses.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmetra.book.R;
import com.calmetra.book.model.bean.user.OrderBean;
import com.calmetra.book.model.bean.user.OrderProductBean;
import com.calmetra.book.util.DateConvertKt;

/**
 * Full-screen dialog with one order's details: number, time, products, price and payment state.
 */
public class OrderDetailDialog extends Dialog {

    /**
     * Read only in onCreate, so it must be non-null by the first show().
     */
    private final OrderBean mOrder;

    /**
     * The context must be an Activity, or the cast throws.
     */
    public OrderDetailDialog(Context context, OrderBean order) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
        mOrder = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_detail);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ((TextView) findViewById(R.id.tv_order_no)).setText(mOrder.getOrderNo());
        ((TextView) findViewById(R.id.tv_order_time)).setText(DateConvertKt.convertYMDHMS(mOrder.getTradeTime()));
        // Example: products A with count 2 and B with count 1 give "A x2" and "B x1" on two lines,
        // and a null or empty list gives an empty string.
        StringBuilder products = new StringBuilder();
        if (mOrder.getProductList() != null) {
            for (OrderProductBean product : mOrder.getProductList()) {
                // A newline is added only before the second and later entries, so the text never
                // starts or ends with one.
                if (products.length() > 0) {
                    products.append('\n');
                }
                products.append(product.getProductName()).append(" x").append(product.getCount());
            }
        }
        ((TextView) findViewById(R.id.tv_product_info)).setText(products.toString());
        ((TextView) findViewById(R.id.tv_order_price)).setText(mOrder.getPrice() + "元");
        // PaymentStatusID 1 is paid; anything else is still unpaid.
        ((TextView) findViewById(R.id.tv_order_state)).setText(mOrder.getPaymentStatusID() == 1 ? "已支付" : "未支付");
        findViewById(R.id.center_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
