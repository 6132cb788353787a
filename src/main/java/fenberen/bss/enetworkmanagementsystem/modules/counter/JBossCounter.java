/*
 * Counter probing module that reads one JBoss value over JMX and returns it as a string.
 * probeStatistics takes the connection settings and the counter path from params, checks that the
 * JBoss JNDI login classes are present, then reads the value through a JBossUtils connection that
 * is always closed. getDefinition describes a single "counter" parameter as a tree selector. Its
 * tree comes from getCounters, which reads the managed application's connection settings through
 * coreReference and passes them to JBoss.getJMXNodes. That path needs setCoreReference to have
 * been called first.
 */
package fenberen.bss.enetworkmanagementsystem.modules.counter;

import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectParameterAdditionalPropertyDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectParameterDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.core.exception.VxGeneralException;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.module.CoreReferenceRequired;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.probing.SelfDescribing;
import com.veraxsystems.eNetworkManagementSystem.probing.counter.CounterProbingModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import fenberen.bss.enetworkmanagementsystem.modules.JBoss;
import fenberen.bss.enetworkmanagementsystem.modules.utils.JBossUtils;

public class JBossCounter implements CounterProbingModule, SelfDescribing, CoreReferenceRequired {

	/**
	 * Serves as both the definition name and its type in getDefinition.
	 */
	private static final String counterName = "JBoss Counter";
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(JBossCounter.class);

	/**
	 * The host injects this through setCoreReference. getCounters dereferences it, so it must be
	 * set before a definition with parameters is requested.
	 */
	private ICoreModule coreReference = null;

	@Override
	public void setCoreReference(ICoreModule coreReference) {
		this.coreReference = coreReference;
	}

	@Override
	public ICoreModule getCoreReference() {
		return coreReference;
	}
	
	public static String getName() {
		return counterName;
	}

	@Override
	public Map<String, Object> getParams(Long managedObjectId, Map<String, Object> queryContext) {
		return null;
	}

	@Override
	public CredentialType getCredentialType() {
		return CredentialType.NO_CREDENTIAL;
	}

	@Override
	public String[] probeStatisticsGroup(DeviceDTO device, Long managedObjectId, Map<String, Object> params, Integer timeout) throws Throwable {
		throw new RuntimeException("not implemented");
	}

	@Override
	public String probeStatistics(DeviceDTO device, Long managedObjectId, Map<String, Object> params, Integer timeout) throws Throwable {
		String value = null;
		try {
			// Every value is cast to String, so a non-String value throws ClassCastException,
			// which is rewrapped below. port must parse as an int: a null or non-numeric port
			// fails in Integer.valueOf.
			String host = (String) params.get("host");
			String port = (String) params.get("port");
			String protocol = (String) params.get("protocol");
			String user = (String) params.get("user");
			String password = (String) params.get("password");
			String counter = (String) params.get("counter");
			
			logger.info("JBoss counter started");
			
			try {
				// Loading the class before connecting turns missing JBoss client libraries into
				// one clear message, rather than a failure somewhere inside connect.
				Class.forName("org.jboss.security.jndi.JndiLoginInitialContextFactory");
			} catch (Throwable e) {
				throw new Exception("JBoss connector classes not found");				
			} 
			
			JBossUtils jbossUtils = new JBossUtils();
			try {
				jbossUtils.connect(protocol, host, Integer.valueOf(port), user, password);
				value = jbossUtils.getValue(counter);
			} finally {
				// Runs whether connect or getValue succeeded or threw, so a half-opened connection
				// is still released.
				jbossUtils.close();
			}
			
			logger.info("JBoss counter finished");
		} catch (Throwable t) {
			// The new exception gets the original's message and cause, not the original itself.
			// For the "connector classes not found" exception the cause is null.
			throw new VxGeneralException( t.getMessage(), t.getCause() );
		}
		return value;
	}

	@Override
	public ProbingObjectDefinitionDTO getDefinition(String lang, Long managedObjectId, String address, boolean populateParameters) {
		ProbingObjectDefinitionDTO result = new ProbingObjectDefinitionDTO();
		result.setCredentialType(getCredentialType());
		result.setName(getName());
		result.setType(getName());

		if (populateParameters) {
			Collection<ProbingObjectParameterDefinitionDTO> params = new ArrayList<ProbingObjectParameterDefinitionDTO>();
			ProbingObjectParameterDefinitionDTO param = null;

			param = new ProbingObjectParameterDefinitionDTO("counter", "TreeSelector", "", false);
			// The counter tree string travels to the UI as the additional property "jbossTree" on
			// the counter parameter.
			ProbingObjectParameterAdditionalPropertyDTO xmlTree = new ProbingObjectParameterAdditionalPropertyDTO("jbossTree", getCounters(managedObjectId));
			param.additionalProperties = new ArrayList<ProbingObjectParameterAdditionalPropertyDTO>();
			param.additionalProperties.add(xmlTree);
			params.add(param);
			
			result.setParameters(params);
		}

		return result;
	}

	@Override
	public String validateParam(String paramName, Object paramValue) {
		String result = "";
		
		// An empty result means the value is valid. An empty or null counter returns "counter".
		// Any other parameter name returns the decimal hash code of that name, which is never
		// empty, so it never validates.
		if (paramName.compareTo("counter") == 0) {
			if (paramValue == null || paramValue.toString().length() == 0) {
				result = paramName;
			}
		} else {
			result = String.valueOf(paramName.hashCode());
		}
		
		return result;
	}
	
	/**
	 * Returns "" without contacting JBoss when the id is null. Settings absent from the managed
	 * application keep their defaults: empty strings, and port 0. If a code repeats, the later
	 * entry overwrites the earlier one.
	 */
	private String getCounters(Long managedObjectId) {
		String result = "";
		if (managedObjectId != null) {
			String host = "";
			String pass = "";
			String user = "";
			String protocol = "";
			Integer port = 0;
	        
	        Collection<ManagedObjectSpecificDataDTO> applicationProperties = coreReference.getManagedApplicationSpecificParameters(managedObjectId);
	        for (ManagedObjectSpecificDataDTO mosdDTO : applicationProperties) {
	            if ("host".equals(mosdDTO.getCode())) {
	                host = mosdDTO.getValue();				
	            } else if ("protocol".equals(mosdDTO.getCode())) {
	                protocol = mosdDTO.getValue();
	            }else if ("user".equals(mosdDTO.getCode())) {
	            	user = mosdDTO.getValue();
	            }else if ("password".equals(mosdDTO.getCode())) {
	            	pass = mosdDTO.getValue();
	            }else if ("port".equals(mosdDTO.getCode())) {
	            	try {
						// "8080" gives 8080. A non-numeric or null value makes parseInt throw,
						// which falls back to 1099.
						port = Integer.parseInt(mosdDTO.getValue());
					} catch (Throwable e) {
						port = 1099;
					}
	            }
	        }
	        result = JBoss.getJMXNodes(protocol, host, port, pass, user);
		} 
		return result;
	}

}
