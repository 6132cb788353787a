/*
 * Stand-in for a JBoss application server, which can't be had here. It runs the real JNP naming
 * server (jboss:jnpserver) and the JDK's JMX RMI connector on one address, binds
 * jmx/invoker/RMIAdaptor to the connector's service URL, and serves the JBoss MBeans from a data
 * file (one line an attribute: objectName|attribute|value). java.lang:* are this JVM's own.
 */
package stubs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

import org.apache.log4j.Logger;
import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;

public class JBossServer {

	private static final Logger logger = Logger.getLogger(JBossServer.class);

	/**
	 * Arguments: bind address, JNP port, JMX port and, optionally, the MBean data file.
	 */
	public static void main(String[] args) throws Exception {
		start(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), args.length > 3 ? args[3] : null);
		System.out.println("JBoss stand-in: JNP on " + args[0] + ":" + args[1] + ", JMX on " + args[0] + ":" + args[2]);
		Thread.currentThread().join();
	}

	/**
	 * Starts the stand-in in this JVM. A null data file serves the shipped jboss-mbeans.txt.
	 */
	public static void start(String address, int jnpPort, int jmxPort, String dataFile) throws Exception {
		System.setProperty("java.rmi.server.hostname", address);
		final InetAddress bindAddress = InetAddress.getByName(address);
		MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
		InputStream data = dataFile == null ? JBossServer.class.getResourceAsStream("/jboss-mbeans.txt") : new FileInputStream(dataFile);
		for (Map.Entry<String, Map<String, Object>> mbean : readMBeans(data).entrySet()) {
			// The attribute values stay fixed at what the data file gives, unlike JBoss, whose
			// MBeans report live values.
			mbeanServer.registerMBean(new DataMBean(mbean.getValue()), new ObjectName(mbean.getKey()));
		}

		// JMX: an RMI registry and the connector, both listening on the bind address only
		RMIServerSocketFactory socketFactory = new RMIServerSocketFactory() {
			public ServerSocket createServerSocket(int port) throws IOException {
				return new ServerSocket(port, 0, bindAddress);
			}
		};
		LocateRegistry.createRegistry(jmxPort, null, socketFactory);
		String serviceUrl = "service:jmx:rmi:///jndi/rmi://" + address + ":" + jmxPort + "/jmxrmi";
		Map<String, Object> environment = new HashMap<String, Object>();
		environment.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, socketFactory);
		JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(serviceUrl), environment, mbeanServer).start();

		// JNDI: the JNP naming server, set up only after the connector has bound itself
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
		NamingBeanImpl naming = new NamingBeanImpl();
		naming.start();
		Main jnp = new Main();
		jnp.setNamingInfo(naming);
		jnp.setBindAddress(address);
		jnp.setRmiBindAddress(address);
		jnp.setPort(jnpPort);
		jnp.start();

		InitialContext context = new InitialContext();
		context.createSubcontext("jmx").createSubcontext("invoker");
		// Binds a Reference holding the connector's service URL, whereas JBoss binds an RMIAdaptor
		// proxy here that is itself an MBeanServerConnection.
		context.bind("jmx/invoker/RMIAdaptor", new Reference(JMXServiceURL.class.getName(), new StringRefAddr("jmxServiceURL", serviceUrl)));
		context.close();
		logger.info("JBoss stand-in started: JNP " + address + ":" + jnpPort + ", " + serviceUrl);
	}

	/**
	 * Reads objectName|attribute|value lines: true or false gives a Boolean, a whole number a
	 * Long, anything else a String. Blank lines and lines starting with # are passed over.
	 */
	static Map<String, Map<String, Object>> readMBeans(InputStream data) throws IOException {
		Map<String, Map<String, Object>> mbeans = new LinkedHashMap<String, Map<String, Object>>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(data, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|", 3);
				Object value = parts[2];
				if (parts[2].equals("true") || parts[2].equals("false")) {
					value = Boolean.valueOf(parts[2]);
				} else if (parts[2].matches("-?\\d{1,18}")) {
					value = Long.valueOf(parts[2]);
				}
				if (!mbeans.containsKey(parts[0])) {
					mbeans.put(parts[0], new LinkedHashMap<String, Object>());
				}
				mbeans.get(parts[0]).put(parts[1], value);
			}
		} finally {
			reader.close();
		}
		return mbeans;
	}

	/**
	 * One MBean of the data file: its attributes are readable, typed by their values' classes.
	 */
	static class DataMBean implements DynamicMBean {

		private final Map<String, Object> attributes;

		DataMBean(Map<String, Object> attributes) {
			this.attributes = attributes;
		}

		public Object getAttribute(String attribute) throws AttributeNotFoundException {
			if (!attributes.containsKey(attribute)) {
				throw new AttributeNotFoundException(attribute);
			}
			return attributes.get(attribute);
		}

		/**
		 * Every attribute is read-only here, whereas JBoss MBeans also have attributes that can be
		 * set.
		 */
		public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
			throw new AttributeNotFoundException(attribute.getName() + " is read-only");
		}

		public AttributeList getAttributes(String[] names) {
			AttributeList list = new AttributeList();
			for (String name : names) {
				if (attributes.containsKey(name)) {
					list.add(new Attribute(name, attributes.get(name)));
				}
			}
			return list;
		}

		/**
		 * Ignores the given list, sets nothing and returns an empty list, where JBoss sets the
		 * writable attributes it is given.
		 */
		public AttributeList setAttributes(AttributeList list) {
			return new AttributeList();
		}

		/**
		 * These MBeans have no operations, so every invoke fails, unlike JBoss MBeans, which
		 * expose operations.
		 */
		public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException {
			throw new ReflectionException(new NoSuchMethodException(actionName));
		}

		public MBeanInfo getMBeanInfo() {
			MBeanAttributeInfo[] infos = new MBeanAttributeInfo[attributes.size()];
			int i = 0;
			for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
				infos[i++] = new MBeanAttributeInfo(attribute.getKey(), attribute.getValue().getClass().getName(), attribute.getKey(), true, false, false);
			}
			// Describes attributes only, with no constructors, operations or notifications.
			return new MBeanInfo(getClass().getName(), "JBoss stand-in MBean", infos, null, null, null);
		}
	}
}
