/*
 * Lets a list row hand back the sign-in record it displays.
 */
package com.caltavik.lingdangcrm.ac.singin.items;

import com.caltavik.lingdangcrm.model.singin.SinginBean;

public interface ISinginBean {

	public SinginBean getSinginBean();
}
