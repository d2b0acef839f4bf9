/*
 * Serves as the app's home screen: it gathers ad consent, hides its content behind an optional
 * password, and then fills in a grid of sections, a summary of bills due and an overflow popup.
 * onCreate hides the main layout, starts the consent request, and either calls loadContent at once
 * or shows the password dialog, whose OK handler calls loadContent once the entry matches the
 * stored password. loadContent wires the buttons, totals the overdue, today and next-seven-days
 * bills from the event provider, builds the popup and then checks notification permission once per
 * instance. isPasswordDialogVisible is shared by onCreate, the dialog and onResume, so content
 * stays hidden until the password is accepted.
 */
package com.oblario.android.bills.trail;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.oblario.android.bills.trail.add.AddEvent;
import com.oblario.android.bills.trail.db.DateSerializer;
import com.oblario.android.bills.trail.db.Event;
import com.oblario.android.bills.trail.reminder.AlarmScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class Main extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Set to this activity in onCreate and used by the preference and currency helpers and by the
	 * password check.
	 */
	Context context;
	Dialog passwordDialog;
	EditText passwordText;
	AlertDialog.Builder builder;
	/**
	 * Result of the last password check; when true, the next dialog shows the incorrect-password
	 * message. onResume resets it to false before it reruns onCreate.
	 */
	boolean isIncorrectPassword = false;
	/**
	 * True from the moment the password dialog is built until a correct password is entered;
	 * onResume skips loadContent while it is set.
	 */
	boolean isPasswordDialogVisible = false;
	RelativeLayout mainContent;
	PopupWindow popupWindowMore;
	/**
	 * Holds entries of the form label, then "::", then a string resource id. loadContent fills it
	 * before popupWindowMore builds its adapter from it.
	 */
	String[] popUpContents;
	AdView mAdView;
	private ConsentInformation consentInformation;
	/**
	 * Makes sure the Mobile Ads SDK starts at most once per instance, since both the consent
	 * callback and requestConsentForm may call initializeMobileAdsSdk.
	 */
	private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	/**
	 * Limits the consent info update to one request per activity instance.
	 */
	boolean isConsentFormShown = false;
	/**
	 * Lets CheckNotificationPermissions do its check only on the first loadContent of this
	 * instance.
	 */
	boolean isNotificationPermissionCheck = false;
	/**
	 * Request code for the runtime notification permission prompt.
	 */
	private static final int NOTIFICATION_PERMISSION_CONSTANT = 100;
	/**
	 * Request code used when opening this app's page in system settings.
	 */
	private static final int REQUEST_PERMISSION_SETTING_1 = 101;
	
   /** Called when the activity is first created. */
	@Override
   public void onCreate(Bundle savedInstanceState)
   {	    
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
	    mainContent = (RelativeLayout)findViewById(R.id.main_content);
	    // Stays invisible until loadContent runs, so nothing shows behind the password dialog.
	    mainContent.setVisibility(View.INVISIBLE);
	    this.context = this;
	 
	    // Consent is requested before the password check, so ads can be set up while the dialog is
	    // still open.
	    requestConsentForm();
	    // With a password set, the content loads only after the password is given.
	    if (Preferences.getPassword(context) == null)
	    	loadContent();
	    else
	    	showPasswordDialog();
	    // Alarms are scheduled on every creation, whether or not the password has been entered
	    // yet.
	    setAlarm();
   }
	
	/**
	 * Calls AlarmScheduler.SetAlarm twice, once with false and once with true, both at the hour
	 * and minute stored in preferences.
	 */
	private void setAlarm() {
		int hours = Preferences.getAlarmHours(context);
		int minutes = Preferences.getAlarmMinutes(context);
		AlarmScheduler.SetAlarm(context, false, hours, minutes);
		AlarmScheduler.SetAlarm(context, true, hours, minutes);
	}

	/*
	 * Load all Content on the Screen
	 */
 	void loadContent() {
 		// This runs from onCreate, onResume, onNewIntent and after a correct password, so it may
 		// run several times. Each run rewires the listeners, rebuilds the popup and recomputes the
 		// summary.
 		mainContent.setVisibility(View.VISIBLE);
        Button addButton = (Button) findViewById(R.id.add); 
        final Button recursiveButton = (Button) findViewById(R.id.recursive_icon); 
        Button summaryButton = (Button) findViewById(R.id.style); 
        summaryButton.setBackgroundResource(R.drawable.summary_icon);

        addButton.setOnClickListener(new View.OnClickListener() {  //Add new Event
        	public void onClick(View v) {
        		Intent intent = new Intent (getBaseContext(), AddEvent.class);
        		startActivity(intent);
        	}
        });
        
        recursiveButton.setOnClickListener(new View.OnClickListener() {  //Show recurring events hint
        	public void onClick(View v) {
        		Toast.makeText(getBaseContext(), R.string.recursive_message, Toast.LENGTH_SHORT).show();
        	}
        });
        
        summaryButton.setOnClickListener(new View.OnClickListener() {  //Open overview
        	public void onClick(View v) {
        		Intent intent = new Intent (getBaseContext(), Overview.class);
        		startActivity(intent);
        	}
        });
        
        // titles and images are parallel lists read by GridListAdapter. Their order must match the
        // position switch in the click listener below.
        ArrayList<Integer> titles = new ArrayList<Integer>();
        ArrayList<Integer> images = new ArrayList<Integer>();
        
        titles.add(R.string.events);
        titles.add(R.string.templates);
        titles.add(R.string.category);
        titles.add(R.string.statistics);
        images.add(R.drawable.bills);           
        images.add(R.drawable.templates);
        images.add(R.drawable.category_icon); 
        images.add(R.drawable.pie_chart); 
        
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter( new GridListAdapter(this, titles, images));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            {
                // Positions follow the order the titles were added: 0 bills, 1 templates, 2
                // categories, 3 statistics.
                switch (position)
                {
				case 0: // Bills				
					Intent intent = new Intent(getBaseContext(), Bills.class);
					startActivity(intent);
					break;
				case 1: // Templates
					Intent intent1 = new Intent(getBaseContext(), Templates.class);
					startActivity(intent1);
					break;
				case 2: // Category
					Intent intent3 = new Intent(getBaseContext(), CategoryList.class);
					startActivity(intent3);
					break;
				case 3: // Statistics
					Intent intent4 = new Intent(getBaseContext(), Statistics.class);
					startActivity(intent4);
					break;	
				default:
					break;
				}               
            }
        });
        
        
        TextView bottomBanner = (TextView) findViewById(R.id.bottom_banner);
        bottomBanner.setText("Click To Download Full Version");
        bottomBanner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.oblario.android.bills")));
			}
		});
        updateSummary();//show summary of payments
        
        // initialize the array of popup contents
		List<String> contentList = new ArrayList<String>();
		// Each entry packs the shown label and the resource id as text, joined by "::". The id
		// becomes the row tag that onItemClick compares against the same R.string constants.
		contentList.add(getString(R.string.search) + "::" + R.string.search);
		contentList.add(getString(R.string.export) + "::" + R.string.export);
		contentList.add(getString(R.string.menu_preferences) + "::" + R.string.menu_preferences);
		popUpContents = new String[contentList.size()];
		contentList.toArray(popUpContents);
		// Must come after popUpContents is filled, because popupWindowMore reads that field for
		// its adapter.
		popupWindowMore = popupWindowMore();
		
		TextView more = (TextView) findViewById(R.id.more);	
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the popup below the tapped view, shifted 1 pixel left and 5 pixels down.
				popupWindowMore.showAsDropDown(v, -1, 5);
			}
		});
		
		// Runs after the screen is shown; a flag inside makes repeat loadContent calls skip the
		// check.
		CheckNotificationPermissions();
 	}
 	
	/* Creates the menu items */
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Cleared first because this runs each time the menu is shown; without it the inflated
		// items would be added again.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_options_menu, menu);
		
		// include menus defined in other apps
	    Intent intent = new Intent(null, getIntent().getData());
	    // Any activity that declares CATEGORY_ALTERNATIVE for this intent's data is added as an
	    // extra menu item.
	    intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
	    menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0,
            new ComponentName(this, Main.class), null, intent, 0, null);

		// show the lock item only when a password is set
		if(Preferences.getPassword(getBaseContext())==null){
			MenuItem item = menu.findItem(R.id.menu_lock);
			item.setEnabled(false);
			item.setVisible(false);
		}else{
			MenuItem item = menu.findItem(R.id.menu_lock);
			item.setEnabled(true);
			item.setVisible(true);
		}
		// The today and goto items from the shared menu resource are hidden on this screen.
		MenuItem addEventItem = menu.findItem(R.id.menu_today);
		addEventItem.setVisible(false);
		MenuItem showItem = menu.findItem(R.id.menu_goto);
		showItem.setVisible(false);
		
		return super.onPrepareOptionsMenu(menu);
   }
   
	/* Actions for the menu items */
   public boolean onOptionsItemSelected(MenuItem item) 
   {	
      switch (item.getItemId()) 
      {
      // Lock closes the activity; a later launch runs onCreate again, which asks for the password
      // because one is stored.
      case R.id.menu_lock:
		finish();
		return true;
      case R.id.menu_preferences:
         startActivity(new Intent(this, Preferences.class));
         return true;
      case R.id.menu_search:
         startActivity(new Intent(this, Search.class));
         return true;
      case R.id.menu_add_event:
          startActivity(new Intent(this, AddEvent.class));
          return true;
      case R.id.menu_export:
          startActivity(new Intent(this, Export.class));
          return true;
      }
      // Handle other menus
      return super.onOptionsItemSelected(item);
   }

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// On a normal start loadContent already ran from onCreate and runs again here. It is
		// skipped while the password dialog is up.
		try {
			if (!isPasswordDialogVisible) {
					loadContent();
			}
		} catch (Exception e) {
			// A failure while loading clears the wrong-password flag and reruns onCreate with no
			// saved state. That inflates the layout again and repeats the consent and password
			// steps.
			isIncorrectPassword = false;
            onCreate(null);
		}
	}

	/*
	 * Update the count and total amount for overdue, today's & next seven days' bills
	 */
	void updateSummary() {
		TextView overdueCount = (TextView) findViewById(R.id.overdueCount);
		TextView todayCount = (TextView) findViewById(R.id.todayCount);
		TextView nextSevenDaysCount = (TextView) findViewById(R.id.nextSevenDaysCount);

		// Only id, type and amount are read; the amount column drives the three totals.
		String[] projection = {Event._ID, Event.TYPE, Event.AMOUNT };
		Calendar cal = Calendar.getInstance(Locale.getDefault());

		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// d1 and d2 mark 00:00 and 23:59 of the current local day. Calendar.MONTH, which is
		// zero-based, is passed to DateSerializer unchanged.
		DateSerializer d1 = new DateSerializer(year, month, day, 0, 0);
		DateSerializer d2 = new DateSerializer(year, month, day, 23, 59);		

		double TotalToday = 0;
		// Today counts events whose serialized date lies between the two bounds, ends included,
		// and whose status is 2. The overdue and upcoming queries use the same status filter.
		String swhere = Event.EVENT_DATE + " >= " + d1.getSerializedDate() + " AND " + Event.EVENT_DATE + " <= " +  d2.getSerializedDate() +
						" AND " + Event.STATUS + " = 2";
			
		Cursor c = getContentResolver().query(Event.CONTENT_URI,
				projection, swhere, null, Event.DEFAULT_SORT_ORDER );
		// On an empty result the loop runs zero times, so the total stays 0 and the count is 0.
		c.moveToFirst();
		for (int loop = 0; loop < c.getCount(); loop++) {
			TotalToday = TotalToday + c.getDouble(c.getColumnIndex(Event.AMOUNT));
			c.moveToNext();
		}
		int todayCount1 = c.getCount();
		c.close();
		
		
		double TotalPrevious = 0;
		// Overdue covers any status-2 event dated strictly before today's 00:00 bound, with no
		// lower limit.
		swhere = Event.EVENT_DATE + " < " + d1.getSerializedDate() + 
					" AND " + Event.STATUS + " = 2";
		
		c = getContentResolver().query(Event.CONTENT_URI,
				projection, swhere, null, Event.DEFAULT_SORT_ORDER );
		c.moveToFirst();
		for (int loop = 0; loop < c.getCount(); loop++) {
			TotalPrevious = TotalPrevious + c.getDouble(c.getColumnIndex(Event.AMOUNT));
			c.moveToNext();
		}
		int olderCount = c.getCount();
		c.close();
		
		double TotalSeven = 0;
		// The upcoming window starts just after today's 23:59 and stops before the same instant
		// seven days later, so it never overlaps the today count.
		long time = d2.getSerializedDate()+DateUtils.WEEK_IN_MILLIS;
		// The end bound is d2 plus DateUtils.WEEK_IN_MILLIS, which is 604,800,000. Both ends are
		// strict, so an event exactly at d2 belongs only to today.
		swhere = Event.EVENT_DATE + " > " + d2.getSerializedDate() + " AND " + Event.EVENT_DATE + " < " + time +
					" AND " + Event.STATUS + " = 2";
		
		c = getContentResolver().query(Event.CONTENT_URI,
				projection, swhere, null, Event.DEFAULT_SORT_ORDER );
		c.moveToFirst();
		for (int loop = 0; loop < c.getCount(); loop++) {
			TotalSeven = TotalSeven + c.getDouble(c.getColumnIndex(Event.AMOUNT));
			c.moveToNext();
		}
		int nextcount = c.getCount();
		c.close();
		
		// Each line shows the count followed by the total in parentheses, coloured per bucket
		// through Html.fromHtml. The double is turned into a string before the preference helper
		// formats it as currency.
		overdueCount.setText(Html.fromHtml(olderCount + " <font color='#d93131'>" + "(" + Preferences.getFormattedCurrency(context, TotalPrevious+"") + ")" + "</font>"));
		todayCount.setText(Html.fromHtml(todayCount1 + " <font color='#996A94'>" + "(" + Preferences.getFormattedCurrency(context, TotalToday+"") + ")" + "</font>"));
		nextSevenDaysCount.setText(Html.fromHtml(nextcount + " <font color='#3267D1'>" + "(" + Preferences.getFormattedCurrency(context, TotalSeven+"") + ")" + "</font>"));
	
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, and onPrepareOptionsMenu reads its data
		// for the alternative menu items.
		setIntent(intent);
		loadContent();
	}
	
	/*
	 * Asks for the password; a wrong one is told and asked for again.
	 */
	void showPasswordDialog() {
		// Set before the dialog is built, so an onResume that runs meanwhile does not load the
		// content.
		isPasswordDialogVisible = true;
		passwordText = new EditText(this);
		passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.enter_password);
		// The warning appears only after a failed attempt.
		if (isIncorrectPassword)
			builder.setMessage(R.string.incorrect_password);
		builder.setView(passwordText);
		// The dialog can't be cancelled, so the only ways out are OK and close.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Compares the typed text with the stored password. On a mismatch a fresh dialog
				// with the warning is built and shown, because the button click dismisses the
				// dialog just answered.
				isIncorrectPassword = !passwordText.getText().toString().equals(Preferences.getPassword(context));
				if (isIncorrectPassword) {
					showPasswordDialog();
					return;
				}
				isPasswordDialogVisible = false;
				loadContent();
			}
		});
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Closing ends the activity without loading any content.
				finish();
			}
		});
		passwordDialog = builder.create();
		passwordDialog.show();
	}

	void showToast(String message){
	}

	// Dialog offering the full version
	void showDownloadFullVersionDialog(Context context) {
		// Uses the shared dialog layout with a title, a message and two buttons. Yes dismisses the
		// dialog and opens the store listing; no only dismisses it.
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(true);
		Resources res = context.getResources();

		TextView tvTitle = dialog.findViewById(R.id.title);
		TextView tv = (TextView) dialog.findViewById(R.id.tvmessagedialogtext);
		Button bYes = dialog.findViewById(R.id.bmessageDialogYes);
		Button bNo = dialog.findViewById(R.id.bmessageDialogNo);

		tvTitle.setText(R.string.download_message);
		tv.setText(res.getString(R.string.download_message_text));
		bYes.setText(res.getString(R.string.yes));
		bNo.setText(res.getString(R.string.no));

		bYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.oblario.android.bills")));				
			}
		});
		bNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**********************************************************************
	 * Popup 
	 */
	
	/**
	 * Builds the overflow popup window listing the popup contents.
	 */
	public PopupWindow popupWindowMore() {

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this);

		// the drop down list is a list view
		ListView popupListView = new ListView(this);
		
		// A white list with 1-pixel divider lines.
		popupListView.setBackgroundColor(Color.WHITE);
		popupListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider)));
		popupListView.setDividerHeight(1);
		// set our adapter and pass our pop up window contents
		popupListView.setAdapter(popupAdapter(popUpContents));

		// set on item selected
		popupListView.setScrollingCacheEnabled(false);
		// Clicks go to this activity's onItemClick, which acts on the tag of the tapped row.
		popupListView.setOnItemClickListener(this);

		// some other visual settings
		popupWindow.setFocusable(true);
		// The width comes from Utils.GetDipsFromPixel with 160, and the height wraps the rows.
		popupWindow.setWidth(Utils.GetDipsFromPixel(160, getResources()));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// set the list view as pop up window content
		popupWindow.setContentView(popupListView);

		return popupWindow;
	}

	/**
	 * Adapter for popup entries in the form "text::id".
	 */
	private ArrayAdapter<String> popupAdapter(String popupItems[]) {

		// setting the ArrayAdapter
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, popupItems) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// setting the ID and text for every items in the list
				String item = getItem(position);
				// Every entry must contain "::", or itemArr[1] would throw. The entries built in
				// loadContent all have the label first and the resource id second.
				String[] itemArr = item.split("::");
				String text = itemArr[0];
				String id = itemArr[1];

				// visual settings for the list item
				TextView txtListItem = new TextView(Main.this);

				txtListItem.setText(text);
				txtListItem.setTag(id);
				txtListItem.setTextSize(20);
				txtListItem.setPadding(10, 10, 10, 10);
				txtListItem.setTextColor(Color.parseColor("#000000"));
				return txtListItem;
			}
		};

		return adapter;
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {

		// The row's context is this activity, because popupAdapter builds its rows with Main.this.
		Main listeningActivity = (Main) v.getContext();

		Animation animation = AnimationUtils.loadAnimation(v.getContext(),android.R.anim.fade_in);
		// A 10 ms fade-in gives brief feedback before the popup closes.
		animation.setDuration(10);
		v.startAnimation(animation);

		listeningActivity.popupWindowMore.dismiss(); // dismiss the pop up

		// based on the tag value which is set in the text view instance it will perform the action
		String elementString = v.getTag().toString();
		
		if (Integer.parseInt(elementString) == R.string.search){
			startActivity(new Intent(this, Search.class));
		}
		else if (Integer.parseInt(elementString) == R.string.export){
			startActivity(new Intent(this, Export.class));
		}
		else if (Integer.parseInt(elementString) == R.string.menu_preferences){
			startActivity(new Intent(this, Preferences.class));
		}
	}
	
	/****************************************************************
	 * 
	 * 	Consent Form and Ads
	 */
		
	/**
	 * Requests consent and if ok, initializes the Mobile Ads SDK.
	 */
	private void requestConsentForm() {
        try{
	        // The banner stays hidden until an ad loads; the catch covers a layout that has no ad
	        // view.
	        mAdView = findViewById(R.id.adView);
	        mAdView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        	
        }
		
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		ConsentRequestParameters params;

		// Only the first call in this instance asks for a consent update; later calls go straight
		// to the canRequestAds check below.
		if (!isConsentFormShown) {
			isConsentFormShown = true;
			// Marks the user as not under the age of consent.
			params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
			
			consentInformation.requestConsentInfoUpdate(
					this,
					params,
					() -> {
						// Runs once the consent info is updated. The form is shown only when the
						// platform says one is needed, then the callback checks canRequestAds.
						UserMessagingPlatform.loadAndShowConsentFormIfRequired(
								this,
								loadAndShowError -> {
									if (loadAndShowError != null) {
										// Consent gathering failed.
										Log.w("TAG", String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
									}

									// Consent has been gathered.
									if (consentInformation.canRequestAds()) {
										initializeMobileAdsSdk();
									}
								}
						);
					},
					requestConsentError -> {
						// Consent gathering failed.
						Log.w("TAG", String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
					});
		}
		
		// Also checked right away, so consent kept from an earlier session can start ads without
		// waiting for the update. A second call to initializeMobileAdsSdk returns early.
		if (consentInformation.canRequestAds()) {
			initializeMobileAdsSdk();
		}

	}

	/**
	 * Mobile Ads Initialization
	 */
	private void initializeMobileAdsSdk() {
		// getAndSet returns the previous value, so only the first call goes on.
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this);

		// load banner ad
		try{
			mAdView = findViewById(R.id.adView);
			// Kept hidden until onAdLoaded shows it, and hidden again if loading fails.
			mAdView.setVisibility(View.GONE);
			
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					mAdView.setVisibility(View.VISIBLE);
				}
				
				public void onAdFailedToLoad(int errorCode) {
					mAdView.setVisibility(View.GONE);
				}
			});

			// Load an ad into the AdMob banner view.
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	
	/****************************************************************
	 * 
	 * 	Check the Permissions and Request if not Granted
	 * 	android.permission.POST_NOTIFICATIONS
	 */
	
	private void CheckNotificationPermissions() {
		if (isNotificationPermissionCheck)
			return;
			
		isNotificationPermissionCheck = true;
		
		// check if Notification permission is granted
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			boolean boolIsAskedForNotification = Preferences.getIsAskNotificationPermission(getBaseContext());
			
			// Stops when the ask preference is false; the dialog's no button saves false.
			if(!boolIsAskedForNotification)
				return;
			
			// Stops when a grant was already recorded by onRequestPermissionsResult.
			boolean boolIsAlreadyGranted = Preferences.getNotificationPermission(getBaseContext());
			
			if(boolIsAlreadyGranted)
				return;
			
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				// Permission not granted, ask the user
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS))
					showNotificationPermissionDialog(false);					
				else 
					showNotificationPermissionDialog(true);					
			}
		}		
	}

	/**
	 * showPrompt decides what grant does: true shows the system permission request, false opens
	 * this app's details page in system settings.
	 */
	void showNotificationPermissionDialog(boolean showPrompt) {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(true);
		Resources res = getBaseContext().getResources();

		TextView tvTitle = dialog.findViewById(R.id.title);
		TextView tv = (TextView) dialog.findViewById(R.id.tvmessagedialogtext);
		Button bYes = dialog.findViewById(R.id.bmessageDialogYes);
		Button bNo = dialog.findViewById(R.id.bmessageDialogNo);

		tvTitle.setText(R.string.permission_notification_title);
		tv.setText(res.getString(R.string.permission_alert_notification));
		bYes.setText(res.getString(R.string.grant));
		bNo.setText(res.getString(R.string.no));

		bYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();

				if(showPrompt){
					// This request code is matched in onRequestPermissionsResult.
					ActivityCompat.requestPermissions(Main.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_CONSTANT);
				}
				else {					
					//send to Permission Settings Page
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					// The package URI points the settings screen at this app.
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					startActivityForResult(intent, REQUEST_PERMISSION_SETTING_1);
					Toast.makeText(getBaseContext(), "Go to Permissions to Grant Notifications", Toast.LENGTH_LONG ).show();
				}				
			}
		});
		bNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				// Declining stores false, so CheckNotificationPermissions stops asking in later
				// instances.
				Preferences.saveIsAskNotificationPermission(getBaseContext(), false);
			}
		});
		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the notification request is handled. A denial or an empty result saves nothing, so
		// the dialog may appear again in a later instance.
		if (requestCode == NOTIFICATION_PERMISSION_CONSTANT) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission is granted, you can proceed with notification-related tasks
				Preferences.saveNotificationPermission(getBaseContext(), true);
			}
		}
	}
}
