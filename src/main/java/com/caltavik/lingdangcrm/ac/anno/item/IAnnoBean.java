/*
 * Lets a list item expose the announcement bean it wraps.
 */
package com.caltavik.lingdangcrm.ac.anno.item;

import com.caltavik.lingdangcrm.model.anno.AnnoBean;

public interface IAnnoBean {
	public AnnoBean getAnnoBean();
}
