/*
 * Binds a list of task records, each a string map read by the keys task_id, task_name,
 * created_date, task_rate and task_billable, into RecyclerView rows inflated from
 * task_list_new_item. Each bind fills the row's name, formatted date, styled rate and colored
 * billable status, and attaches two click listeners that call back into the hosting
 * TaskListActivityMain. A tap on the row body requests that task's preview when a connection is
 * available. A tap on the menu area opens a popup only after isEnabled(true) has switched on the
 * isClick flag. Without a connection, a non-cancelable alert built from the shared message and
 * title fields is shown instead.
 */
package com.evronia.task.adepter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.task.activity.TaskListActivityMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.MyViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, so later binds read whatever the caller
     * has put into it.
     */
    private ArrayList<HashMap<String, String>> data;
    Context context;
    ConnectionDetector cd;
    /**
     * Reassigned to the current row's map on every bind, so it points at the last row bound; the
     * listeners therefore use the captured finalInvoice instead.
     */
    HashMap<String, String> Invoice = new HashMap<String, String>();
    /**
     * Last task_id read by a click, set just before it is handed to the activity.
     */
    String deleteinvid;
    /**
     * Starts false, so menu taps do nothing until isEnabled(true) is called.
     */
    boolean isClick;
    /**
     * Callers set both right before alertDialog(), which reads them for the dialog text.
     */
    String message, title;


    /**
     * The context must be a TaskListActivityMain, because both click listeners cast it to that
     * type.
     */
    public TaskListAdapter(Context context, ArrayList<HashMap<String, String>> paymentList) {
        this.data = paymentList;
        this.context = context;
        cd = new ConnectionDetector(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_list_new_item, parent, false);
        return new TaskListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Invoice = data.get(position);
        // A final copy, so each row's listeners keep that row's map after Invoice is reassigned by
        // later binds.
        final HashMap<String, String> finalInvoice = Invoice;

        holder.llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteinvid = finalInvoice.get("task_id");
                if (isClick) {
                    ((TaskListActivityMain) context).showFilterPopup(deleteinvid, position, holder.llMenu);
                }
            }
        });


        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Checked at tap time, not bind time, so the request uses the current
                    // connection state.
                    if (cd.isConnectingToInternet()) {
                        try {

                            deleteinvid = finalInvoice.get("task_id");

                            ((TaskListActivityMain) context).parseProjectPreviewData("https://www.api-host.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), deleteinvid);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        //================================ Set Data ==========================================//
        holder.compnay_name.setText(Invoice.get("task_name").toUpperCase());

        // set date

        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        // A created_date in yyyy-MM-dd form is shown as day, full month name and year; if parsing
        // fails, this bind leaves the date view's text unchanged.
        SimpleDateFormat output = new SimpleDateFormat("dd MMMM, yyyy");
        try {
            Date oneWayTripDate = input.parse(Invoice.get("created_date"));  // parse input
            holder.date.setText(output.format(oneWayTripDate));    // format output
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String curr = "RATE : ";
        String amount = Invoice.get("task_rate");
        String dec = "";
        // With no dot, .00 is appended. With a dot, the last three characters are taken as the
        // decimal part, so 25.50 splits into 25 and .50 and is rebuilt as 25.50.
        if (!amount.contains(".")) {
            dec = ".00";
        } else {
            dec = amount.substring(amount.length() - 3, amount.length());
            amount = amount.substring(0, amount.length() - 3);
        }
        String amountShow = curr + " " + amount + dec;
        SpannableString spannableDec = new SpannableString(amountShow);
        // Only the first curr.length() characters, the 7 of "RATE : ", are shrunk to 70 percent
        // and colored; the bold span covers the whole text.
        spannableDec.setSpan(new RelativeSizeSpan((float) 0.7), 0, curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableDec.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indicater_invoicelist_back)), 0, curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableDec.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, amountShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.unbilled.setText(spannableDec);



        String status = Invoice.get("task_billable");
        // Y in either case shows green, and any other value shows red; the raw value is printed
        // after the label.
        if (status.equalsIgnoreCase("Y")) {
            holder.status.setTextColor(Color.parseColor("#57AE2A"));
        } else {

            holder.status.setTextColor(Color.parseColor("#FF0000"));
        }

        holder.status.setText("Billable : " + status);

        //=====================================================================================//
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty RecyclerView instead of a NullPointerException.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    /**
     * Gates only the menu popup; row-body taps work either way.
     */
    public void isEnabled(boolean isEnabled) {
        isClick = isEnabled;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView compnay_name, date;
        LinearLayout llItem;
        public TextView compnay_number, status, unbilled;
        View viewVertical;
        LinearLayout llMenu;

        public MyViewHolder(View view) {
            super(view);
            compnay_name = (TextView) view.findViewById(R.id.compnay_name);
            date = (TextView) view.findViewById(R.id.date);

            llItem = (LinearLayout) view.findViewById(R.id.llItem);

            compnay_number = (TextView) view.findViewById(R.id.compnay_number);
            status = (TextView) view.findViewById(R.id.status);
            unbilled = (TextView) view.findViewById(R.id.unbilled);
            viewVertical = view.findViewById(R.id.viewVertical);

            // The menu area is looked up by the id lin_ar2.
            llMenu = (LinearLayout) view.findViewById(R.id.lin_ar2);
        }
    }


    /**
     * Reads the title and message fields, so callers must set them first. The dialog cannot be
     * cancelled by back or outside taps, and its OK listener is empty, so the button only
     * dismisses it.
     */
    private void alertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(
                context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        alertDialog.setCancelable(false);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

}
