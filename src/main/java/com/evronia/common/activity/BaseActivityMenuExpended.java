/*
 * Wraps every subclass's screen in a navigation drawer and sends taps on the drawer's menu to the
 * app's other screens. A subclass calls setContentView with its own layout. The override nests
 * that layout inside the drawer's frame, sets the whole drawer as content, looks up the shared
 * header views and builds the menu list. Those header views live in static fields, so subclasses
 * can reach them without a reference to the activity. onResume points them back at this activity's
 * views, and onDestroy clears only the ones that still belong to it. Two parallel arrays hold the
 * menu labels and icons, and their positions also drive the click switch.
 */
package com.evronia.common.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.client.activity.ClientListActivity;
import com.evronia.common.adepter.MenuListAdapterNew;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.expence.activity.ExpenseListActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.items.activity.ItemListActivity;
import com.evronia.login.activity.LoginActivity;
import com.evronia.project.activity.ProjectListActivity;
import com.evronia.recurring.activity.RecurringListActivity;
import com.evronia.subscibePlan.activity.SubscribePlan;
import com.evronia.task.activity.TaskListActivityMain;
import com.evronia.time.activity.TimeSheetListActivity;
import com.evronia.time.activity.TimeSheetTimerActivity;
import com.evronia.webservice.ConstantList;

public class BaseActivityMenuExpended extends AppCompatActivity {
    /**
     * Holds the drawer root once setContentView has run and stays null before that; onResume
     * relies on this to tell whether the drawer views exist yet.
     */
    public DrawerLayout mDrawer;
    /**
     * These views are static, so they point at the views of whichever activity last called
     * setContentView or was last resumed, and are cleared when that activity is destroyed.
     */
    public static ImageButton  new_invoice, search_slider, ivFilter;
    public static ImageView btnSlide;
    public static TextView titleName;

    /**
     * Set in onCreate and passed to the menu adapter, so setMenu depends on onCreate having run
     * first.
     */
    private Context mContext;

    public static Toolbar toolbar;
    private MenuListAdapterNew menuAdapter;				// The custom base adapter for setting your own custom objects.
    private ListView menuList;// The actual ListView that I use in the drawer.
    private View headerView;

    /**
     * Menu labels are read by position: index i pairs with menuImage[i] and with case i of the
     * click switch in setMenu. "TIME TRACKING" (6), "TOOLS" (11) and the empty last entry (18)
     * have no case, so tapping them does nothing. Inserting or removing an entry shifts every
     * later case, so both arrays and the switch must change together.
     */
    private String[] menu = new String[] {"Invoices", "Estimates", "Clients", "Recurring",
            "Expenses", "Items", "TIME TRACKING","Projects", "Tasks", "Timesheet", "Timer" ,"TOOLS",
            "Feedback", "Share Our App", "Rate Our App", "Subscription", "Help", "Sign Out", ""
    };

