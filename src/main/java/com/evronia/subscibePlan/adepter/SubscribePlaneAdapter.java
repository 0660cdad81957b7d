/*
 * Supplies plan rows for a list: each row shows a ServiceTypeModel's type, price and three
 * features, and an action label chosen by comparing that row's type to the current plan name.
 * Callers add models with addtoArray and set the current plan with currentPlan before any row is
 * drawn, because getView reads that name for every row. Tapping a row passes its type, price, plan
 * id and currency to the hosting SubscribePlan activity's performAction, so the adapter must be
 * built with that activity as its context.
 */
package com.evronia.subscibePlan.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.subscibePlan.activity.SubscribePlan;
import com.evronia.subscibePlan.model.ServiceTypeModel;

import java.util.ArrayList;

public class SubscribePlaneAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<ServiceTypeModel> serviceTypeModelArrayList;
    private ServiceTypeModel serviceTypeModel;
    /**
     * Current plan name, set by currentPlan. getView calls equalsIgnoreCase on it, so it must be
     * non-null before the first row is drawn.
     */
    private String PlanName;
    String planTerms,currency,description,planId,yearlyDiscountPercentage;


    public SubscribePlaneAdapter(Context context) {
        this.context = context;
        serviceTypeModelArrayList = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addtoArray(ServiceTypeModel serviceTypeModel)
    {
        serviceTypeModelArrayList.add(serviceTypeModel);
    }

    public void currentPlan(String updateplane)
    {
        PlanName=updateplane;
    }

    @Override
    public int getCount() {
        return serviceTypeModelArrayList.size();
    }

    @Override
    public ServiceTypeModel getItem(int position) {
        return serviceTypeModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView price, type, staff, apiAccess, activeClient, upgrade ,monthYear, currencyLabel;
    }

    /**
     * Each call inflates a new plane_item row, so every row gets its own holder and click
     * listener.
     */
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        v = inflater.inflate(R.layout.plane_item, null);


        holder.price = (TextView) v.findViewById(R.id.price);
        holder.type = (TextView) v.findViewById(R.id.type);
        holder.staff = (TextView) v.findViewById(R.id.staffMember);
        holder.apiAccess = (TextView) v.findViewById(R.id.apiAccess);
        holder.activeClient = (TextView) v.findViewById(R.id.activeClient);
        holder.upgrade = (TextView) v.findViewById(R.id.upgrade);
        holder.monthYear = (TextView) v.findViewById(R.id.monthYear);
        holder.currencyLabel = (TextView) v.findViewById(R.id.c);//currency symbol

        serviceTypeModel = serviceTypeModelArrayList.get(position);

        holder.type.setText(serviceTypeModel.getType());
        holder.price.setText(serviceTypeModel.getPrice());

        String newplan = serviceTypeModel.getType();


       // Label rules ignore case. With current plan "Gold", the Gold row reads "Renew", other paid
       // rows read "Upgrade" and the Free row reads "Downgrade". With current plan "Free", paid
       // rows read "Upgrade" and the Free row keeps "Downgrade".
       if (newplan.equalsIgnoreCase("Free")) {
            holder.upgrade.setText("Downgrade");
        }
        if (PlanName.equalsIgnoreCase("Free")) {
            if (!newplan.equalsIgnoreCase("Free")) {
                holder.upgrade.setText("Upgrade");
            }
        } else if (!newplan.equalsIgnoreCase("Free")) {
            if (PlanName.equalsIgnoreCase(serviceTypeModel.getType())) {
                holder.upgrade.setText("Renew");
            } else {
                holder.upgrade.setText("Upgrade");
            }
        }

        planTerms = serviceTypeModel.getPlanTerms();
        currency = serviceTypeModel.getCurrency();
        description = serviceTypeModel.getDescription();
        planId =serviceTypeModel.getPlanId();

        // Either an INR currency or plan id "30" sets the period to "Yearly" and the currency
        // label to "INR". Other rows keep the layout's own text.
        if (currency.equalsIgnoreCase("INR") || planId.equalsIgnoreCase("30")){
            holder.monthYear.setText("Yearly");
            holder.currencyLabel.setText("INR");
        }

        // The feature array must hold at least three entries, read in order as active clients,
        // staff members and API access.
        String[] featureList = serviceTypeModel.getFeatureList();
        holder.activeClient.setText(featureList[0]);
        holder.staff.setText(featureList[1]);
        holder.apiAccess.setText(featureList[2]);


        // The click looks up the model by the captured position, not through the serviceTypeModel
        // field, which holds whichever row was drawn last.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SubscribePlan) context).performAction(serviceTypeModelArrayList.get(position).getType(),serviceTypeModelArrayList.get(position).getPrice(),serviceTypeModelArrayList.get(position).getPlanId(),serviceTypeModelArrayList.get(position).getCurrency());
            }
        });


        return v;
    }
}
