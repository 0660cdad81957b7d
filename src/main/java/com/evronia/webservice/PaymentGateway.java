package com.evronia.webservice;

import com.evronia.common.adepter.mItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGateway {

	JSONObject jsonObject;
	public static JSONArray jsonArrayPaymentGatway;
	mItems payment;
	public static  ArrayList<mItems> paymentList=null;
	/**
	 * Results go to static fields shared by all callers. Errors are thrown as JSONException, and a failure
	 * during the loop leaves paymentList partly filled and unsorted because the sort is skipped.
	 */
	public void parsePaymentGateway(String jString) throws JSONException {

		try {
			jsonObject = new JSONObject(jString);

			jsonArrayPaymentGatway = jsonObject.getJSONArray("PaymentGateway");

			paymentList = new ArrayList<mItems>();

			for (int i = 0; i < jsonArrayPaymentGatway.length(); i++) {
				payment=new mItems();
				payment.setid(jsonArrayPaymentGatway.getJSONObject(i).getString("id"));
				payment.setName(jsonArrayPaymentGatway.getJSONObject(i).getString("PaymentGatewayName"));
				paymentList.add(payment);

			}
			// Case-insensitive by gateway name.
			Collections.sort(paymentList, new Comparator<mItems>() {

				@Override
				public int compare(mItems arg0, mItems arg1) {
					return arg0.getName().compareToIgnoreCase(arg1.getName());
				}
			});
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}


	}

}
