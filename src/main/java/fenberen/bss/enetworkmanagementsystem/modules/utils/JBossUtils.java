/*
 * Reads management data from a remote application server over JMX. One of the connect methods
 * opens either a direct JMX/RMI connection or a JNDI lookup of an RMI adaptor, and stores the
 * resulting MBeanServerConnection in the shared server field. The query methods then read
 * attributes, metadata, domains and names, or invoke operations, through that field. Each query
 * method checks the field first; when it is unset or a call fails, it logs at debug level and
 * returns null instead of throwing. getValue turns a quoted, dotted counter key into an object
 * name and attribute and reads it through getAttribute.
 */
package fenberen.bss.enetworkmanagementsystem.modules.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;

import org.apache.log4j.Logger;

import fenberen.bss.enetworkmanagementsystem.modules.JBoss;

public class JBossUtils {
	/**
	 * Logs under the JBoss module's category rather than this class's, so output appears with that
	 * module's logging configuration.
	 */
	private final Logger logger = Logger.getLogger(JBoss.class);
	private MBeanServerConnection server = null;
	private JMXConnector connector = null;
	private InitialContext context = null;	
	/**
	 * Environment key for the JNP socket timeout, given the same millisecond value as the JMX
	 * request timeout.
	 */
	private static String JNP_SOCKET_TIMEOUT="jnp.sotimeout";
	
	public JBossUtils() {
	}
		
	/**
	 * Uses a 10000 ms timeout. Only the exact, case-sensitive string "JMX" selects JMX; every
	 * other type goes to JNDI, and a null type throws NullPointerException.
	 */
	public void connect(String type, String host, Integer port, String user, String password) throws Exception {
		if (type.equals("JMX"))
			connectJMX(host, port, user, password, 10000L);
		else
			connectJNDI(host, port, user, password, 10000L);
	}	

	/**
	 * Same routing with a caller-supplied timeout; a null timeout becomes 10000 inside the chosen
	 * connect method.
	 */
	public void connect(String type, String host, Integer port, String user, String password, Long timeout) throws Exception {
		if (type.equals("JMX"))
			connectJMX(host, port, user, password, timeout);
		else
			connectJNDI(host, port, user, password, timeout);
	}	
	
	public void connectJNDI(String host, Integer port, String user, String password, Long timeout) throws Exception {
		try {
			if (timeout == null)
				timeout = 10000L;
			Properties props = new Properties();
			props.put(Context.INITIAL_CONTEXT_FACTORY, "org.jboss.security.jndi.JndiLoginInitialContextFactory");
			props.put(Context.PROVIDER_URL,"jnp://"+host+":"+port.toString());
			props.put(Context.SECURITY_PRINCIPAL,user);
			props.put(Context.SECURITY_CREDENTIALS,password);
			props.put(JNP_SOCKET_TIMEOUT,String.valueOf(timeout));	
			context = new InitialContext(props);
			// The looked-up object is either a Reference whose first address holds a JMX service
			// URL, or a connection object usable directly.
			Object lookup = context.lookup("jmx/invoker/RMIAdaptor"); 
			if (lookup instanceof Reference) {
				// Credentials and the request timeout are added only when both user and password
				// are non-null; otherwise the connector gets an empty environment.
				HashMap env = new HashMap();				
				if (user != null && password != null) {
					String[] credentials = new String[]{user, password};
					env.put("jmx.remote.credentials", credentials);
					env.put("jmx.remote.x.request.waiting.timeout",  timeout);
				}
				// Only address 0 of the Reference is read, and its content is taken as the service
				// URL string.
				String serverURL = ((Reference)lookup).get(0).getContent().toString();
				JMXServiceURL url = new JMXServiceURL(serverURL);
				connector = JMXConnectorFactory.connect(url, env);
				server = connector.getMBeanServerConnection();
			}
			else
				server = (MBeanServerConnection)lookup;
		} catch (Throwable e) {
			logger.debug("JBoss JNDI connection error: "+e.getMessage());
			throw new Exception(e.getMessage());
		}
	}

