/*
 * Lets list items hand back the sale order they display.
 */
package com.caltavik.lingdangcrm.ac.so.items;

import com.caltavik.lingdangcrm.model.so.SaleOrderBean;

public interface ISaleOrderBean {
    SaleOrderBean getSaleOrderBean();
}
