/*
 * Binds a list of estimates, each a HashMap of string fields, to rows of a RecyclerView. Each row
 * shows the upper-cased organization, the number rendered as HTML, a reformatted date, the
 * outstanding amount with a smaller coloured currency prefix, and the status in a colour chosen by
 * its name. Tapping the row opens EstimatePreviewActivity for that estimate when the device is
 * online, or shows a network alert otherwise. Tapping the menu area passes the estimate id and row
 * position to EstimateListActivity.showFilterPopup, but only after isEnabled(true) has been
 * called. The context must be that activity, since both click paths cast it.
 */
package com.evronia.estimate.adepter;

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
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.estimate.activity.EstimatePreviewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EstimatesListAdapter extends
        RecyclerView.Adapter<EstimatesListAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied. Each map must hold non-null organization, date, currency,
     * outstanding and estimate_status values, or binding throws a NullPointerException.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Overwritten with the current row's map on every bind, so it only reflects the most recently
     * bound row.
     */
    HashMap<String, String> Invoice = new HashMap<>();
    Context context;
    ConnectionDetector cd;
    /**
     * deleteinvid is set by a menu tap just before showFilterPopup. message and title are filled
     * just before alertDialog() reads them.
     */
    String deleteinvid;
    String message;
    String title;
    /**
     * Gate for menu taps. It is false until isEnabled(true) is called, so the popup is off by
     * default.
     */
    boolean isClick;


    /**
     * Ids are row positions, so they are not tied to an estimate and change when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public EstimatesListAdapter(Context context,
                                ArrayList<HashMap<String, String>> invoiceList) {
        data = invoiceList;
        this.context = context;
        cd = new ConnectionDetector(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invoice_list_new_item, parent, false);

        return new MyViewHolder(itemView);
    }

    public void isEnabled(boolean isClick) {
        this.isClick = isClick;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        Invoice = data.get(position);

        // Captured in finals because the listeners run later, when the Invoice field may already
        // hold another row.
        final HashMap<String, String> finalInvoice = Invoice;
        final int position1 = position;
        holder.llMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteinvid = finalInvoice.get("estimate_id");
                // With the gate closed, a tap still records the id but opens nothing.
                if (isClick) ((EstimateListActivity) context).showFilterPopup(deleteinvid, position1, holder.llMenu);
            }
        });

        holder.llItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (cd.isConnectingToInternet()) {
                        try {
                            Intent intent = new Intent(context,
                                    EstimatePreviewActivity.class);
                            // The preview receives estimate_id, client_id and number under these
                            // extra names, which the receiving activity must read back.
                            intent.putExtra("myinvoiceid",
                                    finalInvoice.get("estimate_id"));
                            intent.putExtra("myclientid",
                                    finalInvoice.get("client_id"));
                            intent.putExtra("myEstimateNumber",
                                    finalInvoice.get("number"));
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0,
                                    R.anim.exit_slide_right);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // title and message must be assigned before alertDialog(), which reads the
                        // fields rather than taking arguments.
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.compnay_name.setText(Invoice.get("organization").toUpperCase());
        holder.compnay_number.setText(Html.fromHtml(Invoice
                .get("number")));

        // Date edit
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        // Converts a yyyy-MM-dd string to day, full month name and year. On a ParseException the
        // stack trace is printed and the date view is left unchanged.
        SimpleDateFormat output = new SimpleDateFormat("dd MMMM, yyyy");
        try {
            Date oneWayTripDate = input.parse(Invoice
                    .get("date"));
            holder.date.setText(output.format(oneWayTripDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        {// Amount with a smaller, coloured currency prefix
            String curr =Invoice.get("currency");
            String str =Invoice.get("outstanding");
            String decimal;
            // Splits the amount so decimals always show. With no dot it appends .00; otherwise it
            // takes the last three characters as the decimals, which needs exactly two digits
            // after the dot. For currency USD and outstanding 1250.75, str becomes 1250 and
            // decimal becomes .75, giving USD 1250.75. An outstanding of 40 gives USD 40.00.
            if (!str.contains(".")) {
                decimal =".00";
            } else{
                decimal =str.substring(str.length()-3,str.length());
                str = str.substring(0,str.length()-3);
            }
            String amountShow =curr+" "+str+decimal;
            SpannableString ssDec=  new SpannableString(amountShow);
            // The currency prefix spans indexes 0 to curr.length() and is shrunk to 70% and
            // coloured. The bold span covers the whole string, including the space and digits.
            ssDec.setSpan(new RelativeSizeSpan(0.7f), 0,curr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            ssDec.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indicater_invoicelist_back)), 0, curr.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssDec.setSpan(new StyleSpan(Typeface.BOLD), 0, amountShow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(ssDec);
        }
        Log.e("currency", Invoice.get("currency"));
        Log.e("balance", Invoice.get("outstanding"));


        // A status matching none of these names keeps whatever text colour the recycled view
        // already had. The comparisons ignore case, and the shown text is always upper-cased.
        String statusString = Invoice
                .get("estimate_status");
        if (statusString.equalsIgnoreCase("draft"))
            holder.status.setTextColor(Color.parseColor("#7F7F7F"));
        else if (statusString.equalsIgnoreCase("sent"))
            holder.status.setTextColor(Color.parseColor("#0447AC"));
        else if (statusString.equalsIgnoreCase("viewed"))
            holder.status.setTextColor(Color.parseColor("#2CA6AF"));
        else if (statusString.equalsIgnoreCase("paid"))
            holder.status.setTextColor(Color.parseColor("#4A8F01"));
        else if (statusString.equalsIgnoreCase("partial-paid"))
            holder.status.setTextColor(Color.parseColor("#E8B900"));
        else if (statusString.equalsIgnoreCase("outstanding"))
            holder.status.setTextColor(Color.parseColor("#D05808"));
        else if (statusString.equalsIgnoreCase("auto-failed"))
            holder.status.setTextColor(Color.parseColor("#FF0000"));
        else if (statusString.equalsIgnoreCase("auto-paid"))
            holder.status.setTextColor(Color.parseColor("#B4D964"));
        else if (statusString.equalsIgnoreCase("disputed"))
            holder.status.setTextColor(Color.parseColor("#5385B4"));
        else if (statusString.equalsIgnoreCase("resolved"))
            holder.status.setTextColor(Color.parseColor("#1A5A9C"));
        else if (statusString.equalsIgnoreCase("rejected"))
            holder.status.setTextColor(Color.parseColor("#ED4E00"));
        else if (statusString.equalsIgnoreCase("accepted"))
            holder.status.setTextColor(Color.parseColor("#63A239"));
        else if (statusString.equalsIgnoreCase("expired"))
            holder.status.setTextColor(Color.parseColor("#c0001b"));
        holder.status.setText(statusString.toUpperCase());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return data == null ? 0 : data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView arrow;
        TextView compnay_name, compnay_number;
        public TextView date, amount;
        public TextView status;
        LinearLayout llMenu, llItem;

        public MyViewHolder(View view) {
            super(view);
            compnay_name = (TextView) view.findViewById(R.id.compnay_name);
            date = (TextView) view.findViewById(R.id.date);
            amount = (TextView) view.findViewById(R.id.amount);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);

            compnay_number = (TextView) view
                    .findViewById(R.id.compnay_number);
            status = (TextView) view.findViewById(R.id.status);
            llMenu = (LinearLayout) view.findViewById(R.id.lin_ar2);
        }
    }

    private void alertDialog() {
        // Non-cancelable, so only the OK button closes it. Its listener is empty because pressing
        // a dialog button already dismisses the dialog.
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
