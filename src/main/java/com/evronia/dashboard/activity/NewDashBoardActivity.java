/*
 * Builds the dashboard home screen: a list of ten module entries, each a label with an icon, where
 * tapping a row opens that module's list screen. onCreate first tints the status bar, then sets
 * the layout, builds one map per row from the parallel countries and flags arrays, binds them
 * through a SimpleAdapter and installs the click handler. Only after that does it call SlideBar,
 * because SlideBar looks up views from the layout and creates the left sliding menu that the
 * header button toggles. The back key opens an exit dialog rather than closing the screen
 * directly.
 */
package com.evronia.dashboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evronia.androidapp.R;
import com.evronia.client.activity.ClientListActivity;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.expence.activity.ExpenseListActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.items.activity.ItemListActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.project.activity.ProjectListActivity;
import com.evronia.recurring.activity.RecurringListActivity;
import com.evronia.task.activity.TaskListActivityMain;
import com.evronia.time.activity.TimeSheetListActivity;
import com.evronia.time.activity.TimeSheetTimerActivity;
import com.evronia.utility.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewDashBoardActivity extends Activity {
	Context context;
	/**
	 * Row labels in display order; index i must line up with flags[i] and with the position branch
	 * in onItemClick, so index 9 ("Timer") opens the timer screen.
	 */
	String[] countries = { "Invoices", "Estimates", "Clients",
			"Recurring", "Expenses", "Items", "Projects", "Tasks",
			"Timesheet", "Timer" };
	/**
	 * Drawable ids parallel to countries; both arrays need at least ten entries because the row
	 * loop reads indexes 0 to 9.
	 */
	int[] flags = new int[] {R.drawable.nd_invoice,R.drawable.nd_estimate,R.drawable.nd_client,
			R.drawable.nd_recurring,R.drawable.nd_expense,R.drawable.nd_item,
			R.drawable.nd_project,R.drawable.nd_task,R.drawable.nd_timesheet,
			R.drawable.nd_timer};
	/**
	 * Created in SlideBar and toggled by btnSlide's click listener.
	 */
	private SlidingMenu slidingMenuLeft;
	ImageView btnSlide;

	/**
	 * setStatusBarColor exists only from API 21, and the SDK_INT checks below keep it from running
	 * on older devices.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// API 23 and up use status_header_color and API 21–22 use statusColor; below 21 the
			// status bar is left untouched. Any exception is only printed, so the layout is still
			// set up.
			if (Build.VERSION.SDK_INT >= 23) {
				Window window = this.getWindow();
				// The window must draw the system bar backgrounds for setStatusBarColor to take
				// effect.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			}else if (Build.VERSION.SDK_INT >= 21) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		}catch (Exception e){

			e.printStackTrace();
		}
		setContentView(R.layout.new_dashboard);
		// Kept so the anonymous click listener can start activities and cast it back to Activity
		// for the transition call.
		context=this;
		// Each row in the list stores a name and a flag
		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

		// The bound is fixed at 10, so adding or removing a module means changing this loop as
		// well as both arrays.
		for (int i = 0; i < 10; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("txt", countries[i]);
			// The id is stored as a string; SimpleAdapter parses a numeric string bound to an
			// ImageView as a resource id, which is how the icon appears.
			hm.put("flag", Integer.toString(flags[i]));
			aList.add(hm);
		}

		// Keys used in Hashmap
		String[] from = { "flag", "txt" };

		// Ids of views in nd_listview_layout
		int[] to = { R.id.flag, R.id.txt };

		// Instantiating an adapter to store each items
		// R.layout.nd_listview_layout defines the layout of each item
		SimpleAdapter adapter = new SimpleAdapter(context, aList, R.layout.nd_listview_layout, from,
				to);

		// Getting a reference to the listview
		ListView listView = (ListView) findViewById(R.id.listview);

		// Setting the adapter to the listView
		listView.setAdapter(adapter);

		// position is the row index in countries. Each branch starts its screen and then sets no
		// enter animation and exit_slide_right as the exit animation.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				if (position == 0) {
					Intent intent = new Intent(context,
							InvoiceListActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);
				} else if (position == 1) {
					Intent intent = new Intent(context,
							EstimateListActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);
				}else if(position==2){
					Intent intent = new Intent(context,
							ClientListActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);

				}else if(position==3){
					Intent intent = new Intent(context,
							RecurringListActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);
				}else if(position==4){
					Intent intent = new Intent(context,
							ExpenseListActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);
				}else if(position==5){
					Intent intent = new Intent(context,
							ItemListActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);
				}else if(position==6){
					Intent intent = new Intent(context,
							ProjectListActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);

				}else if(position==7){
					Intent intent = new Intent(context,
							TaskListActivityMain.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);
				}else if(position==8){
					Intent intent = new Intent(context,
							TimeSheetListActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);
				}else if(position==9){
					Intent intent = new Intent(context, TimeSheetTimerActivity.class);
					// Reorder-to-front brings an existing timer activity in the task forward
					// instead of stacking a new one, so a running timer keeps its state.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(0,
							R.anim.exit_slide_right);
				}
			}
		});

		// Must run after setContentView, since it finds R.id.sliding_menu in the inflated layout.
		SlideBar();
	}
	/**
	 * Hooks the header image to toggle the menu, then creates the SlidingMenu and hands it to
	 * Utils to fill and attach. The listener reads slidingMenuLeft only when tapped, by which
	 * point it has been assigned.
	 */
	private void SlideBar() {

		btnSlide = (ImageView) findViewById(R.id.sliding_menu);
		btnSlide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenuLeft.toggle();

			}
		});
		new ConnectionDetector(
				getApplicationContext());
		slidingMenuLeft = new SlidingMenu(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		Utils.initSlidingMenuLeft(context, slidingMenuLeft, inflater,
				this);

	}
	/**
	 * Calls Utils.ExitDialog with SplashActivity instead of super, so pressing back does not
	 * finish this activity by itself.
	 */
	@Override
	public void onBackPressed() {
		// ask the user to confirm exiting

		Utils.ExitDialog(this, SplashActivity.class);

	}
}
