/*
 * Test screen that sends one fixed request when its button is pressed. It joins sn, idnum and the
 * current time with "&", encrypts that with RSACoder under Constants.publicKey and Base64-encodes
 * it as input_info. It also sends sn and idnum through Des3.encode and the time as plain text,
 * posting the form to the URL from the MobclickAgent online parameter ATTENDANCE_URL. The callback
 * ignores the response, and any exception is only printed.
 */
package com.caltavik.lingdangcrm.ac;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caltavik.framework.rsa.Coder;
import com.caltavik.framework.rsa.Constants;
import com.caltavik.framework.rsa.Des3;
import com.caltavik.framework.rsa.RSACoder;
import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.umeng.analytics.MobclickAgent;

public class TestActivity extends Activity implements View.OnClickListener {

	private EditText mResultView;

	private JsonCallback mCallback = new JsonCallback() {

		@Override
		public void callback(Object entity) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		findViewById(R.id.btnView).setOnClickListener(this);

		mResultView = (EditText) findViewById(R.id.resultView);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnView) {
			try {

				mCallback.setBackType(BasicDataModel.class);

				
				// the attendance server's address (.../app/api/AttendanceAction_attendance) is the online parameter ATTENDANCE_URL
				HttpTaskBuilder builder = new HttpTaskBuilder(MobclickAgent.getConfigParams(this, "ATTENDANCE_URL"));
				
				
				String idnum = "abc201401010000";
				String sn = "04050112";
				// Milliseconds since the epoch as a decimal string, used both inside the encrypted
				// payload and as the plain attendtime parameter.
				String attendtime = System.currentTimeMillis() + "";
				
				// With the fixed values this is "04050112&abc201401010000&" followed by the
				// millisecond time.
				String data = sn + "&" + idnum + "&" + attendtime;
				
				byte[] encodeData = RSACoder.encryptByPublicKey(data.getBytes(), Constants.publicKey);
				String input_info = Coder.encryptBASE64(encodeData);
				
				builder.addPostParam("input_info", input_info);
				builder.addPostParam("sn", Des3.encode(sn, "DES3_KEY_PLACEHOLDER", "DES3_IV_PLACEHOLDER"));
				builder.addPostParam("idnum", Des3.encode(idnum, "DES3_KEY_PLACEHOLDER", "DES3_IV_PLACEHOLDER"));
				builder.addPostParam("attendtime", attendtime);

				//execute the url
				builder.setType(HttpTaskBuilder.TYPE_FORM_POST)
				.setCallback(mCallback)
				.executeOnExecutor(getApplicationContext(), ApplicationUtil.getExecutor(this));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
