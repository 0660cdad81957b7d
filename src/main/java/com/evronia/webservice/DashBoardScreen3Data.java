/*
 * Turns a dashboard activity JSON response into display strings with HTML bold tags, for invoices,
 * estimates and invoice payments on each of three days: today, yesterday and the day before. Each
 * of the nine arrays is read in its own silent try block into its own static list. After each
 * day's three blocks, that day's invoice, estimate and payment lists are joined, in that order,
 * into a combined list. The day flags tell callers which days had any of their keys present, and
 * all results live in static fields that are overwritten on each call.
 */
package com.evronia.webservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardScreen3Data {
	JSONObject jsonObject;
	JSONArray jsonArrayInvoiceToday,jsonArrayEstimateToday,jsonArrayPaymentToday;
	JSONArray jsonArrayInvoiceYesterday,jsonArrayEstimateYesterday,jsonArrayPaymentYesterday;
	JSONArray jsonArrayInvoiceBeforeYesterday,jsonArrayEstimateBeforeYesterday,jsonArrayPaymentBeforeYesterday;
	public static String[] yours_array,client_array,timesheet_array,task_array;
	/**
	 * Every list is replaced with a fresh one during each parse, so none carries entries from an
	 * earlier response.
	 */
	public static ArrayList<String> invoiceTodayList,estimateTodayList,paymentTodayList,combined_today;
	public static ArrayList<String> invoiceYesterdayList,estimateYesterdayList,paymentYesterdayList,combined_yesterday;
	public static ArrayList<String> invoiceBeforeYesterdayList,estimateBeforeYesterdayList,paymentBeforeYesterdayList,combined_before_yesterday;
	public static String errstr,errcode;
	public static int tasklength=0;
	/**
	 * This method resets these flags at the start of each call and sets them to true when the
	 * matching key is present.
	 */
	public static Boolean today=false,yesterday=false,before_yesterday=false;
	public class TodayInvoiceActivityList{
		public String type,activity,credited,number,amount;
	}
	public class TodayEstimateActivityList{
		public String type,activity,credited,number,amount;
	}

	/**
	 * Only a jString that is not a JSON object throws, from the first line. In that case every
	 * static list and flag keeps its previous value.
	 */
	public void parseDashBoardScreen3Data(String jString) throws JSONException{
		jsonObject=new JSONObject(jString);

		// Because the nine lists are reset before parsing, a missing key yields an empty list, and
		// that day's combined list is still built from the other lists.
		invoiceTodayList = new ArrayList<String>();
		estimateTodayList = new ArrayList<String>();
		paymentTodayList = new ArrayList<String>();
		invoiceYesterdayList = new ArrayList<String>();
		estimateYesterdayList = new ArrayList<String>();
		paymentYesterdayList = new ArrayList<String>();
		invoiceBeforeYesterdayList = new ArrayList<String>();
		estimateBeforeYesterdayList = new ArrayList<String>();
		paymentBeforeYesterdayList = new ArrayList<String>();
		today=false;
		yesterday=false;
		before_yesterday=false;


		try{
			jsonArrayInvoiceToday=jsonObject.getJSONArray("invoice_today_activity");
			// The flag is set before the loop, so it is true even when the array is empty or its
			// first item lacks a field.
			today=true;
			for(int i=0;i<jsonArrayInvoiceToday.length();i++){
				// For number "12", amount "50" and credited "X", this builds "<b> Invoice -</b>
				// Invoice No. 12, amount of  50, created for X", with two spaces after "amount
				// of". An item missing any of the three keys throws, which ends this list at that
				// item while the earlier items stay.
				invoiceTodayList.add("<b>"+" Invoice "+"-"+"</b>"
				              +" "+"Invoice No."+" "+jsonArrayInvoiceToday.getJSONObject(i).getString("number")
				        +","+" "+"amount of"+"  "+jsonArrayInvoiceToday.getJSONObject(i).getString("amount")
				        +","+" "+"created for"+" "+jsonArrayInvoiceToday.getJSONObject(i).getString("credited"));
				
			}
		}catch(Exception e){

		}
		try{
			jsonArrayEstimateToday=jsonObject.getJSONArray("estimate_today_activity");
			today=true;
			for(int i=0;i<jsonArrayEstimateToday.length();i++){
				estimateTodayList.add("<b>"+" Estimate "+"-"+"</b>"
			              +" "+"Estimate No."+" "+jsonArrayEstimateToday.getJSONObject(i).getString("number")
			        +","+" "+"amount of"+"  "+jsonArrayEstimateToday.getJSONObject(i).getString("amount")
			        +","+" "+"created for"+" "+jsonArrayEstimateToday.getJSONObject(i).getString("credited"));
			}

		}catch(Exception e){

		}
		try{
			jsonArrayPaymentToday=jsonObject.getJSONArray("payment_today_activity");
			today=true;
			for(int i=0;i<jsonArrayPaymentToday.length();i++){
				
				// Payment entries read "received_from" and "payment_method" instead of "credited".
				// For example: "<b> Invoice Payment -</b> Invoice No. 7, amount of  20, Received
				// from Y by Z".
				paymentTodayList.add("<b>"+" Invoice Payment "+"-"+"</b>"
			              +" "+"Invoice No."+" "+jsonArrayPaymentToday.getJSONObject(i).getString("number")
			        +","+" "+"amount of"+"  "+jsonArrayPaymentToday.getJSONObject(i).getString("amount")
			        +","+" "+"Received from"+" "+jsonArrayPaymentToday.getJSONObject(i).getString("received_from")+" by "+jsonArrayPaymentToday.getJSONObject(i).getString("payment_method"));
			}

		}catch(Exception e){

		}
		/**
		 * CombinedList Today
		 */
		combined_today = new ArrayList<String>();
		// The order of these three calls sets the display order: all invoices, then estimates,
		// then payments, each in response order.
		combined_today.addAll(invoiceTodayList);
		combined_today.addAll(estimateTodayList);
		combined_today.addAll(paymentTodayList);

		/**
		 * Yesterday Activity
		 */
		try{
			jsonArrayInvoiceYesterday=jsonObject.getJSONArray("invoice_yesterday_activity");
			// Yesterday's blocks mirror today's, using the "_yesterday_activity" keys and the same
			// string formats.
			yesterday=true;
			for(int i=0;i<jsonArrayInvoiceYesterday.length();i++){
				invoiceYesterdayList.add("<b>"+" Invoice "+"-"+"</b>"
			              +" "+"Invoice No."+" "+jsonArrayInvoiceYesterday.getJSONObject(i).getString("number")
			        +","+" "+"amount of"+"  "+jsonArrayInvoiceYesterday.getJSONObject(i).getString("amount")
			        +","+" "+"created for"+" "+jsonArrayInvoiceYesterday.getJSONObject(i).getString("credited"));
				
			}
		}catch(Exception e){

		}
		try{
			jsonArrayEstimateYesterday=jsonObject.getJSONArray("estimate_yesterday_activity");
			yesterday=true;
			for(int i=0;i<jsonArrayEstimateYesterday.length();i++){
				estimateYesterdayList.add("<b>"+" Estimate "+"-"+"</b>"
			              +" "+"Estimate No."+" "+jsonArrayEstimateYesterday.getJSONObject(i).getString("number")
			        +","+" "+"amount of"+"  "+jsonArrayEstimateYesterday.getJSONObject(i).getString("amount")
			        +","+" "+"created for"+" "+jsonArrayEstimateYesterday.getJSONObject(i).getString("credited"));
			}

		}catch(Exception e){

		}
		try{
			jsonArrayPaymentYesterday=jsonObject.getJSONArray("payment_yesterday_activity");
			yesterday=true;
			for(int i=0;i<jsonArrayPaymentYesterday.length();i++){
				paymentYesterdayList.add("<b>"+" Invoice Payment "+"-"+"</b>"
			              +" "+"Invoice No."+" "+jsonArrayPaymentYesterday.getJSONObject(i).getString("number")
			        +","+" "+"amount of"+"  "+jsonArrayPaymentYesterday.getJSONObject(i).getString("amount")
			        +","+" "+"Received from"+" "+jsonArrayPaymentYesterday.getJSONObject(i).getString("received_from")+" by "+jsonArrayPaymentYesterday.getJSONObject(i).getString("payment_method"));

			}

		}catch(Exception e){

		}
		/**
		 * CombinedList Yesterday
		 */
		combined_yesterday = new ArrayList<String>();
		combined_yesterday.addAll(invoiceYesterdayList);
		combined_yesterday.addAll(estimateYesterdayList);
		combined_yesterday.addAll(paymentYesterdayList);

		/**
		 * Before Yesterday Activity
		 */
		try{
			// This day's keys use "daybefore_yesterday" in their names, unlike the list and flag
			// names.
			jsonArrayInvoiceBeforeYesterday=jsonObject.getJSONArray("invoice_daybefore_yesterday_activity");
			before_yesterday=true;
			for(int i=0;i<jsonArrayInvoiceBeforeYesterday.length();i++){
				invoiceBeforeYesterdayList.add("<b>"+" Invoice "+"-"+"</b>"
			              +" "+"Invoice No."+" "+jsonArrayInvoiceBeforeYesterday.getJSONObject(i).getString("number")
			        +","+" "+"amount of"+"  "+jsonArrayInvoiceBeforeYesterday.getJSONObject(i).getString("amount")
			        +","+" "+"created for"+" "+jsonArrayInvoiceBeforeYesterday.getJSONObject(i).getString("credited"));
			
			}
		}catch(Exception e){

		}
		try{
			jsonArrayEstimateBeforeYesterday=jsonObject.getJSONArray("estimate_daybefore_yesterday_activity");
			before_yesterday=true;
			for(int i=0;i<jsonArrayEstimateBeforeYesterday.length();i++){
				estimateBeforeYesterdayList.add("<b>"+" Estimate "+"-"+"</b>"
			              +" "+"Estimate No."+" "+jsonArrayEstimateBeforeYesterday.getJSONObject(i).getString("number")
			        +","+" "+"amount of"+"  "+jsonArrayEstimateBeforeYesterday.getJSONObject(i).getString("amount")
			        +","+" "+"created for"+" "+jsonArrayEstimateBeforeYesterday.getJSONObject(i).getString("credited"));

			}

		}catch(Exception e){

		}
		try{
			jsonArrayPaymentBeforeYesterday=jsonObject.getJSONArray("payment_daybefore_yesterday_activity");
			before_yesterday=true;
			for(int i=0;i<jsonArrayPaymentBeforeYesterday.length();i++){
				paymentBeforeYesterdayList.add("<b>"+" Invoice Payment "+"-"+"</b>"
			              +" "+"Invoice No."+" "+jsonArrayPaymentBeforeYesterday.getJSONObject(i).getString("number")
			        +","+" "+"amount of"+"  "+jsonArrayPaymentBeforeYesterday.getJSONObject(i).getString("amount")
			        +","+" "+"Received from"+" "+jsonArrayPaymentBeforeYesterday.getJSONObject(i).getString("received_from")+" by "+jsonArrayPaymentBeforeYesterday.getJSONObject(i).getString("payment_method"));

			}

		}catch(Exception e){

		}
		/**
		 * CombinedList BeforeYesterday
		 */
		combined_before_yesterday = new ArrayList<String>();
		// The method returns nothing, so callers read the three combined lists and the flags from
		// the static fields once it finishes.
		combined_before_yesterday.addAll(invoiceBeforeYesterdayList);
		combined_before_yesterday.addAll(estimateBeforeYesterdayList);
		combined_before_yesterday.addAll(paymentBeforeYesterdayList);
	}       	
}
