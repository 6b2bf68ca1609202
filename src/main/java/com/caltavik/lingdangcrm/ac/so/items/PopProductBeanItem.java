/*
 * Renders one product as a row of the pop_product_item layout inside a multi-layout list adapter,
 * and exposes that product through getProductBean. getView stripes the row by the position given
 * at construction and marks it selected when the product's curid equals the hidden value of the
 * FieldBean passed in. The row reuses a ViewHolder stored in the view's tag, so a recycled row
 * skips inflation and only rebinds its values.
 */
package com.caltavik.lingdangcrm.ac.so.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.so.ProductBean;

public class PopProductBeanItem extends AbstractMutilLayoutItem implements IProductBean {
    private final ProductBean mInfo;
    private int position;
    private final ProductBean mPrevInfo;
    private FieldBean mFieldBean;

    public PopProductBeanItem(ProductBean info, int position, ProductBean prevInfo,
                              FieldBean fieldBean) {
        mInfo = info;
        this.position = position;
        mPrevInfo = prevInfo;
        mFieldBean = fieldBean;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_product_item, null);
            holder.pyparentView = convertView.findViewById(R.id.pyparentView);
            holder.pyView = (TextView) convertView.findViewById(R.id.pyView);
            holder.titleParentView = convertView.findViewById(R.id.titleParentView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.selView = (ImageView) convertView.findViewById(R.id.selView);
            holder.ggView = (TextView) convertView.findViewById(R.id.ggView);
            convertView.setTag(holder);
        } else {
            // The tag cast assumes every recycled view was inflated by this class, since only then
            // does its tag hold this ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        ProductBean info = mInfo;
        // Even positions get white and odd ones item_bg_color1, so positions 0, 1, 2 give white,
        // color1, white. The colour is set on every bind because a recycled row keeps its old
        // background.
        if (position % 2 == 0) {
            holder.titleParentView.setBackgroundColor(context.getResources()
                    .getColor(android.R.color.white));
        } else {
            holder.titleParentView.setBackgroundColor(context.getResources()
                    .getColor(R.color.item_bg_color1));
        }
        // With no FieldBean no row is marked. Otherwise only the product whose curid equals
        // getHiddenvalue() shows sel_bg.
        if (mFieldBean != null && info.getCurid().equals(mFieldBean.getHiddenvalue())) {
            holder.selView.setImageResource(R.drawable.sel_bg);
        } else {
            holder.selView.setImageResource(R.drawable.no_sel_bg);
        }
        holder.ggView.setVisibility(View.VISIBLE);
        // Any exception while reading the nested productsheet value blanks the label instead of
        // failing the whole row.
        try {
            holder.ggView.setText(info.getReturnvalue().getProductsheet());
        } catch (Exception e) {
            holder.ggView.setText("");
        }
        holder.titleView.setText(info.getA());

        return convertView;
    }

    class ViewHolder {
        TextView pyView;
        View pyparentView;
        TextView titleView;
        View titleParentView;
        ImageView selView;
        TextView ggView;
    }

    public ProductBean getProductBean() {
        return mInfo;
    }
}
