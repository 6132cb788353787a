/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.probing;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;

import java.util.Map;

public interface SelfDescribing {

	CredentialType getCredentialType();

	Map<String, Object> getParams(Long managedObjectId, Map<String, Object> queryContext);

	ProbingObjectDefinitionDTO getDefinition(String lang, Long managedObjectId, String address, boolean populateParameters);

	String validateParam(String paramName, Object paramValue);
}
