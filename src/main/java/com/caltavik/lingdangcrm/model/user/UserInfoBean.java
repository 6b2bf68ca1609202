package com.caltavik.lingdangcrm.model.user;

import java.io.Serializable;

/**
 * The logged-in user, as the server sends it under result.userinfo ({id, user_name, mobile}); kept by
 * Store (Java serialisation) under "user_info".
 */
public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String user_name;
    private String mobile;

    public int getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Phone the SMS login sends its code to (LoginActivity hands it to TyLoginActivity).
     */
    public String getMobile() {
        return mobile;
    }
}
