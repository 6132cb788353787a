/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.exception;

public class VxUnexpectedValueException extends VxGeneralException {

	private static final long serialVersionUID = 1L;

	public VxUnexpectedValueException(String message, String value) {
		super(message, null);
	}
}
