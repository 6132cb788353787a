/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;

public class ProbingObjectParameterAdditionalPropertyDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public ProbingObjectParameterAdditionalPropertyDTO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
