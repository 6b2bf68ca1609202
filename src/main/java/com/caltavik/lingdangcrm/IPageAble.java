/*
 * Paging state a source reports: whether more pages remain and the current page.
 */
package com.caltavik.lingdangcrm;

public interface IPageAble {
	boolean hasMorePage();

	int getCurrentPage();

}
