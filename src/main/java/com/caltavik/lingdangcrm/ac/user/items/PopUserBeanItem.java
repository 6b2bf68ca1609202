/*
 * Renders one selectable user row in a list grouped by pinyin letter, reusing recycled rows
 * through a ViewHolder kept in the view tag. A letter header is shown on the first row, and on any
 * row whose first pinyin letter differs from the previous user's. The row background alternates on
 * the bean's pos. The check icon shows a selection state that is resolved once from the field's
 * comma-separated hidden value and then stored back on the bean.
 */
package com.caltavik.lingdangcrm.ac.user.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.user.PopUserBean;
import com.caltavik.lingdangcrm.util.Utils;

public class PopUserBeanItem extends AbstractMutilLayoutItem implements IPopUserBean {

    private final PopUserBean mInfo;
    /**
     * The user shown just before this one, compared to decide whether a new letter header is
     * needed; may be null.
     */
    private final PopUserBean mPrevInfo;
    /**
     * Only the value 1 is checked: that row always gets a header whatever the previous user is.
     */
    private int position;
    /**
     * Field whose hiddenvalue lists already selected ids; when null, every row draws as
     * unselected.
     */
    private FieldBean mFieldBean;

    public PopUserBeanItem(PopUserBean info, int position, PopUserBean prevInfo,
            FieldBean fieldBean) {
        this.mInfo = info;
        this.position = position;
        this.mPrevInfo = prevInfo;
        this.mFieldBean = fieldBean;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_users_item, null);
            holder.pyparentView = convertView.findViewById(R.id.pyparentView);
            holder.pyView = (TextView) convertView.findViewById(R.id.pyView);
            holder.titleParentView = convertView.findViewById(R.id.titleParentView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
            holder.selView = (ImageView) convertView.findViewById(R.id.selView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PopUserBean bean = this.mInfo;
        // 拼音
        String tvpy = "#";
        // Takes only the first character, upper-cased, so "zhang" gives "Z".
        if (!Utils.isEmpty(bean.getFpy())) {
            tvpy = bean.getFpy().substring(0, 1).toUpperCase();
        }
        if (position == 1) {
            holder.pyparentView.setVisibility(View.VISIBLE);
            holder.pyView.setText(tvpy);
        } else {
            // With no previous bean and a position other than 1, header visibility is left as the
            // recycled view had it.
            if (mPrevInfo != null) {
                String lasttvpy = "#";
                if (!Utils.isEmpty(mPrevInfo.getFpy())) {
                    lasttvpy = mPrevInfo.getFpy().substring(0, 1).toUpperCase();
                }
                // A "Z" row after another "Z" row hides its header, so only the first row of each
                // letter group carries one.
                if (tvpy.equals(lasttvpy)) {
                    holder.pyparentView.setVisibility(View.GONE);
                }else {
                    holder.pyparentView.setVisibility(View.VISIBLE);
                    holder.pyView.setText(tvpy);
                }
            }
        }
        // Odd pos gives white and even pos gives item_bg_color1, producing alternating stripes.
        if((bean.getPos() % 2) != 0){
            holder.titleParentView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }else {
            holder.titleParentView.setBackgroundColor(context.getResources().getColor(R.color.item_bg_color1));
        }
        
        if(mFieldBean != null){
            // -1 marks an unresolved state; it is worked out here once and written onto the bean,
            // so later redraws reuse the stored value.
            if(bean.getSelVal() == -1){
                if(!Utils.isEmpty(mFieldBean.getHiddenvalue())){
                    // Exact string match with no trimming: hiddenvalue "3,7" with curid "7" gives
                    // selVal 1, while curid "5" gives 0.
                    String[] hvArr = mFieldBean.getHiddenvalue().split(",");
                    boolean flg = false;
                    for(int i = 0;i < hvArr.length;i++){
                        if(hvArr[i].equals(bean.getCurid())){
                            bean.setSelVal(1);
                            flg = true;
                            break;
                        }
                    }
                    if(flg == false){
                        bean.setSelVal(0);
                    }
                }else {
                    bean.setSelVal(0);
                }
            }
            if(bean.getSelVal() == 1){
                holder.selView.setImageResource(R.drawable.sel_bg);
            }else {
                holder.selView.setImageResource(R.drawable.no_sel_bg);
            }
        }else {
            holder.selView.setImageResource(R.drawable.no_sel_bg);
        }
        holder.titleView.setText(bean.getLastname());
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        View pyparentView;
        TextView pyView;
        View titleParentView;
        TextView titleView;
        ImageView selView;
    }

    /**
     * Returns the wrapped bean, never the previous one.
     */
    @Override
    public PopUserBean getUserBean() {
        return mInfo;
    }

}
