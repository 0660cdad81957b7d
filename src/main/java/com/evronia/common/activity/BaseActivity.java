/*
 * A base activity that, on creation, looks up header views by id into static fields and sets a
 * fixed window title.
 */
package com.evronia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.androidapp.R;

public class BaseActivity extends Activity {

    /**
     * These fields are static, so every instance shares them and the most recently created
     * activity's lookups replace earlier ones.
     */
    public static ImageView btnSlide;
    public static ImageButton new_invoice;
    private Context mContext;
    public static ImageButton search_slider;
    public static ImageButton ivFilter;
    public static TextView titleName;
    public static Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = this;

        search_slider = (ImageButton) findViewById(R.id.search_slider);
        btnSlide = (ImageView) findViewById(R.id.sliding_menu);
        titleName = (TextView) findViewById(R.id.titleName);
        ivFilter = (ImageButton) findViewById(R.id.ivFilter);

        this.setTitle("Activity Title");

    }

    /**
     * Keeps the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
