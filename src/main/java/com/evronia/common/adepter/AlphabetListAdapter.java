/*
 * Backs a sectioned list where header rows and client rows share one adapter, using two view types
 * so the list recycles each kind separately. Each client row carries all its fields packed into
 * one string, which getView slices apart by marker. The hosting context decides the behavior.
 * Inside ClientListActivity a row shows organization, email and a colored account balance; a tap
 * opens the client preview and a long press asks the activity for an action menu. In any other
 * activity the row shows organization and currency, and a tap returns the chosen client as the
 * activity result, shaped by the static mode InvClientActivity.check_activity.
 */
package com.evronia.common.adepter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.List;

public class AlphabetListAdapter extends BaseAdapter {

    /**
     * Null until setRows is called, and getCount reads it directly, so rows must be set before the
     * adapter is attached to a list.
     */
    private List<Row> rows;

    Context context;

    public AlphabetListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying observers. A caller changing rows on an
     * attached list must call notifyDataSetChanged itself.
     */
    public void setRows(List<Row> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Sections map to type 1 and items to type 0, inside the 0..1 range that getViewTypeCount
        // allows. A recycled view passed back to getView therefore always comes from a row of the
        // same kind.
        return (getItem(position) instanceof AlphabetListAdapter.Section) ? 1 : 0;
    }


    /**
     * Common base type, so one list can hold both section headers and entries.
     */
    public static abstract class Row {
    }

    public static final class Section extends Row {
        /**
         * Label shown as is in the section row.
         */
        public final String text;

        public Section(String text) {
            this.text = text;
        }
    }

    public static final class Item extends Row {

        /**
         * Packed field string that getView parses; the markers it must contain depend on the
         * hosting activity.
         */
        public final String text;
        Item i;
        public Item(String text) {
            this.text = text;
        }
    }

