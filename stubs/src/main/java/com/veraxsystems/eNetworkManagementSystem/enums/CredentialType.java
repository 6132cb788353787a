/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.enums;

public enum CredentialType {
	NO_CREDENTIAL
}
