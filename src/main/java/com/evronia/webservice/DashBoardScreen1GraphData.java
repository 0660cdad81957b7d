/*
 * Turns one JSON response into per-currency monthly invoice totals kept in public static String
 * arrays. parseDashBoardScreen1GraphData reads a "6_month" and a "12_month" object and picks the
 * entry under each of the first five codes in LoginActivity.invoiceCurrencyCodeSplit. For each
 * period key of that entry it builds four arrays from the first object of that period's JSON
 * array. The 6-month pass runs for positions 0 to 4 and then the 12-month pass runs for the same
 * positions, each position in its own try block so one bad currency does not stop the rest. The
 * method returns nothing, so the results are reached only through the static fields.
 */
package com.evronia.webservice;

import android.util.Log;

import com.evronia.login.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the dashboard graph totals as static String arrays, so every instance and every caller
 * shares one copy. A parse call overwrites only the arrays it reaches before a failure in that
 * currency's block, except that index 0 puts back all four arrays of a failed block.
 */
public class DashBoardScreen1GraphData {

	/**
	 * Position 0, 6-month set. The parser stores six-element arrays here, where element k comes
	 * from period key k+1 of the "6_month" entry for invoiceCurrencyCodeSplit[0], so [0] is from
	 * "1" and [5] is from "6". Static fields start as null, so until the first successful parse of
	 * this block they are null.
	 */
	public static String[] totalinvoice_6month_zero;
	/**
	 * Paid totals for position 0, read from "TotalPaidInvoice". Its indices line up one to one
	 * with totalinvoice_6month_zero, so [2] in both arrays comes from period key "3".
	 */
	public static String[] totalpaid_6month_zero;
	/**
	 * Outstanding totals for position 0, read from "TotalOutstandingInvoice", with the same
	 * six-slot layout as the two arrays above.
	 */
	public static String[] totaloutstanding_6month_zero;
	/**
	 * Partly paid totals for position 0, read from "TotalPartialPaidInvoice". It is the last array
	 * built in its block, so it is replaced only when every lookup for all four position-0 arrays
	 * succeeded.
	 */
	public static String[] totalpartialpaid_6month_zero;

	/**
	 * Position 1, 6-month set, filled from the entry for invoiceCurrencyCodeSplit[1]. Unlike
	 * position 0, a failure in this block is not rolled back, so these four arrays can hold values
	 * from different calls.
	 */
	public static String[] totalinvoice_6month_one;
	public static String[] totalpaid_6month_one;
	/**
	 * Element k of each position-1 array again comes from period key k+1, so index 0 across all
	 * four arrays always refers to the same period object.
	 */
	public static String[] totaloutstanding_6month_one;
	public static String[] totalpartialpaid_6month_one;

	/**
	 * Position 2, 6-month set, six elements each from the entry for invoiceCurrencyCodeSplit[2]. A
	 * failure only logs under "error22", and arrays reached before the failure keep their new
	 * values.
	 */
	public static String[] totalinvoice_6month_two;
	public static String[] totalpaid_6month_two;
	public static String[] totaloutstanding_6month_two;
	public static String[] totalpartialpaid_6month_two;

	/**
	 * Position 3, 6-month set, read from invoiceCurrencyCodeSplit[3], with the same layout and
	 * failure handling as position 2.
	 */
	public static String[] totalinvoice_6month_three;
	public static String[] totalpaid_6month_three;
	public static String[] totaloutstanding_6month_three;
	public static String[] totalpartialpaid_6month_three;

	/**
	 * Position 4, the last 6-month position read. If invoiceCurrencyCodeSplit holds fewer than
	 * five codes, indexing [4] throws ArrayIndexOutOfBoundsException, which the block's
	 * catch(Exception) absorbs, so these arrays keep their old values or stay null.
	 */
	public static String[] totalinvoice_6month_four;
	public static String[] totalpaid_6month_four;
	public static String[] totaloutstanding_6month_four;
	public static String[] totalpartialpaid_6month_four;

