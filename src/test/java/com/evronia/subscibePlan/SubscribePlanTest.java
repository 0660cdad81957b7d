/*
 * Robolectric tests of the subscription-plan screen against the stub server. Each test signs in a
 * new stub account and opens the screen through drawer entry 15. It then picks a plan from the
 * grid, sets add-ons, billing period and coupon, taps Pay Now, and checks the order rows the stub
 * stores and the screen that opens. The dialog helpers wait past progress dialogs and reset the
 * alert shadow, so the next check sees only a later dialog. No payment completes here; a plan
 * change is driven through the stub's markPaid and by calling the Razorpay callbacks directly.
 */
package com.evronia.subscibePlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.WebViewActivity;
import com.evronia.login.activity.LoginActivity;
import com.evronia.stub.Plans;
import com.evronia.stub.Store;
import com.evronia.subscibePlan.activity.SubscribePlan;
import com.evronia.webservice.ConstantList;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscribePlanTest extends AppTestCase {

	/** Signs in and opens Subscription from the drawer; waits for the plans. */
	private static SubscribePlan open(String email) throws Exception {
		SubscribePlan plan = Robolectric.buildActivity(SubscribePlan.class, drawerEntry(signIn(email, "secret1"), 15)).setup().get();
		GridView grid = plan.findViewById(R.id.evronia_list);
		// The grid fills only after the plans reply arrives.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return plan;
	}

	/** Taps the plan row with that title. */
	private static void pick(SubscribePlan plan, String title) {
		GridView grid = plan.findViewById(R.id.evronia_list);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			// Rows are matched on the text of their type view.
			if (((TextView) row.findViewById(R.id.type)).getText().toString().equals(title)) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError(title);
	}

	/** The message of the next dialog the screen shows, once the reply it waits for is in. */
	private static String dialog() {
		String message = shadowOf(waitForResult()).getMessage().toString();
		// Resetting stops the next waitForResult from returning this same dialog.
		ShadowAlertDialog.reset();
		return message;
	}

	private static AlertDialog waitForResult() {
		// ProgressDialog extends AlertDialog, so it is excluded to get past the loading dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a row of the "Additional Client" popup menu. */
	private static void chooseClients(SubscribePlan plan, int row) {
		plan.findViewById(R.id.additionalStorage).performClick();
		// The popup is the window added last, so it is taken from the end of the window list.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(plan.getWindowManager())).getViews();
		ListView list = find(windows.get(windows.size() - 1));
		// The click passes a null view, with the row as both position and id.
		list.performItemClick(null, row, row);
	}

	/**
	 * Depth-first search for the first ListView; returns null if the tree has none.
	 */
	private static ListView find(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aYearlyPlanWithAddOnsAndACouponIsOrderedButNeverPaid() throws Exception {
		Store.Account account = account("plan@example.com", "secret1", "Acme Ltd");
		SubscribePlan plan = open("plan@example.com");
		assertEquals("Current Plan:  Free", text(plan, R.id.tvCurrentPlan));

		pick(plan, "Standard");
		// Standard is 9 a month. Two staff at 5 and client row 1 at 10 raise the total to 29.
		assertEquals("$9.0", text(plan, R.id.total));
		((EditText) plan.findViewById(R.id.additionalStaff)).setText("2");
		chooseClients(plan, 1);
		assertEquals("$29.0", text(plan, R.id.total));
		plan.findViewById(R.id.radioYearly).performClick();
		// Yearly is 12 x 29 = 348; the 10 percent yearly discount of 34.8 leaves 313.2.
		assertEquals("$348.0", text(plan, R.id.subtotal));
		assertEquals("$34.8", text(plan, R.id.yearDiscount));
		assertEquals("$313.2", text(plan, R.id.total));

		plan.findViewById(R.id.tvPlanDetailsContinue).performClick();
		assertEquals(View.VISIBLE, plan.findViewById(R.id.llOrderSummary).getVisibility());
		assertEquals("Standard 1 $108.0", text(plan, R.id.planeTypeOrderSummary) + " " + text(plan, R.id.planeUnit)
				+ " " + text(plan, R.id.planeTotlePrice));
		assertEquals("2.0 $120.0", text(plan, R.id.staffUnit) + " " + text(plan, R.id.staffTotlePrice));
		// 12 x 9 = 108 for the plan, 2 x 5 x 12 = 120 for staff, 10 x 12 = 120 for 100 clients.
		assertEquals("1 * 100 $120.0", text(plan, R.id.storageUnitNo) + " " + text(plan, R.id.storageTotlePrice));
		((CheckBox) plan.findViewById(R.id.cbhaveACoupon)).setChecked(true);
		((EditText) plan.findViewById(R.id.couponCode)).setText("welcome10");
		// The reset comes just before Apply, so dialog() reads the coupon reply.
		ShadowAlertDialog.reset();
		plan.findViewById(R.id.tvApply).performClick();
		assertEquals("Your coupon has successfully applied.", dialog());
		// welcome10 takes another 10 percent: 313.2 x 0.9 = 281.88, shown with a space after the
		// $.
		assertEquals("$ 281.88", text(plan, R.id.total));

		plan.findViewById(R.id.paymentMode).performClick();
		// Item 0 is the mode stored as Credit Card.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((CheckBox) plan.findViewById(R.id.checkboxTermCondition)).setChecked(true);
		plan.findViewById(R.id.payNow).performClick();
		Intent pay = nextStarted(plan);

		assertEquals(WebViewActivity.class.getName(), screen(pay));
		JSONObject order = server.store.table(account, "subscriptions").get(0);
		assertEquals(order.getString("transactionId"), pay.getStringExtra("transactionID"));
		assertEquals("2", order.getString("planID"));
		// Yearly billing is stored as 12 months.
		assertEquals("12", order.getString("planDuration"));
		assertEquals("Credit Card", order.getString("transactionMode"));
		assertEquals("2", order.getString("extra_Staff"));
		assertEquals("100", order.getString("extra_Client"));
		assertEquals("welcome10", order.getString("couponCode"));
		assertEquals("281.88", order.getString("transactionAmount"));
		// The order is stored as Pending before any payment.
		assertEquals("Pending", order.getString("status"));

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
		assertEquals(server.base() + "/app/2checkout_application.php?transactionId=" + order.getString("transactionId"),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// The account stays on plan 1 because nothing has been paid.
		assertEquals("1", account.planId);
	}

	@Test
	public void theIndianPlanGoesToRazorpayAndOnlyAPaidOrderChangesThePlan() throws Exception {
		Store.Account account = account("inr@example.com", "secret1", "Acme Ltd");
		SubscribePlan plan = open("inr@example.com");
		pick(plan, "India");
		assertEquals("INR 4999.0", text(plan, R.id.total));
		// The India plan starts with a payment mode set, so Pay Now needs only the terms.
		assertEquals("Credit card", text(plan, R.id.paymentMode));
		plan.findViewById(R.id.tvPlanDetailsContinue).performClick();
		((CheckBox) plan.findViewById(R.id.checkboxTermCondition)).setChecked(true);
		plan.findViewById(R.id.payNow).performClick();

		// Razorpay's checkout has no key here and doesn't open: the payment never completes.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error in payment: Please set your Razorpay API key in AndroidManifest.xml", ShadowToast.getTextOfLatestToast());
		JSONObject order = server.store.table(account, "subscriptions").get(0);
		assertEquals("30", order.getString("planID"));
		assertEquals("12", order.getString("planDuration"));
		assertEquals("4999.00", order.getString("transactionAmount"));
		assertEquals("Pending", order.getString("status"));
		// The failure callback is called directly.
		plan.onPaymentError(Checkout.NETWORK_ERROR, "Network error");
		assertEquals("Payment failed", dialog());
		// A second Pay Now, after Razorpay's attempt, is answered and orders the same amount.
		ShadowToast.reset();
		plan.findViewById(R.id.payNow).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The second Pay Now adds a second order row, at index 1.
		JSONObject again = server.store.table(account, "subscriptions").get(1);
		assertEquals("4999.00", again.getString("transactionAmount"));

		// What Razorpay would report on success goes to paymentUpdate, which checks the order.
		plan.onPaymentSuccess("pay_1");
		// The order is not marked paid yet, so the success callback leaves the plan unchanged.
		assertEquals("The payment has not been received; your plan is unchanged.", dialog());
		assertEquals("1", account.planId);

		// With the latest order paid, the same callback now changes the plan to 30.
		assertTrue(Plans.markPaid(server.store, again.getString("transactionId")));
		plan.onPaymentSuccess("pay_1");
		// waitForResult does not reset, so the dialog can still be answered.
		AlertDialog done = waitForResult();
		assertEquals("Your plan is updated successfully, Please re-login to continue with new plan",
				shadowOf(done).getMessage().toString());
		assertEquals("30", account.planId);
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), screen(nextStarted(plan)));
		// This static flag outlives the test, so it is set back to false.
		ConstantList.finish = false;
	}

	@Test
	public void payNowAsksForTheModeTheTermsAndAnAppliedCouponAndABadCouponIsRefused() throws Exception {
		Store.Account account = account("rules@example.com", "secret1", "Acme Ltd");
		SubscribePlan plan = open("rules@example.com");
		pick(plan, "Standard");
		plan.findViewById(R.id.tvPlanDetailsContinue).performClick();
		ShadowAlertDialog.reset();
		plan.findViewById(R.id.payNow).performClick();
		// Standard starts with no payment mode, so Pay Now asks for one first.
		assertEquals(GlobalVariables.paymenty_mode_error, dialog());
		plan.findViewById(R.id.paymentMode).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.reset();
		plan.findViewById(R.id.payNow).performClick();
		assertEquals(GlobalVariables.checkTermAndCondition_error, dialog());
		((CheckBox) plan.findViewById(R.id.checkboxTermCondition)).setChecked(true);
		((CheckBox) plan.findViewById(R.id.cbhaveACoupon)).setChecked(true);
		plan.findViewById(R.id.payNow).performClick();
		// With the coupon box checked but nothing applied, payment is refused.
		assertEquals(GlobalVariables.coupan_code_applied_invalid, dialog());
		plan.findViewById(R.id.tvApply).performClick();
		// Apply with an empty code is refused.
		assertEquals(GlobalVariables.coupan_code_error, dialog());
		((EditText) plan.findViewById(R.id.couponCode)).setText("BOGUS");
		plan.findViewById(R.id.payNow).performClick();
		// A code that has been typed but not applied still blocks payment.
		assertEquals(GlobalVariables.coupan_code_applly, dialog());
		plan.findViewById(R.id.tvApply).performClick();
		assertEquals("Invalid coupon code.", dialog());
		// The rejected coupon leaves the total at $9.0, and no order was stored.
		assertEquals("$9.0", text(plan, R.id.total));
		assertTrue(server.store.table(account, "subscriptions").isEmpty());
	}
}
