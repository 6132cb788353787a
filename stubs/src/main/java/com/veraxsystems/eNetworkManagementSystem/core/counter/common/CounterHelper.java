/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.counter.common;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;

import java.util.Map;

public class CounterHelper {

	/**
	 * Builds a counter template. Only the name, unit, interval, counter type and parameters are
	 * kept; the thresholds, display and flag arguments are accepted as the module passes them.
	 */
	public static CounterTemplateDTO makeCounterTemplateMultiParams(String name, int first, int second, int third, float firstLimit,
			float secondLimit, float thirdLimit, float fourthLimit, int fourth, String fifth, String unit, int interval, String counterType,
			Map<String, String> params, boolean firstFlag, boolean secondFlag) {
		return new CounterTemplateDTO(name, unit, interval, counterType, params);
	}
}
