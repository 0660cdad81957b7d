/*
 * Lists company profession names, one simple text row per CompanyProfessionalModel in the list
 * given to the constructor.
 */
package com.evronia.common.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.model.CompanyProfessionalModel;

import java.util.ArrayList;

public class CompanyProfessionAdapter extends BaseAdapter{
	Context context;
	ArrayList<CompanyProfessionalModel> companyProfessionList;
	/**
	 * Holds the model of the row bound most recently.
	 */
	CompanyProfessionalModel countryModel;
	/**
	 * Each instance holds the inflater obtained from its own context.
	 */
	private LayoutInflater inflater=null;

	public CompanyProfessionAdapter(Context ctx,
			ArrayList<CompanyProfessionalModel> companyProfessionList1) {
		this.context = ctx;
		companyProfessionList = companyProfessionList1;
		inflater = ( LayoutInflater )context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return companyProfessionList.size();
	}
	@Override
	public Object getItem(int position)
	{
		// Returns the position index rather than the model object.
		return position;
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	public class ViewHolder
	{
		TextView tvName;
	}
	public View getView(final int position,
			View view,
			ViewGroup parent)
	{
		// Every call inflates a new row and ignores the recycled view, and the holder is never
		// stored as a tag, so rows are never reused. Inflating with a null parent drops the layout
		// params of the XML root.
		ViewHolder holder=new ViewHolder();
		view = inflater.inflate(R.layout.simplelist, null);
		
		
		holder.tvName=(TextView) view.findViewById(R.id.listitems);
		countryModel = companyProfessionList.get(position);

		holder.tvName.setText(companyProfessionList.get(position).getCompanyProfessionalName());
		return view;
	}
}
