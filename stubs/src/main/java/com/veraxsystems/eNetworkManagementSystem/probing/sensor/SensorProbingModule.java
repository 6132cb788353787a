/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.probing.sensor;

import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.exception.TimeoutException;

import java.util.Map;

public interface SensorProbingModule {

	Float probe(DeviceDTO device, Long managedObjectId, Map<String, Object> params, Integer timeout, boolean discoveryLaunch,
			boolean acquireSingleSample) throws TimeoutException;
}
