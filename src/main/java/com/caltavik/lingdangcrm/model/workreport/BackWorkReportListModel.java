/*
 * Holds one page of BackWorkReportBean items in result.list1; the nested type extends
 * PageViewModel, so its paging fields travel with the list.
 */
package com.caltavik.lingdangcrm.model.workreport;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;

import java.util.ArrayList;

public class BackWorkReportListModel extends BasicDataModel {

    public BackWorkReportListInfo result;

    public static class BackWorkReportListInfo extends PageViewModel{
        public ArrayList<BackWorkReportBean> list1;


    }
}