	/**
	 * Position 0, 12-month set. These are twelve-element arrays where element k comes from period
	 * key k+1 of the "12_month" entry, so [11] comes from "12". The block that fills them saves
	 * and restores references in the same way as the 6-month position-0 block.
	 */
	public static String[] totalinvoice_12month_zero;
	public static String[] totalpaid_12month_zero;
	public static String[] totaloutstanding_12month_zero;
	public static String[] totalpartialpaid_12month_zero;

	/**
	 * Position 1, 12-month set, read from invoiceCurrencyCodeSplit[1] under "12_month". Failures
	 * are logged without restoring arrays already replaced in the block.
	 */
	public static String[] totalinvoice_12month_one;
	public static String[] totalpaid_12month_one;
	public static String[] totaloutstanding_12month_one;
	public static String[] totalpartialpaid_12month_one;

	/**
	 * Position 2, 12-month set: twelve elements each, handled the same way as position 1.
	 */
	public static String[] totalinvoice_12month_two;
	public static String[] totalpaid_12month_two;
	public static String[] totaloutstanding_12month_two;
	public static String[] totalpartialpaid_12month_two;

	/**
	 * Position 3, 12-month set: twelve elements each, filled from the fourth currency code.
	 */
	public static String[] totalinvoice_12month_three;
	public static String[] totalpaid_12month_three;
	public static String[] totaloutstanding_12month_three;
	public static String[] totalpartialpaid_12month_three;

	/**
	 * Position 4, 12-month set. Like the 6-month position-4 arrays, they are left untouched when
	 * fewer than five currency codes exist.
	 */
	public static String[] totalinvoice_12month_four;
	public static String[] totalpaid_12month_four;
	public static String[] totaloutstanding_12month_four;
	public static String[] totalpartialpaid_12month_four;

	JSONArray jsonArrayGraphData;
	/**
	 * Holds the whole parsed response and is replaced on each call. Unlike the arrays it belongs
	 * to the instance, so separate instances each keep their own last response while sharing the
	 * same static totals.
	 */
	JSONObject jsonObject;


