/*
 * Holds process-wide static state: the signed-in user's details, endpoint base addresses, JSON key
 * names for invoice items and shared item lists. Nothing here is computed. Other code reads and
 * writes these fields directly, so each one holds whatever was last assigned to it. Most of the
 * user fields start as null.
 */
package com.evronia.webservice;

import com.evronia.entry.CheckItem;
import com.evronia.entry.InvoiceItem;
import com.evronia.login.activity.LoginActivity;

import java.util.ArrayList;

public class ConstantList
{

	public static String userName = null, userCompanyName = null, userCompanyId = null, userCurrencyCode = null, userCurrencyDecimal = null,
			userCurrencyFormat = null, userCountryName = null;

	public static String fkPlanID = null, currentPlanName = null;

	public static String userCurrencyId;

	public static String CurrentDate = null;

	public static String pkUserID = null;

	public static String userdateFormat;

	/**
	 * Copied from the login token once, when this class is first initialised. If the token is
	 * changed later, this field keeps the old value unless it is assigned again.
	 */
	public static String mytoken = LoginActivity.token;
	/**
	 * These are held as text, both defaulting to "yes".
	 */
	public static String discountOnTotal = "yes";
	public static String taxOnTotal = "yes";

	/**
	 * invoicelistURL and forgotPasswordURL hold the same base address. It ends in "?" so query
	 * parameters can be appended.
	 */
	public static final String invoicelistURL = "https://www.evronia.com/app/api/json/2.4/index.php?";
	public static final String loginURL = "https://www.evronia.com/app/api/auth/?";

	/**
	 * Both payment addresses end with "transactionId=", so the id is appended directly.
	 */
	public static final String checkoutpaymentURL = "https://www.evronia.com/app/2checkout_application.php?transactionId=";
	public static final String paypalpaymentURL = "https://www.evronia.com/app/app_paypal_recurring.php?transactionId=";

	public static final String forgotPasswordURL = "https://www.evronia.com/app/api/json/2.4/index.php?";

	/**
	 * Boxed Boolean flags, both starting false.
	 */
	public static Boolean finish = false;
	public static Boolean restart = false;
	public static String back_again = "Please click BACK again to exit.";

	public static String invoiceNotes, estimateNotes, compTermsCondition;

	/**
	 * Key names for invoice item fields. There are two tax slots, and each has name, percent and
	 * type keys.
	 */
	public static final String TAG_ITEM_NAME = "name";
	public static final String TAG_ITEM_DESCRIPTION = "description";
	public static final String TAG_ITEM_QUANTITY = "quantity";
	public static final String TAG_ITEM_UNITCOST = "unit_cost";
	public static final String TAG_ITEM_DISCOUNT = "discount";
	public static final String TAG_ITEM_DISCOUNT_TYPE = "discount_type";
	public static final String TAG_ITEM_TAX1_NAME = "tax1_name";
	public static final String TAG_ITEM_TAX1_PERCENT = "tax1_percent";
	public static final String TAG_ITEM_TAX1_TYPE = "tax1_type";

	public static final String TAG_ITEM_TAX2_NAME = "tax2_name";
	public static final String TAG_ITEM_TAX2_PERCENT = "tax2_percent";
	public static final String TAG_ITEM_TAX2_TYPE = "tax2_type";

	public static String TAG_ITEM_TOTAL = null;
	/**
	 * TAG_ITEM_PROTYPE holds "Service" and TAG_ITEM_SERTYPE holds "Product". Unlike the keys
	 * above, these fields are not final and can be reassigned.
	 */
	public static String TAG_ITEM_PROTYPE = "Service";
	public static String TAG_ITEM_SERTYPE = "Product";
	public static String TAG_SELECT_COUNTRY = null;

	/**
	 * Shared mutable lists created once, together with the class. Any change to them is seen by
	 * every reader.
	 */
	public static ArrayList<InvoiceItem> newitemlist = new ArrayList<InvoiceItem>();
	public static ArrayList<CheckItem> newpaymentgatewaylist = new ArrayList<CheckItem>();
}
