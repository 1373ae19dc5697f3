/*
 * Holds an error number and an error message, both kept as strings with plain getters and setters.
 */
package com.sina.push.packet;

public class ErrorInfo {
	
    private String errno;
    
    private String errmsg;

	public String getErrno() {
		return errno;
	}

	public void setErrno(String errno) {
		this.errno = errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
