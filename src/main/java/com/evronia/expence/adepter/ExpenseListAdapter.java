/*
 * Turns each expense map into one row: the category name upper-cased, the client line hidden when
 * empty, the date reworded, currency and amount joined, the status upper-cased, and the billed
 * status as given. A row tap and a menu tap call back into the activity. isClick starts false, so
 * menu taps do nothing until isEnabled(true) is called.
 */
package com.evronia.expence.adepter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.expence.activity.ExpenseListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds expense maps keyed by the ExpenseListActivity TAG_ constants (date already "yyyy-MM-dd").
 * The context must be an ExpenseListActivity: a row tap opens the expense for editing, the menu
 * opens the activity's action popup for the row's id and position in this adapter's list.
 */
public class ExpenseListAdapter extends RecyclerView.Adapter<ExpenseListAdapter.MyViewHolder> {

    /**
     * Kept by reference as passed in, so the adapter shows whatever the caller's list holds when
     * rows are next bound.
     */
    private ArrayList<HashMap<String, String>> data;
    Context context;
    /**
     * Menu taps reach the popup only while true, as in the other list adapters.
     */
    boolean isClick;

    public ExpenseListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Looks the row's views up once, so rebinding a recycled row only sets text and listeners;
     * llMenu is the lin_ar2 view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView compnay_name, compnay_number, date, amount, status, billed;
        LinearLayout llItem;
        LinearLayout llMenu;

        public MyViewHolder(View view) {
            super(view);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);
            llMenu = (LinearLayout) view.findViewById(R.id.lin_ar2);
            compnay_name = (TextView) view.findViewById(R.id.compnay_name);
            compnay_number = (TextView) view.findViewById(R.id.compnay_number);
            date = (TextView) view.findViewById(R.id.date);
            amount = (TextView) view.findViewById(R.id.amount);
            status = (TextView) view.findViewById(R.id.status);
            billed = (TextView) view.findViewById(R.id.tv_billed);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expense_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HashMap<String, String> expense = data.get(position);
        // Captured as final for the listeners below; both listeners are replaced on every bind, so
        // a recycled holder never acts on an older row's id.
        final String expenseId = expense.get(ExpenseListActivity.TAG_Expense_ID);

        holder.llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, not at bind time, so isEnabled also affects rows
                // already on screen.
                if (isClick) {
                    ((ExpenseListActivity) context).showFilterPopup(expenseId, position, holder.llMenu);
                }
            }
        });

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExpenseListActivity) context).editExpense(expenseId);
            }
        });

        // The map must hold a category name, because upper-casing a null throws; the status on the
        // last lines has the same need.
        holder.compnay_name.setText(expense.get(ExpenseListActivity.TAG_expense_category_name).toUpperCase());

        String client = expense.get(ExpenseListActivity.TAG_client_name);
        holder.compnay_number.setText(client);
        // Visibility is set on every bind, so a recycled row that once had no client shows the
        // client line again when it does.
        holder.compnay_number.setVisibility(client == null || client.isEmpty() ? View.GONE : View.VISIBLE);

        String date = expense.get(ExpenseListActivity.TAG_created_date);
        try {
            // A "yyyy-MM-dd" value is shown as the two-digit day, the full month name in the
            // device's default locale and the year.
            holder.date.setText(new SimpleDateFormat("dd MMMM, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date)));
        } catch (ParseException e) {
            // Text that doesn't match the pattern is shown exactly as received.
            holder.date.setText(date);
        }

        // A missing currency or amount shows up as the text "null", since string concatenation
        // turns null into that word.
        holder.amount.setText(expense.get(ExpenseListActivity.TAG_currency_code) + " " + expense.get(ExpenseListActivity.TAG_amount));
        holder.status.setText(expense.get(ExpenseListActivity.TAG_status).toUpperCase());
        holder.billed.setText(expense.get(ExpenseListActivity.TAG_expense_billed_status));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return data == null ? 0 : data.size();
    }

    /**
     * Controls whether menu taps reach showFilterPopup.
     */
    public void isEnabled(boolean isClick) {
        this.isClick = isClick;
    }
}
