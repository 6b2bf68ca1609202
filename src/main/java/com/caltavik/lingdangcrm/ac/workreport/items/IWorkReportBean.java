/*
 * Lets callers get the work report bean behind a list item without knowing the item's class.
 */
package com.caltavik.lingdangcrm.ac.workreport.items;

import com.caltavik.lingdangcrm.model.workreport.WorkReportBean;

public interface IWorkReportBean {
	public WorkReportBean getWorkReport();
}
