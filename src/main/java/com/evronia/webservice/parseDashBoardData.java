/*
 * Fetches dashboard data in the background and opens the dashboard. onPreExecute shows a progress
 * dialog. doInBackground calls the endpoint with the global token and passes each JSON section to
 * its parser, which fills static fields. It returns "" on success or "Exception". onPostExecute
 * dismisses the dialog, then either shows a timeout alert or starts DashBoardActivity and copies
 * six-month summary and graph values from those static fields into default shared preferences.
 * Parsing must finish before onPostExecute reads those fields.
 */
package com.evronia.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.dashboard.activity.DashBoardActivity;
import com.webservice.parser.JSONParseDashBoard;

import org.json.JSONObject;

public class parseDashBoardData extends AsyncTask<Void, Void, String> {

	private ProgressDialog loading;
	Context context;
	private String message;
	JSONObject jsonreturn,dashboard_screen1,dashboard_graphdata,dashboard_screen2,dashboard_screen3,dashboard_screen0;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	/**
	 * The context must be an Activity, because onPostExecute casts it for the transition
	 * animation.
	 */
	public parseDashBoardData(Context c){
		this.context =c;
	}
	@Override
	protected void onPreExecute() {
		// Shown on the UI thread before the fetch; every path dismisses it.
		loading = ProgressDialog.show(context, "", "Please Wait...");

		loading.setIndeterminate(true);
		loading.show();
	}

	@Override
	protected String doInBackground(Void... param) {
		try {
			String str1 = "";
			JSONParseDashBoard jParser = new JSONParseDashBoard(context);	
			// If the fetch returns null, the toString call below throws, and the outer catch
			// returns "Exception".
			jsonreturn = jParser.getJSONFromUrl("https://www.app.example/app/api/json/2.4/index.php?",GlobalVariables.getToken());
			Log.d("jsonreturn", jsonreturn.toString());
			// Each section has its own try block, so a missing key skips only that section.
			try{
				dashboard_screen0 = jsonreturn.getJSONObject("dashboardTotalData");
				DashBoardScreen0Data dsd0=new DashBoardScreen0Data();
				dsd0.parseDashBoardScreen0Data(dashboard_screen0.toString());
			}
			catch (Exception e) {
			}
			try{
				dashboard_screen2 = jsonreturn.getJSONObject("dashboard_screen2");
				DashBoardScreen2Data dsd2=new DashBoardScreen2Data();
				dsd2.parseDashBoardScreen2Data(dashboard_screen2.toString());
			}
			catch (Exception e) {
			}
			try{
				dashboard_screen3 = jsonreturn.getJSONObject("dashboard_screen3");
				DashBoardScreen3Data dsd3=new DashBoardScreen3Data();
				dsd3.parseDashBoardScreen3Data(dashboard_screen3.toString());
			}
			catch (Exception e) {
				// This section fails the whole fetch only if logging its error throws; otherwise
				// the error is just logged.
				try{
				Log.e("error", e.getMessage());}
				catch(Exception ed1){
						loading.dismiss();
						return "Exception";
					}
			}
			try{
				// Fills the DashBoardScreen1Data arrays that onPostExecute copies into
				// preferences.
				dashboard_screen1 = jsonreturn.getJSONObject("dashboard_screen1");
				DashBoardScreen1Data dsd1=new DashBoardScreen1Data();
				dsd1.parseDashBoardScreen1Data(dashboard_screen1.toString());
				Log.e("dashboard_screen1",dashboard_screen1.toString());
			}
			catch (Exception e) {
				Log.e("error dashboard_screen1",e.getMessage());
			}
			
			try{					
				// Fills the DashBoardScreen1GraphData arrays behind the graph preference keys.
				dashboard_graphdata = jsonreturn.getJSONObject("graph_data");
				Log.e("dashboard_graphdata",dashboard_graphdata.toString());
				DashBoardScreen1GraphData dsd4=new DashBoardScreen1GraphData();
				dsd4.parseDashBoardScreen1GraphData(dashboard_graphdata.toString());
				
			}
			catch (Exception e) {
				Log.e("error", e.getMessage());
			}

			// An empty string means success to onPostExecute.
			return str1;
		} catch (Exception e) {
			loading.dismiss();
			return "Exception";

		}
	}

