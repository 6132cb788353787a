/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;
import java.util.List;

public class ProbingObjectParameterDefinitionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	public List<ProbingObjectParameterAdditionalPropertyDTO> additionalProperties;

	public ProbingObjectParameterDefinitionDTO(String name, String type, String defaultValue, boolean required) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
