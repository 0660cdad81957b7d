package com.evronia.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.client.activity.ClientListActivity;
import com.evronia.common.activity.FeedbackActivity;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.HelpActivityMenu;
import com.evronia.common.adepter.MenuListAdapter;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.expence.activity.ExpenseListActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.items.activity.ItemListActivity;
import com.evronia.login.activity.LoginActivity;
import com.evronia.project.activity.ProjectListActivity;
import com.evronia.recurring.activity.RecurringListActivity;
import com.evronia.subscibePlan.activity.SubscribePlan;
import com.evronia.task.activity.TaskListActivityMain;
import com.evronia.time.activity.TimeSheetListActivity;
import com.evronia.time.activity.TimeSheetTimerActivity;
import com.evronia.webservice.ConstantList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Helpers shared by the screens: amounts, the keyboard, the exit dialog and the left menu.
 */
public class Utils {

	/**
	 * Hides the soft keyboard of the view that has the focus in the given activity.
	 */
	public static void hideKeyboard(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Returns the text as UTF-8 text; the characters stay the same. Null stays null.
	 */
	public static String convertUTF(String text) {
		if (text == null) {
			return null;
		}
		return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}

	/**
	 * Asks whether to leave the app. Yes sets ConstantList.finish and brings back the given
	 * screen (the splash) on top of the task, and that screen then goes to the home screen.
	 */
	public static void ExitDialog(final Activity activity, final Class<?> target) {
		new AlertDialog.Builder(activity)
				.setTitle(GlobalVariables.title)
				.setMessage("Are you sure you want to exit?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ConstantList.finish = true;
						Intent intent = new Intent(activity, target);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Opens the screen of a row of the menu list (SlidingMenuList order, the same as the drawer).
	 * The headings (6, 11) and the blank last row do nothing.
	 */
	public static void WhereToGo(Context context, int position) {
		Class<?> screen;
		switch (position) {
		case 0: screen = InvoiceListActivity.class; break;
		case 1: screen = EstimateListActivity.class; break;
		case 2: screen = ClientListActivity.class; break;
		case 3: screen = RecurringListActivity.class; break;
		case 4: screen = ExpenseListActivity.class; break;
		case 5: screen = ItemListActivity.class; break;
		case 7: screen = ProjectListActivity.class; break;
		case 8: screen = TaskListActivityMain.class; break;
		case 9: screen = TimeSheetListActivity.class; break;
		case 10: screen = TimeSheetTimerActivity.class; break;
		case 12: screen = FeedbackActivity.class; break;
		case 13:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, GlobalVariables.title);
			share.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
					+ "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n");
			context.startActivity(Intent.createChooser(share, "choose one"));
			return;
		case 14:
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
			}
			return;
		case 15: screen = SubscribePlan.class; break;
		case 16: screen = HelpActivityMenu.class; break;
		case 17:
			ConstantList.finish = true;
			Intent signOut = new Intent(context, LoginActivity.class);
			signOut.addCategory(Intent.CATEGORY_HOME);
			signOut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(signOut);
			return;
		default:
			return;
		}
		context.startActivity(new Intent(context, screen));
	}

	/**
	 * Puts the menu list (horz_scroll_menu) into the left sliding menu of the activity. A row tap
	 * closes the menu and opens the row's screen through WhereToGo.
	 */
	public static void initSlidingMenuLeft(final Context context, final SlidingMenu slidingMenu, LayoutInflater inflater, Activity activity) {
		View menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		((TextView) menu.findViewById(R.id.menu_Companyname)).setText(ConstantList.userCompanyName);
		((TextView) menu.findViewById(R.id.menu_UserName)).setText(ConstantList.userName);
		ListView listview = (ListView) menu.findViewById(R.id.listview);
		listview.setAdapter(new MenuListAdapter(context));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				slidingMenu.showContent();
				WhereToGo(context, position);
			}
		});

		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindOffset(activity.getResources().getDisplayMetrics().widthPixels / 6);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(menu);
	}

	/**
	 * An amount as shown on the screens: two decimals, rounded half up, with "," between
	 * thousands, e.g. "1,234.50". Commas in the input are ignored, and "1.0E7" is read. Text that
	 * is not a number comes back unchanged.
	 */
	public static String FloatToStringLimits(String value) {
		try {
			return format(new BigDecimal(value.replaceAll(",", "").trim()));
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * The same for a float, taken as the decimal that Float.toString shows.
	 */
	public static String FloatToStringLimits(float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return String.valueOf(value);
		}
		return format(new BigDecimal(Float.toString(value)));
	}

	/**
	 * The number in the text, or 0 where it doesn't parse, such as a lone ".".
	 */
	public static float parseFloatOrZero(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			return 0f;
		}
	}

	public static double parseDoubleOrZero(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	/**
	 * Closes a stream that may be null, as a download's finally does; a failure is only printed.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String format(BigDecimal value) {
		DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
		// rounding first keeps a tiny negative from showing as "-0.00"
		return format.format(value.setScale(2, RoundingMode.HALF_UP));
	}
}
