/*
 * Shows an alphabetized client list in a RecyclerView built from Section header rows and Item
 * rows, where each item's text packs several client fields behind marker tokens. The host context
 * sets both layout and behavior. Inside ClientListActivity, an item shows organization, email and
 * available credit; a tap opens the client preview and a long press opens that activity's action
 * dialog. In any other host, an item shows organization and currency, and a tap hands the chosen
 * client back to the caller as an activity result. Rows must be supplied through setRows before
 * the list is bound.
 */
package com.evronia.client.adepter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.client.activity.ClientListActivity;
import com.evronia.client.activity.ClientPreview;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.invoice.activity.EditInvoiceActivity;
import com.evronia.invoice.activity.InvClientActivity;
import com.evronia.utility.Utils;

import java.util.ArrayList;

public class AlphabetListAdapterRecycler extends RecyclerView.Adapter<AlphabetListAdapterRecycler.MyViewHolder> {
    Context context;
    /**
     * Holds whichever row view onCreateViewHolder inflated last; it is one field shared by the
     * whole adapter, not tied to a particular holder.
     */
    View itemView;
    // general data
    private ArrayList<Row> rows;

    // base type of the list rows
    public static abstract class Row {}

    // section header
    public static final class Section extends Row {
        public final String text;
        public Section(String text) {
            this.text = text;
        }
    }

    // text item
    public static final class Item extends Row {
        AlphabetListAdapterRecycler.Item i;
        public final String text;
        public Item(String text) {
            this.text = text;
        }
    }

    // the adapter constructor
    public AlphabetListAdapterRecycler(Context context) {

        this.context=context;
    }

    /**
     * Keeps the caller's list itself and sends no change notification, so the RecyclerView sees
     * new rows only after the caller notifies it. Until this runs the list is null and
     * getItemCount throws.
     */
    public void setRows(ArrayList<Row> rows) {
        this.rows = rows;
    }

    /**
     * Returns the same value as getItemCount; RecyclerView itself only calls getItemCount.
     */
    public int getCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a Section header and 0 marks everything else; both onCreateViewHolder and
        // onBindViewHolder branch on exactly these two values.
        return getItem(position) instanceof Section ? 1 : 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Item rows use a client-specific layout inside ClientListActivity and a plain one
        // elsewhere; binding later reads textView1, lin and textView2 from either, plus textView3
        // in the client-list case.
        if (viewType == 0) {

            if(context instanceof ClientListActivity){
                itemView = layoutInflater.inflate(R.layout.row_item_client_new, parent, false);
            }else{
                itemView = layoutInflater.inflate(R.layout.row_item, parent, false);
            }

            return new MyViewHolder(itemView);
        } else if (viewType == 1) {
            itemView = layoutInflater.inflate(R.layout.row_section, parent, false);
            return new MyViewHolder(itemView);
        }
        // Reached only for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }


