/*
 * Binds recharge products to list rows and tracks one selected row. Each row shows the amount with
 * a yuan suffix, an optional discount badge, and a selected or unselected background. Tapping a
 * row stores its position and redraws the list, and getSelectedData returns the product at that
 * position.
 */
package com.lannera.trainee.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.trainee.R;
import com.lannera.trainee.net.bean.RechargeProductBean;

public class RechargeProductAdapter extends CLAdapter<RechargeProductBean.Product> {
    /**
     * Starts at 0, so the first product counts as selected before any tap; getSelectedData needs
     * this index to lie within the current data.
     */
    private int selectedPosition = 0;

    public RechargeProductAdapter(Context context) {
        super(context, R.layout.item_recharge_product);
    }

    @Override
    protected View getViewNew(final int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) CLAdapter.ViewHolder.get(convertView, R.id.tv);
        TextView tvDiscount = (TextView) CLAdapter.ViewHolder.get(convertView, R.id.tv_discount);
        View layoutDiscount = CLAdapter.ViewHolder.get(convertView, R.id.layout_discount);

        RechargeProductBean.Product product = getItem(position);
        tv.setText(product.getMoney() + "元");
        // The badge is hidden when the discount is empty or exactly "100"; any other value, such
        // as "95", is shown as given.
        if (!TextUtils.isEmpty(product.getDiscount()) && !"100".equals(product.getDiscount())) {
            layoutDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(product.getDiscount());
        } else {
            layoutDiscount.setVisibility(View.GONE);
        }
        if (position == selectedPosition) {
            tv.setBackgroundResource(R.drawable.bg_recharge_product_item_selected);
        } else {
            tv.setBackgroundResource(R.drawable.bg_recharge_product_item_unselected);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
            }
        });
        return convertView;
    }

    private void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row so the old selection loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    public RechargeProductBean.Product getSelectedData() {
        return getItem(selectedPosition);
    }

}
