/*
 * Binds a list of project maps to RecyclerView rows, one map per row, read by string keys such as
 * project_id, project_name, created_date, unbilled_hours and total_hours. Each bind fills the
 * row's text views and attaches two click handlers. The menu area calls the hosting
 * ProjectListActivity's showFilterPopup, but only while clicks are enabled through isEnabled. The
 * row body asks that activity to load the project's preview when the ConnectionDetector reports a
 * connection, and otherwise shows a network alert. The context passed in must be that activity,
 * since both handlers cast it.
 */
package com.evronia.project.adepter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.AutoResizeTextView;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.project.activity.ProjectListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.MyViewHolder> {

    /**
     * Gate for the menu handler. It stays false until isEnabled(true) is called, so menu taps do
     * nothing before then.
     */
    boolean isClick;
    /**
     * Holds the map of the row bound most recently. It is overwritten on each bind, which is why
     * the handlers use a final copy instead.
     */
    HashMap<String, String> Invoice = new HashMap<String, String>();
    Context context;
    ConnectionDetector cd;
    /**
     * Project id of the row clicked last, written by both handlers.
     */
    String deleteinvid;
    /**
     * Set just before alertDialog() runs, which reads them as the dialog title and text.
     */
    String message, title;
    private ArrayList<HashMap<String, String>> data;

    /**
     * Keeps the caller's list itself, so edits to it show once the caller notifies the adapter; a
     * null list yields zero items.
     */
    public ProjectListAdapter(Context context, ArrayList<HashMap<String, String>> datatmp) {
        this.data = datatmp;
        this.context = context;
        cd = new ConnectionDetector(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_list_new_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the project when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        Invoice = data.get(position);
        // Final local so each row's listeners keep that row's map even after later binds overwrite
        // Invoice; position is likewise the one captured at bind time.
        final HashMap<String, String> finalInvoice = Invoice;

        holder.llMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteinvid = finalInvoice.get("project_id");
                // The popup is anchored to this row's menu view, and this cast sits outside any
                // try block.
                if (isClick)
                    ((ProjectListActivity) context).showFilterPopup(deleteinvid, position, holder.llMenu);
            }
        });

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Any exception from the connection check or the preview load is printed and
                    // swallowed rather than passed on.
                    if (cd.isConnectingToInternet()) {
                        try {
                            // The preview request goes through the activity with the API base URL,
                            // the stored token and this row's project id.
                            deleteinvid = finalInvoice.get("project_id");
                            ((ProjectListActivity) context).parseProjectPreviewData("https://www.billing.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), deleteinvid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // Title and message must be set before alertDialog(), which reads these
                        // fields.
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Shown in upper case; requires project_name to be present in the map.
        holder.compnay_name.setText(Invoice.get("project_name").toUpperCase());
        holder.compnay_number.setText(Invoice.get("client_company_name"));

        // Reformats created_date from yyyy-MM-dd to day, full month name and year in the default
        // locale; if parsing fails, the date view is left as it was.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat spat = new SimpleDateFormat("dd MMMM, yyyy");

        try {
            Date oneWayTripDate = spf.parse(Invoice.get("created_date"));
            holder.date.setText(spat.format(oneWayTripDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String curr = "UNBILLED: ";
        String str = (Invoice.get("unbilled_hours") + " hr");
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
        SpannableString ssBuilder1 = new SpannableString(amountShow);

        ssBuilder1.setSpan(new RelativeSizeSpan(0.6f), 0, curr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
        ssBuilder1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indicater_invoicelist_back)), 0, curr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//set color
        ssBuilder1.setSpan(new StyleSpan(Typeface.BOLD), 0, amountShow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Unbilled hours appear as the raw value followed by an hr suffix.
        holder.unbilled.setText(Invoice.get("unbilled_hours") + " hr");

        String statusString = Invoice.get("total_hours");
        // The total always uses green text and the same Total: N hr wording; the branches below
        // differ only in visibility.
        holder.status.setTextColor(Color.parseColor("#57AE2A"));

        holder.status.setText("Total: "+statusString + " hr");

        String nu = Invoice.get("client_company_name");
        // A null or empty client name hides the company line and its divider. The else branch
        // makes them visible again because holders are reused for other rows.
        if (nu == null || nu.isEmpty()) {
            holder.compnay_number.setVisibility(View.GONE);
            holder.viewVertical.setVisibility(View.GONE);
            holder.status.setText("Total: "+statusString + " hr");

        } else {
            holder.status.setText("Total: "+statusString + " hr");
            holder.compnay_number.setVisibility(View.VISIBLE);
            holder.viewVertical.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (data == null)
            return 0;
        else
            return (data.size());
    }

    public void isEnabled(boolean isClick) {
        this.isClick = isClick;
    }

    /**
     * Caches the row's views once per inflated layout; date must be an AutoResizeTextView for its
     * cast, and the menu area is the lin_ar2 layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView compnay_name, date;
        public TextView compnay_number, status, unbilled;
        LinearLayout llItem;
        View viewVertical;
        LinearLayout llMenu;


        public MyViewHolder(View itemView) {
            super(itemView);
            compnay_name = (TextView) itemView.findViewById(R.id.compnay_name);
            date = (AutoResizeTextView) itemView.findViewById(R.id.date);

            llItem = (LinearLayout) itemView.findViewById(R.id.llItem);

            compnay_number = (TextView) itemView.findViewById(R.id.compnay_number);
            status = (TextView) itemView.findViewById(R.id.status);
            unbilled = (TextView) itemView.findViewById(R.id.unbilled);
            viewVertical = (View) itemView.findViewById(R.id.viewVertical);

            llMenu = (LinearLayout) itemView.findViewById(R.id.lin_ar2);

        }
    }

    /**
     * Non-cancelable, so only the OK button closes it, and its handler adds nothing to the default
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
