package com.garrario.mobileviewer2;

/**
 * 
 * One saved DVR site, a row of tbl_site; listed by NamedItemList.
 */
public final class NamedEntry {
	
	/** The row id (_id). */
	public int id;
	
	/** The site name. */
	public String name;
	
	/** The DVR address. */
	public String ip;
	
	/** The DVR port. */
	public int port;
	
	/** The user id. */
	public String userId;
	
	/** The user password. */
	public String userPwd;
}// end of class NamedEntry
