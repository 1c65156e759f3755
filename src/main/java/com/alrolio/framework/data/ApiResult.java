/*
 * Serializable bean carrying a call's outcome: an untyped payload, an error flag and a message,
 * each set and read independently.
 */
package com.alrolio.framework.data;

import java.io.Serializable;

public class ApiResult implements Serializable{

	private static final long serialVersionUID = 1L;
	private Object data;
	/**
	 * Boxed, so null until setIsError runs.
	 */
	private Boolean isError;
	private String error;
	public Object getData() {
		return data;
	}	
	public Boolean getIsError() {
		return isError;
	}
	public String getError() {
		return error;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public void setIsError(Boolean isError) {
		this.isError = isError;
	}
	public void setError(String error) {
		this.error = error;
	}

}
