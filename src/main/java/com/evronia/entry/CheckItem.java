/*
 * Serializable holder pairing an id and a name, both public Strings, readable and writable
 * directly or through getters and setters.
 */
package com.evronia.entry;

import java.io.Serializable;

public class CheckItem implements Serializable{
	
private static final long serialVersionUID = -6489995848384206945L;

	public String id;
	public String name;		
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	

}
