package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import javax.management.ObjectName;

import org.junit.Test;

import fenberen.bss.enetworkmanagementsystem.modules.counter.JBossCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.JBossSensor;
import stubs.ManagementServerExample;

public class JBossTest extends StandInTestBase {

	@Test
	public void loadRegistersTheProbesAndDiscoversOnTheSameCore() {
		for (JBoss loaded : new JBoss[] { plugin, new JBoss() }) {
			assertTrue(loaded.getSensorManager().get("JBoss Sensor") instanceof JBossSensor);
			assertEquals(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken(), loaded.getSensorManager().getCategory("JBoss Sensor"));
			assertTrue(loaded.getCounterManager().get("JBoss Counter") instanceof JBossCounter);
			assertEquals(CounterCategoryEnum.APPLICATION_COUNTERS.getToken(), loaded.getCounterManager().getCategory("JBoss Counter"));
		}
		assertEquals("JBoss", plugin.getPluginName());
		assertEquals(JBoss.class.getName(), plugin.getDeviceClass());
		assertEquals("JBoss", plugin.getDeviceType());
		assertEquals("jboss-module.jar", plugin.getJarFile());
		assertSame(core, plugin.discoverDevice("10.0.0.1").getCoreReference());
	}

	@Test
	public void defaultSettings() {
		List<String> settings = new ArrayList<String>();
		for (ManagedObjectSpecificDataDTO data : plugin.getMoSpecificData()) {
			settings.add(data.getDataOrder() + " " + data.getCode() + "=" + data.getValue() + " " + data.getConfig() + " " + data.isDisplayAsPassword());
		}
		assertEquals("[1 host=%IP% null false, 2 port=1099 null false, 3 protocol=JNDI JNDI;JMX false, 4 user=admin EMPTY false, "
				+ "5 password=admin EMPTY true]", settings.toString());
	}

	@Test
	public void propertiesOverJndiAndJmx() {
		for (ManagedObjectDTO mo : new ManagedObjectDTO[] { jndi, jmx }) {
			Collection<Object> rows = plugin.loadManagedObjectPropertiesData(mo);
			assertEquals("4.2.2.GA", ((Object[]) values(rows, "server", "", "general").get(0))[0]);
			assertTrue(((Object[]) values(rows, "jvm", "", "runtime").get(0))[8].toString().matches("\\w{3} \\w{3} .*"));
			assertArrayEquals(new String[] { "ServerName", "default" }, ((Object[][]) values(rows, "server", "", "config").get(0))[0]);
			Map<Object, Object> states = new TreeMap<Object, Object>();
			for (Object module : values(rows, "web", "", "modules")) {
				states.put(((Object[]) module)[2], ((Object[]) module)[6]);
			}
			assertEquals("{//localhost/jmx-console=0, //localhost/shop=1}", states.toString());
			List<Object> rars = values(rows, "res", "", "rars");
			assertEquals(2, rars.size());
			for (Object rar : rars) {
				Object[] cells = (Object[]) rar;
				assertEquals(cells[0].equals("jboss-local-jdbc.rar") ? "0" : cells[0].equals("jms-ra.rar") ? "1" : "?", cells[4]);
			}
			assertEquals(1, values(rows, "web", "connectors", "http-127.0.0.1-8080").size());
			assertArrayEquals(new String[] { "bytesSent", "2480311" }, ((Object[][]) values(rows, "web", "requests", "http-127.0.0.1-8080").get(0))[0]);
			assertEquals("/shop/cart.jsp", ((Object[]) values(rows, "web", "", "workers").get(0))[12]);
		}
	}

	@Test
	public void aWrongPortGivesOneErrorRow() {
		Collection<Object> rows = plugin.loadManagedObjectPropertiesData(down);
		assertEquals(1, rows.size());
		assertArrayEquals(new Object[] { "error", "", "connection", "Could not connect to the JBoss server." }, (Object[]) rows.iterator().next());
	}

	@Test
	public void consoleSettings() {
		Collection<Object> rows = plugin.loadManagedObjectPropertiesData(jndi, true);
		assertEquals(2, rows.size());
		assertEquals("[127.0.0.1]", values(rows, "config", "", "host").toString());
		assertEquals("[8080]", values(rows, "config", "", "port").toString());
	}

	@Test
	public void counterTemplatesReadThroughTheCounter() throws Throwable {
		assertNull(plugin.getCommonCounterTemplatesV2());
		Collection<CounterTemplateDTO> templates = plugin.getDeviceCounterTemplatesV2();
		assertEquals(17, templates.size());
		int read = 0;
		for (CounterTemplateDTO template : templates) {
			assertEquals(300000, template.getInterval());
			assertEquals("JBoss Counter", template.getCounterType());
			String key = template.getParams().get("counter");
			String[] parts = key.substring(1, key.length() - 1).split("\"\\.\"");
			ObjectName name = new ObjectName(parts[0] + ":" + parts[1]);
			if (ManagementFactory.getPlatformMBeanServer().isRegistered(name)) {
				String value = counter.probeStatistics(new DeviceDTO(), jmx.getId(), ManagementServerExample.probeParams(core, jmx.getId(), key), 10000);
				assertTrue(key + " read " + value, value.matches("\\d+"));
				read++;
			}
		}
		assertTrue(read >= 10);
	}

	@Test
	public void deadlockedThreadsAreFlagged() throws Exception {
		final Object first = new Object(), second = new Object();
		final CountDownLatch locked = new CountDownLatch(2);
		deadlock("deadlock-1", first, second, locked).start();
		deadlock("deadlock-2", second, first, locked).start();
		while (ManagementFactory.getThreadMXBean().findDeadlockedThreads() == null) {
			Thread.sleep(10);
		}
		Map<String, Object> flags = new HashMap<String, Object>();
		for (Object thread : values(plugin.loadManagedObjectPropertiesData(jmx), "jvm", "", "threadsData")) {
			flags.put((String) ((Object[]) thread)[0], ((Object[]) thread)[5]);
		}
		assertEquals(1, flags.remove("deadlock-1"));
		assertEquals(1, flags.remove("deadlock-2"));
		assertEquals(0, flags.get("main"));
		assertTrue(!flags.containsValue(1));
	}

	private static Thread deadlock(String name, final Object held, final Object wanted, final CountDownLatch locked) {
		Thread thread = new Thread(name) {
			public void run() {
				synchronized (held) {
					locked.countDown();
					try {
						locked.await();
					} catch (InterruptedException e) {
						return;
					}
					synchronized (wanted) {
						wanted.notify();
					}
				}
			}
		};
		thread.setDaemon(true);
		return thread;
	}
}
