/*
 * Holds one selectable user row: an id, a last name, an fpy string, a selection value and a
 * position, each exposed through a plain get/set pair with no checks.
 */
package com.caltavik.lingdangcrm.model.user;

import java.io.Serializable;

public class PopUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String curid;
    private String lastname;
    private String fpy;

    /**
     * A new bean has selVal -1 and pos 1, so callers that never set them read those values rather
     * than null.
     */
    private Integer selVal = -1;
    private Integer pos = 1;

    public Integer getSelVal() {
        return selVal;
    }

    public void setSelVal(Integer selVal) {
        this.selVal = selVal;
    }

    public Integer getPos() {
        return pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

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
