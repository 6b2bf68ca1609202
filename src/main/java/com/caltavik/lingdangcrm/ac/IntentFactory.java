package com.caltavik.lingdangcrm.ac;

import android.content.Context;
import android.content.Intent;

import com.caltavik.lingdangcrm.ac.accounts.RiAccountsActivity;
import com.caltavik.lingdangcrm.ac.contacts.RiContactsActivity;
import com.caltavik.lingdangcrm.ac.so.RiSaleOrdersActivity;
import com.caltavik.lingdangcrm.ac.cr.RiContactRecordsActivity;
import com.caltavik.lingdangcrm.ac.potentials.RiPotentialsActivity;
import com.caltavik.lingdangcrm.model.field.RIBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 相关信息跳转: builds the intent that opens the related list (Ri* screen) of a detail's related item.
 * The caller adds arg_title_text and arg_account_id and starts it.
 */
public class IntentFactory {

	/**
	 * Module name of the related item → its related-list screen; one line per module.
	 */
	private static final Map<String, Class<?>> RI_ACTIVITIES = new HashMap<String, Class<?>>();
	static {
		RI_ACTIVITIES.put("Accounts", RiAccountsActivity.class);
		RI_ACTIVITIES.put("Contacts", RiContactsActivity.class);
		RI_ACTIVITIES.put("SalesOrder", RiSaleOrdersActivity.class);
		RI_ACTIVITIES.put("Potentials", RiPotentialsActivity.class);
		RI_ACTIVITIES.put("ContactRecords", RiContactRecordsActivity.class);
	}

	public static IntentFactory newInstance() {
		return new IntentFactory();
	}

	/**
	 * Throws for a null bean or a module with no related list; callers catch it and do nothing.
	 */
	public Intent crtIntent(RIBean bean, Context context) {
		Class<?> cls = RI_ACTIVITIES.get(bean.getModule());
		if (cls == null) {
			throw new IllegalArgumentException("no related list for " + bean.getModule());
		}
		Intent intent = new Intent(context, cls);
		intent.putExtra("arg_home_menu", true);
		return intent;
	}
}
