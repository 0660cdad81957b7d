/*
 * Hosts the main dashboard. A horizontal scroll view holds a slide-out menu and the app view side
 * by side, and opens scrolled to the app view. The app view holds a pager of dashboard pages and
 * three bullets. The bullets follow and select pages only when DashBoardScreen0Data.invoice_dash
 * is not exactly "0". The slide button toggles the menu by scrolling, and a size callback narrows
 * the menu so a strip of the app view stays visible. Menu rows go to Utils.WhereToGo, the help
 * icon opens HelpActivityMenu, and back opens Utils.ExitDialog.
 */
package com.evronia.dashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.HelpActivityMenu;
import com.evronia.common.activity.MyHorizontalScrollView1;
import com.evronia.common.adepter.CustomViewPager;
import com.evronia.common.adepter.MenuListAdapter;
import com.evronia.common.adepter.MyPagerAdapter;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.DashBoardScreen0Data;

public class DashBoardActivity extends FragmentActivity implements View.OnClickListener {

	Context context;
	ImageView bullet_one, bullet_two, bullet_three;
	/**
	 * This is the bottom margin, in pixels, that setPagerHeight reserves below the pager.
	 */
	int pagerHeight = 70;
	TextView menu_Companyname, menu_UserName, copy_right;
	ImageView help;

	private ListView listview;
	private View menu;
	private View app;
	private ImageView btnSlide;
	private MyHorizontalScrollView1 scrollView;
	MenuListAdapter adapter_menu;

	private LinearLayout firstload;

	private CustomViewPager myPager;

	public static String outstanding_graphvalue1, outstanding_graphvalue2, outstanding_graphvalue3, outstanding_graphvalue4, outstanding_graphvalue5, outstanding_graphvalue6, outstanding_graphvalue7, outstanding_graphvalue8, outstanding_graphvalue9,
			outstanding_graphvalue10, outstanding_graphvalue11, outstanding_graphvalue12;
	public static String paid_graphvalue1, paid_graphvalue2, paid_graphvalue3, paid_graphvalue4, paid_graphvalue5, paid_graphvalue6, paid_graphvalue7, paid_graphvalue8, paid_graphvalue9, paid_graphvalue10, paid_graphvalue11, paid_graphvalue12;
	public static String partialpaid_graphvalue1, partialpaid_graphvalue2, partialpaid_graphvalue3, partialpaid_graphvalue4, partialpaid_graphvalue5, partialpaid_graphvalue6, partialpaid_graphvalue7, partialpaid_graphvalue8, partialpaid_graphvalue9, partialpaid_graphvalue10, partialpaid_graphvalue11, partialpaid_graphvalue12;
	public static String invoice_graphvalue1, invoice_graphvalue2, invoice_graphvalue3, invoice_graphvalue4, invoice_graphvalue5, invoice_graphvalue6, invoice_graphvalue7, invoice_graphvalue8, invoice_graphvalue9, invoice_graphvalue10, invoice_graphvalue11, invoice_graphvalue12;
	public static String data;

	private Boolean doubleBackToExitPressedOnce = false;

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu and app views are inflated without a parent and only get placed when they are
		// handed to scrollView.initViews.
		LayoutInflater inflater = LayoutInflater.from(this);
		context = this;

		// set status bar color
		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		scrollView = (MyHorizontalScrollView1) inflater.inflate(R.layout.horz_scroll_with_list_menu1, null);
		System.out.println("dbbb");
		// The scroll view is the whole content view; the menu and app layouts live inside it as
		// its children.
		setContentView(scrollView);

		menu = inflater.inflate(R.layout.horz_scroll_menu, null);
		app = inflater.inflate(R.layout.activity_dash_board, null);

		app = inflater.inflate(R.layout.activity_dash_board, null);

		copy_right = (TextView) app.findViewById(R.id.copy_right);
		help = (ImageView) app.findViewById(R.id.help);

