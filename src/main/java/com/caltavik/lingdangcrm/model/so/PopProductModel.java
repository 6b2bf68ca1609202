/*
 * Paged response model whose result lists ProductBean entries, with paging data inherited from
 * PageViewModel.
 */
package com.caltavik.lingdangcrm.model.so;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;

import java.util.ArrayList;

public class PopProductModel extends BasicDataModel {
	public ProductsInfo result;
	
	public static class ProductsInfo extends PageViewModel{
		public ArrayList<ProductBean> list;
	}
}
