/*
 * Wraps a single WorkReportBean as result beside the BasicDataModel fields.
 */
package com.caltavik.lingdangcrm.model.workreport;

import com.caltavik.lingdangcrm.model.BasicDataModel;

public class WorkReportModel extends BasicDataModel {
    public WorkReportBean result;
}
