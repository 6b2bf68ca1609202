package com.caltavik.lingdangcrm.model.index;

import java.io.Serializable;

/**
 * One module the user may open (result.list of the login reply); the list is kept by Store (Java
 * serialisation) under "index_module". module is a ModuleConfig name, label the text shown for it.
 */
public class IndexModuleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;
    private String label;

    public String getModule() {
        return module;
    }

    public String getLabel() {
        return label;
    }
}
