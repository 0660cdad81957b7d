/*
 * Robolectric tests of the estimate list running against the stub server. Records are created
 * through the EstimateTestCase API helpers, and the list is opened through the drawer. The screen
 * is then driven by clicks on its search, filter and refresh controls. After each step that
 * triggers a reload, the test waits with waitRows or waitFor before it asserts on the rows.
 */
package com.evronia.estimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evronia.androidapp.R;
import com.evronia.estimate.activity.EstimateListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EstimateListTest extends EstimateTestCase {

	@Test
	public void theListShowsTheEstimatesNewestFirstAndSearchesFiltersAndRefreshes() throws Exception {
		String acme = client("Acme Corp", "acme@example.com");
		String beta = client("Beta Ltd", "beta@example.com");
		// The dates put the list, newest first, in the order EST-0003, EST-0002, EST-0001.
		estimate(acme, "EST-0001", "2024-03-05", new String[] {"Desk", "2", "100", ""});
		estimate(beta, "EST-0002", "2024-04-10", new String[] {"Chair", "1", "50", "10"});
		estimate(acme, "EST-0003", "2024-05-20", new String[] {"Lamp", "3", "10", ""});
		// Mails the first stored estimate so that one record gets Sent status; the Sent filter
		// later returns only EST-0001.
		api("sendEstimateMail", new org.json.JSONObject().put("estimate_id", estimates().get(0).getString("estimate_id")));

		EstimateListActivity list = openList();
		RecyclerView rows = rows(list);
		assertEquals(3, rows.getAdapter().getItemCount());
		View first = row(rows, 0);
		assertEquals("ACME CORP", text(first, R.id.compnay_name));
		assertEquals("EST-0003", text(first, R.id.compnay_number));
		assertEquals("20 May, 2024", text(first, R.id.date));
		// Lamp is quantity 3 at 10 with no tax, so 3 × 10 = 30 shows as USD 30.00.
		assertEquals("USD 30.00", text(first, R.id.amount));
		assertEquals("DRAFT", text(first, R.id.status));
		// Row 1 is the Chair: 1 × 50 plus 10 percent tax is 55.00. substring(4) drops a
		// four-character currency prefix such as "USD ".
		assertEquals("55.00", text(row(rows, 1), R.id.amount).substring(4));

		list.findViewById(R.id.search_slider).performClick();
		((EditText) list.findViewById(R.id.search)).setText("Beta");
		list.findViewById(R.id.go).performClick();
		waitRows(list, 1);
		assertEquals("EST-0002", text(row(rows(list), 0), R.id.compnay_number));
		assertEquals(View.VISIBLE, list.findViewById(R.id.del).getVisibility());
		// Clicking del clears the search and reloads all three rows.
		list.findViewById(R.id.del).performClick();
		waitRows(list, 3);

		list.findViewById(R.id.ivFilter).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.lin_filter).getVisibility());
		list.findViewById(R.id.client).performClick();
		shadowOf(alert()).clickOnItem(0);
		assertEquals("Acme Corp", text(list, R.id.client));
		list.findViewById(R.id.order_no).performClick();
		shadowOf(alert()).clickOnItem(5);
		assertEquals("Sent", text(list, R.id.order_no));
		list.findViewById(R.id.search_filter).performClick();
		// Client Acme Corp and status Sent together leave only the mailed EST-0001.
		waitRows(list, 1);
		assertEquals("EST-0001", text(row(rows(list), 0), R.id.compnay_number));
		assertEquals("SENT", text(row(rows(list), 0), R.id.status));

		list.findViewById(R.id.order_no).performClick();
		shadowOf(alert()).clickOnItem(1);
		// The month is zero-based, so 4 gives 2024-05-01. Client Acme Corp is still set, so this
		// from date drops the March EST-0001 and leaves EST-0003.
		date(list, R.id.from_date, 2024, 4, 1);
		assertEquals("2024-05-01", text(list, R.id.from_date));
		list.findViewById(R.id.search_filter).performClick();
		waitRows(list, 1);
		assertEquals("EST-0003", text(row(rows(list), 0), R.id.compnay_number));

		list.findViewById(R.id.cancel).performClick();
		waitRows(list, 3);
		assertEquals(View.GONE, list.findViewById(R.id.lin_filter).getVisibility());
		// Joining the three texts checks in one assertion that cancel emptied each field.
		assertEquals("", text(list, R.id.client) + text(list, R.id.order_no) + text(list, R.id.from_date));

		list.findViewById(R.id.search_slider).performClick();
		((EditText) list.findViewById(R.id.search)).setText("nobody");
		list.findViewById(R.id.go).performClick();
		waitRows(list, 0);
		waitFor(() -> list.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
		// A search with no match shows noRecordFound, which differs from the
		// emptyListText_estimate message shown for an account with no estimates.
		assertEquals(list.getString(R.string.noRecordFound), text(list, R.id.emptyText));

		estimate(beta, "EST-0004", "2024-06-01", new String[] {"Shelf", "1", "20", ""});
		// Refresh picks up the estimate added behind the list's back, and it also empties the
		// search and hides del.
		refresh(list);
		waitRows(list, 4);
		assertEquals("", text(list, R.id.search));
		assertEquals(View.GONE, list.findViewById(R.id.del).getVisibility());
	}

	@Test
	public void withNoEstimatesTheListSaysSo() {
		EstimateListActivity list = openList();

		assertEquals(0, rows(list).getAdapter().getItemCount());
		assertEquals(list.getString(R.string.emptyListText_estimate), text(list, R.id.emptyText));
	}

	/**
	 * Also requires busy() to be false, so a matching count seen while a request is still running
	 * does not end the wait.
	 */
	private static void waitRows(EstimateListActivity list, int count) {
		waitFor(() -> rows(list).getAdapter().getItemCount() == count && !busy());
	}
}
