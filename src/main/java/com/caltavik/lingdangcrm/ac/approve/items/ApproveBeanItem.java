/*
 * Draws one ApproveBean into the approve_item layout for a multi-layout adapter, reusing a
 * recycled row through a ViewHolder stored as its tag. The type given at construction decides
 * whether the status badge is shown. getApproveBean exposes the bean through IApproveBean, and
 * setApproveBean swaps it so that the next getView draws the new data.
 */
package com.caltavik.lingdangcrm.ac.approve.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.approve.ApproveBean;
import com.caltavik.lingdangcrm.util.Utils;

public class ApproveBeanItem extends AbstractMutilLayoutItem implements IApproveBean{
	
	private ApproveBean mInfo;
	private Integer mType;
	
	public ApproveBeanItem(ApproveBean info, Integer type){
		this.mInfo = info;
		this.mType = type;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, View convertView) {
		ViewHolder holder = null;
		// A new row is inflated and its views looked up once; recycled rows get them back from the
		// tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.approve_item, null);
			holder.moduleView = (TextView) convertView.findViewById(R.id.moduleView);
			holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
			holder.contentView1 = (TextView) convertView.findViewById(R.id.contentView1);
			holder.contentView2 = (TextView) convertView.findViewById(R.id.contentView2);
			holder.contentView3 = (TextView) convertView.findViewById(R.id.contentView3);
			holder.statusView = (TextView) convertView.findViewById(R.id.statusView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ApproveBean bean = mInfo;
		
		holder.moduleView.setText(bean.getModuletitle());
		// The bean's a to d values fill the title and the three content lines in that order.
		holder.titleView.setText(bean.getA());
		holder.contentView1.setText(bean.getB());
		holder.contentView2.setText(bean.getC());
		holder.contentView3.setText(bean.getD());
		// The badge shows only for type 3 with a non-empty status: "1" gets the hover style, any
		// other value the normal style; for example, type 3 with "2" shows the normal badge.
		if(this.mType == 3 && !Utils.isEmpty(bean.getE())){
			holder.statusView.setVisibility(View.VISIBLE);
			if(bean.getE().equals("1")){
				holder.statusView.setText("待审批");
				holder.statusView.setBackgroundResource(R.drawable.btn_submit_hover);
			}else{
				holder.statusView.setText("已审批");
				holder.statusView.setBackgroundResource(R.drawable.btn_submit);
			}
		}else{
			// Hiding here also clears a badge left on a recycled row.
			holder.statusView.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		TextView moduleView;
		TextView titleView;
		TextView contentView1;
		TextView contentView2;
		TextView contentView3;
		TextView statusView;
	}
	@Override
	public ApproveBean getApproveBean() {
		return this.mInfo;
	}
	public void setApproveBean(ApproveBean bean){
		this.mInfo = bean;
	}
}
