/*
 * Binds a list of string maps to RecyclerView rows, one row per map, reading service keys when the
 * static ItemListActivity.product_service equals 2 and product keys otherwise. Each bind attaches
 * two click handlers. The menu icon passes the row's id and position to the hosting
 * ItemListActivity's showFilterPopup, but only after isEnabled(true). The row body opens
 * EditProductActivity with the row's fields as extras when the connection check passes, and
 * otherwise shows an alert built from the shared title and message fields. The context is cast to
 * ItemListActivity and Activity, so it must be an ItemListActivity.
 */
package com.evronia.items.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.items.activity.EditProductActivity;
import com.evronia.items.activity.ItemListActivity;
import com.evronia.utility.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ItemListAdapter extends  RecyclerView.Adapter<ItemListAdapter.MyViewHolder>{
    /**
     * Holds the caller's list itself, not a copy, so positions and the item count always follow
     * that list.
     */
    private ArrayList<HashMap<String, String>> data;
    Context context;
    /**
     * Written just before alertDialog() is called, which reads them for the dialog's title and
     * body.
     */
    String message,title;
    /**
     * Stays false until isEnabled(true) is called; while false, menu clicks do nothing.
     */
    boolean isClick;
    ConnectionDetector cd;
    /**
     * Scratch field overwritten on every bind; the click handlers must not read it because it will
     * hold a later row by the time they fire.
     */
    HashMap<String, String> Invoice = new HashMap<>();
    /**
     * Filled by a menu click with the row's product_id or service_id, then passed to
     * showFilterPopup.
     */
    String deleteinvid;
    public ItemListAdapter(Context context, ArrayList<HashMap<String, String>> invoiceList) {
        data=invoiceList;
        this.context = context;
        // The connection checker is built once here and reused for every row click.
        this.cd = new ConnectionDetector(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_list_new_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The map is copied into a final local so each handler keeps its own row's data even after
        // the field moves on to another row.
        Invoice = data.get(position);
        final HashMap<String, String> finalInvoice = Invoice;

        // A new listener replaces the old one on each bind, so a recycled holder only acts on its
        // latest row; position is the one captured at bind time.
        holder.llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String title = context.getString(R.string.app_name);
                // The same flag that picks the displayed fields also picks which id is sent to the
                // popup.
                if (ItemListActivity.product_service != 2) {
                    deleteinvid = finalInvoice.get("product_id");
                    String message = finalInvoice.get("product_name");
                } else {
                    deleteinvid = finalInvoice.get("service_id");
                    String message = finalInvoice.get("service_name");
                }
                // The id is chosen first, but the popup opens only when clicks have been enabled.
                if(isClick){
                    ((ItemListActivity) context).showFilterPopup(deleteinvid, position, holder.llMenu);
                }
            }

        });

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // No EditProductActivity is started without a connection; the else branch
                    // shows the network error dialog instead.
                    if (cd.isConnectingToInternet()) {
                        Intent productDetailList = new Intent(context, EditProductActivity.class);
                        if (ItemListActivity.product_service != 2) {
                            // viewTag 1 marks a product and 2 a service, so the editor can tell
                            // which key set the extras came from.
                            productDetailList.putExtra("viewTag", 1);
                            productDetailList.putExtra("name", finalInvoice.get("product_name"));
                            productDetailList.putExtra("currency", finalInvoice.get("product_currency_name"));
                            productDetailList.putExtra("currencyid", finalInvoice.get("product_currency_id"));
                            productDetailList.putExtra("tax1", finalInvoice.get("product_tax_one_name"));
                            productDetailList.putExtra("tax1_id", finalInvoice.get("product_tax_one"));
                            productDetailList.putExtra("tax2", finalInvoice.get("product_tax_two_name"));
                            productDetailList.putExtra("tax2_id", finalInvoice.get("product_tax_two"));
                            productDetailList.putExtra("id", finalInvoice.get("product_id"));
                        } else {
                            productDetailList.putExtra("id", finalInvoice.get("service_id"));
                            productDetailList.putExtra("viewTag", 2);
                            productDetailList.putExtra("name", finalInvoice.get("service_name"));
                            productDetailList.putExtra("currency", finalInvoice.get("service_currency_name"));
                            productDetailList.putExtra("currencyid", finalInvoice.get("service_currency_id"));
                            productDetailList.putExtra("tax1", finalInvoice.get("service_tax_one_name"));
                            productDetailList.putExtra("tax1_id", finalInvoice.get("service_tax_one"));
                            productDetailList.putExtra("tax2", finalInvoice.get("service_tax_two_name"));
                            productDetailList.putExtra("tax2_id", finalInvoice.get("service_tax_two"));
                        }
                        // These three keys are shared by products and services, so they are added
                        // after the branch for both kinds.
                        productDetailList.putExtra("quantity", finalInvoice.get("quantity"));
                        productDetailList.putExtra("unitCost", finalInvoice.get("unit_cost"));
                        productDetailList.putExtra("description", finalInvoice.get("description"));
                        context.startActivity(productDetailList);
                        ((Activity) context).overridePendingTransition(0, R.anim.exit_slide_right);

                    } else {
                        // The fields are set before alertDialog() because the dialog reads them
                        // rather than taking arguments.
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                } catch (Exception e) {
                    // Any exception while building or starting the intent is printed and the click
                    // has no other effect.
                    e.printStackTrace();
                }
            }
        });
        String totalCost ;
        String currency;
        // Products show an uppercased name and a quantity formatted through
        // Utils.FloatToStringLimits; services show the name as is and the raw quantity after
        // "Unit: ".
        if (ItemListActivity.product_service != 2) {
            // product_name must be present, since toUpperCase is called on the value directly.
            holder.compnay_name.setText(Invoice.get("product_name").toUpperCase());
             currency = Invoice.get("product_currency_name");
             totalCost = Invoice.get("quantity");

            holder.status.setText("Quantity: " + Utils.FloatToStringLimits(totalCost));
            holder.status.setTextColor(context.getResources().getColor(R.color.lightTextColorBlack));
        }
        else
        {
            holder.compnay_name.setText(Invoice.get("service_name"));
            currency = Invoice.get("service_currency_name");
            totalCost = Invoice.get("quantity");
            holder.status.setText("Unit: "+totalCost );
            holder.status.setTextColor(context.getResources().getColor(R.color.lightTextColorBlack));
        }
        // Converts a date stored as year-month-day into day, full month name and year. On a
        // ParseException the trace is printed and the date view is not updated for this row.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMMM, yyyy");
        try {
            Date dateOfBirth = dateFormat.parse(Invoice.get("date"));
            holder.date.setText(dateFormat1.format(dateOfBirth));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The unit cost, formatted first, is split into a whole part and a decimal part so that a
        // missing decimal part becomes ".00".
        String totalc = Invoice.get("unit_cost");
        totalc = Utils.FloatToStringLimits(totalc);
        String decoecAmount="";
        // Example: "1500" has no dot, so it shows as "1500" plus ".00". With a dot, the last three
        // characters are taken as the decimal part, so "12.50" becomes "12" and ".50"; this
        // assumes exactly two digits follow the dot.
        if(!totalc.contains(".")){
            decoecAmount = ".00";
        }else{
            decoecAmount = totalc.substring(totalc.length()-3,totalc.length());
            totalc = totalc.substring(0,totalc.length()-3);
        }
        // Example: currency "USD" with "12" and ".50" gives "USD 12.50", whose currency prefix
        // covers characters 0 to 3.
        String amountShow = currency+" "+totalc+decoecAmount;
        Spannable spannableDec = new SpannableString(amountShow);

        // Only the currency prefix is shrunk to 70 percent and tinted; the bold span below covers
        // the whole string.
        spannableDec.setSpan(new RelativeSizeSpan(0.7f), 0,currency.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableDec.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.indicater_invoicelist_back)),
                0,currency.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableDec.setSpan(new StyleSpan(Typeface.BOLD), 0, amountShow.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

       holder.amount.setText(spannableDec);

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows move.
        return position;
    }

    /**
     * Setter for isClick; it gates only the menu icon, not the row click.
     */
    public void isEnabled(boolean isClick) {
        this.isClick = isClick;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (data == null) ? 0 : data.size();
    }


    /**
     * Builds a non-cancelable alert from the title and message fields; its OK button does nothing
     * beyond the dialog's own dismissal.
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


    /**
     * Looks up the row's views once so that each bind only sets their text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {

        public TextView  status,compnay_name, compnay_number, amount, date;
        ImageView llMenu;
        LinearLayout llItem;


        public MyViewHolder(View itemView) {
            super(itemView);
            compnay_name = (TextView) itemView.findViewById(R.id.compnay_name);
            date = (TextView) itemView.findViewById(R.id.date);
            amount = (TextView) itemView.findViewById(R.id.amount);
            llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
            status = (TextView) itemView.findViewById(R.id.status);
            // The menu icon is the ImageView with id lin_ar2.
            llMenu = (ImageView) itemView.findViewById(R.id.lin_ar2);
        }
    }
}
