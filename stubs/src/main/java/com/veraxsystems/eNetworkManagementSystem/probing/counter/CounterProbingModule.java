/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.probing.counter;

import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;

import java.util.Map;

public interface CounterProbingModule {

	String probeStatistics(DeviceDTO device, Long managedObjectId, Map<String, Object> params, Integer timeout) throws Throwable;

	String[] probeStatisticsGroup(DeviceDTO device, Long managedObjectId, Map<String, Object> params, Integer timeout) throws Throwable;
}
