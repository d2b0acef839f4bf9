/*
 * Shows a plain list of secondary sections, each opening its own activity, with the add, summary
 * and recurring buttons hidden. MoreListAdapter receives parallel title and image lists whose
 * order sets each row's position, and the click listener maps positions 0 to 4 to templates,
 * categories, statistics, export and preferences. The options menu is built the same way as on the
 * main screen: it hides the lock item unless a password is stored, and lock is the only item
 * handled here.
 */
package com.oblario.android.bills.trail;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class More extends ListActivity 
{
	
   /** Called when the activity is first created. */
	@Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.more);
      
      Button addButton = (Button) findViewById(R.id.add); 
      Button summaryButton = (Button) findViewById(R.id.style); 
      final Button recursiveButton = (Button) findViewById(R.id.recursive_icon);
      // These buttons come with the more layout but have no use on this screen, so they are
      // hidden.
      addButton.setVisibility(View.GONE);
      summaryButton.setVisibility(View.GONE);
      recursiveButton.setVisibility(View.GONE);
      
      // Titles and images are parallel lists; index i of each describes row i, and the switch
      // below relies on the same order.
      ArrayList<Integer> titles = new ArrayList<Integer>();
      ArrayList<Integer> images = new ArrayList<Integer>();
      
      titles.add(R.string.templates);
      titles.add(R.string.category);
      titles.add(R.string.statistics);
      titles.add(R.string.export); 
      titles.add(R.string.menu_preferences);
      
      images.add(R.drawable.templates);
      images.add(R.drawable.category_icon); 
      images.add(R.drawable.pie_chart); 
      images.add(R.drawable.export); 
      images.add(R.drawable.settings); 
      
      ListView listview = getListView();
      // A white background with 1-pixel divider lines.
      listview.setBackgroundColor(Color.rgb(255,255,255));
      listview.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider)));
      listview.setDividerHeight(1);
      listview.setAdapter( new MoreListAdapter(this, titles, images));
      
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
      {
          public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
          {
              switch (position)
              {
				case 0:
					startActivity(new Intent(getBaseContext(), Templates.class));					
					break;
				case 1:
					startActivity(new Intent(getBaseContext(), CategoryList.class));
					break;
				case 2:
					startActivity(new Intent(getBaseContext(), Statistics.class));
					break;
				case 3:
					startActivity(new Intent(getBaseContext(), Export.class));
					break;
				case 4:
					startActivity(new Intent(getBaseContext(), Preferences.class));
					break;
				default:
					break;
				}               
          }
      });   
   }
	
	/* Creates the menu items */
   public boolean onPrepareOptionsMenu(Menu menu) 
   {
	   // Cleared because this runs each time the menu is shown, so the items are not added twice.
	   menu.clear();
	   MenuInflater inflater = getMenuInflater();   
	inflater.inflate(R.menu.main_options_menu, menu);
	
	// include menus defined in other apps
	Intent intent = new Intent(null, getIntent().getData());
	intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
	// Alternative entries are added with CalendarStyle as the calling component.
	menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0,
            new ComponentName(this, CalendarStyle.class), null, intent, 0, null);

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
	
	// The today and goto items are both hidden and disabled here.
	MenuItem addEventItem = menu.findItem(R.id.menu_today);
	addEventItem.setEnabled(false);
	addEventItem.setVisible(false);
	MenuItem showItem = menu.findItem(R.id.menu_goto);
	showItem.setEnabled(false);
	showItem.setVisible(false);
	
	return super.onPrepareOptionsMenu(menu);
   }
	/* Actions for the menu items */
   @Override
public boolean onOptionsItemSelected(MenuItem item) 
   {
      switch (item.getItemId()) 
      {
      // Lock only finishes this screen; every other item falls through to the default handling.
      case R.id.menu_lock:
		finish();
		return true;

      }

      // Handle other menus
      return super.onOptionsItemSelected(item);
   }	
}
