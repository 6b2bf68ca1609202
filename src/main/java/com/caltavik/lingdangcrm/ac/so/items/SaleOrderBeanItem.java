/*
 * Binds one sale order to a row of the so_item layout inside a multi-layout list adapter, reusing
 * the row's ViewHolder when the list hands back a recycled view. The Activity is kept only to
 * format the jine string resource, and setSaleOrderBean lets the same item show a different order
 * the next time getView runs.
 */
package com.caltavik.lingdangcrm.ac.so.items;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.so.SaleOrderBean;

public class SaleOrderBeanItem extends AbstractMutilLayoutItem implements
        ISaleOrderBean {
    private SaleOrderBean mInfo;
    private Activity mAc;

    public SaleOrderBeanItem(Activity ac, SaleOrderBean info) {
        mInfo = info;
        mAc = ac;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.so_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.contentView1 = (TextView) convertView.findViewById(R.id.contentView1);
            holder.contentView2 = (TextView) convertView.findViewById(R.id.contentView2);
            holder.contentView3 = (TextView) convertView.findViewById(R.id.contentView3);
            convertView.setTag(holder);
        } else {
            // Casting the tag relies on the recycled view having been inflated here with this
            // ViewHolder attached.
            holder = (ViewHolder) convertView.getTag();
        }
        SaleOrderBean info = mInfo;
        holder.titleView.setText(info.getB());
        holder.contentView1.setText(info.getA());
        holder.contentView2.setText(info.getD());
        // getString fills the format arguments of the jine resource with getC(), so that resource
        // must accept one argument.
        holder.contentView3.setText(mAc.getString(R.string.jine, info.getC()));
        return convertView;
    }

    public class ViewHolder {
        private TextView titleView;
        private TextView contentView1;
        private TextView contentView2;
        private TextView contentView3;
    }

    @Override
    public SaleOrderBean getSaleOrderBean() {
        return mInfo;
    }

    /**
     * Swaps the bound order; the row only shows it once the adapter calls getView again.
     */
    public void setSaleOrderBean(SaleOrderBean bean) {
        mInfo = bean;
    }
}
