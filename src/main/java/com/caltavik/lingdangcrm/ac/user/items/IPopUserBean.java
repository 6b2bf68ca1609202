/*
 * Lets callers fetch the PopUserBean that a list item wraps.
 */
package com.caltavik.lingdangcrm.ac.user.items;

import com.caltavik.lingdangcrm.model.user.PopUserBean;

public interface IPopUserBean {

    public PopUserBean getUserBean();

}
