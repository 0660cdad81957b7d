package com.evronia.time.adepter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.time.activity.TimeSheetListActivity;
import com.evronia.time.activity.TimeSheetPreview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds time-log maps keyed by the TimeSheetListActivity TAG_ constants. The context must be a
 * TimeSheetListActivity. Checked rows form the selection for its "choose an action" button: the
 * button is enabled only while at least one row is checked, and the action dialog is rebuilt
 * for the checked timelog ids on every change.
 */
public class TimeSheetListAdapter extends RecyclerView.Adapter<TimeSheetListAdapter.MyViewHolder> {

    private ArrayList<HashMap<String, String>> data;
    Context context;
    /**
     * timelog ids of the checked rows, in the order they were checked.
     */
    ArrayList<String> checkedIds = new ArrayList<String>();

    public TimeSheetListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.data = data;
        this.context = context;
        // A new adapter starts with nothing checked, so the button must not act on an old selection.
        updateActionButton();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView compnay_name, compnay_number, staff, date, amount, status;
        CheckBox chk_timelog;
        LinearLayout llItem;

        public MyViewHolder(View view) {
            super(view);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);
            chk_timelog = (CheckBox) view.findViewById(R.id.chk_timelog);
            compnay_name = (TextView) view.findViewById(R.id.compnay_name);
            compnay_number = (TextView) view.findViewById(R.id.compnay_number);
            staff = (TextView) view.findViewById(R.id.tv_staff);
            date = (TextView) view.findViewById(R.id.date);
            amount = (TextView) view.findViewById(R.id.amount);
            status = (TextView) view.findViewById(R.id.status);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timesheet_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        HashMap<String, String> timeLog = data.get(position);
        final String timelogId = timeLog.get(TimeSheetListActivity.TAG_TIMELOG_ID);

        // The listener is removed first so that restoring a recycled row's state is not taken
        // as a user check.
        holder.chk_timelog.setOnCheckedChangeListener(null);
        holder.chk_timelog.setChecked(checkedIds.contains(timelogId));
        holder.chk_timelog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!checkedIds.contains(timelogId)) {
                        checkedIds.add(timelogId);
                    }
                } else {
                    checkedIds.remove(timelogId);
                }
                updateActionButton();
            }
        });

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TimeSheetPreview.class);
                intent.putExtra("timelog_id", timelogId);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, R.anim.exit_slide_right);
            }
        });

        holder.compnay_name.setText(timeLog.get(TimeSheetListActivity.TAG_project_name).toUpperCase());
        holder.compnay_number.setText(timeLog.get(TimeSheetListActivity.TAG_task_name));
        holder.staff.setText(timeLog.get(TimeSheetListActivity.TAG_staff));

        String workDate = timeLog.get(TimeSheetListActivity.TAG_work_date);
        try {
            holder.date.setText(new SimpleDateFormat("dd MMMM, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(workDate)));
        } catch (ParseException e) {
            holder.date.setText(workDate);
        }

        holder.amount.setText(timeLog.get(TimeSheetListActivity.TAG_hours_worked) + " hr");

        // Same wording as the preview screen.
        String billed = timeLog.get(TimeSheetListActivity.TAG_billed);
        if (billed.equalsIgnoreCase("Yes")) {
            holder.status.setText("Billed");
            holder.status.setTextColor(Color.parseColor("#57AE2A"));
        } else if (billed.equalsIgnoreCase("No")) {
            holder.status.setText("Unbilled");
            holder.status.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.status.setText("N/A");
            holder.status.setTextColor(Color.parseColor("#7F7F7F"));
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Enables the activity's action button while any row is checked, after handing it the checked
     * ids (the button shows the dialog that callAlertDialog builds). With nothing checked the
     * button is disabled and greyed, as the activity does after an action.
     */
    private void updateActionButton() {
        TimeSheetListActivity activity = (TimeSheetListActivity) context;
        Button button = activity.btn_choose_an_action;
        if (checkedIds.isEmpty()) {
            button.setEnabled(false);
            button.setTextColor(ContextCompat.getColor(context, R.color.gray));
            button.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            activity.callAlertDialog(new ArrayList<String>(checkedIds));
            button.setEnabled(true);
            button.setTextColor(ContextCompat.getColor(context, R.color.white));
            button.setBackgroundColor(ContextCompat.getColor(context, R.color.status_header_color));
        }
    }
}
