/*
 * Feeds invoice summaries, each a string map, to a RecyclerView list. onBindViewHolder fills a row
 * with the organization, number, recurring star, reformatted date, styled outstanding amount and
 * colored status, and wires two taps. Taps on the menu area reach InvoiceListActivity's popup only
 * after isEnabled(true). Taps on the row open InvoicePreviewActivity with the invoice id, client
 * id and number when ConnectionDetector reports a connection, and otherwise show a modal alert.
 * The Context passed in must be an InvoiceListActivity for the menu cast to succeed.
 */
package com.evronia.invoice.adepter;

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
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.MyViewHolder> {

    /**
     * Kept by reference; getItemCount treats a null list as empty.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Reassigned to the current row's map on every bind, so it only holds the most recently bound
     * row.
     */
    HashMap<String, String> Invoice = new HashMap<String, String>();
    Context context;
    String deleteinvid;
    ConnectionDetector cd;
    String title, message;
    /**
     * False by Java default, so menu taps do nothing until isEnabled(true) is called.
     */
    boolean isClick;

    public InvoiceListAdapter(Context context, ArrayList<HashMap<String, String>> data3) {
        this.data = data3;
        this.context = context;
        cd = new ConnectionDetector(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView compnay_name, date, amount, compnay_number, status,star,arrow;
        LinearLayout llItem;
        LinearLayout llMenu;

        public MyViewHolder(View view) {
            super(view);
            compnay_name = (TextView) view.findViewById(R.id.compnay_name);
            date = (TextView) view.findViewById(R.id.date);
            amount = (TextView) view.findViewById(R.id.amount);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);
            compnay_number = (TextView) view.findViewById(R.id.compnay_number);
            status = (TextView) view.findViewById(R.id.status);
            star = (TextView) view.findViewById(R.id.star);
            llMenu = (LinearLayout) view.findViewById(R.id.lin_ar2);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invoice_list_new_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Invoice = data.get(position);
        // The listeners capture this final copy, so a later tap reads its own row's map instead of
        // whatever Invoice holds after other rows are bound.
        final HashMap<String, String> finalInvoice = Invoice;

        holder.llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored on every tap, even when isClick is false and no popup is shown.
                deleteinvid = finalInvoice.get("invoice_id");
                if (isClick) {
                    ((InvoiceListActivity) context).showFilterPopup(deleteinvid, position,holder.llMenu);
                }
            }
        });

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The preview opens only with a connection; a failure while starting it is
                    // printed and swallowed.
                    if (cd.isConnectingToInternet()) {
                        try {
                            Intent invoiceDetail = new Intent(context, InvoicePreviewActivity.class);
                            invoiceDetail.putExtra("myinvoiceid", finalInvoice.get("invoice_id"));
                            invoiceDetail.putExtra("myclientid", finalInvoice.get("client_id"));
                            invoiceDetail.putExtra("myInvNo", finalInvoice.get("number"));
                            context.startActivity(invoiceDetail);
                            ((Activity) context).overridePendingTransition(0, R.anim.exit_slide_right);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // alertDialog() reads these two fields, so they must be set before it is
                        // called.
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
        // Both branches below overwrite this with the plain number. Recurring invoices show a
        // superscript star, and other rows hide it so that a recycled row does not keep a star
        // from an earlier binding.
        holder.compnay_number.setText(Html.fromHtml(Invoice.get("number")));
        if (Invoice.get("invoice_type").equalsIgnoreCase("Recurring")) {
            holder.compnay_number.setText(Invoice.get("number"));
            holder.star.setVisibility(View.VISIBLE);
            holder.star.setText(Html.fromHtml("<sup>*</sup>"));
        } else {
            holder.compnay_number.setText(Invoice.get("number"));
            holder.star.setVisibility(View.GONE);
        }

        // Converts a yyyy-MM-dd string to day, full month name and year. If parsing fails, the
        // date view keeps its previous text.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat OuputDateFormat = new SimpleDateFormat("dd MMMM, yyyy");
        Date oneWayTripDate = null;
        try {
            oneWayTripDate = inputDateFormat.parse(Invoice.get("date"));
            holder.date.setText(OuputDateFormat.format(oneWayTripDate));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // Split the amount into its integer part and a two-digit decimal suffix
        String decimal = "";
        String amount = "";
        String curr = "";
        curr = Invoice.get("currency");
        amount = Invoice.get("outstanding");
        // An amount without a point gets ".00" appended. Otherwise the last three characters are
        // taken as the decimals, so "1250.50" splits into "1250" and ".50".
        if (!amount.contains(".")) {
            decimal = ".00";
        } else {
            decimal = amount.substring(amount.length() - 3, amount.length());
            amount = amount.substring(0, amount.length() - 3);
        }
        String amount_text=curr+" "+amount+decimal;
        SpannableString ssb = new SpannableString(amount_text);
        // Flag 33 is the same value as Spanned.SPAN_INCLUSIVE_EXCLUSIVE. The currency prefix, e.g.
        // "USD" in "USD 1250.50", is shrunk to 70% and tinted, and the whole string is bold.
        ssb.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(), 33);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indicater_invoicelist_back)), 0, curr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, amount_text.length(), 33);

        holder.amount.setText(ssb);
        // Logs both raw values at error level on every bind.
        Log.e("currency", Invoice.get("currency"));
        Log.e("balance", Invoice.get("outstanding"));

        String status = Invoice.get("invoice_status");
        // Each recognized status is matched ignoring case and gets its own color. Any other status
        // leaves the text color as it was, including a color left over from a recycled row.
        if (status.equalsIgnoreCase("draft")) {
            holder.status.setTextColor(Color.parseColor("#7F7F7F"));
        } else if (status.equalsIgnoreCase("sent")) {
            holder.status.setTextColor(Color.parseColor("#0447AC"));
        } else if (status.equalsIgnoreCase("viewed")) {
            holder.status.setTextColor(Color.parseColor("#2CA6AF"));
        } else if (status.equalsIgnoreCase("paid")) {
            holder.status.setTextColor(Color.parseColor("#4A8F01"));
        } else if (status.equalsIgnoreCase("partial-paid")) {
            holder.status.setTextColor(Color.parseColor("#E8B900"));
        } else if (status.equalsIgnoreCase("outstanding")) {
            holder.status.setTextColor(Color.parseColor("#D05808"));
        } else if (status.equalsIgnoreCase("auto-failed")) {
            holder.status.setTextColor(Color.parseColor("#FF0000"));
        } else if (status.equalsIgnoreCase("auto-paid")) {
            holder.status.setTextColor(Color.parseColor("#B4D964"));
        } else if (status.equalsIgnoreCase("disputed")) {
            holder.status.setTextColor(Color.parseColor("#5385B4"));
        } else if (status.equalsIgnoreCase("resolved")) {
            holder.status.setTextColor(Color.parseColor("#1A5A9C"));
        } else if (status.equalsIgnoreCase("rejected")) {
            holder.status.setTextColor(Color.parseColor("#ED4E00"));
        } else if (status.equalsIgnoreCase("accepted")) {
            holder.status.setTextColor(Color.parseColor("#63A239"));
        } else if (status.equalsIgnoreCase("expired")) {
            holder.status.setTextColor(Color.parseColor("#c0001b"));
        }

        // The status is shown in upper case whatever its color branch.
        holder.status.setText(status.toUpperCase());

        // The font is loaded from the assets again on every bind and applied only to the
        // organization name.
        Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Black.ttf");
        holder.compnay_name.setTypeface(myCustomFont);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A setter despite its name: it switches whether menu taps open the popup.
     */
    public void isEnabled(boolean isClick) {
        this.isClick = isClick;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Builds a dialog that cannot be cancelled, so only the OK button closes it. Its listener adds
     * nothing to the button's default dismissal.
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
