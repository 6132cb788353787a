/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.enums;

public enum CounterCategoryEnum {
	APPLICATION_COUNTERS("applicationCounters");

	private final String token;

	private CounterCategoryEnum(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