		try {
			menu_Companyname = (TextView) menu.findViewById(R.id.menu_Companyname);
			// The names come from static ConstantList fields. A failure here is printed and setup
			// carries on with the views as inflated.
			menu_Companyname.setText(ConstantList.userCompanyName);

			menu_UserName = (TextView) menu.findViewById(R.id.menu_UserName);
			menu_UserName.setText(ConstantList.userName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Help clicks are routed to this activity's own onClick switch.
		help.setOnClickListener(this);

		btnSlide = (ImageView) app.findViewById(R.id.sliding_menu);
		// firstload belongs to this activity's menu. ClickListenerForScrolling finds it through
		// the menu view it holds.
		firstload = (LinearLayout) menu.findViewById(R.id.firstload);
		// Both the menu and its firstload section are made visible before layout, so the menu is
		// measured at full size.
		firstload.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		listview = (ListView) menu.findViewById(R.id.listview);

		myPager = (CustomViewPager) app.findViewById(R.id.mypager);

		bullet_one = (ImageView) app.findViewById(R.id.bullet_one);
		bullet_two = (ImageView) app.findViewById(R.id.bullet_two);
		bullet_three = (ImageView) app.findViewById(R.id.bullet_three);

		// Pages are built through the support fragment manager. The adapter field is declared
		// further down in the class.
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		myPager.setAdapter(adapter);
		// The pager starts on page 0, which matches bullet_one being the highlighted one.
		myPager.setCurrentItem(0);

		adapter_menu = new MenuListAdapter(context);
		listview.setAdapter(adapter_menu);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Navigation depends only on the row position, which is passed straight to
				// Utils.WhereToGo.
				Utils.WhereToGo(context, position);
			}
		});

		// Each click flips this listener's own open or closed flag and scrolls to match it.
		btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));

		// The order sets the indices: the menu is index 0, the one SizeCallbackForMenu narrows,
		// and the app is index 1, the one scrolled to at start.
		View[] children = new View[] { menu, app };
		// Scroll to app (view[1]) on start
		int scrollToViewIdx = 1;
		scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnSlide));

		// This runs last because it needs the pager and bullets already found and the pager
		// adapter already set.
		getitUpdate();

	}

	/**
	 * Enables paging and the page bullets only when invoice data exists.
	 */
	void getitUpdate() {

		// Only exactly "0" means no invoices.
		if (!DashBoardScreen0Data.invoice_dash.equals("0")) {
			myPager.setPagingEnabled(true);
			bullet_one.setVisibility(View.VISIBLE);
			bullet_two.setVisibility(View.VISIBLE);
			bullet_three.setVisibility(View.VISIBLE);
			// This keeps the bullets in step with swipes: the selected page gets slider_bullet and
			// the others get slider_bullet_2. For example, pos 1 lights only bullet_two, while
			// positions above 2 change nothing.
			myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int pos) {

					if (pos == 0) {
						bullet_one.setBackgroundResource(R.drawable.slider_bullet);
						bullet_two.setBackgroundResource(R.drawable.slider_bullet_2);
						bullet_three.setBackgroundResource(R.drawable.slider_bullet_2);
					} else if (pos == 1) {
						bullet_one.setBackgroundResource(R.drawable.slider_bullet_2);
						bullet_two.setBackgroundResource(R.drawable.slider_bullet);
						bullet_three.setBackgroundResource(R.drawable.slider_bullet_2);
					} else if (pos == 2) {
						bullet_one.setBackgroundResource(R.drawable.slider_bullet_2);
						bullet_two.setBackgroundResource(R.drawable.slider_bullet_2);
						bullet_three.setBackgroundResource(R.drawable.slider_bullet);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}

		else {
			// With no invoices, the listener is removed and swiping is turned off. INVISIBLE hides
			// the bullets but keeps their layout space.
			myPager.setOnPageChangeListener(null);
			myPager.setPagingEnabled(false);

			bullet_one.setVisibility(View.INVISIBLE);
			bullet_two.setVisibility(View.INVISIBLE);
			bullet_three.setVisibility(View.INVISIBLE);
		}
		// The bullet listeners are attached in both branches, but they re-check invoice_dash on
		// every touch, so with "0" they do nothing. onTouch sees each event of a tap, so
		// setCurrentItem can run several times with the same page. Returning false leaves the
		// event unconsumed.
		bullet_one.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!DashBoardScreen0Data.invoice_dash.equals("0")) {
					bullet_one.setBackgroundResource(R.drawable.slider_bullet);
					bullet_two.setBackgroundResource(R.drawable.slider_bullet_2);
					bullet_three.setBackgroundResource(R.drawable.slider_bullet_2);

					myPager.setCurrentItem(0);
				}
				return false;
			}
		});

		bullet_two.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!DashBoardScreen0Data.invoice_dash.equals("0")) {
					bullet_one.setBackgroundResource(R.drawable.slider_bullet_2);
					bullet_two.setBackgroundResource(R.drawable.slider_bullet);
					bullet_three.setBackgroundResource(R.drawable.slider_bullet_2);

					myPager.setCurrentItem(1);
				}
				return false;
			}
		});

		bullet_three.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!DashBoardScreen0Data.invoice_dash.equals("0")) {
					bullet_one.setBackgroundResource(R.drawable.slider_bullet_2);
					bullet_two.setBackgroundResource(R.drawable.slider_bullet_2);
					bullet_three.setBackgroundResource(R.drawable.slider_bullet);

					myPager.setCurrentItem(2);
				}
				return false;
			}
		});
	}

	private MyPagerAdapter adapter;

	public void setPagerHeight() {
		// This replaces any layout rules from XML with match-parent in both directions, leaving
		// pagerHeight pixels free below the pager.
		RelativeLayout.LayoutParams slidebutton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		slidebutton.setMargins(0, 0, 0, pagerHeight);
		myPager.setLayoutParams(slidebutton);
	}

	/**
	 * Toggles the slide-out menu by scrolling its HorizontalScrollView instead of moving the menu
	 * view itself.
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {
		HorizontalScrollView scrollView;
		View menu;
		/**
		 * Menu must NOT be out/shown to start with.
		 */
		boolean menuOut = false;

		public ClickListenerForScrolling(HorizontalScrollView scrollView,
				View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {

			// firstload is looked up through the stored menu and forced visible on every click.
			menu.findViewById(R.id.firstload).setVisibility(View.VISIBLE);

			// The measured width is the scroll offset that hides the menu. It is 0 until the menu
			// has been measured.
			int menuWidth = menu.getMeasuredWidth();
			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			// When closed, scrolling to 0 brings the menu into view; when open, scrolling to
			// menuWidth pushes it off screen. The flag flips only after the scroll has started.
			if (!menuOut) {
				// Scroll to 0 to reveal menu
				int left = 0;
				scrollView.smoothScrollTo(left, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}
			menuOut = !menuOut;
		}
	}

	/**
	 * Sizes the menu so that a strip of the app view stays visible beside it.
	 */
	static class SizeCallbackForMenu implements MyHorizontalScrollView1.SizeCallback {
		/**
		 * This stays 0 until onGlobalLayout runs, and until then the menu gets the full width.
		 */
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {

			// This is the button width plus a sixth of the device width, using integer division.
			// For example, a 48 px button on a 1080 px device gives 48 + 180 = 228.
			btnWidth = btnSlide.getMeasuredWidth()
					+ (GlobalVariables.getDeviceWidth() / 6);

		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			// Every child starts at the full size offered.
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				// Only the menu is narrowed. With w = 1080 and btnWidth = 228 the menu is 852 px
				// wide, leaving 228 px of the app view showing beside it.
				dims[0] = w - btnWidth;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onClick(View v) {
		// The help icon is the only id handled; any other view that used this listener would be
		// ignored.
		switch (v.getId()) {
		case R.id.help:
			Intent next = new Intent(this, HelpActivityMenu.class);
			startActivity(next);
			overridePendingTransition(0, R.anim.slide_top_to_bottom);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly. It hands this activity and
		// SplashActivity.class to Utils.ExitDialog.
		Utils.ExitDialog(this, SplashActivity.class);
	}
}
