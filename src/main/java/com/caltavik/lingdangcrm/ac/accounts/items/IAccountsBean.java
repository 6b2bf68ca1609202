/*
 * Lets account list items of either row layout expose the AccountsBean they display.
 */
package com.caltavik.lingdangcrm.ac.accounts.items;

import com.caltavik.lingdangcrm.model.accounts.AccountsBean;

public interface IAccountsBean {
    /**
     *获取数据
     * @return
     */
    public AccountsBean getAccountsBean();
}
