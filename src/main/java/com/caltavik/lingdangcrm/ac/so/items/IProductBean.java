/*
 * Lets list items hand back the product they display.
 */
package com.caltavik.lingdangcrm.ac.so.items;

import com.caltavik.lingdangcrm.model.so.ProductBean;

public interface IProductBean {
    ProductBean getProductBean();
}
