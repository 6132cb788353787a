/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.service;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.module.IPluginApplication;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands a properties load on to the plug-in registered for the managed object's device subtype.
 */
public class ModuleService {

	private final Map<String, IPluginApplication> plugins = new HashMap<String, IPluginApplication>();

	public void register(IPluginApplication plugin) {
		plugins.put(plugin.getDeviceType(), plugin);
	}

	public Collection<Object> loadManagedObjectPropertiesData(String deviceSubtype, ManagedObjectDTO mo, Object param) {
		IPluginApplication plugin = plugins.get(deviceSubtype);
		if (plugin == null) {
			throw new IllegalArgumentException("No plug-in for device subtype " + deviceSubtype);
		}
		return plugin.loadManagedObjectPropertiesData(mo, param);
	}
}
