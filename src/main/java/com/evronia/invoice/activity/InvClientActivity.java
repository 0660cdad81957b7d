package com.evronia.invoice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evronia.androidapp.R;
import com.evronia.common.adepter.AlphabetListAdapter;
import com.evronia.common.adepter.AlphabetListAdapter.Item;
import com.evronia.common.adepter.AlphabetListAdapter.Row;
import com.evronia.common.adepter.AlphabetListAdapter.Section;
import com.evronia.webservice.ClientListData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Client picker opened for result by the create and edit screens of invoices, estimates and
 * recurring invoices. It lists ClientListData.dataList, which the caller filled from its
 * listCreateInvoiceFieldsData reply, under one header per first letter. A tap on a client is
 * handled by AlphabetListAdapter, which returns client_name, client_id, client_address and
 * currency and finishes this screen.
 */
public class InvClientActivity extends Activity {

	/**
	 * The "activity" extra of the caller. AlphabetListAdapter reads it to choose which result it
	 * sends back ("create_invoice" or "edit_invoice").
	 */
	public static String check_activity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inv_client);
		check_activity = getIntent().getStringExtra("activity");

		ImageView back_button = (ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.exit_slide_left);
			}
		});

		ListView client_list = (ListView) findViewById(R.id.client_list);
		client_list.setEmptyView(findViewById(R.id.emptyText));
		AlphabetListAdapter adapter = new AlphabetListAdapter(this);
		adapter.setRows(sectionList(ClientListData.dataList));
		client_list.setAdapter(adapter);
	}

	/**
	 * Builds the rows from the sorted client strings: a Section whenever the first character
	 * changes (digits share one "#" section), then one Item per client. A null list gives no rows.
	 */
	private List<Row> sectionList(List<String> clients) {
		List<Row> rows = new ArrayList<Row>();
		String previousLetter = null;
		Pattern numberPattern = Pattern.compile("[0-9]");
		for (String client : clients == null ? new ArrayList<String>() : clients) {
			String ch = client.substring(0, 1);
			if (numberPattern.matcher(ch).matches()) {
				ch = "#";
			}
			if (!ch.equals(previousLetter)) {
				previousLetter = ch;
				rows.add(new Section(ch));
			}
			rows.add(new Item(client));
		}
		return rows;
	}
}
