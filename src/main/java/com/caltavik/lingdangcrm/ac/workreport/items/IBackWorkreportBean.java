/*
 * Lets callers get the reply bean behind a list item without knowing the item's class.
 */
package com.caltavik.lingdangcrm.ac.workreport.items;

import com.caltavik.lingdangcrm.model.workreport.BackWorkReportBean;

public interface IBackWorkreportBean {
	public BackWorkReportBean getBackWorkreportBean();
}
