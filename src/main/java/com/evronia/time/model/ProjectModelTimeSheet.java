/*
 * Each setter stores its string as given, without parsing or checks, so hours and dates stay text
 * and a field that was never set stays null. The fields are package-private, so classes in this
 * package can read them directly even where no getter exists.
 */
package com.evronia.time.model;

/**
 * A project offered by the time-log list's project filter. Only the project name (shown) and the
 * project id (sent) are read back.
 */
public class ProjectModelTimeSheet {
	String created_by;
	String created_date;
	String unbilled_hours;
	String project_name;
	String client_company_name;
	String status;
	String project_id;
	String client_id;
	String total_hours;
	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}
	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}
	public void setUnbilled_hours(String unbilled_hours) {
		this.unbilled_hours = unbilled_hours;
	}
	/**
	 * ProjectTimeSheetAdapter uses this as the row text.
	 */
	public String getProject_name() {
		return project_name;
	}
	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}
	public void setClient_company_name(String client_company_name) {
		this.client_company_name = client_company_name;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * The value to send once this project is picked.
	 */
	public String getProject_id() {
		return project_id;
	}
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public void setTotal_hours(String total_hours) {
		this.total_hours = total_hours;
	}
}
