/*
 * One page of WorkReportBean items sits in result.list1, OptionBean entries in list and a single
 * OtherBean in list2.
 */
package com.caltavik.lingdangcrm.model.workreport;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;
import com.caltavik.lingdangcrm.model.comm.OptionBean;
import com.caltavik.lingdangcrm.model.comm.OtherBean;

import java.util.ArrayList;

public class WorkReportListModel extends BasicDataModel{

    public WorkReportInfo result;

    /**
     * Paging fields come from PageViewModel.
     */
    public static class WorkReportInfo extends PageViewModel {
        public ArrayList<WorkReportBean> list1;
        public ArrayList<OptionBean> list;
        public OtherBean list2;


    }
}
