package com.garrario.mobileviewer2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 
 * The list of saved DVR sites; a click on a site opens the Connect / Modify / Delete popup, and
 * the empty view or the Add site button opens the add form.
 */
public class ViewDVRList extends Activity implements AdapterView.OnItemClickListener {
	
	/** The site database. */
	SiteDbHelper siteDb = null;
	
	/** The site last clicked. */
	NamedEntry selectedSite = null;
	
	/** The popup shown on a site click. */
	Dialog popupDialog = null;
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dvr_list);
		
		siteDb = new SiteDbHelper(this);
		siteDb.loadSiteList();
		
		final ListView siteListView = (ListView) findViewById(R.id.site_list);
		final View emptyView = findViewById(R.id.site_list_empty);
		emptyView.setOnClickListener(new EmptyViewClickListener(this));
		siteListView.setEmptyView(emptyView);
		siteListView.setOnItemClickListener(this);
		findViewById(R.id.btn_notice).setOnClickListener(new NoticeClickListener(this));
		findViewById(R.id.btn_site_add).setOnClickListener(new EmptyViewClickListener(this));
		
		// Built once and only shown on each site click, so its button listeners are set here
		// alone.
		popupDialog = new Dialog(this);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.view_dvr_list_popup);
		popupDialog.findViewById(R.id.btn_site_connect)
				.setOnClickListener(new SiteConnectClickListener(this));
		popupDialog.findViewById(R.id.btn_site_modify)
				.setOnClickListener(new SiteModifyClickListener(this));
		popupDialog.findViewById(R.id.btn_site_delete)
				.setOnClickListener(new SiteDeleteClickListener(this));
		popupDialog.findViewById(R.id.btn_site_cancel)
				.setOnClickListener(new DialogDismissListener(this));
	}
	
	/**
	 * Reads the sites again each time the screen shows, so both tabs list what the other saved.
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		siteDb.reloadSites();
		refreshSiteList();
	}
	
	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with loadSiteList in onCreate.
		siteDb.releaseSiteList();
	}
	
	/**
	 * Shows the names of siteDb.siteList; with none, the empty view shows instead.
	 */
	final void refreshSiteList() {
		// Sized from the list, so copyNames fills it exactly. An empty list gives an empty
		// adapter, and the empty view shows.
		final String[] names = new String[siteDb.siteList.size()];
		siteDb.siteList.copyNames(names);
		((ListView) findViewById(R.id.site_list)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
	
	/**
	 * Selects the clicked site and shows the popup.
	 * 
	 * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The site is matched by the name shown in the row, not by its position.
		selectedSite = siteDb.siteList.findByName((String) parent.getItemAtPosition(position));
		popupDialog.show();
	}
	
	/**
	 * Saves what ViewSiteInfo returned: request code 1 adds a site, 2 updates the selected one.
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled form saves nothing and leaves the list as it was.
		if (resultCode != Activity.RESULT_OK)
			return;
		
		// The port becomes 0 if the form returned none.
		if (requestCode == 1) {
			siteDb.insertSite(data.getStringExtra("site_name"), data.getStringExtra("site_ip"),
					data.getIntExtra("site_port", 0), data.getStringExtra("user_id"),
					data.getStringExtra("user_pwd"));
		} else if (requestCode == 2) {
			// Updates the site picked before Modify was pressed, so selectedSite must still be set
			// when the form returns.
			siteDb.updateSite(selectedSite.id, data.getStringExtra("site_name"),
					data.getStringExtra("site_ip"), data.getIntExtra("site_port", 0),
					data.getStringExtra("user_id"), data.getStringExtra("user_pwd"));
		}
		// Rebuilds the adapter from siteDb.siteList after the save.
		refreshSiteList();
	}
}// end of class ViewDVRList
