/*
 * Lets a list row hand back the subordinate user it displays.
 */
package com.caltavik.lingdangcrm.ac.singin.items;

import com.caltavik.lingdangcrm.model.singin.SubUserBean;

public interface ISubUserBean {

	public SubUserBean getSubUser();
}
