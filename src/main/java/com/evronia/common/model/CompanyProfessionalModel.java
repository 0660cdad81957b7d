/*
 * Holds a company professional's name and ID as strings through plain getters and setters, with no
 * checks, so either field stays null until it is set.
 */
package com.evronia.common.model;

public class CompanyProfessionalModel {
	String companyProfessionalName;
	String companyProfessionalID;
	public String getCompanyProfessionalName() {
		return companyProfessionalName;
	}
	public void setCompanyProfessionalName(String companyProfessionalName) {
		this.companyProfessionalName = companyProfessionalName;
	}
	public String getCompanyProfessionalID() {
		return companyProfessionalID;
	}
	public void setCompanyProfessionalID(String companyProfessionalID) {
		this.companyProfessionalID = companyProfessionalID;
	}
	
}
