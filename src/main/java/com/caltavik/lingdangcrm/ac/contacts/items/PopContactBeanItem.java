/*
 * Renders one row of a contact picker and marks the row whose bean matches the field's current
 * hidden value. It reuses rows through a ViewHolder tag and stripes backgrounds like
 * ContactsBeanItem. It uses the pop_accounts_item layout, shows only the getA text, and handles no
 * clicks itself.
 */
package com.caltavik.lingdangcrm.ac.contacts.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.contacts.ContactsBean;
import com.caltavik.lingdangcrm.model.field.FieldBean;

public class PopContactBeanItem extends AbstractMutilLayoutItem implements IContactsBean {

    private ContactsBean mInfo;
    private int position;
    private ContactsBean mPrevInfo;
    /**
     * Optional; when null, no row is marked as selected.
     */
    private FieldBean mFieldBean;

    public PopContactBeanItem(ContactsBean bean, int position, ContactsBean prevBean, FieldBean fieldBean) {
        mInfo = bean;
        this.position = position;
        mPrevInfo = prevBean;
        mFieldBean = fieldBean;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        ViewHolder holder = null;
        ContactsBean bean = mInfo;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.pop_accounts_item, null);
            holder.pyparentView = convertView.findViewById(R.id.pyparentView);
            holder.pyView = (TextView) convertView.findViewById(R.id.pyView);
            holder.titleParentView = convertView.findViewById(R.id.titleParentView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.selView = (ImageView) convertView.findViewById(R.id.selView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Same striping as ContactsBeanItem: odd positions white, even positions item_bg_color1.
        if (position % 2 != 0) {
            holder.titleParentView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        } else {
            holder.titleParentView.setBackgroundColor(context.getResources().getColor(R.color.item_bg_color1));
        }
        // The image is set in both branches so a recycled row never keeps another row's mark. A
        // row is selected when getHiddenvalue() equals the bean's getCurid(); a hidden value of
        // "12" marks only the bean whose curid is "12".
        if(mFieldBean!=null&&mFieldBean.getHiddenvalue().equals(bean.getCurid())){
            holder.selView.setImageResource(R.drawable.sel_bg);
        }else{
            holder.selView.setImageResource(R.drawable.no_sel_bg);
        }
        holder.titleView.setText(bean.getA());
        return convertView;
    }

    class ViewHolder {
        View pyparentView;
        TextView pyView;
        View titleParentView;
        TextView titleView;
        ImageView selView;
    }

    @Override
    public ContactsBean getContactsBean() {
        return mInfo;
    }
}
