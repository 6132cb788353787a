/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;

import java.io.Serializable;
import java.util.Collection;

public class ProbingObjectDefinitionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private CredentialType credentialType;
	private String name;
	private String type;
	private Collection<ProbingObjectParameterDefinitionDTO> parameters;

	public CredentialType getCredentialType() {
		return credentialType;
	}

	public void setCredentialType(CredentialType credentialType) {
		this.credentialType = credentialType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Collection<ProbingObjectParameterDefinitionDTO> getParameters() {
		return parameters;
	}

	public void setParameters(Collection<ProbingObjectParameterDefinitionDTO> parameters) {
		this.parameters = parameters;
	}
}
