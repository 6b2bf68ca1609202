/*
 * Paged response model whose result carries a list of PotentialsBean entries. Paging data is
 * inherited from PageViewModel.
 */
package com.caltavik.lingdangcrm.model.potentials;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;

import java.util.ArrayList;

public class PopPotentialsModel extends BasicDataModel {
	private static final long serialVersionUID = 1L;
	
	public PotentialsInfo result;

	public static class PotentialsInfo extends PageViewModel{
	    public ArrayList<PotentialsBean> list;
	}

}
