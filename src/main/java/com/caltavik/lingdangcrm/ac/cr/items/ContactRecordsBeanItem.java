/*
 * Wraps one ContactRecordsBean as a row for a multi-layout list adapter. getView inflates cr_item
 * once and caches its four TextViews in a ViewHolder stored as the view's tag, then fills them
 * from the wrapped bean. The bean can be replaced through setCRBean and read back through ICRBean.
 */
package com.caltavik.lingdangcrm.ac.cr.items;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsBean;

public class ContactRecordsBeanItem extends  AbstractMutilLayoutItem implements ICRBean {
	
	private ContactRecordsBean mInfo;
	
    /**
     * Only the bean is kept; the Activity argument is not stored.
     */
    public ContactRecordsBeanItem(Activity context, ContactRecordsBean info) {
    	mInfo = info;
    }
    
	@Override
	public View getView(final Context context, final LayoutInflater inflater,View convertView) {
		ViewHolder holder ;
		// A recycled row already carries its ViewHolder as tag, so the findViewById lookups run
		// only when the row is first inflated.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cr_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
			holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
			holder.accountNameView = (TextView) convertView.findViewById(R.id.accountNameView);
			holder.contactView = (TextView) convertView.findViewById(R.id.contactView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// All four texts are set on every call, so a recycled view never keeps the previous item's
		// values.
		ContactRecordsBean info = mInfo;
		holder.titleView.setText(info.getA());
		holder.timeView.setText(info.getB());
		holder.accountNameView.setText(info.getC());
		holder.contactView.setText(info.getD());
		return convertView;
	}
	
	class ViewHolder{
		TextView titleView;
		TextView timeView;
		TextView accountNameView;
		TextView contactView;
	}

	@Override
	public ContactRecordsBean getCRBean() {
		return mInfo;
	}
	
	public void setCRBean(ContactRecordsBean info) {
		mInfo = info;
	}

}
