/*
 * Serializable bean for one potentials entry, holding the strings A, B, curid and fpy plus a
 * position number.
 */
package com.caltavik.lingdangcrm.model.potentials;

import java.io.Serializable;

public class PotentialsBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String A;//     机会名称
    private String B;// : 商机1,
    private String curid;// : 1718,
    private String fpy;// : "SJ",
    /**
     * Defaults to 1 for each new instance. Because the type is the boxed Integer, setPos can still
     * store null.
     */
    private Integer pos=1;
    
	public Integer getPos() {
		return pos;
	}
	public void setPos(Integer pos) {
		this.pos = pos;
	}
	public String getA() {
		return A;
	}
	public void setA(String a) {
		A = a;
	}
	public String getB() {
		return B;
	}
	public void setB(String b) {
		B = b;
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
