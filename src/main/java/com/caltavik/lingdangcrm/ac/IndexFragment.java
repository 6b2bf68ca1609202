/*
 * Shows the stored home modules as a grid of labels and opens a module's screen when one is
 * tapped. mList is the one list that both the adapter and the click handler index, so grid
 * positions and list positions match. loadModules refills it from Store and notifies the adapter.
 * It runs when the view is created and again from refresh(), which also resets the title. A
 * receiver for the CheckLogin action is given this fragment. It is registered with the view and
 * unregistered in onDestroyView.
 */
package com.caltavik.lingdangcrm.ac;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.caltavik.lingdangcrm.MyBaseFragment;
import com.caltavik.lingdangcrm.MyBaseFragmentActivity;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.accounts.AccountsActivity;
import com.caltavik.lingdangcrm.ac.anno.AnnoListActivity;
import com.caltavik.lingdangcrm.ac.approve.ApproveActivity;
import com.caltavik.lingdangcrm.ac.contacts.ContactsActivity;
import com.caltavik.lingdangcrm.ac.cr.ContactRecordsActivity;
import com.caltavik.lingdangcrm.ac.helpdesk.HelpDeskActivity;
import com.caltavik.lingdangcrm.ac.pic.PicActivity;
import com.caltavik.lingdangcrm.ac.home.HomeActivity;
import com.caltavik.lingdangcrm.ac.potentials.PotentialsActivity;
import com.caltavik.lingdangcrm.ac.singin.SubUserActivity;
import com.caltavik.lingdangcrm.ac.workreport.WorkReportActivity;
import com.caltavik.lingdangcrm.model.index.IndexModuleBean;
import com.caltavik.lingdangcrm.receive.CheckLoginReceiver;
import com.caltavik.lingdangcrm.ac.so.SaleOrderActivity;
import com.caltavik.lingdangcrm.util.ModuleConfig;
import com.caltavik.lingdangcrm.util.Store;

import java.util.ArrayList;

/**
 * @description：app首页的模块列表（登录时存储的 index_module）
 */
public class IndexFragment extends MyBaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Filled only by loadModules; a row's position in the grid is its index here.
	 */
	private ArrayList<IndexModuleBean> mList = new ArrayList<IndexModuleBean>();

	private ModuleAdapter mAdapter;

	private CheckLoginReceiver mReceiver;

	public static Fragment newInstance(Bundle bundle) {
		IndexFragment fr = new IndexFragment();
		fr.setArguments(bundle);
		return fr;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_index, container, false);
		GridView gridView = (GridView) rootView.findViewById(R.id.index_grid);
		// The adapter must exist before loadModules, which calls notifyDataSetChanged on it.
		mAdapter = new ModuleAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		loadModules();

		// 后台重新登录成功后刷新模块
		mReceiver = new CheckLoginReceiver(this);
		// Registered in onCreateView and unregistered in onDestroyView, so each view lifetime
		// holds one registration.
		getActivity().registerReceiver(mReceiver,
				new IntentFilter("com.caltavik.lingdangcrm.action.CheckLogin"));
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 重新读取模块列表和应用名称
	 */
	public void refresh() {
		// The title cast needs the host to be a MyBaseFragmentActivity; any other host throws
		// ClassCastException.
		loadModules();
		((MyBaseFragmentActivity) getActivity()).setCenterTitle(Store.getVal(getActivity(), "appname"));
	}

	@SuppressWarnings("unchecked")
	private void loadModules() {
		// Cleared first, so a failed read or a missing key leaves an empty grid rather than the
		// old modules.
		mList.clear();
		try {
			// A stored object that is not an ArrayList throws here and is caught, leaving the list
			// empty.
			ArrayList<IndexModuleBean> list = (ArrayList<IndexModuleBean>) Store.getObject(getActivity(), "index_module");
			if (list != null) {
				mList.addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Notified on every path, so the grid also redraws after a failed read.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position comes from the grid, which counts mList, so it is within range.
		IndexModuleBean bean = mList.get(position);
		openModule(getActivity(), bean.getModule(), bean.getLabel());
	}

	/**
	 * 按模块名称打开模块页面，标题为模块的名称；每个模块一行
	 */
	private static void openModule(Context ctx, String module, String title) {
		// A bean with no module name opens nothing; switch on a null String would throw.
		if (module == null) {
			return;
		}
		// String cases compare with equals; an unknown name falls to default and nothing opens. A
		// new module needs its own case here.
		switch (module) {
		case ModuleConfig.ACCOUNTS: AccountsActivity.startAc(ctx, title); break;
		case ModuleConfig.CONTACTS: ContactsActivity.startAc(ctx, title); break;
		case ModuleConfig.PHOTOGRAPH: PicActivity.startAc(ctx, title); break;
		case ModuleConfig.HELP_DESK: HelpDeskActivity.startAc(ctx, title); break;
		case ModuleConfig.WORK_HOME: HomeActivity.startAc(ctx, title); break;
		case ModuleConfig.APPROVE: ApproveActivity.startAc(ctx, title); break;
		case ModuleConfig.ANNOUNCEMENT: AnnoListActivity.startAc(ctx, title); break;
		case ModuleConfig.SALESORDER: SaleOrderActivity.startAc(ctx, title); break;
		case ModuleConfig.WORK_POTENTIALS: PotentialsActivity.startAc(ctx, title); break;
		case ModuleConfig.CONTACTRECORDS: ContactRecordsActivity.startAc(ctx, title); break;
		case ModuleConfig.REPORTLOG: WorkReportActivity.startAc(ctx, title); break;
		case ModuleConfig.SINGIN: SubUserActivity.startAc(ctx, title); break;
		default: break;
		}
	}

	private class ModuleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are inflated once and then reused; only the label text is set again.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.index_module_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.module_name)).setText(mList.get(position).getLabel());
			return convertView;
		}
	}
}
