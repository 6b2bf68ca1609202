/*
 * Lets list items hand back the ContactRecordsBean they display.
 */
package com.caltavik.lingdangcrm.ac.cr.items;

import com.caltavik.lingdangcrm.model.cr.ContactRecordsBean;

public interface ICRBean {
	public ContactRecordsBean getCRBean();
}
