/*
 * Lets list items with different layouts return the PotentialsBean each one shows.
 */
package com.caltavik.lingdangcrm.ac.potentials.items;

import com.caltavik.lingdangcrm.model.potentials.PotentialsBean;

public interface IPotentialsBean {
	PotentialsBean getPotentialsBean();
}
