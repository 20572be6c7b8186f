package com.garrario.mobileviewer2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

/**
 * 
 * The form that adds a site, or modifies one when started with its extras.
 */
public class ViewSiteInfo extends Activity {
	
	/** The intent; the site extras go back in it. */
	Intent intent = null;
	
	/** The site values. */
	String siteName = "";
	String siteIp = "";
	int sitePort = 0;
	String userId = "";
	String userPwd = "";
	
	/** The form fields. */
	EditText siteNameEdit = null;
	EditText siteIpEdit = null;
	EditText sitePortEdit = null;
	EditText userIdEdit = null;
	EditText userPwdEdit = null;
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_site_info);
		intent = getIntent();
		
		siteNameEdit = (EditText) findViewById(R.id.edit_site_name);
		siteIpEdit = (EditText) findViewById(R.id.edit_site_ip);
		sitePortEdit = (EditText) findViewById(R.id.edit_site_port);
		userIdEdit = (EditText) findViewById(R.id.edit_user_id);
		userPwdEdit = (EditText) findViewById(R.id.edit_user_pwd);
		
		// Modify passes the site extras; add passes none and leaves the form empty.
		if (intent.hasExtra("site_name")) {
			siteName = intent.getStringExtra("site_name");
			siteIp = intent.getStringExtra("site_ip");
			// 0 if the modify intent carried no port.
			sitePort = intent.getIntExtra("site_port", 0);
			userId = intent.getStringExtra("user_id");
			userPwd = intent.getStringExtra("user_pwd");
			siteNameEdit.setText(siteName);
			siteIpEdit.setText(siteIp);
			sitePortEdit.setText(Integer.toString(sitePort));
			userIdEdit.setText(userId);
			userPwdEdit.setText(userPwd);
		}
		
		// Listeners are attached only after the fields are found and filled.
		findViewById(R.id.btn_site_info_ok).setOnClickListener(new SiteOkClickListener(this));
		findViewById(R.id.btn_site_info_cancel)
				.setOnClickListener(new SiteCancelClickListener(this));
	}
}// end of class ViewSiteInfo
