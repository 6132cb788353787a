/*
 * Shares one set of fixtures across the test classes through static fields: the core, the plug-in,
 * a module service, three managed objects and the two probes. It also gives the helpers for free
 * ports and for picking values out of property rows.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.service.ModuleService;
import com.veraxsystems.eNetworkManagementSystem.module.CoreModule;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;

import fenberen.bss.enetworkmanagementsystem.modules.counter.JBossCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.JBossSensor;
import stubs.JBossServer;
import stubs.ManagementServerExample;

/**
 * Starts the JBoss stand-in once, on free ports of 127.0.0.1, and joins the module as the example
 * does: three managed objects (over JNDI, over JMX, and on a port where nothing listens).
 */
public abstract class StandInTestBase {

	protected static CoreModule core;
	protected static JBoss plugin;
	protected static ModuleService moduleService;
	protected static ManagedObjectDTO jndi, jmx, down;
	protected static JBossCounter counter;
	protected static JBossSensor sensor;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// The fields are static on this base, so each subclass's @BeforeClass reaches this same
		// guard; without it, a second server would start on new ports and the objects would be
		// rebuilt.
		if (plugin != null) {
			return;
		}
		int jnpPort = freePort(), jmxPort = freePort();
		JBossServer.start("127.0.0.1", jnpPort, jmxPort, null);
		core = new CoreModule();
		// The core is created first because the plug-in keeps it and the managed objects are added
		// to it.
		plugin = new JBoss(core, null, null);
		plugin.pluginInitialize();
		moduleService = new ModuleService();
		// ModuleService keys plug-ins by device type, which is JBoss here.
		moduleService.register(plugin);
		jndi = ManagementServerExample.addManagedObject(core, plugin, 1L, "127.0.0.1", "" + jnpPort, "JNDI", "admin", "admin");
		jmx = ManagementServerExample.addManagedObject(core, plugin, 2L, "127.0.0.1", "" + jmxPort, "JMX", "admin", "admin");
		// This port was free when it was asked for and nothing is started on it, which is why
		// reads on this object fail.
		down = ManagementServerExample.addManagedObject(core, plugin, 3L, "127.0.0.1", "" + freePort(), "JNDI", "admin", "admin");
		sensor = (JBossSensor) ManagementServerExample.probe(plugin.getSensorManager().get(JBossSensor.getName()), plugin);
		counter = (JBossCounter) ManagementServerExample.probe(plugin.getCounterManager().get(JBossCounter.getName()), plugin);
	}

	protected static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		socket.close();
		return socket.getLocalPort();
	}

	/**
	 * The values of the rows with this type, subType and name.
	 */
	protected static List<Object> values(Collection<Object> rows, String type, String subType, String name) {
		List<Object> values = new ArrayList<Object>();
		for (Object row : rows) {
			Object[] cells = (Object[]) row;
			// Rows with any other type, sub type or name are skipped; if nothing matches, the list
			// is empty.
			if (cells[0].equals(type) && cells[1].equals(subType) && cells[2].equals(name)) {
				values.add(cells[3]);
			}
		}
		return values;
	}
}
