/*
 * Base activity that adds two drop-down panels to the custom title bar: a tap on the right toggles
 * an add list, a tap on the center title toggles a list of view options. The add list shows the
 * string array from getArrResId and sends item clicks to the subclass's getAddItemClick listener.
 * The option list shows the OptionBeans given through setOptionList; picking one stores its view
 * name in mViewId, shows its title in the center and calls the subclass's refresh. While the
 * option panel is open the title gets another text color and arrow, restored when it closes.
 */
package com.caltavik.lingdangcrm;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavik.lingdangcrm.model.comm.OptionBean;

import java.util.ArrayList;

public abstract class MyBasePopupFragmentActivity extends MyBaseFragmentActivity {

	private ListView mAddListView;
	/**
	 * View name of the selected option; OptionAdapter marks the option whose view name matches it,
	 * ignoring case.
	 */
	public String mViewId = "SmOwner_Search_Me";
	protected Context mContext;
	private ListView mOptionListView;
	private ArrayList<OptionBean> mOptionList;
	protected PopupWindow mAddPopupWindow;
	protected PopupWindow mOptionPopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mOptionList = new ArrayList<OptionBean>();
	}
	/**
	 * The adapter reads this field live, so a replaced list shows the next time the panel opens;
	 * an empty or null list stops the center tap from opening anything.
	 */
	public void setOptionList(ArrayList<OptionBean> optionList) {
		mOptionList = optionList;
	}
	/**
	 * 弹出添加面板
	 * 
	 * @param view
	 */
	private void showAddPopupWindow(View view) {

		// Built once and reused; a call while it is showing only closes it, so the right tap
		// toggles the panel.
		if (mAddPopupWindow == null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.add_popup_window, null);
			mAddListView = (ListView) v.findViewById(R.id.common_listview);
			mAddPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		if (mAddPopupWindow.isShowing()) {
			mAddPopupWindow.dismiss();
			return;
		} else {
			// Listener and a new adapter are set on each opening, so getAddItemClick and
			// getArrResId are consulted every time.
			mAddListView.setOnItemClickListener(getAddItemClick());
			mAddListView.setAdapter(new AddAdapter(this));
			mAddPopupWindow.setFocusable(true);
			mAddPopupWindow.setOutsideTouchable(true);
			mAddPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mAddPopupWindow.showAsDropDown(view);

		}
	}
	/**
	 * 选项面板
	 *
	 * @param view
	 */
	private void showOptionsPopupWindow(View view) {
		// With no options the tap does nothing.
		if (mOptionList != null && mOptionList.size() > 0) {
			if (mOptionPopupWindow == null) {
				LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = lay.inflate(R.layout.popup_window, null);
				mOptionListView = (ListView) v.findViewById(R.id.common_listview);
				mOptionPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 面板关闭时恢复标题样式
				mOptionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						mTitleCenterTv.setTextColor(getResources().getColor(R.color.title_text_view_default));
						initCenterPop(1);
					}
				});
			}
			
			if (mOptionPopupWindow.isShowing()) {
				mOptionPopupWindow.dismiss();
				return;
			} else {
				// While open the title takes the highlighted color and the type-2 arrow; the
				// dismiss listener above restores both, and its initCenterPop(1) keeps the center
				// title clickable.
				mTitleCenterTv.setTextColor(getResources().getColor(R.color.title_text_view));
				initCenterPop(2);
				mOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						OptionBean bean = mOptionList.get(position);
						// Storing the view name makes the adapter highlight this option on the
						// next opening; setCenterTitle keeps the old title if the bean's title is
						// empty, and refresh lets the subclass reload for the new view.
						mViewId = bean.getViewname();
						if(mOptionPopupWindow!=null){
							mOptionPopupWindow.dismiss();
						}
						setCenterTitle(bean.getTitle());
						refresh();
						
					}
				});
				mOptionListView.setAdapter(new OptionAdapter(this));
				mOptionPopupWindow.setFocusable(true);
				mOptionPopupWindow.setOutsideTouchable(true);
				mOptionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mOptionPopupWindow.showAsDropDown(view);

			}
		}
	}
	/**
	 * Subclasses override this to list other entries in the add panel.
	 */
	protected int getArrResId(){
		return R.array.addArr;
	}
	/**
	 * 添加适配器
	 *
	 */
	class AddAdapter extends BaseAdapter {
		private String[] mArr;
		private Context mContext;

		public AddAdapter(Context context) {
			mContext = context;
			mArr = getResources().getStringArray(getArrResId());
		}

		@Override
		public int getCount() {
			return mArr.length;
		}

		@Override
		public Object getItem(int position) {
			return mArr[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Reuses the recycled row; the option_item root must be a TextView for the cast below.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.option_item, null);
			}
			TextView textView = (TextView) view;
			textView.setText(mArr[position]);

			return view;
		}

	}
	/**
	 * 选项适配器
	 *
	 */
	class OptionAdapter extends BaseAdapter {

		private Context mContext;

		public OptionAdapter(Context context) {
			mContext = context;

		}

		@Override
		public int getCount() {
			return mOptionList == null ? 0 : mOptionList.size();
		}

		@Override
		public Object getItem(int position) {
			return mOptionList == null ? null : mOptionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.option_item, null);
			}
			TextView textView = (TextView) view;
			OptionBean bean = mOptionList.get(position);
			textView.setText(bean.getTitle());
			
			// mViewId must not be null here; the matching row gets the hover background and the
			// gou drawable, the others the plain background and no drawable.
			if(mViewId.equalsIgnoreCase(bean.getViewname())) {
				textView.setBackgroundResource(R.drawable.tk_item_hover);
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gou, 0);
			} else {
				textView.setBackgroundResource(R.drawable.tk_item);
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			return view;
		}

	}

	/**
	 * Reached only when the center title has this activity as its listener, which initCenterPop(1)
	 * sets up.
	 */
	@Override
	protected void onCenterClick(View view) {
		showOptionsPopupWindow(mTitleCenterTv);
	}

	@Override
	protected void onRightClick(View view) {
		showAddPopupWindow(view);
	}
	public abstract AdapterView.OnItemClickListener getAddItemClick();
	

	public abstract void refresh();
	

}