	public void connectJMX(String host, Integer port, String user, String password, Long timeout) throws Exception {
		try {
			if (timeout == null)
				timeout = 10000L;
			HashMap env = new HashMap();
			if (user != null && password != null) {
				String[] credentials = new String[]{user, password};
				env.put("jmx.remote.credentials", credentials);
				env.put("jmx.remote.x.request.waiting.timeout",  timeout);
			}
			String serverURL =  "service:jmx:rmi:///jndi/rmi://"+host+":"+port+"/jmxrmi";
			JMXServiceURL url = new JMXServiceURL(serverURL);
			connector = JMXConnectorFactory.connect(url, env);
			server = connector.getMBeanServerConnection();
		} catch (Throwable e) {
			logger.debug("JBoss JNDI connection error: "+e.getMessage());
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Each resource is closed on its own, so a failure on the context still lets the connector
	 * close. The fields are not reset, so later queries still find server set and return null once
	 * their calls fail.
	 */
	public void close() {
		if (context != null) {
			try {
				context.close();
			} catch (NamingException e) {
				logger.debug("JBoss closing context error: "+e.getMessage());							
			}
		}
		if (connector != null) {
			try {
				connector.close();
			} catch (IOException e) {
				logger.debug("JBoss closing connection error: "+e.getMessage());							
			}
		}
	}
			
	/**
	 * A malformed object name or a remote failure both yield null, which callers cannot tell apart
	 * from an attribute whose value is null.
	 */
	public Object getAttribute(String object, String attribute) {
		Object result = null;
		
		if (server != null) {
			try {			
				ObjectName objectName = new ObjectName(object);				
				result = server.getAttribute(objectName, attribute);
			} catch (Throwable e) {
				logger.debug("JBoss getAttribute for "+object+" error: "+e.getMessage());
				result = null;
			}
		} else
			logger.debug("JBoss getAttribute for "+object+" error: Server not connected");
		return result;
	}
	
	/**
	 * Result slots line up with the requested names. A failed or null attribute becomes "" without
	 * affecting the others. A malformed object name or a null name array makes the whole result
	 * null.
	 */
	public String[] getAttributes(String object, String[] attribute) {
		String[] result = null;
		
		if (server != null) {
			try {			
				ObjectName objectName = new ObjectName(object);
				result = new String[attribute.length];
				for (int i = 0; i < attribute.length; i++)
					try {
						Object value = server.getAttribute(objectName, attribute[i]);
						if (value == null)
							result[i] = "";
						else
							result[i] = value.toString();
					} catch (Throwable e) {
						result[i] = "";
					}
				
			} catch (Throwable e) {
				logger.debug("JBoss getAttribute for "+object+" error: "+e.getMessage());
				result = null;
			}
		} else
			logger.debug("JBoss getAttribute for "+object+" error: Server not connected");
		return result;
	}
	
	public String[][] getMBeanAttributes(String object) {
		String[][] result = null;
		
		if (server != null) {
			try {			
				ObjectName objectName = new ObjectName(object);
				MBeanAttributeInfo[] infos = server.getMBeanInfo(objectName).getAttributes();
				String[] names = new String[infos.length];
				for (int i = 0; i < infos.length; i++) {
					MBeanAttributeInfo info = infos[i];
					// Skips unreadable attributes and any whose type name contains "java.util.".
					// Those slots stay null in names.
					if (info.isReadable() && !info.getType().contains("java.util.")) {
						names[i] = info.getName();
					}
				}
				// The server returns only the attributes it could read, so the result may hold
				// fewer pairs than infos.
				AttributeList attributes = server.getAttributes(objectName, names);
				if (attributes != null) {					
					// Each row is {name, value as text}, in the order the server returned them. A
					// null value, or a toString that throws, becomes "".
					result = new String[attributes.size()][2];
					for (int i = 0; i < result.length; i++) {
						result[i][0] = attributes.asList().get(i).getName();
						if (attributes.asList().get(i).getValue() == null)
							result[i][1] = "";
						else {
							try {
								result[i][1] = attributes.asList().get(i).getValue().toString();
							} catch (Throwable e) {
								result[i][1] = "";
							}
						}
					}
				}
				
			} catch (Throwable e) {
				logger.debug("JBoss getAttributes for "+object+" error: "+e.getMessage());
				result = null;
			}
		} else
			logger.debug("JBoss getAttributes for "+object+" error: Server not connected");
		return result;
	}

	/**
	 * Returns only the attribute descriptors of the MBean's info, not its operations or
	 * notifications.
	 */
	public MBeanAttributeInfo[] getMBeanInfo(String object) {
		MBeanAttributeInfo[] result = null;
		
		if (server != null) {
			try {			
				ObjectName objectName = new ObjectName(object);				
				result = server.getMBeanInfo(objectName).getAttributes();
			} catch (Throwable e) {
				logger.debug("JBoss getAttributes for "+object+" error: "+e.getMessage());
				result = null;
			}
		} else
			logger.debug("JBoss getAttributes for "+object+" error: Server not connected");
		return result;
	}
	
	public ObjectInstance getInstance(String object) {
		ObjectInstance result = null;
		
		if (server != null) {
			try {			
				ObjectName objectName = new ObjectName(object);
				result = server.getObjectInstance(objectName);				
			} catch (Throwable e) {
				logger.debug("JBoss getInstance for "+object+" error: "+e.getMessage());
				result = null;
			}
		} else
			logger.debug("JBoss getInstance for "+object+" error: Server not connected");
		return result;
	}

	/**
	 * Returns the domain names registered on the connected server, or null on failure.
	 */
	public String[] getDomains() {
		String[] result = null;
		
		if (server != null) {
			try {			
				result = server.getDomains();
			} catch (Throwable e) {
				logger.debug("JBoss getDomains error: "+e.getMessage());
				result = null;
			}
		} else
			logger.debug("JBoss getDomains error: Server not connected");
		return result;
	}
	
	/**
	 * Takes an ObjectName directly, so no name parsing can fail here.
	 */
	public MBeanAttributeInfo[] getAttributeInfo(ObjectName object) {
		MBeanAttributeInfo[] result = null;
		if (server != null) {
			try {			
				result = server.getMBeanInfo(object).getAttributes();
			} catch (Throwable e) {
				logger.debug("JBoss getAttributeInfo for "+object+" error: "+e.getMessage());
				result = null;
			}
		} else
			logger.debug("JBoss getAttributeInfo for "+object+" error: Server not connected");
		return result;
	}
	
	/**
	 * Params and signature are passed through unchanged. A failure returns null, the same as an
	 * operation that returns nothing.
	 */
	public Object invoke(String object, String operationName, Object[] params, String[] signature) {
		Object result = null;
		
		if (server != null) {
			try {			
				ObjectName objectName = new ObjectName(object);
				result = server.invoke(objectName, operationName, params, signature);				
			} catch (Throwable e) {
				logger.debug("JBoss invoke for "+object+" error: "+e.getMessage());
				result = null;
			}
		} else
			logger.debug("JBoss invoke for "+object+" error: Server not connected");
		return result;
	}

	/**
	 * The object string may be a pattern such as "jboss.web:*". Per JMX, a null query applies no
	 * extra filter.
	 */
	public Set<ObjectName> query(String object, QueryExp query) {
		Set<ObjectName> result = null;
		
		if (server != null) {
			try {			
				ObjectName objectName = new ObjectName(object);
				result = server.queryNames(objectName, query);
			} catch (Throwable e) {
				logger.debug("JBoss query for "+object+" error: "+e.getMessage());
				result = null;
			}
		} else
			logger.debug("JBoss query for "+object+" error: Server not connected");
		return result;
	}	

	/**
	 * The key "\"jboss.web\".\"type=Cache\".\"hits\"" becomes "jboss.web|type=Cache|hits", so
	 * attribute "hits" is read from "jboss.web:type=Cache". With four parts, the third names a
	 * composite attribute and the fourth an item inside it.
	 */
	public String getValue(String counterKey) {
		String result = null;
		if (counterKey != null) {
			counterKey = counterKey.replace("\".\"", "|");
			counterKey = counterKey.replace("\"", "");
			String[] keys = counterKey.split("\\|");
			String domain = null;
			String object = null;
			String composite = null;
			String counter = null;
			// Any other part count leaves domain, object and counter null, so the lookup fails and
			// the result is null.
			if (keys.length == 3) {
				domain = keys[0];
				object = keys[1];
				counter = keys[2];
			} else if (keys.length == 4) {
				domain = keys[0];
				object = keys[1];
				composite = keys[2];
				counter = keys[3];
			}
			// Only the text after the last semicolon is used, so "a;b;hits" reads "hits".
			if (counter != null && counter.contains(";")) {
				String[] counterList = counter.split("\\;");
				counter = counterList[counterList.length-1];
			}
			Object value = null;
			if (composite == null)
				value = getAttribute(domain+":"+object, counter);
			else {
				// A non-composite attribute value throws ClassCastException here; it is not caught
				// in this method.
				CompositeDataSupport compositeData = (CompositeDataSupport)getAttribute(domain+":"+object, composite);
				if (compositeData != null)
					value = compositeData.get(counter);
			}
			if (value != null) {
				// Booleans are reported as 1 or 0 so that every result reads as a number.
				if (value instanceof Boolean) {
					if ((Boolean)value)
						value = 1;
					else
						value = 0;
				}
				result = value.toString();
			}
		}
		return result;
	}
}
