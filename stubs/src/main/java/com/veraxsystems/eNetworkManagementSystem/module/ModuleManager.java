/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the probes a plug-in registers, by name, with the category each was registered under.
 */
public class ModuleManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> modules = new HashMap<String, Object>();
	private final Map<String, String> categories = new HashMap<String, String>();

	public void add(String category, Object module, String name) {
		modules.put(name, module);
		categories.put(name, category);
	}

	public Object get(String name) {
		return modules.get(name);
	}

	public String getCategory(String name) {
		return categories.get(name);
	}
}