	// Fills the static 6- and 12-month totals for up to five currency codes; a failing currency is logged and skipped.
	public void parseDashBoardScreen1GraphData(String jString) throws JSONException {

		// Parsing happens outside every try block. Malformed text therefore makes the
		// JSONException declared on the method reach the caller before any static array has been
		// touched.
		jsonObject = new JSONObject(jString);
		// The variable named ..._12Month holds the "6_month" object, and ..._1yr on the next line
		// holds "12_month". A missing top-level key throws JSONException out of the method before
		// any array changes.
		JSONObject jsonObject_Graph_12Month = jsonObject.getJSONObject("6_month");
		// This is fetched before any currency block runs, so a response without "12_month" fails
		// the whole call even when the 6-month data is complete.
		JSONObject jsonObject_Graph_1yr = jsonObject.getJSONObject("12_month");
		// Logs the full 6-month object at error level on every call; the 12-month object is not
		// logged this way.
		Log.e("6 month array value",jsonObject_Graph_12Month.toString());
		// Saves the current position-0 array references before the block runs. Saving only the
		// references is enough because each parse builds new arrays rather than writing into old
		// ones. On the first call these are null, so a failing block sets the arrays back to null.
		String[] prevInvoice6Zero = totalinvoice_6month_zero;
		String[] prevPaid6Zero = totalpaid_6month_zero;
		String[] prevOutstanding6Zero = totaloutstanding_6month_zero;
		String[] prevPartialPaid6Zero = totalpartialpaid_6month_zero;
		// Each currency position gets its own try/catch(Exception). A missing currency key, a
		// missing period key, an empty period array, an absent total field, a null
		// invoiceCurrencyCodeSplit or one that is too short therefore stops only this position.
		try{
			// Looks up the object keyed by the first currency code inside "6_month". That object
			// must have keys "1" to "6", each mapping to a JSON array whose first element carries
			// the four total fields; codes that do not match the response's keys make this lookup
			// fail.
			JSONObject jsonObject_Graph_12Month_zero = jsonObject_Graph_12Month
					.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[0]);



			// The whole initializer is evaluated before the assignment, so one failing lookup
			// leaves this field unchanged rather than half filled. Only element 0 of each period
			// array is read, and any further elements are ignored.
			totalinvoice_6month_zero = new String[] {
					jsonObject_Graph_12Month_zero.getJSONArray("1")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("2")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("3")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("4")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("5")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("6")
							.getJSONObject(0).getString("TotalInvoice") };
			// Logs element 0 after the assignment, so it shows the value just stored for period
			// key "1".
			Log.e("totalinvoice_6month_zero",totalinvoice_6month_zero[0]);

			// The four arrays are assigned one after another. If a lookup fails here,
			// totalinvoice_6month_zero already holds new data, so the catch below puts all four
			// arrays back to their previous contents.
			totalpaid_6month_zero = new String[] {
					jsonObject_Graph_12Month_zero.getJSONArray("1")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("2")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("3")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("4")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("5")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("6")
							.getJSONObject(0).getString("TotalPaidInvoice") };
			// Reached only when the paid array was fully built, so at this point two of the four
			// position-0 arrays hold new data.
			Log.e("totalpaid_6month_zero",totalpaid_6month_zero[0]);

			// Each period array is looked up again for every field, so every period key is read
			// four times per block. The values agree because nothing changes the parsed object in
			// between.
			totaloutstanding_6month_zero = new String[] {
					jsonObject_Graph_12Month_zero.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice") };
			Log.e("totaloutstanding_6month_zero",totaloutstanding_6month_zero[0]);

			// Built last; once it is assigned, all four position-0 arrays come from this response.
			totalpartialpaid_6month_zero = new String[] {
					jsonObject_Graph_12Month_zero.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_zero.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice") };

			Log.e("totalpartialpaid_6month_zero",totalpartialpaid_6month_zero.toString());
		}catch(Exception e){
			// Restoring all four references puts the block back to how it was before this call.
			// Example: if period "5" lacks "TotalOutstandingInvoice", the invoice and paid arrays
			// were already replaced and are set back here, while the outstanding and partly paid
			// arrays receive the references they already held.
			totalinvoice_6month_zero = prevInvoice6Zero;
			totalpaid_6month_zero = prevPaid6Zero;
			totaloutstanding_6month_zero = prevOutstanding6Zero;
			totalpartialpaid_6month_zero = prevPartialPaid6Zero;

			// The stack trace goes to standard error and the message is logged under "error00".
			// Neither step stops the remaining positions from being parsed.
			e.printStackTrace();
			Log.e("error00",e.getMessage());

		}
		// Position 1 saves no references, so a failure part way through leaves earlier arrays of
		// this block replaced and later ones as they were. For example, if period "2" lacks
		// "TotalPaidInvoice", totalinvoice_6month_one holds six new values while the paid,
		// outstanding and partly paid arrays keep an earlier call's values or null.
		try{
			// Reads the second currency code. With a one-element invoiceCurrencyCodeSplit, index
			// [1] throws ArrayIndexOutOfBoundsException, and the catch below logs it.
			JSONObject jsonObject_Graph_12Month_one = jsonObject_Graph_12Month
					.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[1]);

			// static arrays for 1 for 6 month.
			totalinvoice_6month_one = new String[] {
					jsonObject_Graph_12Month_one.getJSONArray("1")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("2")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("3")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("4")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("5")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("6")
							.getJSONObject(0).getString("TotalInvoice") };

			// Each field read repeats the path used for the invoice array. A period object that
			// has "TotalInvoice" but not "TotalPaidInvoice" therefore fails here after the invoice
			// array is already stored.
			totalpaid_6month_one = new String[] {
					jsonObject_Graph_12Month_one.getJSONArray("1")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("2")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("3")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("4")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("5")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("6")
							.getJSONObject(0).getString("TotalPaidInvoice") };

			totaloutstanding_6month_one = new String[] {
					jsonObject_Graph_12Month_one.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice") };

			totalpartialpaid_6month_one = new String[] {
					jsonObject_Graph_12Month_one.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_one.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice") };
		}catch(Exception e){
			// Of the ten currency blocks, only the 6-month blocks for positions 0 and 1 also print
			// the stack trace.
			Log.e("error11",e.getMessage());

			e.printStackTrace();
		}
		// Position 2 uses the third code and follows the same flow as position 1, reading keys "1"
		// to "6" for each of the four fields in the same order.
		try{
			JSONObject jsonObject_Graph_12Month_two = jsonObject_Graph_12Month
					.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[2]);

			totalinvoice_6month_two = new String[] {
					jsonObject_Graph_12Month_two.getJSONArray("1")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("2")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("3")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("4")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("5")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("6")
							.getJSONObject(0).getString("TotalInvoice") };

			totalpaid_6month_two = new String[] {
					jsonObject_Graph_12Month_two.getJSONArray("1")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("2")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("3")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("4")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("5")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("6")
							.getJSONObject(0).getString("TotalPaidInvoice") };

			totaloutstanding_6month_two = new String[] {
					jsonObject_Graph_12Month_two.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice") };

			totalpartialpaid_6month_two = new String[] {
					jsonObject_Graph_12Month_two.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_two.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice") };
		}catch(Exception e){
			// Logs under "error22" and prints no stack trace; any arrays assigned before the
			// failure stay in place.
			Log.e("error22",e.getMessage());

		}

		// Position 3 follows the same pattern with invoiceCurrencyCodeSplit[3].
		try{
			JSONObject jsonObject_Graph_12Month_three = jsonObject_Graph_12Month
					.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[3]);

			totalinvoice_6month_three = new String[] {
					jsonObject_Graph_12Month_three.getJSONArray("1")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("2")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("3")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("4")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("5")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("6")
							.getJSONObject(0).getString("TotalInvoice") };

			totalpaid_6month_three = new String[] {
					jsonObject_Graph_12Month_three.getJSONArray("1")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("2")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("3")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("4")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("5")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("6")
							.getJSONObject(0).getString("TotalPaidInvoice") };

			totaloutstanding_6month_three = new String[] {
					jsonObject_Graph_12Month_three.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice") };

			totalpartialpaid_6month_three = new String[] {
					jsonObject_Graph_12Month_three.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_three.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice") };
		}catch(Exception e){
			// Failures in position 3 are logged under "error33" only.
			Log.e("error33",e.getMessage());

		}
		// Position 4 is the last 6-month block. An exception here is caught locally, so the
		// 12-month pass below still runs.
		try{
			JSONObject jsonObject_Graph_12Month_four = jsonObject_Graph_12Month
					.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[4]);

			totalinvoice_6month_four = new String[] {
					jsonObject_Graph_12Month_four.getJSONArray("1")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("2")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("3")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("4")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("5")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("6")
							.getJSONObject(0).getString("TotalInvoice") };

			totalpaid_6month_four = new String[] {
					jsonObject_Graph_12Month_four.getJSONArray("1")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("2")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("3")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("4")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("5")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("6")
							.getJSONObject(0).getString("TotalPaidInvoice") };

			totaloutstanding_6month_four = new String[] {
					jsonObject_Graph_12Month_four.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice") };

			totalpartialpaid_6month_four = new String[] {
					jsonObject_Graph_12Month_four.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_12Month_four.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice") };
		}catch(Exception e){
			// Logged under "error44", after which control moves on to the 12-month snapshot.
			Log.e("error44",e.getMessage());

		}
		


		// The 12-month position-0 references are saved only now, after the 6-month pass. That
		// order works because the 6-month blocks never touch the 12-month fields. As with the
		// 6-month set, null is saved on the first call.
		String[] prevInvoice12Zero = totalinvoice_12month_zero;
		String[] prevPaid12Zero = totalpaid_12month_zero;
		String[] prevOutstanding12Zero = totaloutstanding_12month_zero;
		String[] prevPartialPaid12Zero = totalpartialpaid_12month_zero;
		// Looks up the first currency code inside "12_month", which must have period keys "1" to
		// "12". A response with only six periods for this code fails at key "7" while the invoice
		// array is being built, so none of the four arrays is replaced.
		try{JSONObject jsonObject_Graph_1yr_zero = jsonObject_Graph_1yr
				.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[0]);

		// Twelve lookups per field, with element k taken from period key k+1. For example, if
		// period "12" maps to [{"TotalInvoice":"900"}], element 11 becomes "900".
		totalinvoice_12month_zero = new String[] {
				jsonObject_Graph_1yr_zero.getJSONArray("1")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("2")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("3")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("4")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("5")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("6")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("7")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("8")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("9")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("10")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("11")
						.getJSONObject(0).getString("TotalInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("12")
						.getJSONObject(0).getString("TotalInvoice") };

		// If this lookup fails, totalinvoice_12month_zero is already replaced, so the catch below
		// puts all four arrays back to their old contents.
		totalpaid_12month_zero = new String[] {
				jsonObject_Graph_1yr_zero.getJSONArray("1")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("2")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("3")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("4")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("5")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("6")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("7")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("8")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("9")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("10")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("11")
						.getJSONObject(0).getString("TotalPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("12")
						.getJSONObject(0).getString("TotalPaidInvoice") };

		// Assigned third. A failure here leaves the invoice and paid arrays replaced until the
		// catch puts them back.
		totaloutstanding_12month_zero = new String[] {
				jsonObject_Graph_1yr_zero.getJSONArray("1")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("2")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("3")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("4")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("5")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("6")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("7")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("8")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("9")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("10")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("11")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("12")
						.getJSONObject(0)
						.getString("TotalOutstandingInvoice") };

		// The final array of the block; reaching its assignment means no restore happens for this
		// position.
		totalpartialpaid_12month_zero = new String[] {
				jsonObject_Graph_1yr_zero.getJSONArray("1")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("2")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("3")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("4")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("5")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("6")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("7")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("8")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("9")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("10")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("11")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice"),
				jsonObject_Graph_1yr_zero.getJSONArray("12")
						.getJSONObject(0)
						.getString("TotalPartialPaidInvoice") };
	}catch(Exception e){
		// Puts back all four 12-month position-0 references saved before the block. A failed parse
		// therefore leaves the set as it was, or null on the first call. The message is logged
		// under "error55" without a stack trace.
		totalinvoice_12month_zero = prevInvoice12Zero;
		totalpaid_12month_zero = prevPaid12Zero;
		totaloutstanding_12month_zero = prevOutstanding12Zero;
		totalpartialpaid_12month_zero = prevPartialPaid12Zero;
		Log.e("error55",e.getMessage());


		}
		// Position 1 of the 12-month pass saves no references. A failure partway through leaves a
		// mix of new and old arrays, the same as 6-month positions 1 to 4.
		try{
			JSONObject jsonObject_Graph_1yr_one = jsonObject_Graph_1yr
					.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[1]);

			// Example: if this code's entry has periods "1" to "12" but period "9" holds an empty
			// array, getJSONObject(0) fails on "9" and this field keeps its old value.
			totalinvoice_12month_one = new String[] {
					jsonObject_Graph_1yr_one.getJSONArray("1")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("2")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("3")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("4")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("5")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("6")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("7")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("8")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("9")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("10")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("11")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("12")
							.getJSONObject(0).getString("TotalInvoice") };

			totalpaid_12month_one = new String[] {
					jsonObject_Graph_1yr_one.getJSONArray("1")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("2")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("3")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("4")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("5")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("6")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("7")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("8")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("9")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("10")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("11")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("12")
							.getJSONObject(0).getString("TotalPaidInvoice") };

			totaloutstanding_12month_one = new String[] {
					jsonObject_Graph_1yr_one.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("7")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("8")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("9")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("10")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("11")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("12")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice") };

			totalpartialpaid_12month_one = new String[] {
					jsonObject_Graph_1yr_one.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("7")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("8")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("9")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("10")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("11")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_one.getJSONArray("12")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice") };
		}catch(Exception e){
			// The tag is the plain "error" shared by 12-month positions 1 to 4, so the log line
			// alone does not tell which position failed.
			Log.e("error",e.getMessage());


		}
		// Third currency code in the 12-month pass, with no saved references, like position 1.
		try{
			JSONObject jsonObject_Graph_1yr_two = jsonObject_Graph_1yr
					.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[2]);

			totalinvoice_12month_two = new String[] {
					jsonObject_Graph_1yr_two.getJSONArray("1")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("2")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("3")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("4")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("5")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("6")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("7")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("8")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("9")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("10")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("11")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("12")
							.getJSONObject(0).getString("TotalInvoice") };

			// Paid totals for the third code. They are assigned only after the invoice array, so
			// the order of the four assignments decides which arrays a failure leaves updated.
			totalpaid_12month_two = new String[] {
					jsonObject_Graph_1yr_two.getJSONArray("1")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("2")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("3")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("4")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("5")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("6")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("7")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("8")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("9")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("10")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("11")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("12")
							.getJSONObject(0).getString("TotalPaidInvoice") };

			totaloutstanding_12month_two = new String[] {
					jsonObject_Graph_1yr_two.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("7")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("8")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("9")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("10")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("11")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("12")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice") };

			totalpartialpaid_12month_two = new String[] {
					jsonObject_Graph_1yr_two.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("7")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("8")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("9")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("10")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("11")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_1yr_two.getJSONArray("12")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice") };
		}catch(Exception e){
			Log.e("error",e.getMessage());

		}



		// Position 3 of the 12-month pass, reached through the variable
		// jsonObject_Graph_lyr_three.
		try{
			JSONObject jsonObject_Graph_lyr_three = jsonObject_Graph_1yr
					.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[3]);

			totalinvoice_12month_three = new String[] {
					jsonObject_Graph_lyr_three.getJSONArray("1")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("2")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("3")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("4")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("5")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("6")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("7")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("8")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("9")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("10")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("11")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("12")
							.getJSONObject(0).getString("TotalInvoice") };

			totalpaid_12month_three = new String[] {
					jsonObject_Graph_lyr_three.getJSONArray("1")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("2")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("3")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("4")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("5")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("6")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("7")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("8")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("9")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("10")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("11")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("12")
							.getJSONObject(0).getString("TotalPaidInvoice") };

			totaloutstanding_12month_three = new String[] {
					jsonObject_Graph_lyr_three.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("7")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("8")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("9")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("10")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("11")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("12")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice") };

			totalpartialpaid_12month_three = new String[] {
					jsonObject_Graph_lyr_three.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("7")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("8")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("9")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("10")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("11")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_three.getJSONArray("12")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice") };
		}catch(Exception e){
			Log.e("error",e.getMessage());

		}



		// Position 4 of the 12-month pass is the method's final step. After it, the arrays hold
		// whatever each of the ten blocks managed to store.
		try{
			JSONObject jsonObject_Graph_lyr_four = jsonObject_Graph_1yr
					.getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[4]);

			// Needs periods "1" to "12" under the fifth code. When invoiceCurrencyCodeSplit has
			// fewer than five codes, control never reaches this line.
			totalinvoice_12month_four = new String[] {
					jsonObject_Graph_lyr_four.getJSONArray("1")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("2")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("3")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("4")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("5")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("6")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("7")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("8")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("9")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("10")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("11")
							.getJSONObject(0).getString("TotalInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("12")
							.getJSONObject(0).getString("TotalInvoice") };

			totalpaid_12month_four = new String[] {
					jsonObject_Graph_lyr_four.getJSONArray("1")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("2")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("3")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("4")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("5")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("6")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("7")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("8")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("9")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("10")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("11")
							.getJSONObject(0).getString("TotalPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("12")
							.getJSONObject(0).getString("TotalPaidInvoice") };

			totaloutstanding_12month_four = new String[] {
					jsonObject_Graph_lyr_four.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("7")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("8")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("9")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("10")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("11")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("12")
							.getJSONObject(0)
							.getString("TotalOutstandingInvoice") };

			totalpartialpaid_12month_four = new String[] {
					jsonObject_Graph_lyr_four.getJSONArray("1")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("2")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("3")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("4")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("5")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("6")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("7")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("8")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("9")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("10")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("11")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice"),
					jsonObject_Graph_lyr_four.getJSONArray("12")
							.getJSONObject(0)
							.getString("TotalPartialPaidInvoice") };
		}catch(Exception e){
			Log.e("error",e.getMessage());

		}

	}


	/**
	 * Holds four public String fields and has no behavior. As a non-static inner class, an
	 * instance can only be created through an enclosing DashBoardScreen1GraphData object, as in
	 * outer.new TaskItem().
	 */
	public class TaskItem {
		public String title, assignto, due_date, status;
	}

}
