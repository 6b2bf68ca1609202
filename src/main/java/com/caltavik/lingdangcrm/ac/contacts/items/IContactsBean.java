/*
 * Lets list rows of different item classes hand out the contact bean they render.
 */
package com.caltavik.lingdangcrm.ac.contacts.items;

import com.caltavik.lingdangcrm.model.contacts.ContactsBean;

public interface IContactsBean {
    public ContactsBean getContactsBean();
}
