/*
 * Renders one contact row in a multi-layout list and offers a dialling popup from that row.
 * getView reuses a recycled row through a ViewHolder tag, fills it from the bean's getA to getD
 * values, hides empty ones, and alternates the background by position. Tapping the phone icon
 * calls showPopup. showPopup builds the PopupWindow once per item and rebuilds its number rows on
 * every show; picking a number dials it through IntentUtil and closes the popup. The Activity
 * given at construction supplies the inflater and the fragment_container view the popup is
 * anchored to.
 */
package com.caltavik.lingdangcrm.ac.contacts.items;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.contacts.ContactsBean;
import com.caltavik.lingdangcrm.util.IntentUtil;
import com.caltavik.lingdangcrm.util.Utils;

public class ContactsBeanItem extends AbstractMutilLayoutItem implements IContactsBean {

    /**
     * The bean this row renders; getContactsBean returns the same object.
     */
    private ContactsBean mInfo;
    /**
     * Row index, read only to choose the striped background colour.
     */
    private int position;
    private ContactsBean mPrevInfo;
    private Activity mActivity;
    /**
     * Created lazily by the first showPopup and kept for the item's lifetime; callParentView is
     * the container inside it that is emptied and refilled on each show.
     */
    private PopupWindow popupWindow;
    private LinearLayout callParentView;

    public ContactsBeanItem(Activity ac, ContactsBean bean, int position, ContactsBean prevBean) {
        mActivity = ac;
        mInfo = bean;
        this.position = position;
        mPrevInfo = prevBean;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        ViewHolder holder = null;
        final ContactsBean bean = mInfo;
        // A null convertView means no recycled row exists, so the layout is inflated once and its
        // children are cached in a ViewHolder stored as the tag; a recycled row reuses that holder
        // without findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.contacts_item, null);
            holder.pyparentView = convertView.findViewById(R.id.pyparentView);
            holder.pyView = (TextView) convertView.findViewById(R.id.pyView);
            holder.contentParentView = convertView.findViewById(R.id.contentParentView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.accountNameView = (TextView) convertView.findViewById(R.id.accountNameView);
            holder.taitouView = (TextView) convertView.findViewById(R.id.taitouView);
            holder.telView = (TextView) convertView.findViewById(R.id.telView);
            holder.telBtnView = (ImageView) convertView.findViewById(R.id.telBtnView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Empty values use INVISIBLE rather than GONE, so the row keeps its space. Each branch
        // sets visibility explicitly because a recycled row may still show the previous bean's
        // state.
        if (Utils.isEmpty(bean.getC())) {
            holder.taitouView.setVisibility(View.INVISIBLE);
        } else {
            holder.taitouView.setText(bean.getC());
            holder.taitouView.setVisibility(View.VISIBLE);
        }
        // The phone icon follows the getD text: with no number there is nothing to dial, so both
        // are hidden together.
        if (Utils.isEmpty(bean.getD())) {
            holder.telView.setVisibility(View.INVISIBLE);
            holder.telBtnView.setVisibility(View.INVISIBLE);
        } else {
            holder.telView.setText(bean.getD());
            holder.telView.setVisibility(View.VISIBLE);
            holder.telBtnView.setVisibility(View.VISIBLE);
        }
        if (Utils.isEmpty(bean.getB())) {
            holder.accountNameView.setVisibility(View.INVISIBLE);
        } else {
            holder.accountNameView.setText(bean.getB());
            holder.accountNameView.setVisibility(View.VISIBLE);
        }
        // Odd positions get white and even positions item_bg_color1, so position 3 is white and
        // position 4 is tinted, giving striped rows.
        if (position % 2 != 0) {
            holder.contentParentView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        } else {
            holder.contentParentView.setBackgroundColor(context.getResources().getColor(R.color.item_bg_color1));
        }
        // The listener is set again on every bind, so a recycled row dials the current bean's
        // numbers, captured through the final local bean.
        holder.telBtnView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!Utils.isEmpty(bean.getD())){
                    // phone numbers are separated by '|'; the popup lists each of them
                    showPopup(bean.getD());
                }
            }
        });
        holder.titleView.setText(bean.getA());
        return convertView;
    }

    private void showPopup(String phone) {
        // The popup view is inflated only once, so the cancel listener and the callParentView
        // lookup are set up only on the first call.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.phone_popup, null);
            view.findViewById(R.id.cancel_view).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                }
            });
            callParentView = (LinearLayout) view.findViewById(R.id.callParentView);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Clearing first keeps rows from an earlier show from piling up next to the new ones.
        callParentView.removeAllViews();
        // split takes a regular expression, so the pipe must be escaped; "123|456" gives two rows,
        // and trailing empty pieces are dropped by String.split.
        String []arr=phone.split("\\|");
        for (int i=0;i<arr.length;i++)
        {
            View v=LayoutInflater.from(mActivity).inflate(R.layout.call_item,null);
            TextView textview= (TextView) v.findViewById(R.id.phone_view);
            // Each row captures its own number in a final local, so its click dials that number
            // and not the last one in the loop.
            final String mobile=arr[i];
            textview.setText(mobile);
            textview.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IntentUtil.callPhone(mActivity,mobile);
                    popupWindow.dismiss();
                }
            });
            callParentView.addView(v);
        }
        // Focusable lets the popup take key events such as back, and outside-touchable together
        // with a background drawable lets a touch outside the window close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown at the bottom with zero offsets, using the activity's fragment_container view as
        // the window token source, so that view must exist in the activity's layout.
        popupWindow.showAtLocation((View) mActivity.findViewById(R.id.fragment_container), Gravity.BOTTOM, 0, 0);
    }
    /**
     * Cached child views of one inflated row, kept as that row's tag.
     */
    class ViewHolder {
        View pyparentView;
        TextView pyView;
        TextView taitouView;
        View contentParentView;
        TextView titleView;
        TextView accountNameView;
        TextView telView;
        ImageView telBtnView;
    }

    /**
     * Lets code that only knows IContactsBean reach the bean behind this row.
     */
    @Override
    public ContactsBean getContactsBean() {
        return mInfo;
    }
}
