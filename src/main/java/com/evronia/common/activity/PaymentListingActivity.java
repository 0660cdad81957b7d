/*
 * Copies each gateway into a new CheckItem. Checked state is tracked as a set of ids, separate
 * from the row views. A row tap, a checkbox click and the adapter's rebinds all read or write
 * checkedIds through setChecked. Done walks planetList in order and returns only the items whose
 * ids are in the set.
 */
package com.evronia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.adepter.mItems;
import com.evronia.entry.CheckItem;
import com.evronia.webservice.PaymentGateway;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lets the user check payment gateways from PaymentGateway.paymentList. The gateways in the
 * "paymentgatewayId" extra (ArrayList of CheckItem) start checked; Done returns the checked ones,
 * in list order, under the same key. Back returns nothing.
 */
public class PaymentListingActivity extends Activity implements View.OnClickListener {

	/**
	 * New CheckItems built in onCreate, so the shared gateway list is never changed.
	 */
	ArrayList<CheckItem> planetList = new ArrayList<CheckItem>();
	// Ids of the checked gateways.
	HashSet<String> checkedIds = new HashSet<String>();
	private ArrayAdapter<CheckItem> listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_listing);

		((ImageView) findViewById(R.id.back_button)).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("Payment Gateways");
		((TextView) findViewById(R.id.done_button)).setOnClickListener(this);
		ListView mainListView = (ListView) findViewById(R.id.payment_list);

		// A null gateway list leaves the list empty, which then shows the footer.
		if (PaymentGateway.paymentList != null) {
			for (mItems gateway : PaymentGateway.paymentList) {
				CheckItem item = new CheckItem();
				item.setId(gateway.getid());
				item.setName(gateway.getName());
				planetList.add(item);
			}
		}
		try {
			// A missing extra makes the loop throw; the catch then leaves nothing checked.
			ArrayList<CheckItem> selected = (ArrayList<CheckItem>) getIntent().getSerializableExtra("paymentgatewayId");
			for (CheckItem item : selected) {
				checkedIds.add(item.getId());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// As in AssignProjectListingActivity, an empty list shows a disabled footer button.
		if (planetList.size() < 1) {
			Button btnLoadMore = new Button(this);
			btnLoadMore.setText("No record(s) available...");
			btnLoadMore.setEnabled(false);
			btnLoadMore.setTextColor(Color.BLACK);
			btnLoadMore.setBackgroundColor(Color.WHITE);
			mainListView.addFooterView(btnLoadMore);
		}

		listAdapter = new SelectArralAdapter(this, planetList);
		mainListView.setAdapter(listAdapter);
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the tapped row's checkbox first, then records its new state.
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.CheckBox01);
				checkBox.setChecked(!checkBox.isChecked());
				setChecked(listAdapter.getItem(position), checkBox.isChecked());
			}
		});
	}

	/**
	 * State is kept per id, so two gateways with the same id check and uncheck together.
	 */
	private void setChecked(CheckItem item, boolean checked) {
		if (checked) {
			checkedIds.add(item.getId());
		} else {
			checkedIds.remove(item.getId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.done_button:
			// Order follows the gateway list, not the order in which boxes were checked.
			ArrayList<CheckItem> _MyCheck = new ArrayList<CheckItem>();
			for (CheckItem item : planetList) {
				if (checkedIds.contains(item.getId())) {
					_MyCheck.add(item);
				}
			}
			setResult(RESULT_OK, new Intent().putExtra("paymentgatewayId", _MyCheck));
			finish();
			break;
		}
	}

	/**
	 * Rows of payment_list: the gateway name and a checkbox that shows and sets its checked state.
	 */
	class SelectArralAdapter extends ArrayAdapter<CheckItem> {

		private LayoutInflater inflater;

		public SelectArralAdapter(Context context, ArrayList<CheckItem> list) {
			super(context, R.layout.payment_list, R.id.rowTextView, list);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.payment_list, parent, false);
			}
			final CheckItem item = getItem(position);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
			((TextView) convertView.findViewById(R.id.rowTextView)).setText(item.getName());
			// State comes from checkedIds, not from the view, because reused views still show the
			// last row's state.
			checkBox.setChecked(checkedIds.contains(item.getId()));
			// Replaced at each bind, so the listener writes for the item now shown.
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setChecked(item, ((CheckBox) v).isChecked());
				}
			});
			return convertView;
		}
	}
}
