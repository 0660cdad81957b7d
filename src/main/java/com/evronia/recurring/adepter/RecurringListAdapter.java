/*
 * Binds a list of recurring-billing maps to RecyclerView rows, reading string keys such as
 * recurring_id, organization, number, date, TotalAmount, currency and recurring_status. Each bind
 * fills the row's views and attaches two handlers. The menu area calls
 * RecurringListActivity.showFilterPopup, but only after isEnabled(true). The row body opens
 * RecurringPreviewActivity with the recurring id, client id and number when the ConnectionDetector
 * reports a connection, and otherwise shows a network alert. The context must be that list
 * activity for the popup and an Activity for the transition.
 */
package com.evronia.recurring.adepter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.AutoResizeTextView;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.recurring.activity.RecurringListActivity;
import com.evronia.recurring.activity.RecurringPreviewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RecurringListAdapter extends RecyclerView.Adapter<RecurringListAdapter.MyViewHolder> {
    Context context;
    /**
     * Map of the row bound most recently, overwritten on each bind; the handlers use a final copy
     * instead.
     */
    HashMap<String, String> recurring = new HashMap<>();
    private ArrayList<HashMap<String, String>> data;
    /**
     * Menu gate that stays false until isEnabled(true), so menu taps are ignored before then.
     */
    boolean isClick;
    ConnectionDetector cd;
    /**
     * Id taken from the menu tap made last.
     */
    String recurring_ID;
    String message, title;

    /**
     * Looks up the row's views once per inflated rec_list_new_item layout; compnay_number must be
     * an AutoResizeTextView there or its cast fails.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView arrow;
        public TextView compnay_name;
        AutoResizeTextView compnay_number;
        public TextView date;
        public TextView amount;
        public TextView freq;
        public TextView sent;
        public TextView occ;
        public TextView status;
        LinearLayout llItem;
        LinearLayout llMenu;

        public MyViewHolder(View view) {
            super(view);
            freq = (TextView) view.findViewById(R.id.freq);
            sent = (TextView) view.findViewById(R.id.sent);
            occ = (TextView) view.findViewById(R.id.occ);

            compnay_name = (TextView) view.findViewById(R.id.compnay_name);

            date = (TextView) view.findViewById(R.id.date);
            amount = (TextView) view.findViewById(R.id.amount);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);
            compnay_number = (AutoResizeTextView) view.findViewById(R.id.compnay_number);
            status = (TextView) view.findViewById(R.id.status);
            llMenu = (LinearLayout) view.findViewById(R.id.lin_ar2);
        }
    }

    /**
     * Stores the caller's list directly, so later edits appear once the caller notifies the
     * adapter; a null list yields zero items.
     */
    public RecurringListAdapter(Context context, ArrayList<HashMap<String, String>> recurringList) {
        this.data = recurringList;
        this.context = context;
        cd = new ConnectionDetector(context);

    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_list_new_item, parent, false));
    }

    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        recurring = data.get(position);
        // Final local so each row's handlers keep that row's map and bind-time position even after
        // later binds overwrite recurring.
        final HashMap<String, String> finalRecurring = recurring;

        //RECURRING ARROW MENU
        holder.llMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                recurring_ID = finalRecurring.get("recurring_id");
                if (isClick)
                    ((RecurringListActivity) context).showFilterPopup(recurring_ID, position, holder.llMenu);
            }
        });

        //RECURRING LIST ITEM TO PREVIEW
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (cd.isConnectingToInternet()) {
                        try {
                            // The static flag is set before the preview starts so that activity
                            // can read it. The extras are keyed myrecurringid, myclientid and
                            // myRecurringNumber.
                            RecurringPreviewActivity.check_activity_refresh = true;
                            Intent intent = new Intent(context, RecurringPreviewActivity.class);
                            intent.putExtra("myrecurringid", finalRecurring.get("recurring_id"));
                            intent.putExtra("myclientid", finalRecurring.get("client_id"));
                            intent.putExtra("myRecurringNumber", finalRecurring.get("number"));
                            // After the start call, the transition uses no enter animation and
                            // exit_slide_right as the exit; that cast requires context to be an
                            // Activity.
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, R.anim.exit_slide_right);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // Set before alertDialog(), which reads them as the dialog title and text.
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Frequency, sent count and occurence are shown raw after short labels.
        holder.freq.setText("Freq. : " + recurring.get("frequency"));
        holder.sent.setText("Sent : " + recurring.get("total_sent"));
        holder.occ.setText("Occ. : " + recurring.get("occurence"));

        holder.compnay_name.setText(recurring.get("organization").toUpperCase());

        // The number is parsed as HTML, so tags and entities in it are rendered rather than shown
        // literally.
        holder.compnay_number.setText(Html.fromHtml(recurring.get("number")));

        // Converts date from yyyy-MM-dd to day, full month name and year in the default locale; on
        // a parse failure the view keeps its previous text.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat spat = new SimpleDateFormat("dd MMMM, yyyy");

        try {
            Date oneWayTripDate = spf.parse(recurring.get("date"));
            holder.date.setText(spat.format(oneWayTripDate));
        } catch (ParseException e) {
            e.printStackTrace();

        }

        // Cutting off the last three characters and joining them back leaves the value unchanged,
        // so the only effect is appending .00 when there is no point. For example, currency USD
        // with 1250 gives USD 1250.00, while 99.5 splits into 9 and 9.5 and stays 99.5. Both keys
        // must be present.
        String str = recurring.get("TotalAmount");
        String curr = recurring.get("currency");
        String amountShow;
        String decimal;


        if (!str.contains(".")) {
            decimal = ".00";
        } else {
            String d = str;
            decimal = d.substring(d.length() - 3, d.length());
            str = str.substring(0, str.length() - 3);
        }

        amountShow = curr + " " + str + decimal;
        SpannableString ssBuilder = new SpannableString(amountShow);

        // The currency prefix (characters 0 to curr.length(), e.g. USD) is drawn at 70% size in
        // the indicator colour, and the whole string is bold.
        ssBuilder.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
        ssBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indicater_invoicelist_back)), 0, curr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//set color
        ssBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, amountShow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.amount.setText(ssBuilder);

        // Logs both raw values at error level on every bind.
        Log.e("currency", recurring.get("currency"));
        Log.e("balance", recurring.get("TotalAmount"));

        String statusString = recurring.get("recurring_status");

        // ACTIVE is green and STOP is red. Any other status gets a transparent background so a
        // recycled view does not keep an earlier colour.
        if (statusString.equalsIgnoreCase("ACTIVE")) {
            holder.status.setBackgroundColor(Color.parseColor("#57AE2A"));

        } else if (statusString.equalsIgnoreCase("STOP")) {
            holder.status.setBackgroundColor(Color.parseColor("#FF0000"));
        } else {
            holder.status.setBackgroundColor(Color.TRANSPARENT);
        }
        // Text is always the upper-case status in white, on the background chosen above.
        holder.status.setTextColor(Color.WHITE);
        holder.status.setText(statusString.toUpperCase());
    }

    /**
     * Ids equal positions, so they follow slots, not records.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public void isEnabled(boolean isClick) {
        this.isClick = isClick;
    }

    /**
     * A null list counts as empty.
     */
    public int getItemCount() {
        if (data == null)
            return 0;
        else
            return (data.size());
    }


    /**
     * Non-cancelable, so only OK closes the dialog, and its handler adds nothing to the default
     * dismiss.
     */
    private void alertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

}
