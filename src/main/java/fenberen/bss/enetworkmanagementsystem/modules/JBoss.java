/*
 * Plugs JBoss application server monitoring into the management platform. It registers one sensor
 * and one counter, publishes the connection settings a managed object needs, and offers fixed
 * counter templates plus a browsable XML tree of JMX attributes. loadManagedObjectPropertiesData
 * reads the stored host, port, protocol, user and password, opens one JBossUtils connection, and
 * passes it with a shared result list to private loaders. Each loader reads MBeans and appends
 * rows through the saveAttribute overloads, where every row is an Object[] of type, subtype, name
 * and value and null values are never appended. The connection is closed in a finally block;
 * getJMXNodes follows the same check, connect and close sequence on a connection of its own.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.counter.common.CounterHelper;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.IPluginApplication;
import com.veraxsystems.eNetworkManagementSystem.module.MoSpecificDataAware;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;
import com.veraxsystems.eNetworkManagementSystem.utils.RawSqlSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;

import org.apache.log4j.Logger;

import fenberen.bss.enetworkmanagementsystem.modules.counter.JBossCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.JBossSensor;
import fenberen.bss.enetworkmanagementsystem.modules.utils.JBossUtils;

@RawSqlSupport(MySQL = true, Oracle = true)
public class JBoss extends Plugin implements IPluginApplication, CounterTemplateProvider, MoSpecificDataAware {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(JBoss.class);

	/**
	 * MODULE_CLASS_NAME also prefixes the asset names passed to the superclass, for example
	 * "JBossPlugin.swf" and "JBoss-small.png", and getDeviceType returns it.
	 */
	public static final String MODULE_CLASS = JBoss.class.getName();
	public static final String MODULE_CLASS_NAME = JBoss.class.getSimpleName();
	public static final String MODULE_FILE = "jboss-module.jar";
	public static final String MODULE_NAME = "JBoss";
	public static final String MODULE_DESCRIPTION = "JBoss Application Server";

	/**
	 * Builds an instance without the descriptive superclass constructor, yet still registers the
	 * sensor and counter exactly as the other constructor does.
	 */
	public JBoss() {
		initializeSensors();
		initializeCounters();
	}

	/**
	 * Passes the module name, description, derived asset file names and core reference to the
	 * superclass, then registers the sensor and counter; discoverDevice uses this form with null
	 * for both class arguments.
	 */
	public JBoss(ICoreModule coreReference, @SuppressWarnings("rawtypes") Class localActionResponseDTO,
			@SuppressWarnings("rawtypes") Class deviceDTO) {
		super(MODULE_NAME, MODULE_DESCRIPTION, MODULE_CLASS_NAME + "Plugin.swf", MODULE_CLASS_NAME + "PluginLocale.swf",
				MODULE_CLASS_NAME + ".png", MODULE_CLASS_NAME + "-small.png", coreReference);
		initializeSensors();
		initializeCounters();
	}

	public boolean pluginInitialize() {
		return true;
	}

	public boolean pluginFinalize() {
		return true;
	}

	public String getDeviceClass() {
		return MODULE_CLASS;
	}

	public String getDeviceType() {
		return MODULE_CLASS_NAME;
	}

	public String getJarFile() {
		return MODULE_FILE;
	}

	/**
	 * Returns a new plugin instance bound to this instance's core reference, so each discovered
	 * device gets its own freshly registered sensor and counter.
	 */
	public JBoss discoverDevice(String ipAddress) {
		return new JBoss(getCoreReference(), null, null);
	}

	/**
	 * sensorManager is inherited; the sensor is filed under the module-specific category token and
	 * keyed by JBossSensor.getName().
	 */
	public void initializeSensors() {
		logger.info("Sensor initialization for: " + getPluginName());
		sensorManager.add(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken(), new JBossSensor(), JBossSensor.getName());
		logger.info("Sensor initialization for: " + getPluginName() + " done.");
	}

	/**
	 * The counter is keyed by JBossCounter.getName(), the same value getDeviceCounterTemplatesV2
	 * uses as the counter type of every template it builds.
	 */
	public void initializeCounters() {
		logger.info("Counter initialization for: " + getPluginName());
		counterManager.add(CounterCategoryEnum.APPLICATION_COUNTERS.getToken(), new JBossCounter(), JBossCounter.getName());
		logger.info("Counter initialization for: " + getPluginName() + " done.");
	}

	/**
	 * Describes the five per-object connection settings in display order 1 to 5; their codes host,
	 * port, protocol, user and password are exactly the codes loadManagedObjectPropertiesData
	 * matches when it reads the stored values back.
	 */
	public Collection<ManagedObjectSpecificDataDTO> getMoSpecificData() {
		Collection<ManagedObjectSpecificDataDTO> result = new ArrayList<ManagedObjectSpecificDataDTO>();
		ManagedObjectSpecificDataDTO param;

		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder(1);
		param.setName("Host");
		param.setCode("host");
		param.setValue("%IP%");
		result.add(param);

		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder(2);
		param.setName("Port");
		param.setCode("port");
		// Same value as the fallback loadManagedObjectPropertiesData applies when a stored port
		// does not parse.
		param.setValue("1099");
		result.add(param);

		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder(3);
		param.setName("protocol");
		param.setCode("protocol");
		param.setValue("JNDI");
		// Shown as a choice whose options are the semicolon-separated config string, here JNDI and
		// JMX; the chosen value is handed unchanged to JBossUtils.connect.
		param.setType("COMBOBOX");
		param.setConfig("JNDI;JMX");
		result.add(param);

		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder(4);
		param.setName("User");
		param.setCode("user");
		param.setValue("admin");
		param.setConfig("EMPTY");
		result.add(param);

		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder(5);
		param.setName("Password");
		param.setCode("password");
		param.setValue("admin");
		param.setConfig("EMPTY");
		// The value is masked when displayed.
		param.setDisplayAsPassword(true);
		result.add(param);

		return result;
	}

	/**
	 * loadManagedObjectPropertiesData with params
	 * @param 	managedObject - object with data
	 * @param 	param - if null load all data, else data only for one element
	 * @return  Collection<Object> - properties data 
	 */
	public Collection<Object> loadManagedObjectPropertiesData(ManagedObjectDTO managedObject, Object param) {
		logger.info("Load JBoss module properties Data");
		// The list is returned even after a failure, so callers always get a list, possibly
		// holding only the error row.
		ArrayList<Object> pluginProperties = new ArrayList<Object>();
		// Settings not stored for the object keep these defaults, empty strings and port 0; only a
		// stored port that fails to parse becomes 1099.
		String host = "";
		String pass = "";
		String user = "";
		String protocol = "";
		Integer port = 0;

		// Each stored parameter is matched on its code; unknown codes are ignored and a repeated
		// code keeps the last value read.
		Collection<ManagedObjectSpecificDataDTO> applicationProperties = getCoreReference().getManagedApplicationSpecificParameters(managedObject.getId());
		for (ManagedObjectSpecificDataDTO mosdDTO : applicationProperties) {
			if ("host".equals(mosdDTO.getCode())) {
				host = mosdDTO.getValue();
			} else if ("user".equals(mosdDTO.getCode())) {
				user = mosdDTO.getValue();
			} else if ("password".equals(mosdDTO.getCode())) {
				pass = mosdDTO.getValue();
			} else if ("protocol".equals(mosdDTO.getCode())) {
				protocol = mosdDTO.getValue();
			} else if ("port".equals(mosdDTO.getCode())) {
				try {
					// For example "8080" gives 8080, while "abc" or a null value throws and the
					// catch sets 1099.
					port = Integer.parseInt(mosdDTO.getValue());
				} catch (Throwable e) {
					port = 1099;
				}
			}
		}

		// Stays empty unless one of the two steps below fails, so a failure inside a loader
		// produces an error row with an empty error type.
		String errorType = "";
		// Each properties load has its own connection, which it hands to the private loaders, so
		// loads on other threads neither replace nor close it.
		JBossUtils jbossUtils = null;
		try {
			// JBoss connector check
			try {
				// Loads the JBoss JNDI login factory by name before connecting, so a missing
				// client library is reported as a connection error before connect is tried.
				Class.forName("org.jboss.security.jndi.JndiLoginInitialContextFactory");
			} catch (Throwable e) {
				errorType = "connection";
				throw new Exception("JBoss connector classes not found");
			}

			// JBoss server connection
			try {
				jbossUtils = new JBossUtils();
				jbossUtils.connect(protocol, host, port, user, pass);
			} catch (Throwable e) {
				errorType = "connection";
				throw new Exception("Could not connect to the JBoss server.");
			}

			// Statused JBoss MBeans
			if (param == null) {
				loadServerProperties(jbossUtils, pluginProperties);
				loadJVMProperties(jbossUtils, pluginProperties);
				loadJVMThreads(jbossUtils, pluginProperties);
				loadJVMMemory(jbossUtils, pluginProperties);
				loadWebProperties(jbossUtils, pluginProperties);
				loadConnectorProperties(jbossUtils, pluginProperties);
				loadModuleProperties(jbossUtils, pluginProperties);
				loadResources(jbossUtils, pluginProperties);
			} else {
				// WEB config
				loadConfigProperties(jbossUtils, pluginProperties);
			}
		} catch (Throwable t) {
			logger.error("Load JBoss properties error: " + t.getMessage());
			// This resolves to the four-argument Object overload, giving the row {"error", "",
			// errorType, message}. An exception with no message gives its class name instead.
			saveAttribute("error", errorType, t.getMessage() != null ? t.getMessage() : t.toString(), pluginProperties);
		} finally {
			// Null when the failure came before or during creation of the JBossUtils instance;
			// otherwise the connection is closed on success and on error alike.
			if (jbossUtils != null) {
				jbossUtils.close();
			}
		}

		logger.info("Load JBoss module properties - DONE");
		return pluginProperties;
	}

	/**
	 * Wrapper method for loadManagedObjectPropertiesData(ManagedObjectDTO managedObject, Object param)
	 * @param 	managedObject - object with data
	 * @return  Collection<Object> - properties data 
	 * @see loadManagedObjectPropertiesData(ManagedObjectDTO managedObject, Object param)
	 */	
	public Collection<Object> loadManagedObjectPropertiesData(ManagedObjectDTO managedObject) {
		return loadManagedObjectPropertiesData(managedObject, null);
	}

	/**
	 * Each value goes through the four-argument Object overload, giving rows such as {"config",
	 * "", "host", value}; a null value adds no row, and a null array from getAttributes throws on
	 * indexing, which the caller turns into an error row.
	 */
	private static void loadConfigProperties(JBossUtils jbossUtils, ArrayList<Object> pluginProperties) {
		String[] configAttributes = jbossUtils.getAttributes("jboss.ws:service=ServerConfig", new String[] { "WebServiceHost", "WebServicePort" });
		saveAttribute("config", "host", configAttributes[0], pluginProperties);
		saveAttribute("config", "port", configAttributes[1], pluginProperties);
	}

	/**
	 * The Server and ServerInfo arrays are index-aligned with the requested names and saved under
	 * general and info; ServerConfig is saved as the String[][] getMBeanAttributes returns, so
	 * that row's value is two-dimensional.
	 */
	private static void loadServerProperties(JBossUtils jbossUtils, ArrayList<Object> pluginProperties) {
		String[] serverAttributes = jbossUtils.getAttributes("jboss.system:type=Server", new String[] { "VersionNumber", "VersionName", "BuildNumber",
				"BuildDate", "BuildOS", "BuildJVM", "StartDate", "Started" });
		saveAttribute("server", "general", serverAttributes, pluginProperties);

		String[] serverInfoAttributes = jbossUtils.getAttributes("jboss.system:type=ServerInfo", new String[] { "OSName", "OSArch", "JavaVendor",
				"JavaVersion", "TotalMemory", "FreeMemory", "AvailableProcessors", "ActiveThreadCount" });
		saveAttribute("server", "info", serverInfoAttributes, pluginProperties);

		String[][] serverConfigAttributes = jbossUtils.getMBeanAttributes("jboss.system:type=ServerConfig");
		saveAttribute("server", "config", serverConfigAttributes, pluginProperties);
	}

	private static void loadJVMProperties(JBossUtils jbossUtils, ArrayList<Object> pluginProperties) {
		// JVM object attributes
		String[] serverAttributes = jbossUtils.getAttributes("java.lang:type=Runtime", new String[] { "VmName", "VmVendor", "VmVersion", "Name",
				"ClassPath", "BootClassPath", "LibraryPath", "Uptime", "StartTime" });
		saveAttribute("jvm", "runtime", serverAttributes, pluginProperties);

		String[] systemAttributes = jbossUtils.getAttributes("java.lang:type=OperatingSystem", new String[] { "TotalPhysicalMemorySize",
				"FreePhysicalMemorySize", "TotalSwapSpaceSize", "FreeSwapSpaceSize" });
		saveAttribute("jvm", "system", systemAttributes, pluginProperties);

		// StartTime as readable date
		try {
			// The runtime row already holds serverAttributes itself, because saveAttribute stores
			// the array by reference; replacing element 8, StartTime, here therefore changes the
			// saved row, so this step must keep working on that same array. A missing, non-numeric
			// StartTime or a null array is logged at debug and the raw value stays.
			Date date = new Date(Long.parseLong(serverAttributes[8]));
			serverAttributes[8] = date.toString();
		} catch (Throwable t) {
			logger.debug("JBoss StartTime conversion error: " + t.getMessage());
		}

		// Stored as returned, whatever its type, through the Object overload.
		Object inputArguments = jbossUtils.getAttribute("java.lang:type=Runtime", "InputArguments");
		saveAttribute("jvm", "inputArguments", inputArguments, pluginProperties);

		// JVM classes
		String[] classesAttributes = jbossUtils.getAttributes("java.lang:type=ClassLoading", new String[] { "LoadedClassCount", "UnloadedClassCount" });
		saveAttribute("jvm", "classes", classesAttributes, pluginProperties);

		// JVM threads
		String[] threadsAttributes = jbossUtils.getAttributes("java.lang:type=Threading", new String[] { "ThreadCount", "PeakThreadCount",
				"DaemonThreadCount", "TotalStartedThreadCount" });
		saveAttribute("jvm", "threads", threadsAttributes, pluginProperties);
	}

	/**
	 * All three memory sections read the items used, max, init and committed in that order and
	 * convert each from bytes to megabytes as a float.
	 */
	private static void loadJVMMemory(JBossUtils jbossUtils, ArrayList<Object> pluginProperties) {
		// Heap memory
		CompositeDataSupport heapMemoryUsage = (CompositeDataSupport) jbossUtils.getAttribute("java.lang:type=Memory", "HeapMemoryUsage");
		if (heapMemoryUsage != null) {
			Object[] heapMemoryUsageData = heapMemoryUsage.getAll(new String[] { "used", "max", "init", "committed" });
			for (int i = 0; i < heapMemoryUsageData.length; i++) {
				// Every item must be a Long or the cast throws and the caller records an error.
				// Example: 268435456 bytes gives 256.0; a max of -1, which MemoryUsage reports
				// when no limit is defined, gives about -0.00000095.
				heapMemoryUsageData[i] = ((Long) heapMemoryUsageData[i]).floatValue() / 1048576; // B -> MB
			}
			// Row is {"jvmMemory", "", "Heap Memory", [used, max, init, committed]} in megabytes.
			saveAttribute("jvmMemory", "", "Heap Memory", heapMemoryUsageData, pluginProperties);
		}

		// Non Heap memory
		CompositeDataSupport nonHeapMemoryUsage = (CompositeDataSupport) jbossUtils.getAttribute("java.lang:type=Memory", "NonHeapMemoryUsage");
		if (nonHeapMemoryUsage != null) {
			Object[] nonHeapMemoryUsageData = nonHeapMemoryUsage.getAll(new String[] { "used", "max", "init", "committed" });
			for (int i = 0; i < nonHeapMemoryUsageData.length; i++) {
				nonHeapMemoryUsageData[i] = ((Long) nonHeapMemoryUsageData[i]).floatValue() / 1048576; // B -> MB
			}
			saveAttribute("jvmMemory", "", "Non-Heap Memory", nonHeapMemoryUsageData, pluginProperties);
		}

		// Java Memory pools
		Set<ObjectName> memoryPools = jbossUtils.query("java.lang:type=MemoryPool,*", null);
		if (memoryPools != null) {
			for (ObjectName memoryPool : memoryPools) {
				// Statuses
				CompositeDataSupport memoryUsage = (CompositeDataSupport) jbossUtils.getAttribute(memoryPool.getCanonicalName(), "Usage");
				if (memoryUsage != null) {
					Object[] memoryUsageData = memoryUsage.getAll(new String[] { "used", "max", "init", "committed" });
					for (int i = 0; i < memoryUsageData.length; i++) {
						memoryUsageData[i] = ((Long) memoryUsageData[i]).floatValue() / 1048576; // B -> MB
					}

					String memoryName = (String) jbossUtils.getAttribute(memoryPool.getCanonicalName(), "Name");
					String memoryType = (String) jbossUtils.getAttribute(memoryPool.getCanonicalName(), "Type");
					// Any Type value other than HEAP, including null, becomes Non-Heap; the label
					// goes into the subtype slot and the pool's Name becomes the row name.
					if ("HEAP".equals(memoryType)) {
						memoryType = "Heap";
					} else {
						memoryType = "Non-Heap";
					}

					saveAttribute("jvmMemory", memoryType, memoryName, memoryUsageData, pluginProperties);
				}
			}
		}

		// Java GC
		Set<ObjectName> garbageCollectors = jbossUtils.query("java.lang:type=GarbageCollector,*", null);
		if (garbageCollectors != null) {
			for (ObjectName garbageCollector : garbageCollectors) {
				Object[] garbageCollectorData = jbossUtils.getAttributes(garbageCollector.getCanonicalName(), new String[] { "Name", "CollectionCount",
						"CollectionTime", "Valid" });
				if (garbageCollectorData != null) {
					saveAttribute("jvmGarbageCollector", "", garbageCollectorData, pluginProperties);
				}
			}
		}
	}

	/**
	 * loadJVMThreads - get Java thread statistics from JMX
	 */
	private static void loadJVMThreads(JBossUtils jbossUtils, ArrayList<Object> pluginProperties) {
		// Every failure in this method is caught below and logged at debug, so thread rows are
		// best effort: threads handled before a failure keep their rows and the caller's remaining
		// loaders still run.
		try {
			// The two true arguments ask the Threading MBean to include locked monitors and locked
			// synchronizers in each dump; the signature array names the primitive parameter types
			// so the remote invoke resolves the operation.
			Object threads = jbossUtils.invoke("java.lang:type=Threading", "dumpAllThreads", new Object[] { true, true }, new String[] { "boolean", "boolean" });
			// Null when no thread is deadlocked, which leaves every deadlock flag at 0.
			long[] deadlockedThreads = (long[]) jbossUtils.invoke("java.lang:type=Threading", "findDeadlockedThreads", null, null);

			if (threads != null) {
				CompositeData[] threadsList = (CompositeData[]) threads;
				for (int i = 0; i < threadsList.length; i++) {
					// Index 0, the thread id, serves only the CPU time lookup and the deadlock
					// match and is dropped from the saved row.
					Object[] threadsData = threadsList[i].getAll(new String[] { "threadId", "threadName", "threadState", "blockedCount", "waitedCount" });

					Long threadCPUTime = 0l;
					try {
						threadCPUTime = (Long) jbossUtils.invoke("java.lang:type=Threading", "getThreadCpuTime", new Object[] { threadsData[0] },
								new String[] { "long" });
						// getThreadCpuTime reports -1 when CPU time measurement is disabled or the
						// thread is no longer alive, so negatives become 0 before the division.
						if (threadCPUTime < 0) {
							threadCPUTime = 0l;
						}
						// Long division truncates: 2500999 ns gives 2500 us.
						threadCPUTime = threadCPUTime / 1000; // ns -> us
					} catch (Throwable t) {
						threadCPUTime = 0l;
					}

					int deadlock = 0;
					if (deadlockedThreads != null) {
						for (int j = 0; j < deadlockedThreads.length; j++) {
							// findDeadlockedThreads returns the ids as a long[]. A thread is flagged
							// as deadlocked (1) when one of them equals its threadId.
							if (threadsData[0].equals(deadlockedThreads[j])) {
								deadlock = 1;
								break;
							}
						}
					}

					// One row per thread, {name, state, blockedCount, waitedCount, cpuMicros,
					// deadlockFlag}, saved under jvm with name threadsData.
					threadsData = new Object[] { threadsData[1], threadsData[2], threadsData[3], threadsData[4], threadCPUTime, deadlock };
					saveAttribute("jvm", "threadsData", threadsData, pluginProperties);
				}
			}
		} catch (Throwable e) {
			logger.debug("JBoss java threads could not be loaded: " + e.getMessage());
		}
	}

	/**
	 * Joins eight values from four MBeans into one row in the order name, state, address, port,
	 * catalinaHome, configFile, baseDir, defaultHost; a null array from any of the four reads
	 * throws on indexing and ends the caller's remaining loads.
	 */
	private static void loadWebProperties(JBossUtils jbossUtils, ArrayList<Object> pluginProperties) {
		// basic web stats
		String[] web = jbossUtils.getAttributes("jboss.web:service=WebServer", new String[] { "Name", "StateString" });
		String[] server = jbossUtils.getAttributes("jboss.web:type=Server", new String[] { "address", "port" });
		String[] catalina = jbossUtils.getAttributes("jboss.web:type=Catalina", new String[] { "catalinaHome", "configFile" });
		String[] engine = jbossUtils.getAttributes("jboss.web:type=Engine", new String[] { "baseDir", "defaultHost" });
		Object[] webServerAtributes = { web[0], web[1], server[0], server[1], catalina[0], catalina[1], engine[0], engine[1], };
		saveAttribute("web", "server", webServerAtributes, pluginProperties);
	}

	private static void loadModuleProperties(JBossUtils jbossUtils, ArrayList<Object> pluginProperties) {
		final int MODULE_UP = 1;

		// modules stats 
		Set<ObjectName> modules = jbossUtils.query("jboss.web:j2eeType=WebModule,*", null);
		if (modules != null) {
			for (ObjectName module : modules) {
				String[] moduleAtributes = jbossUtils.getAttributes(module.getCanonicalName(),
						new String[] { "startTime", "startupTime", "path", "state" });

				if (moduleAtributes != null) {
					String name = module.getKeyProperty("name");
					String j2eeServer = module.getKeyProperty("J2EEServer");
					String j2eeApplication = module.getKeyProperty("J2EEApplication");

					Date startTime = null;
					try {
						// startTime stays null when the value is missing or not a number;
						// otherwise the row holds a Date object rather than text.
						startTime = new Date(Long.parseLong(moduleAtributes[0]));
					} catch (Throwable t) {
						logger.debug("JBoss StartTime for modules conversion error: " + t.getMessage());
					}

					String state;
					// The numeric state becomes a flag: a state equal to MODULE_UP (1) is stored
					// as "0" and any other number as "1"; a state that is not a number throws
					// NumberFormatException out of this method.
					if (Integer.parseInt(moduleAtributes[3]) == MODULE_UP) {
						state = "0";
					} else {
						state = "1";
					}

					String startupTime = moduleAtributes[1];
					String path = moduleAtributes[2];

					// Row order is server, application, module name, start time, startup time,
					// path, state flag.
					Object[] moduleData = { j2eeServer, j2eeApplication, name, startTime, startupTime, path, state };
					saveAttribute("web", "modules", moduleData, pluginProperties);
				}
			}
		}

		// servlets stats
		Set<ObjectName> servlets = jbossUtils.query("jboss.web:j2eeType=Servlet,*", null);
		if (servlets != null) {
			for (ObjectName servlet : servlets) {
				String[] servletAtributes = jbossUtils.getAttributes(servlet.getCanonicalName(),
						new String[] { "processingTime", "maxTime", "loadTime", "errorCount", "requestCount" });

				if (servletAtributes != null) {
					String name = servlet.getKeyProperty("name");
					String j2eeServer = servlet.getKeyProperty("J2EEServer");
					String module = servlet.getKeyProperty("WebModule");
					String j2eeApplication = servlet.getKeyProperty("J2EEApplication");

					// Identifiers come from the object name keys (null for any key the name
					// lacks), followed by processingTime, maxTime, loadTime, errorCount and
					// requestCount in request order.
					Object[] servletData = { j2eeServer, j2eeApplication, module, name, servletAtributes[0], servletAtributes[1], servletAtributes[2],
							servletAtributes[3], servletAtributes[4] };
					saveAttribute("web", "servlets", servletData, pluginProperties);
				}
			}
		}

		// JSP compiler stats
		Set<ObjectName> jsps = jbossUtils.query("jboss.web:type=JspMonitor,*", null);
		if (jsps != null) {
			for (ObjectName jsp : jsps) {
				String[] jspAtributes = jbossUtils.getAttributes(jsp.getCanonicalName(), new String[] { "jspCount", "jspReloadCount" });

				if (jspAtributes != null) {
					String name = jsp.getKeyProperty("name");
					String j2eeServer = jsp.getKeyProperty("J2EEServer");
					String module = jsp.getKeyProperty("WebModule");
					String j2eeApplication = jsp.getKeyProperty("J2EEApplication");

					Object[] jspData = { j2eeServer, j2eeApplication, module, name, jspAtributes[0], jspAtributes[1] };
					saveAttribute("web", "jsps", jspData, pluginProperties);
				}
			}
		}

		// statistic of CacheResources 
		Set<ObjectName> cacheStatistics = jbossUtils.query("jboss.web:type=Cache,*", null);
		// Cache and Manager MBeans both go through saveCounters with the same type and name, so
		// their statistics share rows named moduleStatistics and differ only in the path inside
		// each value.
		saveCounters(jbossUtils, cacheStatistics, "web", "moduleStatistics", pluginProperties);

		// session statistics
		Set<ObjectName> managerStatistics = jbossUtils.query("jboss.web:type=Manager,*", null);
		saveCounters(jbossUtils, managerStatistics, "web", "moduleStatistics", pluginProperties);
	}

	private static void loadResources(JBossUtils jbossUtils, ArrayList<Object> pluginProperties) {
		// rar resources
		Set<ObjectName> rars = jbossUtils.query("jboss.jca:service=RARDeployment,*", null);
		if (rars != null) {
			for (ObjectName rar : rars) {
				String[] rarAtributes = jbossUtils.getAttributes(rar.getCanonicalName(),
						new String[] { "EISType", "VendorName", "Version", "State" });

				if (rarAtributes != null) {
					String name = rar.getKeyProperty("name");
					// Strips single quotes from the name key; an object name without a name key
					// would throw here.
					name = name.replace("'", "");

					// The State string is reduced to a flag: any value containing the character 3
					// is stored as "0", any other as "1"; the array is changed in place before its
					// elements are copied into rarData.
					if (rarAtributes[3].contains("3")) {
						rarAtributes[3] = "0";
					} else {
						rarAtributes[3] = "1";
					}

					Object[] rarData = { name, rarAtributes[0], rarAtributes[1], rarAtributes[2], rarAtributes[3] };

					saveAttribute("res", "rars", rarData, pluginProperties);
				}
			}
		}

		// jdbc resources
		Set<ObjectName> connections = jbossUtils.query("jboss.jca:service=ManagedConnectionPool,*", null);
		if (connections != null) {
			for (ObjectName connection : connections) {
				String[] connectionAtributes = jbossUtils.getAttributes(connection.getCanonicalName(), new String[] { "PoolJndiName", "State",
						"ConnectionCount", "ConnectionCreatedCount", "InUseConnectionCount", "AvailableConnectionCount" });

				if (connectionAtributes != null) {

					// Same State mapping as for adapters, applied to index 1 of the array that is
					// then saved whole, so the row keeps the requested attribute order.
					if (connectionAtributes[1].contains("3")) {
						connectionAtributes[1] = "0";
					} else {
						connectionAtributes[1] = "1";
					}

					saveAttribute("res", "connections", connectionAtributes, pluginProperties);
				}
			}
		}

		// jms resources
		Set<ObjectName> queues = jbossUtils.query("jboss.messaging.destination:service=Queue,*", null);
		if (queues != null) {
			for (ObjectName queue : queues) {
				String[] queueAtributes = jbossUtils.getAttributes(queue.getCanonicalName(), new String[] { "Name", "JNDIName", "ConsumerCount",
						"MessageCount", "DeliveringCount", "ScheduledMessageCount" });

				if (queueAtributes != null) {
					// Saved unchanged, in the requested attribute order, under res with name
					// queues.
					saveAttribute("res", "queues", queueAtributes, pluginProperties);
				}
			}
		}
	}

	/**
	 * saveCounters - saves every readable numeric or boolean attribute of the given MBeans
	 */
	private static void saveCounters(JBossUtils jbossUtils, Set<ObjectName> objects, String type, String param, ArrayList<Object> pluginProperties) {
		try {
			if (objects != null) {
				for (ObjectName object : objects) {
					MBeanAttributeInfo[] infos = jbossUtils.getMBeanInfo(object.getCanonicalName());
					// The path key of the object name labels each statistic; it is null when the
					// object name has no path key.
					String name = object.getKeyProperty("path");

					for (int i = 0; i < infos.length; i++) {
						MBeanAttributeInfo info = infos[i];
						// The filter is a case-insensitive substring test on the attribute's type
						// name, so int, java.lang.Integer, long, java.lang.Long, boolean and
						// java.lang.Boolean all pass; getJMXNodes applies the same test to choose
						// selectable attributes.
						if (info.isReadable()
								&& (info.getType().toLowerCase().contains("int") || info.getType().toLowerCase().contains("long") || info.getType()
										.toLowerCase().contains("bool"))) {

							String attribute = info.getName();
							String desc = info.getDescription();

							// A failed read, or a null value whose toString throws, skips only
							// that attribute; an exception outside this inner try, such as from
							// getMBeanInfo, is caught below and stops the remaining objects.
							try {
								Object value = jbossUtils.getAttribute(object.getCanonicalName(), attribute);

								// Each value is {path, attribute name, description, value as
								// text}, saved as {type, "", param, value}.
								String[] statistic = { name, attribute, desc, value.toString() };
								saveAttribute(type, param, statistic, pluginProperties);
							} catch (Throwable e) {
								logger.debug("JBoss saveCounters error: " + e.getMessage());
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			logger.debug("JBoss saveCounters error: " + e.getMessage());
		}
	}

	private static void loadConnectorProperties(JBossUtils jbossUtils, ArrayList<Object> pluginProperties) {
		// connection statistic
		Set<ObjectName> connectorsData = jbossUtils.query("jboss.web:type=Connector,*", null);
		if (connectorsData != null) {
			for (ObjectName connector : connectorsData) {
				String name;
				try {
					// create ObjectName for ProtocolHandler
					Hashtable<String, String> protocolTable = connector.getKeyPropertyList();
					protocolTable.put("type", "ProtocolHandler");
					ObjectName protocol = new ObjectName("jboss.web", protocolTable);

					name = (String) jbossUtils.getAttribute(protocol.getCanonicalName(), "name");
				} catch (Throwable e) {
					// A failed lookup leaves an empty name, and the connector row is still saved
					// below.
					name = "";
				}

				String[] connectorData = jbossUtils.getAttributes(connector.getCanonicalName(), new String[] { "protocol", "scheme", "address", "port",
						"redirectPort" });
				if (connectorData != null) {
					// Five-argument Object[] overload, so the row is {"web", "connectors",
					// handlerName, [protocol, scheme, address, port, redirectPort]}.
					saveAttribute("web", "connectors", name, connectorData, pluginProperties);
				}
			}
		}

		// threads
		Set<ObjectName> threads = jbossUtils.query("jboss.web:type=ThreadPool,*", null);
		if (threads != null) {
			// ask for attributes
			for (ObjectName thread : threads) {
				// There is no null check here: saveAttribute drops a null result.
				String[] params = { "running", "paused", "currentThreadsBusy", "currentThreadCount", "maxThreads" };
				String[] threadData = jbossUtils.getAttributes(thread.getCanonicalName(), params);
				// The pool's name key becomes the row name, giving {"web", "threads", name,
				// [running, paused, currentThreadsBusy, currentThreadCount, maxThreads]}.
				String name = thread.getKeyProperty("name");
				saveAttribute("web", "threads", name, threadData, pluginProperties);
			}
		}

		// requests
		Set<ObjectName> requests = jbossUtils.query("jboss.web:type=GlobalRequestProcessor,*", null);
		if (requests != null) {
			// ask for attributes
			for (ObjectName request : requests) {
				String[] params = { "bytesSent", "bytesReceived", "processingTime", "maxTime", "requestCount" };
				String[] result = jbossUtils.getAttributes(request.getCanonicalName(), params);
				if (result != null) {
					String name = request.getKeyProperty("name");
					// Turns the five values into label/value pairs so each figure keeps its label;
					// for example requestData[2] is {"processingTime", result[2]}. The row goes
					// through the five-argument Object[][] overload.
					String[][] requestData = new String[params.length][2];
					for (int i = 0; i < params.length; i++) {
						requestData[i][0] = params[i];
						requestData[i][1] = result[i];
					}
					saveAttribute("web", "requests", name, requestData, pluginProperties);
				}
			}
		}

		// connectors
		Set<ObjectName> connectorsState = jbossUtils.query("jboss.web:type=ThreadPool,*", null);
		if (connectorsState != null) {
			// ask for attributes
			for (ObjectName connector : connectorsState) {
				String[] connectorData = jbossUtils.getAttributes(connector.getCanonicalName(),
						new String[] { "name", "running", "currentThreadsBusy", "currentThreadCount", "maxThreads" });
				if (connectorData != null) {
					saveAttribute("web", "connectorsState", connectorData, pluginProperties);
				}
			}
		}

		// workers
		Set<ObjectName> workers = jbossUtils.query("jboss.web:type=RequestProcessor,*", null);
		if (workers != null) {
			// ask for attributes
			for (ObjectName worker : workers) {
				// Name and worker from the object name keys lead the 15-value row, followed by the
				// 13 requested attributes in request order.
				String name = worker.getKeyProperty("name");
				String workerName = worker.getKeyProperty("worker");
				String[] attr = jbossUtils.getAttributes(worker.getCanonicalName(), new String[] { "bytesSent", "bytesReceived", "processingTime",
						"requestCount", "requestBytesSent", "requestBytesReceived", "requestProcessingTime", "maxTime", "maxRequestUri",
						"lastRequestProcessingTime", "currentUri", "currentQueryString", "workerThreadName" });
				if (attr != null) {
					String[] workerData = { name, workerName, attr[0], attr[1], attr[2], attr[3], attr[4], attr[5], attr[6], attr[7], attr[8], attr[9],
							attr[10], attr[11], attr[12] };
					saveAttribute("web", "workers", workerData, pluginProperties);
				}
			}
		}
	}

	public Collection<CounterTemplateDTO> getCommonCounterTemplatesV2() {
		return null;
	}

	/**
	 * The three four-argument overloads put an empty subtype in slot two and the given name in
	 * slot three, so saveAttribute("config", "host", v, list) yields {"config", "", "host", v}.
	 * Java picks the overload by the value's static type: String[] selects Object[], String[][]
	 * selects Object[][], anything else selects Object.
	 */
	private static void saveAttribute(String paramType, String paramName, Object paramValue, Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
	}

	private static void saveAttribute(String paramType, String paramName, Object[] paramValue, Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
	}

	private static void saveAttribute(String paramType, String paramName, Object[][] paramValue, Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
	}

	/**
	 * Null values are dropped here and in the two array overloads, so a failed read adds no row;
	 * the value is stored by reference, which is why later changes to a saved array show in its
	 * row.
	 */
	private static void saveAttribute(String paramType, String paramSubType, String paramName, Object paramValue, Collection<Object> pluginProperties) {
		if (paramValue != null) {
			Object[] data = { paramType, paramSubType, paramName, paramValue };
			pluginProperties.add(data);
		}
	}

	private static void saveAttribute(String paramType, String paramSubType, String paramName, Object[] paramValues, Collection<Object> pluginProperties) {
		if (paramValues != null) {
			Object[] data = { paramType, paramSubType, paramName, paramValues };
			pluginProperties.add(data);
		}
	}

	private static void saveAttribute(String paramType, String paramSubType, String paramName, Object[][] paramValues, Collection<Object> pluginProperties) {
		if (paramValues != null) {
			Object[] data = { paramType, paramSubType, paramName, paramValues };
			pluginProperties.add(data);
		}
	}

	/**
	 * Escapes a value for use inside an XML attribute.
	 */
	private static String escapeXml(String value) {
		// String.valueOf turns null into the text null. The ampersand is replaced first so the
		// entities added afterwards are not escaped again: a<b&"c" becomes
		// a&lt;b&amp;&quot;c&quot;.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Returns JMX tree for JBoss node.
	 * 
	 * @return JBoss JMX tree
	 */
	public static String getJMXNodes(String protocol, String host, Integer port, String pass, String user) {
		// Stays empty when the connector check, the connection or any later step fails, because
		// the collected lines are cleared before they are joined.
		String result = "";
		// Only these seven domains appear in the tree; any other domain the server reports is
		// skipped.
		ArrayList<String> counterDomains = new ArrayList<String>();
		counterDomains.add("java.lang");
		counterDomains.add("jboss.ejb");
		counterDomains.add("jboss.j2ee");
		counterDomains.add("jboss.jca");
		counterDomains.add("jboss.jdbc");
		counterDomains.add("jboss.system");
		counterDomains.add("jboss.web");

		ArrayList<String> counters = new ArrayList<String>();
		JBossUtils jbossUtils = new JBossUtils();

		try {
			// JBoss connector check
			try {
				Class.forName("org.jboss.security.jndi.JndiLoginInitialContextFactory");
			} catch (Throwable e) {
				throw new Exception("JBoss connector classes not found");
			}

			// JBoss server connection
			try {
				jbossUtils.connect(protocol, host, port, user, pass);
			} catch (Throwable e) {
				throw new Exception("Could not connect to the JBoss server.");
			}

			// Each tree line is one list element; group nodes are non-selectable, and only numeric
			// or boolean attributes and composite item keys become selectable leaves.
			counters.add("<?xml version=\"1.0\" encoding=\"windows-1250\"?>");
			counters.add("<root>");

			String[] domains = jbossUtils.getDomains();
			// Sorting fixes the order in which domains appear in the output.
			Arrays.sort(domains);

			for (String domain : domains) {
				// only domains used for counters
				if (counterDomains.contains(domain)) {
					counters.add("<node name=\"" + escapeXml(domain) + "\" selectable=\"false\" selection=\"one\">");

					Set<ObjectName> objects = jbossUtils.query(domain + ":*", null);
					for (ObjectName object : objects) {
						MBeanAttributeInfo[] infos = jbossUtils.getAttributeInfo(object);

						// Strips the domain prefix, so java.lang:type=Memory is shown as
						// type=Memory, the same second path part the counter templates use.
						String objectName = object.toString().replace(domain + ":", "");
						// The object's node is opened only at its first qualifying attribute, so
						// an MBean without numeric, boolean or readable composite attributes adds
						// no empty group; the flag also decides whether a closing tag is needed.
						boolean groupAdded = false;

						for (int i = 0; i < infos.length; i++) {
							MBeanAttributeInfo info = infos[i];
							if (info.isReadable()
									&& (info.getType().toLowerCase().contains("int") || info.getType().toLowerCase().contains("long") || info.getType()
											.toLowerCase().contains("bool"))) {

								if (!groupAdded) {
									groupAdded = true;
									counters.add("<node name=\"" + escapeXml(objectName) + "\" selectable=\"false\" selection=\"one\">");
								}
								counters.add("<node name=\"" + escapeXml(info.getName()) + "\" selectable=\"true\">");
								counters.add("</node>");
							} else if (info.getType().contains("CompositeData")) {
								CompositeDataSupport composite = (CompositeDataSupport) jbossUtils.getAttribute(object.getCanonicalName(),
										info.getName());

								if (composite != null) {
									Set<String> keys = composite.getCompositeType().keySet();
									if (keys != null) {
										if (!groupAdded) {
											groupAdded = true;
											counters.add("<node name=\"" + escapeXml(objectName) + "\" selectable=\"false\" selection=\"one\">");
										}

										counters.add("<node name=\"" + escapeXml(info.getName()) + "\" selectable=\"false\" selection=\"one\">");
										for (String name : keys) {
											counters.add("<node name=\"" + escapeXml(name) + "\" selectable=\"true\">");
											counters.add("</node>");
										}
										counters.add("</node>");
									}
								}
							}
						}

						if (groupAdded) {
							counters.add("</node>");
						}
					}
					// Closes the domain node opened before the object loop.
					counters.add("</node>");
				}
			}

			counters.add("</root>");
		} catch (Throwable t) {
			logger.error("JBoss JMX tree error: " + t.getMessage());
			counters.clear();
		} finally {
			jbossUtils.close();
		}

		// Return tree
		for (String str : counters) {
			// Every line, including the last, ends with a newline.
			result += str + "\n";
		}
		return result;
	}

	public Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2() {
		// Every template uses the JBossCounter type and names its source as one quoted,
		// dot-separated path of domain, object name without domain, attribute and, for composite
		// values, item key, matching the levels of the getJMXNodes tree. All calls pass the same
		// numeric settings to CounterHelper and differ only in label, path and unit.
		String counterType = JBossCounter.getName();
		Collection<CounterTemplateDTO> result = new ArrayList<CounterTemplateDTO>();
		CounterTemplateDTO template;
		Map<String, String> counterParams;

		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=Memory\".\"HeapMemoryUsage\".\"used\"");
		template = CounterHelper.makeCounterTemplateMultiParams("Heap Memory usage", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"B", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=Memory\".\"NonHeapMemoryUsage\".\"used\"");
		template = CounterHelper.makeCounterTemplateMultiParams("Non-Heap Memory Usage", -1, -1, 1, 0f, 0f, 0f, 0f,
				4, "10", "B", 300000, counterType, counterParams, false, false);
		result.add(template);

		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=OperatingSystem\".\"FreePhysicalMemorySize\"");
		template = CounterHelper.makeCounterTemplateMultiParams("Free Physical Memory Size", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"B", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=OperatingSystem\".\"FreeSwapSpaceSize\"");
		template = CounterHelper.makeCounterTemplateMultiParams("Free Swap Space Size", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"B", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=OperatingSystem\".\"ProcessCpuTime\"");
		template = CounterHelper.makeCounterTemplateMultiParams("Process Cpu Time", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"ms", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		// The pool and collector names are written into these paths as fixed text, not looked up
		// from the server.
		counterParams.put("counter", "\"java.lang\".\"type=MemoryPool,name=PS Perm Gen\".\"Usage\".\"used\"");
		template = CounterHelper.makeCounterTemplateMultiParams("PS Perm Gen Usage", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"B", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=MemoryPool,name=PS Old Gen\".\"Usage\".\"used\"");
		template = CounterHelper.makeCounterTemplateMultiParams("PS Old Gen Usage", -1, -1, 1, 0f, 0f, 0f, 0f, 4,
				"10", "B", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=MemoryPool,name=PS Eden Space\".\"Usage\".\"used\"");
		template = CounterHelper.makeCounterTemplateMultiParams("PS Eden Space Usage", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"B", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=MemoryPool,name=PS Survivor Space\".\"Usage\".\"used\"");
		template = CounterHelper.makeCounterTemplateMultiParams("PS Survivor Space Usage", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"B", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=GarbageCollector,name=PS Scavenge\".\"CollectionCount\"");
		template = CounterHelper.makeCounterTemplateMultiParams("PS Scavenge Collection Count", -1, -1, 1, 0f, 0f, 0f, 0f, 4,
				"10", "count", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=GarbageCollector,name=PS MarkSweep\".\"CollectionCount\"");
		template = CounterHelper.makeCounterTemplateMultiParams("PS MarkSweep Collection Count", -1, -1, 1, 0f, 0f, 0f, 0f, 4,
				"10", "count", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=Threading\".\"ThreadCount\"");
		template = CounterHelper.makeCounterTemplateMultiParams("Thread Count", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"count", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=Threading\".\"DaemonThreadCount\"");
		template = CounterHelper.makeCounterTemplateMultiParams("Daemon Thread Count", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"count", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=ClassLoading\".\"LoadedClassCount\"");
		template = CounterHelper.makeCounterTemplateMultiParams("Loaded Class Count", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"count", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"java.lang\".\"type=ClassLoading\".\"UnloadedClassCount\"");
		template = CounterHelper.makeCounterTemplateMultiParams("Unloaded Class Count", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"count", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		// The pool name is part of the fixed path, so these two templates name only the DefaultDS
		// and JmsXA pools.
		counterParams.put("counter", "\"jboss.jca\".\"service=ManagedConnectionPool,name=DefaultDS\".\"ConnectionCount\"");
		template = CounterHelper.makeCounterTemplateMultiParams("JDBC Connection Count", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"count", 300000, counterType, counterParams, false, false);
		result.add(template);
		
		counterParams = new HashMap<String, String>();
		counterParams.put("counter", "\"jboss.jca\".\"service=ManagedConnectionPool,name=JmsXA\".\"ConnectionCount\"");
		template = CounterHelper.makeCounterTemplateMultiParams("JMS Connection Count", -1, -1, 1, 0f, 0f, 0f, 0f, 4, "10",
				"count", 300000, counterType, counterParams, false, false);
		result.add(template);

		return result;
	}

}
