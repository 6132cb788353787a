/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;
import java.util.Map;

public class CounterTemplateDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String unit;
	private int interval;
	private String counterType;
	private Map<String, String> params;

	public CounterTemplateDTO(String name, String unit, int interval, String counterType, Map<String, String> params) {
		this.name = name;
		this.unit = unit;
		this.interval = interval;
		this.counterType = counterType;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public int getInterval() {
		return interval;
	}

	public String getCounterType() {
		return counterType;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
