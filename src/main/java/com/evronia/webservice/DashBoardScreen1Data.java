/*
 * Parses a dashboard JSON response into static parallel string arrays of invoice totals for a
 * six-month and a twelve-month period. Each entry of the "6_month" and "12_month" arrays is an
 * object keyed by currency code, and entry i is read under the i-th code of
 * LoginActivity.invoiceCurrencyCodeSplit, which the six-month step first replaces with the
 * response's "invoice_currency_code" list. Callers read the results straight from the static
 * fields after parseDashBoardScreen1Data returns, so each call overwrites what the previous call
 * left.
 */
package com.evronia.webservice;

import com.evronia.login.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardScreen1Data {

	JSONObject jsonObject;
	JSONArray jsonArray6Month,jsonArray12Month;
	/**
	 * Each period has seven arrays, all sized to that period's JSON array, so index i in every one
	 * of them describes the same entry and currency code.
	 */
	public static String invoiced_12month[],totalinvoicedamount_12month[],paid_12month[],outstanding_12month[],totalpaidamount_12month[],totaloutstandingamount_12month[],partialpaid_12month[],invoiced_6month[],totalinvoicedamount_6month[],paid_6month[],outstanding_6month[],totalpaidamount_6month[],totaloutstandingamount_6month[],partialpaid_6month[];
	

	public class TaskItem {
		public String title, assignto, due_date, status;
	}

	/**
	 * Only malformed JSON in jString escapes as JSONException. Every later failure is printed and
	 * swallowed, with one try block per period, so a failing six-month step does not stop the
	 * twelve-month step.
	 */
	public void parseDashBoardScreen1Data(String jString) throws JSONException {
		jsonObject = new JSONObject(jString);
		try {
			// for 6 month
			jsonArray6Month = jsonObject.getJSONArray("6_month");
			invoiced_6month = new String[jsonArray6Month.length()];
			paid_6month = new String[jsonArray6Month.length()];
			outstanding_6month = new String[jsonArray6Month.length()];
			partialpaid_6month = new String[jsonArray6Month.length()];
			totalinvoicedamount_6month = new String[jsonArray6Month.length()];
			totalpaidamount_6month = new String[jsonArray6Month.length()];
			totaloutstandingamount_6month = new String[jsonArray6Month.length()];
			String[] new_array = new String[LoginActivity.invoiceCurrencyCodeSplit.length];

			  // keep the previous currency codes if the response has none
			  try{
				    new_array=LoginActivity.invoiceCurrencyCodeSplit;
					// A comma-separated value such as "AAA,BBB" becomes two codes. Entry 0 is then
					// read under "AAA" and entry 1 under "BBB".
					LoginActivity.invoiceCurrencyCodeSplit = jsonObject.getString("invoice_currency_code").split(",");
				  }catch(Exception e){
					  LoginActivity.invoiceCurrencyCodeSplit=new_array;
					  e.printStackTrace();
				  }
			  
			// The loop needs at least as many currency codes as entries. With two codes and three
			// entries, entry 2 throws on the index, the catch ends the step, and slot 2 of every
			// six-month array stays null. A missing code key or field name ends the step the same
			// way at that entry.
			for (int i = 0; i < jsonArray6Month.length(); i++) {
				String invoiced = jsonArray6Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("InvoiceTotalBill");
				String paid = jsonArray6Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("InvoiceTotalPaid");
				String outstanding = jsonArray6Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("InvoiceTotalOutstanding");
				String partialpaid = jsonArray6Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("InvoiceTotalPartialPaid");
				String totalinvoicedamount = jsonArray6Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("TotalInvoicedAmount");
				String totalpaidamount = jsonArray6Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("TotalInvoicePaidAmount");
				String totaloutstandingamount = jsonArray6Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("TotalOutStandingAmount");
				
				invoiced_6month[i] = invoiced;
				paid_6month[i] = paid;
				outstanding_6month[i] = outstanding;
				partialpaid_6month[i] = partialpaid;
				totalinvoicedamount_6month[i] = totalinvoicedamount;
				totalpaidamount_6month[i] = totalpaidamount;
				totaloutstandingamount_6month[i] = totaloutstandingamount;
				System.out.println("screen1data"+invoiced_6month[i]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// This step indexes with the codes as the six-month step left them: the newly split list,
		// the restored list, or the old list if "6_month" was missing. Moving this step earlier
		// would read entries under the previous response's codes.
		try {
			// for 12 month
			jsonArray12Month = jsonObject.getJSONArray("12_month");
			invoiced_12month = new String[jsonArray12Month.length()];
			paid_12month = new String[jsonArray12Month.length()];
			outstanding_12month = new String[jsonArray12Month.length()];
			partialpaid_12month = new String[jsonArray12Month.length()];
			totalinvoicedamount_12month = new String[jsonArray12Month.length()];
			totalpaidamount_12month = new String[jsonArray12Month.length()];
			totaloutstandingamount_12month = new String[jsonArray12Month.length()];
			for (int i = 0; i < jsonArray12Month.length(); i++) {
				String invoiced = jsonArray12Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("InvoiceTotalBill");
				String paid = jsonArray12Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("InvoiceTotalPaid");
				String outstanding = jsonArray12Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("InvoiceTotalOutstanding");
				String partialpaid = jsonArray12Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("InvoiceTotalPartialPaid");
				String totalinvoicedamount = jsonArray12Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("TotalInvoicedAmount");
				String totalpaidamount = jsonArray12Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("TotalInvoicePaidAmount");
				String totaloutstandingamount = jsonArray12Month.getJSONObject(i).getJSONObject(LoginActivity.invoiceCurrencyCodeSplit[i]).getString("TotalOutStandingAmount");
				
				invoiced_12month[i] = invoiced;
				paid_12month[i] = paid;
				outstanding_12month[i] = outstanding;
				partialpaid_12month[i] = partialpaid;
				totalinvoicedamount_12month[i] = totalinvoicedamount;
				totalpaidamount_12month[i] = totalpaidamount;
				totaloutstandingamount_12month[i] = totaloutstandingamount;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
