/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.enums;

public enum SensorCategoryEnum {
	MODULE_SPECIFIC_SENSORS("moduleSpecificSensors");

	private final String token;

	private SensorCategoryEnum(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
