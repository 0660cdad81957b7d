/*
 * Reads the time log from JSON, computes the line amount exactly, and builds a single InvoiceItem.
 * The item is put in the shared ConstantList lists, and everything else goes to the next screen as
 * extras. Blank header fields are left for the user to fill in. Any failure ends in a toast
 * instead of the invoice screen. The activity finishes on both paths.
 */
package com.evronia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.entry.InvoiceItem;
import com.evronia.invoice.activity.EditInvoiceActivity;
import com.evronia.webservice.ConstantList;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Turns the time log that TimeSheetPreview passes in "jsonData" (its getTimeLog reply) into a new
 * invoice for the client of the log's project: one line of hours_worked at task_rate. It opens
 * EditInvoiceActivity in its "generate_invoice" mode, which creates the invoice with the log's
 * timelog_id and billed "Yes", and closes itself.
 */
public class GenerateInvoice extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing extra, text that is not JSON, or a missing "timelog" object throws here
			// and ends in the catch.
			JSONObject timelog = new JSONObject(getIntent().getStringExtra("jsonData")).getJSONObject("timelog");
			String hours = timelog.getString("hours_worked");
			String rate = timelog.getString("task_rate");
			// BigDecimal keeps the exact decimal product; for example "2.5" times "40.00" gives
			// "100.000". trim is needed because BigDecimal rejects surrounding spaces. A
			// non-numeric value throws.
			String amount = new BigDecimal(hours.trim()).multiply(new BigDecimal(rate.trim())).toPlainString();

			InvoiceItem item = new InvoiceItem();
			String task_name = timelog.getString("task_name");
			// An empty task name falls back to the project name for the line.
			item.setProName(task_name.equals("") ? timelog.getString("project_name") : task_name);
			item.setProDescription(timelog.getString("notes"));
			item.setProType("Service");
			item.setProInvoiceType("Service");
			// Quantity and unit cost keep the raw, untrimmed strings; only the amount is computed.
			item.setProQuantity(hours);
			item.setProUnitCost(rate);
			item.setProMultiSum(amount);
			item.setSubTotal(amount);
			item.setProDiscount("");
			item.setProDiscountType("");
			item.setProTAX1Name("");
			item.setProTAX1Value("");
			item.setProTAX1Type("");
			item.setProTAX2Name("");
			item.setProTAX2Value("");
			item.setProTAX2Type("");
			// EditInvoiceActivity keeps both lists in this mode, so they are filled here.
			ConstantList.newitemlist.clear();
			ConstantList.newitemlist.add(item);
			ConstantList.newpaymentgatewaylist.clear();

			// The timelog id travels as a one-element list under "pkUserProjectTimesheetID".
			ArrayList<String> timelog_ids = new ArrayList<String>();
			timelog_ids.add(timelog.getString("timelog_id"));

			Intent intent = new Intent(this, EditInvoiceActivity.class);
			intent.putExtra("invoice_title", "");
			intent.putExtra("iw_discount_amount", "");
			intent.putExtra("iw_discount_type", "");
			intent.putExtra("due_date", "");
			intent.putExtra("inv_date", "");
			intent.putExtra("invoice_terms", ConstantList.compTermsCondition);
			intent.putExtra("invoice_notes", ConstantList.invoiceNotes);
			intent.putExtra("invoice_status", "");
			intent.putExtra("balance", "");
			intent.putExtra("sub_total", "");
			intent.putExtra("invoice_number", "");
			intent.putExtra("po_number", "");
			intent.putExtra("sch_date", "");
			intent.putExtra("client_name", timelog.getString("client_name"));
			intent.putExtra("currency", timelog.getString("currency"));
			intent.putExtra("client_id", timelog.getString("client_id"));
			intent.putExtra("client_address", timelog.getString("client_address"));
			intent.putExtra("late_fee_id", "");
			intent.putExtra("activity", "generate_invoice");
			intent.putExtra("invoiceid", "");
			intent.putExtra("pkUserProjectTimesheetID", timelog_ids);
			startActivity(intent);
			overridePendingTransition(0, R.anim.exit_slide_right);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, GlobalVariables.request_time_out, Toast.LENGTH_LONG).show();
		}
		// Runs after either path, so this screen never stays on the back stack.
		finish();
	}
}
