/*
 * Paged response model whose result holds SaleOrderBean entries in list1, an OtherBean in list2
 * and OptionBean entries in list. Paging data comes from PageViewModel.
 */
package com.caltavik.lingdangcrm.model.so;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;
import com.caltavik.lingdangcrm.model.comm.OptionBean;
import com.caltavik.lingdangcrm.model.comm.OtherBean;

import java.util.ArrayList;

public class SaleOrderModel extends BasicDataModel {
	private static final long serialVersionUID = 1L;
	
	public SaleOrderInfo result;

	public static class  SaleOrderInfo extends PageViewModel{
		public ArrayList<SaleOrderBean> list1;
        public OtherBean list2;
        public ArrayList<OptionBean> list;
	}
	
}