	@Override
	protected void onPostExecute(String result) {
		loading.dismiss();

		// A failed fetch shows the alert and does not open the dashboard.
		if(result.equals("Exception"))
		{
			// If showing the alert fails, the error is logged and the dashboard still does not
			// open.
			try{
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
			catch(Exception e){
				loading.dismiss();
				Log.e("e.getmessage", ""+e.getMessage());
			}
			return;
		}

		// Started before the preferences below are committed.
		Intent dashboardIntent = new Intent(context,DashBoardActivity.class);
		context.startActivity(dashboardIntent);
		((Activity) context).overridePendingTransition(0, R.anim.exit_slide_right);
		sh_Pref = PreferenceManager.getDefaultSharedPreferences(context);
		toEdit = sh_Pref.edit();
		// Each summary uses index 0 of its six-month array. A null or empty array falls back to
		// "0" for counts and "0.00" for amounts.
		try{
			toEdit.putString("invoiced",DashBoardScreen1Data.invoiced_6month[0]);
		}
		catch(Exception e)
		{
			toEdit.putString("invoiced","0");
		}
		try{
			toEdit.putString("paid",DashBoardScreen1Data.paid_6month[0]);
		}
		catch(Exception e)
		{
			toEdit.putString("paid","0");
		}
		try{
			toEdit.putString("outstanding",DashBoardScreen1Data.outstanding_6month[0]);
		}
		catch(Exception e)
		{
			toEdit.putString("outstanding","0");
		}
		try{
			toEdit.putString("partial_paid",DashBoardScreen1Data.partialpaid_6month[0]);
		}
		catch(Exception e)
		{
			toEdit.putString("partial_paid","0");
		}
		try{
			toEdit.putString("invoiced_amount",DashBoardScreen1Data.totalinvoicedamount_6month[0]);
		}
		catch(Exception e)
		{
			toEdit.putString("invoiced_amount","0.00");
		}
		try{
			toEdit.putString("paid_amount",DashBoardScreen1Data.totalpaidamount_6month[0]);
		}
		catch(Exception e)
		{
			toEdit.putString("paid_amount", "0.00");
		}
		try{
			toEdit.putString("outstanding_amount",DashBoardScreen1Data.totaloutstandingamount_6month[0]);
		}
		catch(Exception e)
		{
			toEdit.putString("outstanding_amount","0.00");
		}
		try{
			// Records that the six-month view is shown, with selection 0.
			toEdit.putString("data", "6_month");
		}
		catch(Exception e)
		{
			toEdit.putString("data", "6_month");
		}
		try{
			toEdit.putString("setSelection", "0");
		}
		catch(Exception e)
		{
			toEdit.putString("setSelection", "0");
		}
		// Indices 0 to 5 map to keys 1 to 6, with no fallback. With a 4-element array, keys 1 to 4
		// are written, index 4 throws, and keys 5 and 6 keep their earlier stored values.
		try{
			toEdit.putString("invoice_graphvalue1", DashBoardScreen1GraphData.totalinvoice_6month_zero[0]);
			toEdit.putString("invoice_graphvalue2", DashBoardScreen1GraphData.totalinvoice_6month_zero[1]);
			toEdit.putString("invoice_graphvalue3", DashBoardScreen1GraphData.totalinvoice_6month_zero[2]);
			toEdit.putString("invoice_graphvalue4", DashBoardScreen1GraphData.totalinvoice_6month_zero[3]);
			toEdit.putString("invoice_graphvalue5", DashBoardScreen1GraphData.totalinvoice_6month_zero[4]);
			toEdit.putString("invoice_graphvalue6", DashBoardScreen1GraphData.totalinvoice_6month_zero[5]);
		}
		catch(Exception e)
		{
				e.printStackTrace();
		}
		try{
			toEdit.putString("paid_graphvalue1", DashBoardScreen1GraphData.totalpaid_6month_zero[0]);
			toEdit.putString("paid_graphvalue2", DashBoardScreen1GraphData.totalpaid_6month_zero[1]);
			toEdit.putString("paid_graphvalue3", DashBoardScreen1GraphData.totalpaid_6month_zero[2]);
			toEdit.putString("paid_graphvalue4", DashBoardScreen1GraphData.totalpaid_6month_zero[3]);
			toEdit.putString("paid_graphvalue5", DashBoardScreen1GraphData.totalpaid_6month_zero[4]);
			toEdit.putString("paid_graphvalue6", DashBoardScreen1GraphData.totalpaid_6month_zero[5]);
		}
		catch(Exception e)
		{
				e.printStackTrace();
		}
	    try{
	    	toEdit.putString("outstanding_graphvalue1", DashBoardScreen1GraphData.totaloutstanding_6month_zero[0]);
	    	toEdit.putString("outstanding_graphvalue2", DashBoardScreen1GraphData.totaloutstanding_6month_zero[1]);
	    	toEdit.putString("outstanding_graphvalue3", DashBoardScreen1GraphData.totaloutstanding_6month_zero[2]);
	    	toEdit.putString("outstanding_graphvalue4", DashBoardScreen1GraphData.totaloutstanding_6month_zero[3]);
	    	toEdit.putString("outstanding_graphvalue5", DashBoardScreen1GraphData.totaloutstanding_6month_zero[4]);
	    	toEdit.putString("outstanding_graphvalue6", DashBoardScreen1GraphData.totaloutstanding_6month_zero[5]);
	    }
		catch(Exception e)
		{
				e.printStackTrace();
		}
		try{
			toEdit.putString("partialpaid_graphvalue1", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[0]);
			toEdit.putString("partialpaid_graphvalue2", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[1]);
			toEdit.putString("partialpaid_graphvalue3", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[2]);
			toEdit.putString("partialpaid_graphvalue4", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[3]);
			toEdit.putString("partialpaid_graphvalue5", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[4]);
			toEdit.putString("partialpaid_graphvalue6", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[5]);
		}
		catch(Exception e)
		{
				e.printStackTrace();
		}
		// Stored whether or not the graph blocks succeeded.
		toEdit.putString("position","1");
		// Writes every put above together, synchronously, on the UI thread.
		toEdit.commit();
	}
	private void alertDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Setting Dialog Title
        alertDialog.setTitle(GlobalVariables.title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Not cancelable, so only OK closes the dialog.
        alertDialog.setCancelable(false);
        // The empty listener means OK just closes the dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog,int which) {
           }
        });
        alertDialog.show();
	}
}
