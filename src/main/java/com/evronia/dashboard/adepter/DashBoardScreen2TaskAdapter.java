/*
 * Supplies task rows for a dashboard list, reading count, items and row data straight from the
 * static DashBoardScreen2Data.taskList each time it is asked. Each getView call inflates a new
 * row, shortens long titles, copies the assignee and status, and rewrites the due date from the
 * stored year-first form into a month-first, two-digit-year form. Rows show whatever the shared
 * list holds at the moment they are drawn.
 */
package com.evronia.dashboard.adepter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.webservice.DashBoardScreen2Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DashBoardScreen2TaskAdapter extends BaseAdapter {

	Context context;
    /**
     * Holds the last parsed due date; it is overwritten on each getView call that parses one.
     */
    Date dateObj = null;
    public DashBoardScreen2TaskAdapter(Context _context) {
		this.context = _context;
	}

	@Override
	public int getCount() {
		return DashBoardScreen2Data.taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return DashBoardScreen2Data.taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, since the tasks carry no separate id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.dashboard_screen2_task_layout, null);

		
		TextView title = (TextView) row.findViewById(R.id.title);
		TextView assignto=(TextView)row.findViewById(R.id.assignto);
		TextView due_date=(TextView)row.findViewById(R.id.due_date);
		TextView status=(TextView)row.findViewById(R.id.status);
		
		// Titles longer than 12 characters keep the first 12 plus "...", so a 15-character title
		// shows 12 characters and the dots; 12 or fewer are shown whole.
		if(DashBoardScreen2Data.taskList.get(position).title.length() > 12){
			title.setText(DashBoardScreen2Data.taskList.get(position).title.substring(0,12) + "...");
		}else{
			title.setText(DashBoardScreen2Data.taskList.get(position).title);
		}
		
		assignto.setText(DashBoardScreen2Data.taskList.get(position).assignto);
		status.setText(DashBoardScreen2Data.taskList.get(position).status);
		
		
		try{
            // The all-zero date is shown as N/A. Other values are parsed as yyyy-MM-dd and printed
            // as MM-dd-yy; text that does not parse leaves the field with its layout text.
            if(!DashBoardScreen2Data.taskList.get(position).due_date.equalsIgnoreCase("0000-00-00")) {
                SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MM-dd");
                dateObj = schcurFormater.parse(DashBoardScreen2Data.taskList.get(position).due_date);
                SimpleDateFormat schpostFormater = new SimpleDateFormat("MM-dd-yy");
                due_date.setText(schpostFormater.format(dateObj).toString());
            }else{
                due_date.setText("N/A");
            }
        }catch(ParseException e){

        }
		
		Log.e("date", DashBoardScreen2Data.taskList.get(position).due_date);
		
		return row;
	}
}
