package com.caltavik.lingdangcrm.ui;

/**
 * <p>A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.</p>
 * 
 */
public interface PageIndicator extends MyViewPager.OnPageChangeListener {
    /**
     * <p>Bind the indicator to a ViewPager.</p>
     * 
     * @param view
     */
    public void setViewPager(MyViewPager view);
    /**
     *
     * <p>Bind the indicator to a ViewPager.</p>
     * @param view
     * @param initialPosition
     */
    public void setViewPager(MyViewPager view, int initialPosition);
    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     * @param item position
     */
    public void setCurrentItem(int item);
    /**
     * <p>Set a page change listener which will receive forwarded events.</p>
     * @param listener MyViewPager.OnPageChangeListener
     */
    public void setOnPageChangeListener(MyViewPager.OnPageChangeListener listener);
    /**
     * <p>Notify the indicator that the fragment list has changed.</p>
     */
    public void notifyDataSetChanged();
}
