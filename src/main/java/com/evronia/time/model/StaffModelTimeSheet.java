/*
 * Holds a staff record's thirteen string fields, each stored as given by its setter with no
 * parsing or checks, so a field never set stays null. The fields are package-private, so classes
 * in this package can read them directly even where no getter exists.
 */
package com.evronia.time.model;

/**
 * A staff user offered by the time-log list's staff filter. Only the name (shown) and the staff id
 * (sent) are read back.
 */
public class StaffModelTimeSheet {
	String staff_id;
	String parent_id;
	/**
	 * The bill rate stays as text; a caller needing a number must parse it.
	 */
	String bill_rate;
	String name;
	String username;
	String email;
	String user_level;
	String access_own_record;
	String status;
	String date_added;
	String last_login;
	String assigned_clients;
	String created_by;
	/**
	 * The value to send once this staff user is picked.
	 */
	public String getStaff_id() {
		return staff_id;
	}
	public void setStaff_id(String staff_id) {
		this.staff_id = staff_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public void setBill_rate(String bill_rate) {
		this.bill_rate = bill_rate;
	}
	/**
	 * StaffTimeSheetAdapter uses this as the row text.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}
	public void setAccess_own_record(String access_own_record) {
		this.access_own_record = access_own_record;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}
	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}
	public void setAssigned_clients(String assigned_clients) {
		this.assigned_clients = assigned_clients;
	}
	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}
}
