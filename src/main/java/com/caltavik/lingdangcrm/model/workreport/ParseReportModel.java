/*
 * Carries only a work report id string, nested under result, beside the BasicDataModel fields.
 */
package com.caltavik.lingdangcrm.model.workreport;

import com.caltavik.lingdangcrm.model.BasicDataModel;

public class ParseReportModel extends BasicDataModel {

    public IdInfo result;

    public static class IdInfo {
        public String workreportid;


    }
}
