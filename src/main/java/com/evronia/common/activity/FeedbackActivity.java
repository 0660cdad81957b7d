/*
 * Collects a name, email and message, checks them locally, posts them as feedback to the server
 * and reports the outcome in a dialog. The screen is built through the drawer base class, whose
 * setContentView must run before the shared header views are touched. A tap on save runs field
 * validation, then a connectivity check, then createTimeLog, which sends a form POST through
 * JSONClient. The reply comes back in lcreateTimeLog. The only button on every dialog restarts the
 * activity with its original intent, which resets the form.
 */
package com.evronia.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivityMenuExpended {

    SlidingMenu slidingMenuLeft;
    /**
     * Shadows the static btnSlide of the base class, so inside this class the name refers to this
     * field and not to the shared view.
     */
    private ImageView btnSlide;
    Date dateObj = null;
    LayoutInflater inflater;

    JSONObject jobject;
    Context context;

    Button button_save;
    private ConnectionDetector cd;
    EditText name_et,email__et,message_et;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // API 23 and up uses status_header_color, and 21 and 22 use statusColor; below 21 the
            // status bar is left unchanged. Any exception here is only logged, so the screen still
            // opens.
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
            } else if (Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        inflater = LayoutInflater.from(this);
        context = this;

        // Created before the click handler can run; the handler calls isConnectingToInternet on
        // every save tap.
        cd = new ConnectionDetector(getApplicationContext());

        // Must come before the next lines, because the base setContentView assigns search_slider,
        // ivFilter and titleName, which until then are null or belong to another activity.
        setContentView(R.layout.activity_feedback);
        search_slider.setVisibility(View.GONE);
        ivFilter.setVisibility(View.GONE);

        titleName.setText(getResources().getString(R.string.feedback));
        button_save = (Button)findViewById(R.id.save);
        name_et = (EditText)findViewById(R.id.name_et);
        email__et = (EditText)findViewById(R.id.email__et);
        message_et = (EditText)findViewById(R.id.message_et);

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only a completely empty field counts as missing. The text is not trimmed, so a
                // field holding only spaces passes this check.
                if(name_et.getText().toString().equals("") || email__et.getText().toString().equals("") ||  message_et.getText()
                        .toString().equals(""))
                {
                    validationByToastMessage("All the fields are mandatory.");
                }else if(checkEmail(email__et.getText().toString()) == false)
                {
                    validationByToastMessage("Invalid Email.");
                }else
                {
                    Log.e("success","success");
                    // Connectivity is checked only after the fields pass, so an offline user still
                    // sees field errors first.
                    if (cd.isConnectingToInternet()) {
                        createTimeLog();
                    } else {
                        alertDialog(GlobalVariables.network_error);
                    }

                }
            }
        });
    }


    boolean checkEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void validationByToastMessage(String validation_message)
    {
        Toast toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
        // Centres the toast, offset 30 pixels left and 2 pixels down.
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }

    /**
     * Puts the fields into a JSON object under method "addFeedback" and sends it as the json_data
     * form field, next to the stored auth token. The call is asynchronous and its outcome arrives
     * in lcreateTimeLog. An exception while building the request is only logged, and no dialog is
     * shown.
     */
    private void createTimeLog()
    {
        try
        {
            JSONObject jsonTimeLog = new JSONObject();
            jsonTimeLog.put("method", "addFeedback");
            jsonTimeLog.put("name", name_et.getText().toString());
            jsonTimeLog.put("email_id", email__et.getText().toString());
            jsonTimeLog.put("message", message_et.getText().toString());

            // The capacity of 2 matches the two form fields added below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // getToken returns the cached token and loads it from preferences on first use.
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", jsonTimeLog.toString()));

            System.out.println("json_data"+jsonTimeLog.toString());
            JSONClient jsonClient = new JSONClient(context,nameValuePairs, "post", lcreateTimeLog);
            jsonClient.execute(new String[] { "https://invoicing.example/app/api/json/2.4/index.php?"});


        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Handles the reply. Null shows the time-out message, and a "code" other than "200" shows the
     * server's own message. A reply without a readable "code" also shows the time-out message, and
     * anything else shows the thank-you message. getString coerces a numeric code, so 200 sent as
     * a number also matches "200".
     */
    JSONListener lcreateTimeLog = new JSONListener() {

        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            if(jsonreturn != null)
            {
                try{

                    Log.e("create lcreateTimeLog webservice",jsonreturn.toString());
                    if(!jsonreturn.getString("code").equals("200"))
                    {
                        try {
                            alertDialog(jsonreturn.getString("message"));

                            // Returning here stops the thank-you dialog below from also being
                            // shown.
                            return;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            return;
                        }
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                System.out.println("2");
                                alertDialog( GlobalVariables.request_time_out);
                            } catch (Exception e) {

                            }
                        }
                    });
                    return;
                }

                try {
                    alertDialog("Thanks for submitting your valuable feedback to us.");
                }catch (Exception e)
                {

                }
            }else
            {
                alertDialog(GlobalVariables.request_time_out);
            }
        }
    };

    private void alertDialog(String message) {
        // The dialog is non-cancelable, so the OK button is the only way to dismiss it.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Restart this screen with the same intent
                Intent intent = getIntent();
                // Reopening with getIntent() shows this screen again with empty fields after every
                // outcome, including the success message.
                finish();
                startActivity(intent);
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, so pressing back here does not simply finish the
        // activity; what happens instead is up to Utils.ExitDialog.
        Utils.ExitDialog(this, SplashActivity.class);
    }
}