    /**
     * Holds one icon per label in menu, in the same order and with the same length (19 entries);
     * if the lengths differ, icons no longer line up with their labels.
     */
    private int[] menuImage = new int[] {R.drawable.menu_invoices,R.drawable.menu_estimates,R.drawable.menu_clients,R.drawable.menu_recurring,
            R.drawable.menu_expenses,R.drawable.menu_items,R.drawable.menu_expenses,R.drawable.menu_projects,R.drawable.menu_tasks,R.drawable.menu_timesheets,
            R.drawable.menu_timer, R.drawable.menu_tools, R.drawable.menu_feedback,R.drawable.menu_share_app, R.drawable.menu_rate_app,R.drawable.menu_subscribe_account,
            R.drawable.menu_help, R.drawable.menu_signout, R.drawable.menu_bottom
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the context is stored here; the drawer is built later, when the subclass calls
        // setContentView.
        super.onCreate(savedInstanceState);
        mContext = this;

    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the drawer layout becomes the root that the subclass
        // layout is nested into.
        mDrawer = (DrawerLayout) getLayoutInflater().inflate(R.layout.drawer_list, null);
        FrameLayout activityContainer=(FrameLayout) mDrawer.findViewById(R.id.frame_layout);
        // With attachToRoot set to true, the subclass layout is added straight into the drawer's
        // frame, so its views are found with findViewById like any other view of this activity.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        // Hands the whole drawer, not the subclass layout, to the platform, so from here on
        // findViewById searches both the drawer views and the subclass views.
        super.setContentView(mDrawer);


        // Looked up again by id now that the hierarchy is attached; the later openDrawer and
        // closeDrawer calls use this reference.
        mDrawer=(DrawerLayout) findViewById(R.id.drawer_layout);
        // The static header views are assigned before the subclass's setContentView call returns,
        // so the subclass can use them on its next line, as FeedbackActivity does. If the layout
        // lacks one of these ids, that field becomes null.
        search_slider = (ImageButton)findViewById(R.id.search_slider);
        btnSlide = (ImageView)findViewById(R.id.sliding_menu);
        titleName = (TextView)findViewById(R.id.titleName);
        ivFilter = (ImageButton)findViewById(R.id.ivFilter);

        setTitle("Activity Title");
        setSupportActionBar(toolbar);

        menuList = (ListView) findViewById(R.id.menuList);  // The ListView.

        // Filled from the static ConstantList values at the moment the layout is built; if those
        // values change later, these labels are not updated.
        TextView menu_Companyname=(TextView)findViewById(R.id.menu_Companyname);
        menu_Companyname.setText(ConstantList.userCompanyName);

        TextView menu_UserName=(TextView)findViewById(R.id.menu_UserName);
        menu_UserName.setText(ConstantList.userName);

        menuList.setHeaderDividersEnabled(false);
        setSupportActionBar(toolbar);

        // Must run after menuList has been found above, because setMenu sets the list's adapter
        // and click listener.
        setMenu();


        btnSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the hideKeyboardFrom hook before opening the drawer. The base version has
                // an empty body, so only a subclass override has any effect.
                hideKeyboardFrom();
                mDrawer.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * Hook called just before the drawer opens; subclasses can override it to run their own step.
     */
    public void hideKeyboardFrom(){

    }

    /****** Init and Set values and Objects and Values. ******/
    public void setMenu() {
        // Builds the adapter from the two parallel arrays and attaches a single click listener;
        // calling setMenu again replaces both.
        menuAdapter = new MenuListAdapterNew(mContext, menu, menuImage);
        menuList.setAdapter(menuAdapter);


        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // One Intent field is shared by every click. Each case assigns a new Intent before
            // using it, so nothing carries over from one tap to the next.
            Intent intent ;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is the index into menu; for example, tapping "Projects" gives
                // position 7 and opens ProjectListActivity. Most cases start the target screen and
                // then close the drawer, which leaves this activity on the back stack below the
                // new one.
                switch (position) {
                    //Invoice list
                    case 0:
                        intent = new Intent(BaseActivityMenuExpended.this, InvoiceListActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;


                    //Estimate
                    case 1:
                        intent = new Intent(BaseActivityMenuExpended.this, EstimateListActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); //CLOSE Nav Drawer!
                        break;

                    //Clients List
                    case 2:
                        intent = new Intent(BaseActivityMenuExpended.this, ClientListActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;
                    //Recurring List
                    case 3:

                        intent = new Intent(BaseActivityMenuExpended.this, RecurringListActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;

                    //Expense List
                    case 4:
                        intent = new Intent(BaseActivityMenuExpended.this, ExpenseListActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;

                    //Item List
                    case 5:

                        intent = new Intent(BaseActivityMenuExpended.this, ItemListActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;
                    //Project List
                    case 7:
                        intent = new Intent(BaseActivityMenuExpended.this, ProjectListActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;

                    //Task List
                    case 8:
                        intent = new Intent(BaseActivityMenuExpended.this, TaskListActivityMain.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;


                    //Timesheet List
                    case 9:
                        intent = new Intent(BaseActivityMenuExpended.this, TimeSheetListActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;

                    //Timesheet Timer
                    case 10:
                        intent = new Intent(BaseActivityMenuExpended.this, TimeSheetTimerActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;

                    case 12:

                        // Position 12, the "Feedback" entry.
                        intent = new Intent(BaseActivityMenuExpended.this, FeedbackActivity.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!

                        break;

                    case 13:
                        // Shares a plain-text message containing the app's store page for this
                        // package name through the system chooser. Any exception is swallowed, and
                        // in that case the drawer stays open.
                        try {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            // The subject line is the app title from GlobalVariables.
                            i.putExtra(android.content.Intent.EXTRA_SUBJECT, GlobalVariables.title);
                            String sAux = "\nLet me recommend you this application\n\n";
                            sAux = sAux + "https://play.google.com/store/apps/details?id="+getPackageName()+"\n\n";
                            i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                            startActivity(Intent.createChooser(i, "choose one"));
                            mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!

                        } catch(Exception e) {
                        }
                        break;

                    case 14:
                        // Opens the store page through the market scheme. If no installed app
                        // handles that scheme, startActivity throws ActivityNotFoundException; a
                        // toast is shown instead and the drawer stays open.
                        Uri uri = Uri.parse("market://details?id="+getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                            mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        } catch (ActivityNotFoundException e) {
                            // Click callbacks already run on the UI thread, and there
                            // runOnUiThread runs the Runnable immediately.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(BaseActivityMenuExpended.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        break;
                    case 15:
                        intent = new Intent(BaseActivityMenuExpended.this, SubscribePlan.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;

                    case 16:

                        intent = new Intent(BaseActivityMenuExpended.this, HelpActivityMenu.class);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!

                        break;
                    case 17:
                        // Sets the shared ConstantList.finish flag before LoginActivity starts, so
                        // any code that reads it after this tap sees true.
                        ConstantList.finish = true;
                        intent = new Intent(BaseActivityMenuExpended.this, LoginActivity.class);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mDrawer.closeDrawer(Gravity.LEFT); 	//CLOSE Nav Drawer!
                        break;

                    // Positions 6, 11 and 18 land here and are ignored.
                    default:
                        break;
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mDrawer is null when setContentView never ran, so the lookups are skipped and the static
        // views keep pointing at whichever activity set them last.
        if (mDrawer != null) {
            // Points the shared static views back at this activity's own views, since another
            // activity using this base class may have overwritten them while this one was in the
            // background.
            search_slider = (ImageButton)findViewById(R.id.search_slider);
            btnSlide = (ImageView)findViewById(R.id.sliding_menu);
            titleName = (TextView)findViewById(R.id.titleName);
            ivFilter = (ImageButton)findViewById(R.id.ivFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Each field is cleared only if it still belongs to this window. If a newer activity has
        // already reassigned it, clearing it here would blank that activity's header reference.
        if (isOwnView(new_invoice)) new_invoice = null;
        if (isOwnView(search_slider)) search_slider = null;
        if (isOwnView(ivFilter)) ivFilter = null;
        if (isOwnView(btnSlide)) btnSlide = null;
        if (isOwnView(titleName)) titleName = null;
        super.onDestroy();
    }

    private boolean isOwnView(View v) {
        // A view's root is the decor view of the window it is attached to, so a view owned by
        // another activity has a different root and gives false. A null view or a missing window
        // also gives false.
        return v != null && getWindow() != null && v.getRootView() == getWindow().getDecorView();
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour; subclasses such as FeedbackActivity override this
        // method.
        super.onBackPressed();
    }
}
