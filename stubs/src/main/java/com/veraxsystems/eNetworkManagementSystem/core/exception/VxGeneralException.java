/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.exception;

public class VxGeneralException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public VxGeneralException(String message, Throwable cause) {
		super(message, cause);
	}
}
