/*
 * Adapts a fixed array of menu labels to text rows and colors each row by its label. The offline
 * payment entry is gray when disableOffline is set, delete entries are red, and all others are
 * black. Labels are rendered as HTML, so they can carry markup.
 */
package com.evronia.common.adepter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;

public class CustomListView extends BaseAdapter {
   
    private final Context context;
    private String[] objects;
    /**
     * Unboxed only when a row's label equals the offline payment string, because && compares the
     * label first. A null flag with that label would throw.
     */
    private Boolean disableOffline;
    
    public CustomListView(Context context, String[] names, Boolean disableOffline) {
        this.context = context;
        this.objects = names;
        this.disableOffline=disableOffline;
    }

    @Override
    public int getCount() {
        return objects.length;
    }

    @Override
    public Object getItem(int position) {
        return objects[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object obj =objects[position];
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row, null);
        }
        TextView tv = (TextView)convertView.findViewById(R.id.myTextView);
        // The color is set on every bind because convertView may be a recycled row that still has
        // an earlier row's color.
        if (obj.toString().equals(context.getString(R.string.offline_payment)) && disableOffline){
        	tv.setTextColor(Color.LTGRAY);
        	
        }
        else{
        	tv.setTextColor(Color.BLACK);
        }
        // Red is applied after the gray/black choice, so delete labels stay red whatever the flag
        // is.
        if (obj.toString().equals(context.getString(R.string.delete))){
        	tv.setTextColor(Color.RED);
        	
        }
        if (obj.toString().equals(context.getString(R.string.deletefe))){
        	tv.setTextColor(Color.RED);
        	
        }
        // BufferType.SPANNABLE stores the styled text from fromHtml as spannable text.
        tv.setText(Html.fromHtml(obj.toString()), TextView.BufferType.SPANNABLE);
        return convertView;
    }
}
