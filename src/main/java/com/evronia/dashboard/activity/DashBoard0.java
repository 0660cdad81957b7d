/*
 * Builds the first dashboard page as a fragment: it inflates the layout, tints the status bar, and
 * attaches tap listeners to quick-action tiles that open the create screens. Which tiles react
 * depends on the static client and item counts in DashBoardScreen0Data, read once each time the
 * view is created. If those counts change later, the listeners stay as they are until the view is
 * rebuilt. The items tile does not open a screen directly. It opens a chooser dialog, and the
 * product and service choices both open AddProductActivity with a different viewTag.
 */
package com.evronia.dashboard.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.client.activity.AddClientActivity;
import com.evronia.common.adepter.CustomListView;
import com.evronia.estimate.activity.CreateEstimateActivity;
import com.evronia.invoice.activity.CreateInvoiceActivity;
import com.evronia.items.activity.AddProductActivity;
import com.evronia.project.activity.ProjectCreateActivity;
import com.evronia.time.activity.TimeSheetTimerActivity;
import com.evronia.webservice.DashBoardScreen0Data;

public class DashBoard0 extends Fragment {

	/**
	 * This is the application context, not the activity. It builds every launch intent, but each
	 * launch goes through the fragment's startActivity, so the host activity starts it.
	 */
	Context context;

	TextView show_warn, show_warn2;
	/**
	 * These are the six quick-action tiles. The client and items tiles always get listeners; the
	 * other four get them only as the counts allow.
	 */
	LinearLayout lay_invoice, lay_estimate, lay_client, lay_items, lay_project, lay_timer;

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.e("Dasboard0 expensesss", "Oncreate");
		// getActivity() is non-null during onCreateView, which is why the context and window can
		// be read here.
		context = getActivity().getApplicationContext();
		View rootView = inflater.inflate(R.layout.dashboard0, container, false);
		// set status bar color
		try {
			// From Marshmallow up the status bar uses status_header_color, and on Lollipop it uses
			// statusColor. Older versions keep the default, and any exception is printed and
			// ignored so the view is still returned.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = getActivity().getWindow();
				// setStatusBarColor only takes effect while the window draws its own system bar
				// backgrounds, so the flag is added first.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.status_header_color));
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getActivity().getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.statusColor));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		lay_invoice = (LinearLayout) rootView.findViewById(R.id.lay_invoice);
		lay_estimate = (LinearLayout) rootView.findViewById(R.id.lay_estimate);
		lay_client = (LinearLayout) rootView.findViewById(R.id.lay_client);
		lay_items = (LinearLayout) rootView.findViewById(R.id.lay_items);
		lay_project = (LinearLayout) rootView.findViewById(R.id.lay_project);
		lay_timer = (LinearLayout) rootView.findViewById(R.id.lay_timer);

		show_warn = (TextView) rootView.findViewById(R.id.show_warn);
		show_warn2 = (TextView) rootView.findViewById(R.id.show_warn2);

		// The invoice, estimate, timer and project tiles get listeners only when both the client
		// and item counts are non-zero. Counts are strings, so only exactly "0" means none.
		if (!DashBoardScreen0Data.client_dash.equals("0") && !DashBoardScreen0Data.item_dash.equals("0")) {
			lay_invoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The create screen gets a placeholder client name and an empty client_id, so
					// it opens with no client chosen.
					Intent intent = new Intent(context, CreateInvoiceActivity.class);
					intent.putExtra("client_name", "Select Client");
					intent.putExtra("activity", "create_invoice");
					intent.putExtra("client_id", "");
					startActivity(intent);
					// This is called right after startActivity. It gives the new screen no enter
					// animation and plays exit_slide_right as the exit.
					getActivity().overridePendingTransition(0, R.anim.exit_slide_right);
				}
			});

			lay_estimate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CreateEstimateActivity.class);
					intent.putExtra("client_name", "Select Client");
					intent.putExtra("activity", "estimate_invoice");
					intent.putExtra("client_id", "");
					startActivity(intent);
					getActivity().overridePendingTransition(0, R.anim.exit_slide_right);
				}
			});

			lay_timer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TimeSheetTimerActivity.class);
					// REORDER_TO_FRONT brings a timer screen already in the task to the front
					// instead of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					getActivity().overridePendingTransition(0, R.anim.exit_slide_right);
				}
			});

			lay_project.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProjectCreateActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(0, R.anim.exit_slide_right);
				}
			});
		}
		else if (!DashBoardScreen0Data.client_dash.equals("0")) {
			// Clients exist but the item count is exactly "0": only the first warning shows, and
			// the invoice and estimate tiles stay without listeners.
			show_warn.setVisibility(View.VISIBLE);
			show_warn.setAlpha((float) 0.85);

			lay_timer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TimeSheetTimerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					getActivity().overridePendingTransition(0, R.anim.exit_slide_right);
				}
			});

			lay_project.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProjectCreateActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(0, R.anim.exit_slide_right);
				}
			});
		}
		else {
			// The client count is "0", whatever the item count is: both warnings show and none of
			// the four dependent tiles reacts to taps.
			show_warn.setVisibility(View.VISIBLE);
			show_warn.setAlpha((float) 0.85);
			show_warn2.setVisibility(View.VISIBLE);
			show_warn2.setAlpha((float) 0.85);
		}

		// The client and items tiles are wired in every case, since they create the data the other
		// tiles need.
		lay_client.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddClientActivity.class);
				intent.putExtra("client_name", "Select Client");
				intent.putExtra("activity", "create_invoice");
				intent.putExtra("client_id", "");
				startActivity(intent);
				getActivity().overridePendingTransition(0, R.anim.exit_slide_right);
			}
		});

		lay_items.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any exception while building or showing the chooser is printed and
					// swallowed, so a tap never crashes the fragment.
					chooseActionAlertDialog();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return rootView;
	}

	// for add product activity
	public void chooseActionAlertDialog() {
		// The choice is matched against these labels by text rather than by position. For example,
		// tapping row 1 yields names[1], the add_service label, which opens the screen with
		// viewTag 2. Picking cancel does nothing beyond closing the dialog.
		String names[] = { getString(R.string.add_product), getString(R.string.add_service), getString(R.string.cancel) };
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

		CustomListView adapter = new CustomListView(context, names, false);
		adb.setTitle("Choose Item Type : ").setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String nameNet = names[which];

				if (nameNet.equalsIgnoreCase(getString(R.string.add_product))) {
					Intent intent = new Intent(context, AddProductActivity.class);
					// viewTag 1 asks the add screen for a product, and 2 further down asks for a
					// service.
					intent.putExtra("viewTag", 1);
					startActivity(intent);
					getActivity().overridePendingTransition(0, R.anim.exit_slide_right);
				}
				else if (nameNet.equalsIgnoreCase(getString(R.string.add_service))) {
					Intent intent = new Intent(context, AddProductActivity.class);
					intent.putExtra("viewTag", 2);
					startActivity(intent);
					getActivity().overridePendingTransition(0, R.anim.exit_slide_right);
				}
				else if (nameNet.equalsIgnoreCase(getString(R.string.cancel))) {

				}
			}
		});
		// The list dialog closes itself after any row is tapped, so no explicit dismiss is needed.
		AlertDialog customDialog = adb.create();
		customDialog.show();

	}

}