    /**
     * Modal dialog whose single OK button only dismisses it. It is not cancelable, so the back key
     * and outside taps cannot close it.
     */
    private void alertDialog(String title, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }
                });

        alertDialog.show();

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        // Type 0 is a client row; anything else is a section header.
        if (getItemViewType(position) == 0) {
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Only ClientListActivity rows read the extra balance view (textView3), so they
                // use row_item_client; other hosts use the plain row_item layout.
                if (context instanceof ClientListActivity)
                    v = inflater.inflate(R.layout.row_item_client, parent,
                            false);
                else
                    v = inflater.inflate(R.layout.row_item, parent, false);
            }
            // The tag is reset to the current position on every bind, because the view may be
            // recycled from another row.
            v.setTag(position);
            final Item item = (Item) getItem(position);

            final TextView textView = (TextView) v
                    .findViewById(R.id.textView1);
            final LinearLayout lin = (LinearLayout) v.findViewById(R.id.lin);
            final TextView textView1 = (TextView) v.findViewById(R.id.textView2);
            System.out.println("Invvv Alpha");
            if (context instanceof ClientListActivity) {
                TextView textView3 = (TextView) v.findViewById(R.id.textView3);

                // item.text packs the client fields, separated by "#<@...>" markers
                int orgnamepos = item.text.indexOf("#<@organization>");
                final String orgnamename = item.text.substring(0, orgnamepos);

                int intemail = item.text.indexOf("#<@email>");
                int intoutstanding = item.text.indexOf("#<@outstanding>");
                // The offsets +9, +12, +15, +17, +14, +8 and +11 are the lengths of the markers,
                // so each value starts just after its marker. Example: in
                // "X#<@email>m#<@outstanding>", "#<@email>" is at index 1, so the email starts at
                // 1 + 9 = 10 and ends at the outstanding marker at 11, giving "m".
                final String emails = item.text.substring(intemail + 9,
                        intoutstanding);
                int currencypos = item.text.indexOf("#<@currency>");
                final String currency = item.text.substring(currencypos + 12,
                        intemail);
                int intcredit_amount = item.text.indexOf("#<@credit_amount>");
                int intcompany_id = item.text.indexOf("#<@company_id>");
                final String company_id = item.text
                        .substring(intcompany_id + 14);

                final String outstanding = item.text.substring(
                        intoutstanding + 15, intcredit_amount);
                final String credit_amount = item.text.substring(
                        intcredit_amount + 17, intcompany_id);
                int intname = item.text.indexOf("#<@name>");
                int intaddress = item.text.indexOf("#<@address>");
                final String client_address = item.text.substring(intaddress + 11,
                        currencypos);
                final String client_id = item.text.substring(intname + 8,
                        intaddress);

                System.out.println("Invvvv Alpha" + emails);
                Log.d("Invvvv :)", emails);
                textView.setText(orgnamename);
                textView1.setText(emails);

                // The balance is credit minus outstanding after stripping thousands separators.
                // For example, credit "1,000" and outstanding "1,200.50" give 1000 - 1200.5 =
                // -200.5. If either string fails to parse, the assignment never happens and the
                // balance stays 0.
                Float amount = 0.0f;
                try {
                    amount = (Float
                            .parseFloat(credit_amount.replaceAll(",", "")))
                            - Float.parseFloat(outstanding.replaceAll(",", ""));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                textView3.setText("A/C BAL: " + currency + " "
                        + Utils.FloatToStringLimits(amount));
                // The background color encodes the sign of the balance: one color for exactly zero
                // (including a parse failure), one for negative and one for positive.
                if (amount.floatValue() == 0.0f) {
                    textView3 .setBackgroundColor(Color.parseColor("#D1DA28"));
                } else if (amount < 0.0f) {
                    textView3 .setBackgroundColor(Color.parseColor("#D54D4D"));
                } else {
                    textView3 .setBackgroundColor(Color.parseColor("#45AE74"));
                }

                final String currencyValue = currency;
                final String creditAmountValue = credit_amount;
                final String clientIdValue = client_id;
                // The cast is valid because this branch runs only when the context is a
                // ClientListActivity. Returning true consumes the long press, so the click
                // listener does not also fire.
                lin.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        ((ClientListActivity) context).chooseActionAlertDialog(client_id,
                                orgnamename, client_address, currencyValue, company_id,
                                creditAmountValue, outstanding);
                        return true;
                    }
                });
                lin.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Connectivity is checked at tap time. Without a connection the row shows
                        // an error dialog instead of navigating.
                        ConnectionDetector cd = new ConnectionDetector(context);
                        if (cd.isConnectingToInternet()) {
                            // The static flag is set before the launch, so ClientPreview already
                            // sees it when it starts. The preview receives only the client id,
                            // under "myclientid".
                            ClientPreview.check_activity_refresh = true;
                            Intent next = new Intent(context,ClientPreview.class);
                            next.putExtra("myclientid", clientIdValue);
                            context.startActivity(next);
                            ((Activity)context).overridePendingTransition(0,
                                    R.anim.exit_slide_right);

                        } else

                            alertDialog(GlobalVariables.title,
                                    GlobalVariables.network_error);

                    }
                });

            } else {


                System.out.println("Invvvv id");

                // Outside ClientListActivity the packed string is shorter: the organization name,
                // the client id after "#<@name>", the address after "#<@address>", and the
                // currency from "#<@currency>" to the end.
                int orgnamepos = item.text.indexOf("#<@organization>");
                final String orgnamename = item.text.substring(0, orgnamepos);
                int unamepos = item.text.indexOf("#<@name>");
                int addresspos = item.text.indexOf("#<@address>");

                final String clientid = item.text.substring(unamepos + 8,
                        addresspos);
                int currencypos = item.text.indexOf("#<@currency>");
                final String address = item.text.substring(addresspos + 11,
                        currencypos);
                final String currency = item.text.substring(currencypos + 12);
                final TextView nameView = textView;
                nameView.setText(orgnamename);
                final TextView currencyView = textView1;
                currencyView.setText(currency);
                // Name and currency are read back from the TextViews at tap time. getView rewrites
                // both on every bind, so they always hold this row's values.
                View.OnClickListener o = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A tap does nothing unless the static mode equals "create_invoice" or
                        // "edit_invoice", ignoring case.
                        if (InvClientActivity.check_activity
                                .equalsIgnoreCase("create_invoice")) {

                            // Create mode returns name, id, currency and address, with "activity"
                            // set to "alphabet_adapter", then finishes the picker.
                            Log.e("client id", clientid);
                            Log.e("client name", nameView.getText().toString());
                            Log.e("currency", currencyView.getText().toString());
                            Log.e("client address", address);

                            ((Activity) context).setResult(
                                    Activity.RESULT_OK,
                                    new Intent()
                                            .putExtra("client_name",
                                                    nameView.getText()
                                                            .toString()).putExtra("activity",
                                    "alphabet_adapter")
                                            .putExtra("client_id", clientid)
                                            .putExtra(
                                                    "currency",
                                                    currencyView.getText()
                                                            .toString())
                                            .putExtra("client_address", address));
                            ((Activity) context).finish();

                        } else if (InvClientActivity.check_activity
                                .equalsIgnoreCase("edit_invoice")) {
                            // Edit mode returns the client without currency, plus the invoice's
                            // current fields read from static values in EditInvoiceActivity.
                            // "activity" is put twice with the same value, and the later put
                            // overwrites the earlier one. The "" + prefix turns po_number,
                            // sch_date and late_fee_id into Strings, and a null field becomes
                            // "null".
                            Log.e("Invvvv clivkid", InvClientActivity.check_activity);
                            Log.e("textView.getText().toString() clivkid", nameView.getText()
                                    .toString());

                            ((Activity) context)
                                    .setResult(
                                            Activity.RESULT_OK,
                                            new Intent()
                                                    .putExtra(
                                                            "client_name",
                                                            nameView.getText().toString())
                                                    .putExtra("activity",
                                            "alphabet_adapter")
                                                    .putExtra("client_id",
                                                            clientid)
                                                    .putExtra("client_address",
                                                            address)
                                                    .putExtra(
                                                            "invoice_title",
                                                            EditInvoiceActivity.invoice_titleS)
                                                    .putExtra("activity",
                                            "alphabet_adapter")
                                                    .putExtra("due_date",
                                                            EditInvoiceActivity.inv_due_date)
                                                    .putExtra("inv_date",
                                                            EditInvoiceActivity.inv_date)
                                                    .putExtra("balance",
                                                            EditInvoiceActivity.amount)
                                                    .putExtra(
                                                            "sub_total",
                                                            EditInvoiceActivity.sub_amount)
                                                    .putExtra(
                                                            "invoice_number",
                                                            EditInvoiceActivity.invoice_numberS)
                                                    .putExtra("po_number",
                                                            ""
                                                                    + EditInvoiceActivity.po_numberS)
                                                    .putExtra("sch_date",
                                                            ""
                                                                    + EditInvoiceActivity.schedule_dateS)
                                                    .putExtra("late_fee_id",
                                                            ""
                                                                    + EditInvoiceActivity.idoflatefee)

                                                    .putExtra("invoiceid",
                                                            EditInvoiceActivity.invoiceid));
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(0,
                                    R.anim.exit_slide_right);

                        }

                    }
                };

                // Only the row container takes clicks. The listener is replaced on every bind, so
                // a recycled view never keeps an earlier client's handler.
                lin.setOnClickListener(o);

            }

        } else {
            // Section rows use their own layout. The type check above ensures any recycled view
            // here is a section view.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.row_section, parent, false);
            }
            Section section = (Section) getItem(position);
            TextView textView = (TextView) v.findViewById(R.id.textView1);
            textView.setText(section.text);
        }
        return v;
    }

}
