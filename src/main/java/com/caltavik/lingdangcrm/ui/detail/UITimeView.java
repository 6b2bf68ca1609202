/*
 * Shows one form field as a label plus a time, lets the user pick a new time by tapping the time
 * text, and writes the chosen value back into the field bean. initView inflates the layout and
 * wires the click, and init then fills both widgets from the bean. A pick runs from showTime
 * through timeCallback to setVal, which copies the shown text into mFieldBean.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.Utils;

import java.util.Date;

public class UITimeView extends UIParentView {

    private TextView mContentView;

    public UITimeView(Context context) {
        super(context);
    }

    public UITimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(FieldBean f) {
        super.init(f);

        // Stores the bean as the view tag, where it can be read back with getTag().
        setTag(f);

        mLabelView.setText(f.getFieldlabel());

        // The stored text is parsed and then formatted with the same HH:mm pattern before it is
        // shown.
        Date cd = getDateByStr(f.getText(), "HH:mm");
        mContentView.setText(Utils.dateToString(cd, "HH:mm"));
    }

    @Override
    protected void initView(Context context) {
        setOrientation(VERTICAL);

        inflate(context, R.layout.ui_time_layout, this);

        mLabelView = (TextView) findViewById(R.id.labelView);
        mContentView = (TextView) findViewById(R.id.contentView);

        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime(mContentView.getText().toString());
            }
        });

    }

    @Override
    public void timeCallback(String time) {
        mContentView.setText(time);
        setVal();
    }

    /**
     * Copies the shown time into the bean only when it is non-empty, so an empty display leaves
     * the bean's earlier value in place.
     */
    private void setVal() {
        if (!Utils.isEmpty(mContentView.getText().toString())) {
            mFieldBean.setVal(mContentView.getText().toString());
        }
    }

    @Override
    public void setEditable() {
        mContentView.setEnabled(true);
        mContentView.setHint(R.string.input_mark1);
    }

}
