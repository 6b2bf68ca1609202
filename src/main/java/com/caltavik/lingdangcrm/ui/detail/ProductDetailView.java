/*
 * Shows the fields of one product row and keeps its prices consistent. refresh builds a view per
 * field through UIFactory and passes this view to the product-specific ones; setProduct fills
 * cost, list price, taxes and specification from a chosen product. changeDanjia derives the unit
 * price from the margin, changeMLL the margin from the unit price, and changeZongjia the taxed
 * total. Each reads current values from the children's hidden values and writes its result into
 * the first matching child by calling init again. The BlockLabelInfo passed in is kept, not
 * copied, and its product flag is changed in place.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.BlockLabelInfo;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.so.ProductBean;
import com.caltavik.lingdangcrm.util.Utils;

public class ProductDetailView extends LinearLayout {

	/**
	 * Holds the row's field views; every recalculation scans only its direct children.
	 */
	private LinearLayout mProductDetailView;
	private BlockLabelInfo mBlockLabelInfo;
	/**
	 * Set while a recalculated price or margin is written: that write fires the other's watcher,
	 * which must not write back (price and margin would recompute each other without end).
	 */
	private boolean mRecalculating;

	public ProductDetailView(Context context) {
		super(context);
		init(context);
	}

	public ProductDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setClickable(true);
		inflate(context, R.layout.product_detail_layout, this);

		mProductDetailView = (LinearLayout) findViewById(R.id.productDetailView);
	}

	public void setBlockLabelInfo(BlockLabelInfo bean) {
		this.mBlockLabelInfo = bean;
		refresh();
	}

	/**
	 * Returns the same object passed to setBlockLabelInfo; ProductParentView reads its product
	 * flag to decide whether a new row may be added.
	 */
	public BlockLabelInfo getBlockLableInfo() {
		return mBlockLabelInfo;
	}

	/**
	 * 刷新
	 */
	private void refresh() {

		// An absent or empty field list leaves the row empty. Each call appends views without
		// removing earlier ones, and a failure for one field is printed while the loop goes on.
		if (mBlockLabelInfo.getFieldinfo() != null
				&& mBlockLabelInfo.getFieldinfo().size() > 0) {
			for (FieldBean bean : mBlockLabelInfo.getFieldinfo()) {
				try {
					String type = bean.getType();
					if (type != null && !type.equals("")) {

						UIParentView uiView = UIFactory.getInstance()
								.createView(type, getContext(), bean);

						if (uiView != null) {
							if (uiView instanceof UIForwardView) {
								// A forward field that arrives with a hidden value already counts
								// as a chosen product, so the row is marked as set.
								if (!Utils.isEmpty(bean.getHiddenvalue())) {
									mBlockLabelInfo.setHadProductFlg(true);
								}
							}
							// These views receive this row as a second argument to init, giving
							// them a reference back to it; any other view gets only its field.
							if (uiView instanceof UIForwardView
									|| uiView instanceof UIProductSSMBView
									|| uiView instanceof UIProductZKBFBView
									|| uiView instanceof UIProductCBJView
									|| uiView instanceof UIProductMLLView
									|| uiView instanceof UIProductDJView
									|| uiView instanceof UIProductNumView
									|| uiView instanceof UIProductGGView)

							{
								uiView.init(bean, this);
							} else {
								uiView.init(bean);
							}

							mProductDetailView.addView(uiView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置产品属性
	 * 
	 * @param bean
	 */
	public void setProduct(ProductBean bean) {

		// The flag is set before the children are filled, so it stays set even if filling a child
		// fails.
		mBlockLabelInfo.setHadProductFlg(true);

		// Each matching child has its field text replaced and init called again with this row.
		// Every child of a given kind is filled, and a failure in one child is printed without
		// stopping the rest.
		for (int i = 0; i < mProductDetailView.getChildCount(); i++) {
			try {
				View v = mProductDetailView.getChildAt(i);
				if (v instanceof UIProductNumView) {
					UIProductNumView numView = (UIProductNumView) v;
					FieldBean filedBean = numView.getFieldBean();
					// Choosing a product resets the quantity to 1.
					filedBean.setText("1");
					numView.init(filedBean, this);
				} else if (v instanceof UIProductCBJView) {
					UIProductCBJView view = (UIProductCBJView) v;
					view.getFieldBean().setText(
							bean.getReturnvalue().getProductcost());
					view.init(view.getFieldBean(), this);
				} else if (v instanceof UIProductDJView) {
					UIProductDJView view = (UIProductDJView) v;
					view.getFieldBean().setText(
							bean.getReturnvalue().getListprice());
					view.init(view.getFieldBean(), this);
				} else if (v instanceof UIProductSSMBView) {
					UIProductSSMBView view = (UIProductSSMBView) v;
					FieldBean fieldBean = view.getFieldBean();
					// Tax fields are told apart by uitype: FUJIA takes tax1_percent, XIAOSHOU
					// tax2_percent, FUWU tax3_percent; a tax field with any other uitype keeps its
					// text but is still initialised again.
					if (fieldBean.getUitype().equals(
							TypeConfig.FUJIA.getUiType())) {
						fieldBean.setText(bean.getReturnvalue()
								.getTax1_percent());
					} else if (fieldBean.getUitype().equals(
							TypeConfig.XIAOSHOU.getUiType())) {
						fieldBean.setText(bean.getReturnvalue()
								.getTax2_percent());
					} else if (fieldBean.getUitype().equals(
							TypeConfig.FUWU.getUiType())) {
						fieldBean.setText(bean.getReturnvalue()
								.getTax3_percent());
					}
					view.init(fieldBean, this);
				}else if (v instanceof UIProductGGView){
					UIProductGGView view = (UIProductGGView) v;
					view.getFieldBean().setText(
							bean.getReturnvalue().getProductsheet());
					view.init(view.getFieldBean(), this);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 重新计算单价
	 */
	public void changeDanjia() {
		// Skipped while changeMLL is writing the margin, so that write cannot trigger a unit price
		// write in return.
		if (mRecalculating) {
			return;
		}
		try {
			float fjs = 0;
			float xss = 0;
			float fws = 0;
			float zkbfb = 0;
			float cbj = 0;
			float mll = 0;

			// Values come from hidden values with commas removed, e.g. "1,250.5" becomes 1250.5;
			// an empty value leaves the default 0, and if several children of one kind have values
			// the last one wins. A value that does not parse throws, which the outer catch prints,
			// leaving the unit price as it was.
			for (int i = 0; i < mProductDetailView.getChildCount(); i++) {
				View view = mProductDetailView.getChildAt(i);
				if (view instanceof UIProductZKBFBView) {
					UIProductZKBFBView v = (UIProductZKBFBView) view;
					FieldBean fieldBean = v.getFieldBean();

					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						zkbfb = Float.valueOf(v.getFieldBean().getHiddenvalue()
								.replace(",", ""));
					}

				} else if (view instanceof UIProductSSMBView) {
					UIProductSSMBView v = (UIProductSSMBView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						if (fieldBean.getUitype().equals(TypeConfig.FUJIA.getUiType())) {
							fjs = Float.valueOf(fieldBean.getHiddenvalue()
									.replace(",", ""));
						} else if (fieldBean.getUitype().equals(
								TypeConfig.XIAOSHOU.getUiType())) {
							xss = Float.valueOf(fieldBean.getHiddenvalue()
									.replace(",", ""));
						} else if (fieldBean.getUitype()
								.equals(TypeConfig.FUWU.getUiType())) {
							fws = Float.valueOf(fieldBean.getHiddenvalue()
									.replace(",", ""));
						}
					}

				} else if (view instanceof UIProductCBJView) {
					UIProductCBJView v = (UIProductCBJView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						cbj = Float.valueOf(fieldBean.getHiddenvalue().replace(
								",", ""));
					}

				} else if (view instanceof UIProductMLLView) {
					UIProductMLLView v = (UIProductMLLView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						mll = Float.valueOf(fieldBean.getHiddenvalue().replace(
								",", ""));
					}

				}
			}
			// Stops without writing when cost or margin is exactly +0.0 by bit comparison, which
			// covers either field being empty.
			if (Float.floatToIntBits(cbj) == Float.floatToIntBits(0)
					|| Float.floatToIntBits(mll) == Float.floatToIntBits(0)) {
				return;
			}
			// Taxes are summed, then added to the discount factor. Example: cost 80, margin 20,
			// discount 0, taxes 10 gives 80 / (0.8 × 1.1) ≈ 90.91; without tax, 80 / 0.8 = 100.
			float shui = fjs + xss + fws;
			float danjia = cbj * 1
					/ ((1 - mll / 100.0f) * (1 - zkbfb / 100.0f + shui / 100.0f));

			// Only the first unit price child is written; the method returns after it.
			for (int i = 0; i < mProductDetailView.getChildCount(); i++) {
				View view = mProductDetailView.getChildAt(i);
				if (view instanceof UIProductDJView) {
					UIProductDJView v = (UIProductDJView) view;
					FieldBean filedBean = v.getFieldBean();
					filedBean.setText(Utils.doubleToStr(danjia));
					// The guard is set only around this init and cleared in finally, so an
					// exception in init cannot leave recalculation switched off.
					mRecalculating = true;
					try {
						v.init(filedBean, this);
					} finally {
						mRecalculating = false;
					}
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新计算毛利率
	 */
	public void changeMLL() {
		// Skipped while changeDanjia is writing the unit price, so that write cannot trigger a
		// margin write in return.
		if (mRecalculating) {
			return;
		}
		try {
			float fjs = 0;
			float xss = 0;
			float fws = 0;
			float zkbfb = 0;
			float danjia = 0;
			float cbj = 0;

			// Same reading rules as changeDanjia: commas stripped, empty means 0, last value of a
			// kind wins, a parse failure abandons the calculation.
			for (int i = 0; i < mProductDetailView.getChildCount(); i++) {
				View view = mProductDetailView.getChildAt(i);
				if (view instanceof UIProductZKBFBView) {
					UIProductZKBFBView v = (UIProductZKBFBView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						zkbfb = Float.valueOf(v.getFieldBean().getHiddenvalue()
								.replace(",", ""));
					}

				} else if (view instanceof UIProductSSMBView) {
					UIProductSSMBView v = (UIProductSSMBView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						if (fieldBean.getUitype().equals(TypeConfig.FUJIA.getUiType())) {
							fjs = Float.valueOf(fieldBean.getHiddenvalue()
									.replace(",", ""));
						} else if (fieldBean.getUitype().equals(
								TypeConfig.XIAOSHOU.getUiType())) {
							xss = Float.valueOf(fieldBean.getHiddenvalue()
									.replace(",", ""));
						} else if (fieldBean.getUitype()
								.equals(TypeConfig.FUWU.getUiType())) {
							fws = Float.valueOf(fieldBean.getHiddenvalue()
									.replace(",", ""));
						}
					}

				} else if (view instanceof UIProductDJView) {
					UIProductDJView v = (UIProductDJView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						danjia = Float.valueOf(fieldBean.getHiddenvalue()
								.replace(",", ""));
					}

				} else if (view instanceof UIProductCBJView) {
					UIProductCBJView v = (UIProductCBJView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						cbj = Float.valueOf(fieldBean.getHiddenvalue().replace(
								",", ""));
					}

				}
			}
			if (Float.floatToIntBits(danjia) == Float.floatToIntBits(0)) {
				// Leaves the margin unchanged while the unit price is empty or zero.
				return;
			}
			float shui = fjs + xss + fws;
			// Inverse of changeDanjia's formula. Example: price 100, cost 80, no discount or tax
			// gives (1 - 80/100) × 100 = 20; an empty cost makes the margin 100.
			float mll = (1 - cbj / (danjia * (1 - zkbfb / 100f + shui / 100f))) * 100f;

			for (int i = 0; i < mProductDetailView.getChildCount(); i++) {
				View view = mProductDetailView.getChildAt(i);
				if (view instanceof UIProductMLLView) {
					UIProductMLLView v = (UIProductMLLView) view;
					FieldBean filedBean = v.getFieldBean();
					filedBean.setText(Utils.doubleToStr(mll));
					// As in changeDanjia, the guard covers only the write into the first margin
					// child.
					mRecalculating = true;
					try {
						v.init(filedBean, this);
					} finally {
						mRecalculating = false;
					}
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新计算合计金额
	 */
	public void changeZongjia() {
		// Has no recalculation guard and writes only into a UITextView field.
		try {
			float fjs = 0;
			float xss = 0;
			float fws = 0;
			float zkbfb = 0;
			float danjia = 0;
			float num = 0;

			// Reads discount, the three taxes, unit price and quantity by the same rules as the
			// other recalculations; an empty quantity or price gives a total of 0 rather than
			// stopping.
			for (int i = 0; i < mProductDetailView.getChildCount(); i++) {
				View view = mProductDetailView.getChildAt(i);
				if (view instanceof UIProductZKBFBView) {
					UIProductZKBFBView v = (UIProductZKBFBView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						zkbfb = Float.valueOf(v.getFieldBean().getHiddenvalue()
								.replace(",", ""));
					}
				} else if (view instanceof UIProductSSMBView) {
					UIProductSSMBView v = (UIProductSSMBView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						if (fieldBean.getUitype().equals(TypeConfig.FUJIA.getUiType())) {
							fjs = Float.valueOf(fieldBean.getHiddenvalue()
									.replace(",", ""));
						} else if (fieldBean.getUitype().equals(
								TypeConfig.XIAOSHOU.getUiType())) {
							xss = Float.valueOf(fieldBean.getHiddenvalue()
									.replace(",", ""));
						} else if (fieldBean.getUitype()
								.equals(TypeConfig.FUWU.getUiType())) {
							fws = Float.valueOf(fieldBean.getHiddenvalue()
									.replace(",", ""));
						}

					}
				} else if (view instanceof UIProductDJView) {
					UIProductDJView v = (UIProductDJView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						danjia = Float.valueOf(fieldBean.getHiddenvalue()
								.replace(",", ""));
					}
				} else if (view instanceof UIProductNumView) {
					UIProductNumView v = (UIProductNumView) view;
					FieldBean fieldBean = v.getFieldBean();
					if (!Utils.isEmpty(fieldBean.getHiddenvalue())) {
						num = Float.valueOf(fieldBean.getHiddenvalue()
								.replace(",", ""));
					}
				}
			}

			// The discount reduces the subtotal, then each tax is a percentage of that discounted
			// subtotal. Example: quantity 2, price 50, discount 10, FUJIA tax 5 gives 2 × 50 × 0.9
			// = 90, tax 4.5, total 94.5.
			float zhzj = num * danjia * (1 - zkbfb / 100f);
			float fujiashui = zhzj * fjs / 100f;
			float xiaoshoushui = zhzj * xss / 100f;
			float fuwushui = zhzj * fws / 100f;
			float jine = zhzj + fujiashui + xiaoshoushui + fuwushui;

			for (int i = 0; i < mProductDetailView.getChildCount(); i++) {
				View view = mProductDetailView.getChildAt(i);
				if (view instanceof UITextView) {
					UITextView v = (UITextView) view;
					FieldBean filedBean = v.getFieldBean();
					// Only a text view whose uitype matches HSJE gets the total, in both text and
					// val; other text views are passed over, and the first match ends the method.
					if (filedBean.getUitype().equals(TypeConfig.HSJE.getUiType())) {
						filedBean.setText(Utils.doubleToStr(jine));
						filedBean.setVal(Utils.doubleToStr(jine));
						v.init(filedBean);
						return;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
