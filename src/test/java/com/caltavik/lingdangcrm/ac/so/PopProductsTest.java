/*
 * Opens the product picker as a sale order's product row would, passing a field bean named
 * productid. It then searches, picks a row and reads the result the picker finishes with. The
 * returned bean must carry the product id as its hidden value, the name as its text and the
 * product's cost.
 */
package com.caltavik.lingdangcrm.ac.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.ArgConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The product picker (PopProductsActivity) as a sale order's product row opens it, against the CRM server stand-in as
 * zhangsan; the seed's products are CRM标准版 (601), CRM企业版 (602), 实施服务 (603, 人天, cost 1200), 培训服务 (604).
 */
@RunWith(RobolectricTestRunner.class)
public class PopProductsTest extends LoggedInTest {

	@Test
	public void searchedProductIsPickedWithItsPrices() {
		FieldBean bean = new FieldBean();
		bean.setFieldname("productid");
		// The bean travels in the intent and comes back filled, as the result extra under the same
		// key.
		Intent pick = new Intent(app, PopProductsActivity.class).putExtra("arg_home_menu", true)
				.putExtra("arg_title_text", "产品").putExtra(ArgConfig.ARG_BEAN, bean);
		PopProductsActivity picker = Robolectric.buildActivity(PopProductsActivity.class, pick).setup().get();
		waitFor(() -> names(picker).size() == 4);

		EditText search = (EditText) picker.findViewById(R.id.searchText);
		// 服务 matches two of the four products: 实施服务 and 培训服务.
		search.setText("服务");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> names(picker).size() == 2);
		ListView lv = list(picker);
		// The row is located by name, so the test does not depend on the order of the search
		// results.
		int pos = names(picker).indexOf("实施服务");
		assertTrue(pos >= 0);
		View row = lv.getAdapter().getView(pos, null, lv);
		// The row shows the product's unit, which is 人天 for 实施服务.
		assertEquals("人天", ((TextView) row.findViewById(R.id.ggView)).getText().toString());
		lv.performItemClick(row, pos, pos);

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		FieldBean back = (FieldBean) shadowOf(picker).getResultIntent().getSerializableExtra(ArgConfig.ARG_BEAN);
		assertEquals("603", back.getHiddenvalue());
		assertEquals("实施服务", back.getText());
		assertEquals("1200", back.getProductBean().getReturnvalue().getProductcost());
	}
}
