/*
 * A single shared factory maps a field's type string to the matching UIParentView subclass. It
 * only creates the view. Callers still bind it with init and enable editing themselves.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;

import com.caltavik.lingdangcrm.model.field.FieldBean;

public class UIFactory {
    private static UIFactory factory;

    private UIFactory() {

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static UIFactory getInstance() {
        if (factory == null) {
            factory = new UIFactory();
        }
        return factory;
    }

    /**
     * The type checks run in order and the first match wins. A null type, an empty type or an
     * unmatched type returns null, so callers must handle a missing view. The bean is read only
     * for the SPINNER and GGXH checks, and it must be non-null for those types. A SPINNER type
     * with null or empty options does not become a spinner and falls through to the later checks.
     */
    public UIParentView createView(String type, Context context, FieldBean bean) {
        UIParentView view = null;
        if (type != null && !"".equals(type)) {
            if (type.equals(TypeConfig.EDITVIEW.getType())) {
                view = new UIEditText(context);
            } else if (type.equals(TypeConfig.CHECKBOX.getType())) {
                view = new UICheckboxView(context);
            } else if (type.equals(TypeConfig.SPINNER.getType()) && bean.getOptions() != null && bean.getOptions().size() > 0) {
                view = new UISpinnerView(context);
            } else if (type.equals(TypeConfig.TEXTAREA.getType())) {
                view = new UITextAreaView(context);
            } else if (type.equals(TypeConfig.FORWARD.getType())) {
                view = new UIForwardView(context);
            } else if (type.equals(TypeConfig.DATE_TIME.getType())) {
                view = new UIDateTimeView(context);
            } else if (type.equals(TypeConfig.DATE.getType())) {
                view = new UIDateView(context);
            } else if (type.equals(TypeConfig.TIME.getType())) {
                view = new UITimeView(context);
            } else if (type.equals(TypeConfig.GGXH.getType()) && bean.getUitype().equals(TypeConfig.GGXH.getUiType())) {
                view = new UIProductGGView(context);
            } else if (type.equals(TypeConfig.ONLYVIEW.getType())) {
                view = new UITextView(context);
            } else if (type.equals(TypeConfig.PRODUCT_NUM.getType())) {
                view = new UIProductNumView(context);
            } else if (type.equals(TypeConfig.DANJIA.getType())) {
                view = new UIProductDJView(context);
            } else if (type.equals(TypeConfig.CBJ.getType())) {
                view = new UIProductCBJView(context);
            } else if (type.equals(TypeConfig.MLL.getType())) {
                view = new UIProductMLLView(context);
            } else if (type.equals(TypeConfig.ZKBFB.getType())) {
                view = new UIProductZKBFBView(context);
            } else if (type.equals(TypeConfig.SSMB.getType())) {
                view = new UIProductSSMBView(context);
            }
        }
        return view;
    }
}
