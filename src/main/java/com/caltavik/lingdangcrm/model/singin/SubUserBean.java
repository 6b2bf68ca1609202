/*
 * Serializable bean for one subordinate user, holding a last name, a curid and an fpy string, each
 * with a plain getter and setter.
 */
package com.caltavik.lingdangcrm.model.singin;

import java.io.Serializable;

public class SubUserBean  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String lastname;///     下属名称
    /**
     * Kept as a String even though the sample value is numeric.
     */
    private String curid;// : 474,
    private String fpy;// : "SYZJL",
    
	public String getLastname() {
		return lastname;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	public String getCurid() {
		return curid;
	}
	public void setCurid(String curid) {
		this.curid = curid;
	}
	public String getFpy() {
		return fpy;
	}
	public void setFpy(String fpy) {
		this.fpy = fpy;
	}
    
	
	
}
