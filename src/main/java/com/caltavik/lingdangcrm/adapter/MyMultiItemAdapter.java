/*
 * Adds section lookup to the shared multi-item adapter for lists that mix account, contact and
 * user rows, so that a section character can be mapped to a list position. The constructor hands
 * the items and the view type count unchanged to the base class. getPositionForSection walks those
 * items in order and stops at the first key that matches.
 */
package com.caltavik.lingdangcrm.adapter;

import android.content.Context;

import com.caltavik.framework.widget.adapter.IMultiItem;
import com.caltavik.framework.widget.adapter.MultiItemAdapter;
import com.caltavik.lingdangcrm.ac.accounts.items.AccountBeanItem;
import com.caltavik.lingdangcrm.ac.accounts.items.PopAccountBeanItem;
import com.caltavik.lingdangcrm.ac.contacts.items.ContactsBeanItem;
import com.caltavik.lingdangcrm.ac.contacts.items.PopContactBeanItem;
import com.caltavik.lingdangcrm.ac.user.items.PopUserBeanItem;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;
import com.caltavik.lingdangcrm.model.contacts.ContactsBean;
import com.caltavik.lingdangcrm.model.user.PopUserBean;
import com.caltavik.lingdangcrm.util.Utils;

import java.util.List;

public class MyMultiItemAdapter extends MultiItemAdapter {
	public MyMultiItemAdapter(Context context, List<IMultiItem> pItems, int pViewTypeCount) {
		super(context, pItems, pViewTypeCount);
	}

	/**
	 * Returns the index of the first item whose getFpy() starts with the char equal to
	 * sectionIndex, or -1 if none matches. An empty getFpy() counts as '#'. Items of other types
	 * keep firstChar from the item before them, and it starts at 0. The match is exact and
	 * case-sensitive: sectionIndex 65 matches "A…" but not "a…".
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		int ret = -1;
		char firstChar = 0;
		// The scan is linear in the item count on every call. A section that no row starts with
		// returns -1, not the nearest later section.
		for (int i = 0; i < mItems.size(); i++) {
			IMultiItem aitem = mItems.get(i);
			// All five handled row types apply the same rule and differ only in how they reach
			// their bean.
			if (aitem instanceof AccountBeanItem) {
				AccountBeanItem item = (AccountBeanItem) aitem;
				AccountsBean bean = item.getAccountsBean();
				if (Utils.isEmpty(bean.getFpy())) {
					firstChar = '#';
				} else {
					firstChar = bean.getFpy().charAt(0);
				}
			} else if (aitem instanceof PopAccountBeanItem) {
				PopAccountBeanItem item = (PopAccountBeanItem) aitem;
				AccountsBean bean = item.getAccountsBean();
				if (Utils.isEmpty(bean.getFpy())) {
					firstChar = '#';
				} else {
					firstChar = bean.getFpy().charAt(0);
				}
			} else if (aitem instanceof ContactsBeanItem) {
				ContactsBeanItem item = (ContactsBeanItem) aitem;
				ContactsBean bean = item.getContactsBean();
				if (Utils.isEmpty(bean.getFpy())) {
					firstChar = '#';
				} else {
					firstChar = bean.getFpy().charAt(0);
				}
			} else if (aitem instanceof PopContactBeanItem) {
				PopContactBeanItem item = (PopContactBeanItem) aitem;
				ContactsBean bean = item.getContactsBean();
				if (Utils.isEmpty(bean.getFpy())) {
					firstChar = '#';
				} else {
					firstChar = bean.getFpy().charAt(0);
				}
			} else if (aitem instanceof PopUserBeanItem) {
				PopUserBeanItem item = (PopUserBeanItem) aitem;
				PopUserBean bean = item.getUserBean();
				if (Utils.isEmpty(bean.getFpy())) {
					firstChar = '#';
				} else {
					firstChar = bean.getFpy().charAt(0);
				}
			}
			// firstChar widens to int here, so sectionIndex 35 finds the first row with an empty
			// key, which counts as '#'. The break keeps the earliest match.
			if (firstChar == sectionIndex) {
				ret = i;
				break;
			}
		}
		return ret;
	}
}
