/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;

import java.util.Collection;

public interface CounterTemplateProvider {

	Collection<CounterTemplateDTO> getCommonCounterTemplatesV2();

	Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2();
}
