/* Stand-in for the management server's API, which can't be had: only the members that the module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;

public class DeviceDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
