package com.evronia.time.model;

/**
 * A task offered by the time-log list's task filter.
 */
public class TaskModel {
	String task_id;
	String task_name;
	public String getTask_id() {
		return task_id;
	}
	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
	public String getTask_name() {
		return task_name;
	}
	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}
}
