/*
 * Paged product list with server-side search that returns the chosen product to the caller.
 * onActivityCreated reads the FieldBean to fill, and sendService posts Products/PopProducts with
 * the search text and page. refreshListView appends rows, records whether another page exists for
 * hasMorePage and sets the search hint from the reply. A tap writes the product into the
 * FieldBean, sets it as the result, broadcasts it and finishes.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.ac.so.items.PopProductBeanItem;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.so.PopProductModel;
import com.caltavik.lingdangcrm.model.so.ProductBean;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

import java.util.ArrayList;

public class PopProductsFragment extends CommListFragment<PopProductModel>{

	/**
	 * Set from havenextpage; it starts false, so no further page is reported before the first
	 * reply.
	 */
	private boolean mHadMoreFlg = false;

	/**
	 * Sent with every page request; it is empty until searchOper sets it.
	 */
	protected String mSearchContent = "";

	/**
	 * The FieldBean from the launching intent; it is filled in and returned when a product is
	 * tapped.
	 */
	private FieldBean mFieldBean;

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_pop_products;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null) {
			mFieldBean = (FieldBean) getArguments().getSerializable("arg_bean");
		}
	}

	@Override
	protected void refreshListView(PopProductModel listModel) {
		if (listModel != null && listModel.result != null) {
			if (listModel.result.list != null){
				// Any value other than "yes", ignoring case, marks the last page.
				if (listModel.result.havenextpage.equalsIgnoreCase("yes")){
					mHadMoreFlg = true;
				}else {
					mHadMoreFlg = false;
				}

				mSearchText.setHint(listModel.result.str);

				appendListItems(listModel.result.list, true);
				getAdapter().notifyDataSetChanged();
				// The first page scrolls to the top; later pages keep the earlier position in
				// mSelPos.
				if (listModel.result.curpagenum == FIRST_PAGE){
					mListView.setSelection(0);
				}else {
					mListView.setSelection(mSelPos);
				}
			}
		}
	}

	private void appendListItems(ArrayList<ProductBean> list, boolean flg) {
		if (list != null) {
			int n = list.size();
			for (int i=0; i<n; i++) {
				// Row numbers start at 1 and continue across pages: with 20 rows already loaded,
				// the next row is numbered 21.
				getList().add(new PopProductBeanItem(list.get(i), getList().size() + 1, null, mFieldBean));
			}
			if (flg)
				setOldList();
		}
	}

	public static Fragment newInstance(Bundle args) {
		PopProductsFragment fragment = new PopProductsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getList() != null) {
			PopProductBeanItem item = (PopProductBeanItem) getList().get(position);
			ProductBean bean = item.getProductBean();
			// The product's curid becomes the field value and its A text becomes the shown text.
			mFieldBean.setVal(bean.getCurid());
			mFieldBean.setText(bean.getA());
			mFieldBean.setProductBean(bean);

			Intent data = new Intent();
			data.putExtra("arg_bean", mFieldBean);

			// The same intent is then sent as the SelAccount broadcast, so listeners also get the
			// pick.
			getActivity().setResult(Activity.RESULT_OK, data);
			data.setAction("com.caltavik.lingdangcrm.action.SelAccount");
			getActivity().sendBroadcast(data);
			getActivity().finish();
		}
	}


	@Override
	protected void sendService(int page) {
		// Only a first-page load starts the loading layout; later pages load without it.
		if (page == FIRST_PAGE) {
			mLoadingLayout.onLoadingStart();
		}
		mCallback.setBackType(PopProductModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(
				UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "Products");
		builder.addPostParam("action", "PopProducts");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("searchcontent", mSearchContent);
		// The page number chooses which slice the server returns; the rows are appended to those
		// already shown.
		builder.addPostParam("page", page);

		builder.setType(HttpTaskBuilder.TYPE_FORM_POST)
				.setCallback(mCallback)
				.executeOnExecutor(getActivity().getApplicationContext(),
						ApplicationUtil.getExecutor(getActivity()));
	}

	@Override
	public boolean hasMorePage() {
		return mHadMoreFlg;
	}

	@Override
	public void searchOper(String text) {
		// A new search resets paging to the first page with the new text.
		mSearchContent = text;
		getListData(FIRST_PAGE);
	}

}
