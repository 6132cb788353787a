/*
 * Sensor probing module that reads one JBoss value over JMX, compares it with an expected string
 * and reports how long the check took. probe takes the connection settings, the counter path and
 * expectedResult from params. It checks that the JBoss JNDI login classes are present, connects
 * through JBossUtils, reads and compares the value, and always closes the connection. On a match
 * it returns the elapsed milliseconds as a Float. On a mismatch it throws
 * VxUnexpectedValueException, and any other failure becomes VxGeneralException. getDefinition
 * offers the counter tree, built by getSensors from the managed application's settings through
 * coreReference, plus a free-text expectedResult.
 */
package fenberen.bss.enetworkmanagementsystem.modules.sensor;

import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectParameterAdditionalPropertyDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectParameterDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.core.exception.TimeoutException;
import com.veraxsystems.eNetworkManagementSystem.core.exception.VxGeneralException;
import com.veraxsystems.eNetworkManagementSystem.core.exception.VxUnexpectedValueException;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.module.CoreReferenceRequired;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.probing.SelfDescribing;
import com.veraxsystems.eNetworkManagementSystem.probing.sensor.SensorProbingModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import fenberen.bss.enetworkmanagementsystem.modules.JBoss;
import fenberen.bss.enetworkmanagementsystem.modules.utils.JBossUtils;

public class JBossSensor implements SensorProbingModule, CoreReferenceRequired, SelfDescribing
{
	private static final String sensorName = "JBoss Sensor";
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = Logger.getLogger( JBossSensor.class );
	/**
	 * Set by the host through setCoreReference. getSensors dereferences it when parameters are
	 * requested with a non-null managed object id.
	 */
	private ICoreModule coreReference = null;
	
	/**
	 * Holds the device passed to the latest probe call.
	 */
	private DeviceDTO device;
	
	public static String getName() {
		return sensorName;
	}
	
	public CredentialType getCredentialType()
	{
		return CredentialType.NO_CREDENTIAL;
	}
	
	public void setCoreReference(ICoreModule coreReference)
	{
		this.coreReference = coreReference;
	}
	
	public ICoreModule getCoreReference()
	{
		return coreReference;
	}
	
	/**
	 * Timing starts before the class check, so the returned figure covers class loading,
	 * connecting, reading, comparing and closing.
	 */
	public Float probe(DeviceDTO device, Long managedObjectId, Map<String, Object> params, Integer timeout, boolean discoveryLaunch, boolean acquireSingleSample) throws TimeoutException
	{
		this.device = device;
		long start = 0;
		long timeElapsed = 0;
		Float value = null;
		try {
			// Every value is cast to String. A non-String value, or a port that is null or not an
			// integer, throws, and the catch below rewraps it as VxGeneralException.
			String host = (String) params.get("host");
			String port = (String) params.get("port");
			String protocol = (String) params.get("protocol");
			String user = (String) params.get("user");
			String password = (String) params.get("password");
			String counter = (String) params.get("counter");
			String expectedResult = (String) params.get("expectedResult");
			
			logger.info("JBoss sensor started");
				
			start = System.currentTimeMillis();
			
			try {
				// Checking for the class first reports missing JBoss client libraries as one clear
				// message, rather than a failure inside connect.
				Class.forName("org.jboss.security.jndi.JndiLoginInitialContextFactory");
			} catch (Throwable e) {
				throw new Exception("JBoss connector classes not found");				
			} 
			
			JBossUtils jbossUtils = new JBossUtils();
			try {
				jbossUtils.connect(protocol, host, Integer.valueOf(port), user, password);
				
				String result = jbossUtils.getValue(counter);
				
				// The comparison is exact and case-sensitive: expected "Started" against a read of
				// "started" fails. A null read always fails, even when expectedResult is also
				// null. The read value is attached to the exception.
				if (result == null || !result.equals(expectedResult)) {
					logger.error("Unexpected result for counter: " + counter + ", expected: " + expectedResult + ", got: " + result);
					throw new VxUnexpectedValueException("Unexpected result for JBoss sensor, expected: " + expectedResult + ", got: " + result, result);
				}
			} finally {
				// Runs on success, on a mismatch and on a connection failure alike. The close time
				// is therefore part of the measured time.
				jbossUtils.close();
			}
			// Reached only when the value matched, so a timing is reported only for successful
			// checks.
			timeElapsed = System.currentTimeMillis() - start;
			
			logger.info("JBoss sensor finished");
		} catch (VxUnexpectedValueException e) {
			// A mismatch reaches callers as it is, so they can tell it from a failure.
			throw e;
		} catch (Throwable t) {
			// Any other failure is rewrapped as VxGeneralException, which carries only the message
			// and the original failure's cause.
			throw new VxGeneralException( t.getMessage(), t.getCause() );
		}
		// A successful probe never returns 0: a check measured at 0 ms returns 1.0.
		if (timeElapsed == 0) timeElapsed = 1; 
		value = (float) timeElapsed;
		return value;
	}
	
	@Override
	public Map<String, Object> getParams(Long managedObjectId, Map<String,Object> queryContext)
	{
		return null;
	}
	public ProbingObjectDefinitionDTO getDefinition(String lang, Long managedObjectId, String address, boolean populateParameters)
	{
		ProbingObjectDefinitionDTO result =  new ProbingObjectDefinitionDTO();
		result.setCredentialType(getCredentialType());
		result.setName(getName());
		result.setType(getName());
		
		if(populateParameters)
		{
			Collection<ProbingObjectParameterDefinitionDTO> params = new ArrayList<ProbingObjectParameterDefinitionDTO>();
			ProbingObjectParameterDefinitionDTO param = null;
			
			// The counter path is picked from the "jbossTree" tree string produced by getSensors.
			param = new ProbingObjectParameterDefinitionDTO("counter", "TreeSelector", "", true);
			ProbingObjectParameterAdditionalPropertyDTO xmlTree = new ProbingObjectParameterAdditionalPropertyDTO("jbossTree", getSensors(managedObjectId));
			param.additionalProperties = new ArrayList<ProbingObjectParameterAdditionalPropertyDTO>();
			param.additionalProperties.add(xmlTree);
			params.add(param);
			
			// A plain string parameter. probe compares it with the value read from JBoss by exact
			// equality.
			param = new ProbingObjectParameterDefinitionDTO("expectedResult", "String", "", true);
			params.add(param);
			
			result.setParameters(params);
		}
		
		return result;
	}
	
	/**
	 * An empty result means valid. Both counter and expectedResult must be non-null and non-empty,
	 * and each returns its own name when it is not. Any other name returns its hash code as a
	 * string, which is never empty.
	 */
	public String validateParam(String paramName, Object paramValue)
	{
		String result = "";
		if(paramName.compareTo("counter") == 0)
		{
			if(paramValue == null || paramValue.toString().length() == 0)
				result = paramName;
		} else if(paramName.equals("expectedResult")){
			if(paramValue == null || paramValue.toString().length() == 0)
				result = paramName;
		}
		else
			result = String.valueOf(paramName.hashCode());
		return result;
	}
	
	/**
	 * Returns "" without contacting JBoss when the id is null. Settings missing from the managed
	 * application stay as empty strings, or 0 for the port. A repeated code lets its later entry
	 * win.
	 */
	private String getSensors(Long managedObjectId) {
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
						// "8080" gives 8080. A value that cannot be parsed, including null, falls
						// back to 1099.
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