    /**
     * Looks up all four child views whatever the row type; for section rows onBindViewHolder uses
     * only textView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textView,textView1,textView3;
        LinearLayout lin;
        public MyViewHolder(View itemView) {
            super(itemView);

            textView =  (TextView) itemView.findViewById(R.id.textView1);
            lin =  (LinearLayout) itemView.findViewById(R.id.lin);
            textView1= (TextView) itemView.findViewById(R.id.textView2);
            textView3= (TextView) itemView.findViewById(R.id.textView3);
        }
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        if (getItemViewType(position) == 0) {
            itemView.setTag(position);
            Item item = (Item) getItem(position);

            System.out.println("Invvv Alpha");

            if(context instanceof ClientListActivity){


                // Client-list record, as read below: organization, #<@organization>, #<@name>,
                // client id, #<@address>, address, #<@currency>, currency, #<@email>, email,
                // #<@outstanding>, outstanding, #<@credit_amount>, credit amount, #<@company_id>,
                // company id. Each added offset is its marker's length (9 for #<@email>, 15 for
                // #<@outstanding>, 12 for #<@currency>), so a value starts right after its marker
                // and ends at the next one. A missing marker makes indexOf return -1 and the
                // substring call throw.
                int orgnamepos=item.text.indexOf("#<@organization>");
                final String orgnamename=item.text.substring(0, orgnamepos);

                int intemail=item.text.indexOf("#<@email>");
                final int intoutstanding=item.text.indexOf("#<@outstanding>");
                String emails=item.text.substring((intemail+9), intoutstanding);

                int currencypos=item.text.indexOf("#<@currency>");
                final String currency=item.text.substring((currencypos+12), intemail);

                int intcredit_amount=item.text.indexOf("#<@credit_amount>");
                final int  intcompany_id=item.text.indexOf("#<@company_id>");
                // The company id runs to the end of the text, so it has to be the last field.
                final String company_id=item.text.substring((intcompany_id+14));
                final String outstanding=item.text.substring((intoutstanding+15), intcredit_amount);
                final String credit_amount=item.text.substring((intcredit_amount+17), intcompany_id);

                int intname=item.text.indexOf("#<@name>");
                int intaddress=item.text.indexOf("#<@address>");
                final String client_address=item.text.substring((intaddress+11),currencypos);
                final String client_id=item.text.substring((intname+8),intaddress);

                System.out.println("Invvvv Alpha"+emails);
                Log.d("Invvvv :)",emails);

                holder.textView.setText(orgnamename);
                holder.textView1.setText(emails);

                // Available credit is credit amount minus outstanding, with thousands commas
                // stripped: "1,250.00" and "250.00" give 1000.0. If either value fails to parse,
                // amount stays 0.0 and the row shows zero.
                Float amount=0.0f;
                try {
                    amount=Float.parseFloat(credit_amount.replaceAll(",",""))-Float.parseFloat(outstanding.replaceAll(",",""));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                try {
                    holder.textView3.setText(currency+" "+ Utils.FloatToStringLimits(amount));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true consumes the long press, so lifting the finger does not also tap the row.
                holder.lin.setOnLongClickListener(new View.OnLongClickListener() {
                     @Override
                     public boolean onLongClick(View v) {
                         ((ClientListActivity) context).chooseActionAlertDialog(client_id,orgnamename,client_address,currency,company_id,credit_amount,outstanding);
                         return true;
                     }

                 }
                 );


                holder.lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConnectionDetector cd= new ConnectionDetector(context);

                        // Opening the preview needs a connection; without one only the network
                        // error dialog appears. The static refresh flag is set before
                        // ClientPreview starts, and the client id travels as the "myclientid"
                        // extra.
                        if (cd.isConnectingToInternet()) {
                            ClientPreview.check_activity_refresh=true;
                            Intent next = new Intent(context, ClientPreview.class);
                            next.putExtra("myclientid", client_id);
                            context.startActivity(next);
                            ((Activity) context).overridePendingTransition(0, R.anim.exit_slide_right);
                        } else {
                            alertDialog(GlobalVariables.title, GlobalVariables.network_error);
                        }
                    }
                });

            }else{
                System.out.println("Invvvv id");

                // Other hosts use a shorter record ending in currency. For
                // "Acme#<@organization>#<@name>42#<@address>1 Main St#<@currency>USD", 8 past
                // #<@name> gives "42", 11 past #<@address> gives "1 Main St" and 12 past
                // #<@currency> gives "USD".
                int orgnamepos=item.text.indexOf("#<@organization>");
                final String  orgnamename=item.text.substring(0, orgnamepos);

                int unamepos=item.text.indexOf("#<@name>");
                int addresspos=item.text.indexOf("#<@address>");
                final String clientid=item.text.substring((unamepos+8), addresspos);
                int currencypos=item.text.indexOf("#<@currency>");
                final String address=item.text.substring((addresspos+11), currencypos);
                final String currency=item.text.substring(currencypos+12);

                holder.textView.setText(orgnamename);
                // The second text view shows the currency here, and the click handler reads it
                // back from that view as the returned currency.
                holder.textView1.setText(currency);

                holder.lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result depends on the static mode set on InvClientActivity. Any
                        // other mode makes the click do nothing.
                        if (InvClientActivity.check_activity.equalsIgnoreCase("create_invoice")) {

                            // Name and currency are read from the holder's views when the click
                            // happens, so they reflect whatever row the holder is showing at that
                            // moment.
                            Log.e("client id", clientid);
                            Log.e("client name", holder.textView.getText().toString());
                            Log.e("currency", holder.textView1.getText().toString());
                            Log.e("client address", address);
                            ((Activity) context).setResult(Activity.RESULT_OK,

                                    new Intent().putExtra("client_name", "" + holder.textView.getText().toString())

                                            .putExtra("activity", "alphabet_adapter").putExtra("client_id", clientid)
                                            .putExtra("currency", holder.textView1.getText().toString()).putExtra("client_address", address));
                            ((Activity) context).finish();
                        } else if (InvClientActivity.check_activity.equalsIgnoreCase("edit_invoice")) {
                            // Edit mode returns the chosen client together with the invoice values
                            // held in EditInvoiceActivity's static fields, so the caller gets them
                            // back alongside the new client; no currency extra is sent in this
                            // case.
                            Log.e("Invvvv clivkid", InvClientActivity.check_activity);
                            ((Activity) context).setResult(Activity.RESULT_OK,
                                    new Intent().putExtra("client_name", "" + holder.textView.getText().toString())
                                            .putExtra("activity", "alphabet_adapter").putExtra("client_id", clientid).putExtra("client_address", address)
                                            .putExtra("invoice_title", EditInvoiceActivity.invoice_titleS)
                                            .putExtra("activity", "alphabet_adapter")
                                            .putExtra("due_date", EditInvoiceActivity.inv_due_date)
                                            .putExtra("inv_date", EditInvoiceActivity.inv_date)
                                            .putExtra("balance", EditInvoiceActivity.amount)
                                            .putExtra("sub_total", EditInvoiceActivity.sub_amount)
                                            .putExtra("invoice_number", EditInvoiceActivity.invoice_numberS)
                                            .putExtra("po_number", "" + EditInvoiceActivity.po_numberS)
                                            .putExtra("sch_date", "" + EditInvoiceActivity.schedule_dateS)
                                            .putExtra("late_fee_id", "" + EditInvoiceActivity.idoflatefee)
                                            .putExtra("invoiceid", EditInvoiceActivity.invoiceid)


                            );

                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(0, R.anim.exit_slide_right);
                        }
                    }
                });

            }
        }
        else {
            // Header rows only set their title text and get no click handling.
            final Section section = (Section) getItem(position);
            holder.textView.setText(section.text);
        }
    }

    /**
     * Back and outside touches cannot dismiss this dialog; the OK button's empty listener just
     * lets it close.
     */
    private void alertDialog(String title, String msg) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        alertDialog.show();
    }

}
