/*
 * Renders one account row in a multi-layout list adapter. The first time, getView inflates
 * accounts_item and caches its four child views in a ViewHolder stored as the view's tag, so a
 * recycled row skips the findViewById lookups. Each call then shades the title area by the row's
 * position and shows the account's getA() text. getAccountsBean, from IAccountsBean, returns the
 * same bean, so list code can read the item's data without knowing its row type.
 */
package com.caltavik.lingdangcrm.ac.accounts.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;

public class AccountBeanItem extends AbstractMutilLayoutItem implements IAccountsBean {

    private final AccountsBean mInfo;
    private int position;
    private final AccountsBean mPrevInfo;

    public AccountBeanItem(AccountsBean info, int position, AccountsBean prevBean){
        this.mInfo=info;
        this.position=position;
        this.mPrevInfo=prevBean;
    }

    /**
     *获取展示视图
     * @param context
     * @return
     */
    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).
                    inflate(R.layout.accounts_item, null);
            holder.pyparentView=convertView.findViewById(R.id.pyparentView);
            holder.pyView=(TextView)convertView.findViewById(R.id.pyView);
            holder.titleParentView=convertView.findViewById(R.id.titleParentView);
            holder.titleView=(TextView)convertView.findViewById(R.id.titleView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        AccountsBean bean =mInfo;
        //设置背景色
        if (position % 2 != 0) {
            // Odd positions get white and even ones get item_bg_color1, so rows 0, 1 and 2 are
            // tinted, white and tinted. The colour is set on every call because a recycled view
            // still carries the previous row's background.
            holder.titleParentView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        } else {
            holder.titleParentView.setBackgroundColor(context.getResources()
                    .getColor(R.color.item_bg_color1));
        }
        holder.titleView.setText(bean.getA());
        return convertView;
    }

    /**
     *获取数据
     * @return
     */
    @Override
    public AccountsBean getAccountsBean() {
        return mInfo;
    }

    class ViewHolder{
        View pyparentView;
        TextView pyView;
        View titleParentView;
        TextView titleView;
    }
}
