/*
 * Handles the Cordova "intent" action by opening mainActivity with the first argument as its
 * "infos" extra. When that activity returns, it sends the JSON objects held by ResponseJSON back
 * to the JavaScript caller. execute stores callbackContext, so it must run before onActivityResult
 * uses it.
 */
package plugins;

import android.content.Intent;
import android.widget.Toast;

import com.caltavik.lingdangcrm.ac.IndexActivity;
import com.caltavik.lingdangcrm.ac.SettingActivity;
import com.caltavik.lingdangcrm.ac.mainActivity;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.wenjoy.dojo.ResponseJSON;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Plugin_intent extends CordovaPlugin {
	CallbackContext callbackContext;
	private String infos;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Kept so onActivityResult can answer this same call after the launched activity closes.
		this.callbackContext = callbackContext;
		if (action.equals("intent")) {
			infos = args.getString(0);
			this.function();
			return true;
		}
		// Any other action returns false, which Cordova takes as not handled.
		return false;
	}

	private void ShowBottomMenu() {
	}

	private void HideBottomMen() {
	}

	private void getSettings() {
		// 打开 "设置"页面
		SettingActivity.mainactivity.destoryHandler();
		Intent intent = new Intent(SettingActivity.mainactivity, SettingActivity.class);
		ApplicationUtil.meobj.startActivityForResult(intent, IndexActivity.REQ_CODE.intValue());

	}

	// 跳转页面
	private void function() {
		Intent intent = new Intent(this.cordova.getActivity(), mainActivity.class);
		intent.putExtra("infos", infos);
		// Passing this plugin routes the result back to its onActivityResult.
		this.cordova.startActivityForResult(this, intent, 200);
	}

	// 从另外一个页面返回回来执行方法
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Sends success for any request or result code, serializing whatever ResponseJSON
		// currently holds.
		this.callbackContext.success(com.alibaba.fastjson.JSONArray.toJSONString(ResponseJSON.getInstance().getJsonObjects()));// 调用
																																// cordove
																																// 的
																																// delegate
																																// 代理方法
		if (ResponseJSON.getInstance().getJsonObjects() != null
				&& ResponseJSON.getInstance().getJsonObjects().size() > 0) {
			Toast.makeText(this.cordova.getActivity(), "", 1000).show();
		}
	}
}
