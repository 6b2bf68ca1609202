/*
 * Forwards announcement edit and add broadcasts to the fragment given at construction, picking the
 * callback by its runtime type. An edit refreshes a detail fragment with no data, or hands the
 * list fragment the AnnoBean carried under the arg_bean extra. An add goes only to the list
 * fragment, with that bean.
 */
package com.caltavik.lingdangcrm.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.anno.AnnoDetailFragment;
import com.caltavik.lingdangcrm.ac.anno.AnnoListFragment;
import com.caltavik.lingdangcrm.model.anno.AnnoBean;

public class AnnoReceiver extends BroadcastReceiver {

    private Fragment mFragment;
    /**
     * Without a fragment mFragment is null and every branch in onReceive is skipped.
     */
    public AnnoReceiver(){}
    public AnnoReceiver(Fragment fr) {
        mFragment = fr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.caltavik.lingdangcrm.action.EditAnno")) {
            System.out.println("come hhhhhhhhhhhhhhh");
            if(mFragment instanceof AnnoDetailFragment){
                AnnoDetailFragment fr = (AnnoDetailFragment)mFragment;
                fr.onReceiveOper();
            }
            else if(mFragment instanceof AnnoListFragment){
                // If arg_bean holds another Serializable type the cast throws ClassCastException,
                // the catch prints the trace and the list callback is skipped; a missing extra
                // casts to null and is passed on as null.
                try{
                    AnnoBean bean = (AnnoBean) intent.getSerializableExtra("arg_bean");
                    AnnoListFragment fr = (AnnoListFragment)mFragment;
                    fr.onEditReceiverOper(bean);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }else if (action.equals("com.caltavik.lingdangcrm.action.AddAnno")) {
            if(mFragment instanceof AnnoListFragment){
                try{
                    AnnoBean bean = (AnnoBean) intent.getSerializableExtra("arg_bean");
                    AnnoListFragment fr = (AnnoListFragment)mFragment;
                    fr.onAddReceiverOper(bean);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
