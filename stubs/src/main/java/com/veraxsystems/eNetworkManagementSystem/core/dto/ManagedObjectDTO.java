/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;

public class ManagedObjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String deviceSubtype;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDeviceSubtype() {
		return deviceSubtype;
	}

	public void setDeviceSubtype(String deviceSubtype) {
		this.deviceSubtype = deviceSubtype;
	}
}
