/*
 * Wraps a single BackWorkReportBean as result beside the BasicDataModel fields.
 */
package com.caltavik.lingdangcrm.model.workreport;

import com.caltavik.lingdangcrm.model.BasicDataModel;

public class BackWorkReportModel extends BasicDataModel {
    public BackWorkReportBean result;
}
