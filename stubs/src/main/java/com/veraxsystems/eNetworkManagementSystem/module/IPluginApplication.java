/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;

import java.util.Collection;

public interface IPluginApplication {

	boolean pluginInitialize();

	boolean pluginFinalize();

	String getDeviceClass();

	String getDeviceType();

	String getJarFile();

	IPluginApplication discoverDevice(String ipAddress);

	Collection<Object> loadManagedObjectPropertiesData(ManagedObjectDTO managedObject, Object param);

	Collection<Object> loadManagedObjectPropertiesData(ManagedObjectDTO managedObject);
}
