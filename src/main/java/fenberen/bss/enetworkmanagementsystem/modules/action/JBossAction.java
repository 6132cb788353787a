/*
 * Rewrites a console URL by replacing a host token and a port token with the managed object's own
 * "config" host and port values. openConsole loads the object's property rows through the injected
 * ModuleService, and getPropertyValue scans them for a matching type and name. Any failure during
 * loading, lookup or replacement reaches the caller as a RuntimeException that carries only the
 * message.
 */
package fenberen.bss.enetworkmanagementsystem.modules.action;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.service.ModuleService;

import java.util.Collection;

import org.apache.log4j.Logger;

public class JBossAction
{
	private static final Logger logger = Logger.getLogger( JBossAction.class );
	private ModuleService moduleService;
	
	public JBossAction(ModuleService moduleService){
		this.moduleService = moduleService;
	}
	
	public String openConsole(String url, String host, String port, ManagedObjectDTO mo)
	{
		String result = url;
		try {
			if(!host.isEmpty() && !port.isEmpty())
			{
				Collection<Object> properties = moduleService.loadManagedObjectPropertiesData(mo.getDeviceSubtype(), mo, Boolean.TRUE);
				
				String hostParam = getPropertyValue(properties, "config", "host");
				String portParam = getPropertyValue(properties, "config", "port");
				
				if (hostParam == null) 
					throw new RuntimeException("The host parameter is empty");
				result = result.replace(host, hostParam);
				
				if (portParam == null) 
					throw new RuntimeException("The port parameter is empty");
				result = result.replace(port, portParam);
				
			}
			return result;
		} catch (Throwable t) {
			throw new RuntimeException("Cannot execute action: " + t.getMessage());
		}
	}
	
	/**
	 * Each row must be an Object[] holding Strings at index 0 (type), 2 (name) and 3 (value). The
	 * first matching row wins, and null means no match.
	 */
	private String getPropertyValue(Collection<Object> properties, String propType, String propName){
		String result = null;
		for (Object obj : properties) {
			Object[] objTab = (Object[]) obj;
			String type = (String) objTab[0];
			if(!type.equals(propType)) continue;
			String name = (String) objTab[2];
			if(name.equals(propName)){
				result = (String) objTab[3];
				break;
			}
		}
		return result;
	}
}
