/*
 * Two shared string constants: an owner search value and a yes flag.
 */
package com.caltavik.lingdangcrm.util;

public class ParamConfig {


    // 检索值为 自己
    public static final String SmOwner_Search_Me = "SmOwner_Search_Me";
    // yes
    public static final String YES = "yes";
}
