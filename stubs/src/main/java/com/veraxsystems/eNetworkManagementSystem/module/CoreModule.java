/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's side of ICoreModule: each managed object's specific data, kept by its id.
 */
public class CoreModule implements ICoreModule {

	private final Map<Long, Collection<ManagedObjectSpecificDataDTO>> specificData = new HashMap<Long, Collection<ManagedObjectSpecificDataDTO>>();

	public void setManagedApplicationSpecificParameters(Long managedObjectId, Collection<ManagedObjectSpecificDataDTO> data) {
		specificData.put(managedObjectId, data);
	}

	public Collection<ManagedObjectSpecificDataDTO> getManagedApplicationSpecificParameters(Long managedObjectId) {
		Collection<ManagedObjectSpecificDataDTO> data = specificData.get(managedObjectId);
		return data == null ? new ArrayList<ManagedObjectSpecificDataDTO>() : data;
	}
}
