/*
 * Holds a list of product rows, each a ProductDetailView, with an add button hidden until
 * setEditable is called. setBlockLabelInfo shows the first row and keeps a serialized deep copy of
 * the block as the template for later rows. Pressing add checks that every row has a product,
 * works out the next row number from field names, renames a fresh copy of the template to that
 * number and appends it, then makes the whole list editable through set.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.BlockLabelInfo;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.so.ProductBean;
import com.caltavik.lingdangcrm.util.MessageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ProductParentView extends LinearLayout {

	private LinearLayout mProductParentView;
	private ImageView mAddPruductView;
	private BlockLabelInfo mBlockLabelInfo;
	/**
	 * Never handed to a row itself; each new row gets its own copy of it.
	 */
	private BlockLabelInfo mNewBlockLableInfo;

	public ProductParentView(Context context) {
		super(context);
		init(context);
	}

	public ProductParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setClickable(true);
		inflate(context, R.layout.product_parent_layout, this);

		mProductParentView = (LinearLayout) findViewById(R.id.productParentView);
		mAddPruductView = (ImageView) findViewById(R.id.addPruductView);
		mAddPruductView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addNewProduct();
			}
		});

		mAddPruductView.setVisibility(View.GONE);

	}

	private void addNewProduct() {
		// Does nothing when the template could not be copied.
		if (mNewBlockLableInfo != null) {
			boolean canAddFlg = true;
			int num = 1;
			for (int i = 0; i < mProductParentView.getChildCount(); i++) {
				View childView = mProductParentView.getChildAt(i);
				if (childView instanceof ProductDetailView) {
					ProductDetailView detailView = (ProductDetailView) childView;
					BlockLabelInfo oldBlockLableInfo = detailView
							.getBlockLableInfo();

					if (oldBlockLableInfo != null) {
						// A row whose product flag is unset blocks adding: the scan stops and a
						// toast is shown.
						if (!oldBlockLableInfo.isHadProductFlg()) {
							canAddFlg = false;
							break;
						}
					}

					if (oldBlockLableInfo != null
							&& oldBlockLableInfo.getFieldinfo() != null
							&& oldBlockLableInfo.getFieldinfo().size() > 0) {
						for (FieldBean fieldBean : oldBlockLableInfo
								.getFieldinfo()) {
							// The row number is what follows the name of the template's field without
							// its row number 1. For example, "qty3" makes the next row 4, "qty10" 11.
							String fieldName = fieldBean.getFieldname();
							String lastStr = fieldName.substring(mNewBlockLableInfo.getFieldinfo()
									.get(oldBlockLableInfo.getFieldinfo().indexOf(fieldBean))
									.getFieldname().length() - 1);
							try {
								if (Integer.parseInt(lastStr) >= num) {
									num = Integer.parseInt(lastStr) + 1;
								}
								// Only the first field whose row number parses is used from
								// each row.
								break;
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			}

			if (!canAddFlg) {
				MessageUtil.showShortToast(getContext(), "您还有未设置的产品");
				return;
			}

			BlockLabelInfo newBlockLableInfo = (BlockLabelInfo) cloneObject(mNewBlockLableInfo);
			if (newBlockLableInfo != null) {

				if (newBlockLableInfo != null
						&& newBlockLableInfo.getFieldinfo() != null
						&& newBlockLableInfo.getFieldinfo().size() > 0) {
					for (FieldBean fieldBean : newBlockLableInfo
							.getFieldinfo()) {
						String fieldName = fieldBean.getFieldname();
						// Drops the last character of the template name and appends the row
						// number, e.g. "qty1" with num 4 becomes "qty4", with num 10 "qty10";
						// text, value and product are cleared for the new row.
						fieldName = fieldName.substring(0, fieldName.length() - 1)
								+ num;
						fieldBean.setFieldname(fieldName);
						fieldBean.setText("");
						fieldBean.setVal("");
						fieldBean.setProductBean(new ProductBean());
					}
				}
				// The following set call walks every row, not just the new one, so all rows become
				// editable.
				addView(newBlockLableInfo);
				set(mProductParentView);
			}

		}

	}

	public void setEditable() {
		mAddPruductView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * An overload taking a BlockLabelInfo, separate from ViewGroup.addView(View); it adds a
	 * 10-pixel full-width spacer, then a row built from the given info without copying it.
	 */
	public void addView(BlockLabelInfo newBlockLableInfo) {
		View divView = new View(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 10);
		divView.setLayoutParams(layoutParams);
		mProductParentView.addView(divView);

		ProductDetailView view = new ProductDetailView(getContext());
		view.setBlockLabelInfo(newBlockLableInfo);
		mProductParentView.addView(view);
	}
	/**
	 * Recursively enables a view tree: PIDetailView children are hidden and not entered,
	 * UIParentView children become editable, other children are enabled and made clickable, and
	 * each non-PIDetailView child is then visited. A view that is not a LinearLayout is left
	 * unchanged.
	 */
	public void set(View view) {
		if (view != null && view instanceof LinearLayout) {
			LinearLayout aview = (LinearLayout) view;
			if (aview.getChildCount() > 0) {
				for (int i = 0; i < aview.getChildCount(); i++) {
					View subView = aview.getChildAt(i);
					if (subView instanceof PIDetailView) {
						subView.setVisibility(View.GONE);
					} else {
						if (subView instanceof UIParentView) {
							UIParentView uview = (UIParentView) subView;
							uview.setEditable();
						} else {
							subView.setEnabled(true);
							subView.setClickable(true);
						}

						set(subView);
					}

				}
			}
		}
	}

	public void setBlockLabelInfo(BlockLabelInfo bean) {
		this.mBlockLabelInfo = bean;
		// The copy is taken before refresh, so the template keeps the product flag and field
		// values as passed in, while the first row uses the passed object itself.
		mNewBlockLableInfo = (BlockLabelInfo) cloneObject(mBlockLabelInfo);
		refresh();
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		ProductDetailView view = new ProductDetailView(getContext());
		view.setBlockLabelInfo(mBlockLabelInfo);
		mProductParentView.addView(view);
	}

	/**
	 * Deep copy by Java serialization: the object is written to a byte array and read back. Any
	 * exception, such as a class that is not Serializable, is swallowed and null is returned.
	 */
	public Object cloneObject(Object obj) {
		Object o = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(obj);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(
					byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			o = in.readObject();
		} catch (Exception e) {
		}
		
		return o;
	}

}
