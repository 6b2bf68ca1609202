/*
 * Renders one selectable account row for a picker list. getView inflates pop_accounts_item once
 * and caches its views, including the selection icon, in a ViewHolder tag. On each call it sets a
 * striped background, the sel_bg or no_sel_bg marker and the getA() text. The marker compares the
 * bean's curid with the hidden value of the FieldBean passed at construction, so the row whose id
 * matches the field's current value shows as selected. getAccountsBean returns the bound bean.
 */
package com.caltavik.lingdangcrm.ac.accounts.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;
import com.caltavik.lingdangcrm.model.field.FieldBean;

public class PopAccountBeanItem extends AbstractMutilLayoutItem implements IAccountsBean {

    private final AccountsBean mInfo;
    private int position;
    private final AccountsBean mPrevInfo;
    /**
     * The field being filled in; it may be null, in which case no row is marked selected.
     */
    private FieldBean mFieldBean;

    public PopAccountBeanItem(AccountsBean info, int position, AccountsBean prevBean, FieldBean fieldBean) {
        this.mInfo = info;
        this.position = position;
        this.mPrevInfo = prevBean;
        this.mFieldBean = fieldBean;
    }

    /**
     * 获取展示视图
     *
     * @param context
     * @return
     */
    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.pop_accounts_item, null);
            holder.pyparentView = convertView.findViewById(R.id.pyparentView);
            holder.pyView = (TextView) convertView.findViewById(R.id.pyView);
            holder.titleParentView = convertView.findViewById(R.id.titleParentView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.selView = (ImageView) convertView.findViewById(R.id.selView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountsBean bean = mInfo;
        //设置背景色
        if (position % 2 == 0) {
            // Here even positions are white and odd ones get item_bg_color1, the reverse of
            // AccountBeanItem's striping.
            holder.titleParentView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        } else {
            holder.titleParentView.setBackgroundColor(context.getResources()
                    .getColor(R.color.item_bg_color1));
        }
        // Both images are set explicitly so a recycled row never keeps the previous row's marker.
        // getCurid() must be non-null for the equals call.
        if (mFieldBean != null && bean.getCurid().equals(mFieldBean.getHiddenvalue())) {
            holder.selView.setImageResource(R.drawable.sel_bg);
        } else {
            holder.selView.setImageResource(R.drawable.no_sel_bg);
        }
        holder.titleView.setText(bean.getA());
        return convertView;
    }

    /**
     * 获取数据
     *
     * @return
     */
    @Override
    public AccountsBean getAccountsBean() {
        return mInfo;
    }

    class ViewHolder {
        View pyparentView;
        TextView pyView;
        View titleParentView;
        TextView titleView;
        ImageView selView;
    }
}
