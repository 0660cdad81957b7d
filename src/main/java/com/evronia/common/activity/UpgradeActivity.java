/*
 * Shows a screen that explains, as HTML-formatted steps, how to upgrade the account on the web,
 * and opens that page in an external viewer when the action button is pressed. onCreate does all
 * the setup in order: it tints the status bar, sets the layout, attaches a left sliding menu that
 * the header image toggles, fills the instruction text and wires the button. Back presses go to a
 * shared exit dialog helper instead of closing the screen.
 */
package com.evronia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class UpgradeActivity extends Activity {
    private ImageView btnSlide;
    Button button_save;
    SlidingMenu slidingMenuLeft;
    TextView upgrade_tv;
    Context context;
    LayoutInflater inflater;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar tinting uses one color resource on API 23 and up and another on API 21–22.
        // Below 21 nothing changes, and any failure here is only logged, so the rest of the screen
        // still builds.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = getWindow();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take
                // effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(UpgradeActivity.this, R.color.status_header_color));

            } else if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(UpgradeActivity.this, R.color.statusColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        context = this;
        new ConnectionDetector(getApplicationContext());
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_upgrade_account);
        slidingMenuLeft = new SlidingMenu(this);
        // Building the menu is left to Utils; this activity only toggles the menu through the
        // header image below.
        Utils.initSlidingMenuLeft(context, slidingMenuLeft, inflater, this);
        btnSlide = (ImageView) findViewById(R.id.sliding_menu);
        button_save = (Button) findViewById(R.id.choose_action);
        upgrade_tv=(TextView)findViewById(R.id.upgrade_tv);
        // Html.fromHtml turns each <br /> into a line break, so the intro and the four steps
        // render as separate paragraphs. The escaped quotes show the button labels literally.
        upgrade_tv.setText(Html.fromHtml("Once you click "+"\""+"Upgrade Now"+"\""+", you will be directed to your ExampleBill account login page."+"Please follow the below steps to upgrade your account: <br /><br /><br />"+
                "Step 1: Login to your ExampleBill Account. <br /><br />" +
                "Step 2: Scroll down in your account and click on "+"\""+"Upgrade Your Account"+"\""+" option. <br /><br />" +
                "Step 3: Select the plan you want to upgrade and add the payment details. <br /><br />" +
                "Step 4: Click "+"\""+"Pay Now"+"\""+".<br /><br />"));
        btnSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingMenuLeft.toggle();
            }
        });


        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed URI is parsed as is and sent with ACTION_VIEW, so whichever installed
                // app handles it opens the page. If no app can, startActivity throws.
                Uri uri = Uri.parse( "https://%@.billing.example/app/account-upgrade");
                Intent intent=new Intent("android.intent.action.VIEW",uri);
                startActivity(intent);
            }
        });
    }



    /*******************************************
     * Function to check Email Validation
     ******************************************/
    boolean checkEmail(CharSequence target) {
        // Returns true only when the whole sequence matches Patterns.EMAIL_ADDRESS, not just part
        // of it.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /*******************************************
     * Function To show the Validation through Toast Message.
     ****************************************/
    public void validationByToastMessage(String validation_message) {
        // Relies on the context field, so it works only after onCreate has assigned it.
        Toast toast =Toast.makeText(context, validation_message, Toast.LENGTH_LONG);

        // Centers the toast, then shifts it 30 pixels left and 2 pixels down.
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }

    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish does not happen here. What
        // follows is left to Utils.ExitDialog, which gets SplashActivity as its target class.
        Utils.ExitDialog(UpgradeActivity.this ,SplashActivity.class);
    }

}
