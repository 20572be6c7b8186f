package com.garrario.mobileviewer2;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

/**
 * 사이트 등록 창에서 확인 버튼을 누를 경우를 처리한다.
 */
final class SiteOkClickListener implements android.view.View.OnClickListener {
	
	/** The view. */
	final ViewSiteInfo view;
	
	/**
	 * Instantiates a new site ok click listener.
	 * 
	 * @param view The view
	 */
	SiteOkClickListener(ViewSiteInfo view) {
		this.view = view;
	}
	
	/**
	 * 사이트 등록 창에서 반드시 채우지 않으면 안되는 빈 정보가 있는지 여부를 판단하여
	 * 그에 대한 적절한 조처를 실시한다.
	 */
	@Override
	public final void onClick(View v) {
		
		Log.i("ViewSiteInfo", "mBtn_ActionOK clicked");
		view.siteName = view.siteNameEdit.getText().toString();
		Log.i("ViewSiteInfo", "Site Name : " + view.siteName);
		
		view.siteIp = view.siteIpEdit.getText().toString();
		Log.i("ViewSiteInfo", "Site IP : " + view.siteIp);
		
		// An empty port becomes 0, which the check below treats as missing.
		if(view.sitePortEdit.getText().length() == 0)
			view.sitePort = 0;
		else
			view.sitePort = Integer.valueOf(view.sitePortEdit.getText().toString());
		Log.i("ViewSiteInfo", "Site Port : " + view.sitePort);
		
		view.userId = view.userIdEdit.getText().toString();
		Log.i("ViewSiteInfo", "User ID : " + view.userId);
		
		view.userPwd = view.userPwdEdit.getText().toString();
		// The password is masked in the log, both here and below.
		Log.i("ViewSiteInfo", "User Pwd : ********");
		
		// Name, IP and a nonzero port are required. User ID and password may be empty.
		if (view.siteName.length() > 0 && view.siteIp.length() > 0 && view.sitePort != 0) {   
			view.intent.putExtra("site_name", view.siteName);
			view.intent.putExtra("site_ip", view.siteIp);
			view.intent.putExtra("site_port", view.sitePort);
			view.intent.putExtra("user_id", view.userId);
			view.intent.putExtra("user_pwd", view.userPwd);
			Log.i("ViewSiteInfo", "Edit : " 
									+ view.siteName + "," 
									+ view.siteIp + "," 
									+ view.sitePort + "," 
									+ view.userId + "," 
									+ "********");
			
			view.setResult(Activity.RESULT_OK, view.intent);
			
			view.finish();
		} else {
			new AlertDialog.Builder(view)
				.setMessage("There is empty property for registration.")
				.setPositiveButton(view.getResources().getString(R.string.alert_ok_title), null)
				.show();
		}
	}
}// end of class SiteOkClickListener
