/*
 * Binds a list of invoice line items to list rows: getView reuses or inflates a row layout, then
 * fills it from the InvoiceItemEntry at that position. Each row shows a shortened name and amount,
 * a "quantity @ unit cost = product" line, an optional discount and a description, with numbers
 * passed through Utils.FloatToStringLimits before display.
 */
package com.evronia.invoice.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.entry.InvoiceItemEntry;
import com.evronia.utility.Utils;

import java.util.ArrayList;

public class InvoiceItemAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so getCount and getView read whatever the caller's list holds at the time
	 * the list asks.
	 */
	private ArrayList<InvoiceItemEntry> _data;
	Context _c;
	String description = "",curr = "",decimal="";
	String currencySymbol;

	public InvoiceItemAdapter(ArrayList<InvoiceItemEntry> data, Context c,String currency_symbol) {
		_data = data;
		_c = c;
		currencySymbol = currency_symbol;
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
    }

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// A row is inflated only when no recycled view is passed in, so every field below must be
		// set on each call; that is why the discount branches clear the texts they do not fill.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.invoicelistitem, null);
		}

		TextView project_title = (TextView) v.findViewById(R.id.project_title);
		TextView prj_unitprice = (TextView) v.findViewById(R.id.projec_rate);
		TextView projec_description = (TextView) v.findViewById(R.id.projec_description);
		TextView project_amount = (TextView) v.findViewById(R.id.project_amount);
		TextView project_discountval = (TextView) v.findViewById(R.id.discount_value);
		TextView project_discounttext = (TextView) v.findViewById(R.id.discount);
		TextView project_discounttype = (TextView) v.findViewById(R.id.discount_type);

		InvoiceItemEntry entry = _data.get(position);
		
		// Names longer than 25 characters are cut to their first 25 plus "...", so a 30-character
		// name shows 28 characters.
		if (entry.getItemName().length() > 25) {
			project_title.setText(entry.getItemName().substring(0,25)+"...");
		}else{
			project_title.setText(entry.getItemName());
		}
		// The amount string is cut to its first 12 characters before it is formatted.
		if (entry.getAmount().length() > 12)
			project_amount.setText(Utils.FloatToStringLimits(entry.getAmount().substring(0, 12)));
		else
			project_amount.setText(Utils.FloatToStringLimits(entry.getAmount()));

		// The product is computed as doubles from the two strings: quantity "2" and unit cost
		// "15.5" give 31.0. Both strings must parse as numbers, because Double.valueOf throws
		// otherwise.
		prj_unitprice.setText(entry.getQuantitiy()+ " @ "+Utils.FloatToStringLimits(entry.getUnitCost())+ " = "+Utils.FloatToStringLimits(Double.valueOf(entry.getQuantitiy())*Double.valueOf(entry.getUnitCost())+""));


		if (!entry.getDiscount().equalsIgnoreCase("")){
			project_discounttext.setText("(-) Discount:");
			project_discountval.setText(Utils.FloatToStringLimits(entry.getDiscount()));
			// For percent discounts the displayed value becomes the money amount, unit cost ×
			// quantity × percent / 100, so 15.5 × 2 × 10 / 100 = 3.1.
			if(entry.getDiscountType().equalsIgnoreCase("Percent")){
				Float discount = 0f,quantity,unitprice;
				try{
					discount = Float.parseFloat(entry.getDiscount());
					unitprice= Float.parseFloat(entry.getUnitCost());
					quantity = Float.parseFloat(entry.getQuantitiy());
					discount = unitprice*quantity*discount/100;
				}catch (Exception e) {
					e.printStackTrace();
				}

				project_discountval.setText(Utils.FloatToStringLimits(discount.floatValue()));
				project_discounttype.setText("");
			}else{
				project_discounttype.setText("");
			}
		}else{
			project_discounttext.setText("");
			project_discountval.setText("");
			project_discounttype.setText("");
		}
		description = entry.getDescription();
		// Empty descriptions and ones containing "{}" go to the replace branch, where each "{}"
		// becomes "N/A"; an empty description stays empty.
		if (!description.contains("{}") && !description.equalsIgnoreCase("")) {
			projec_description.setText(description);
		}else{
			projec_description.setText(description.replace("{}", "N/A"));
		}
		
		return v;
	}

}
