/*
 * Tests the JBoss plug-in class against the server that StandInTestBase starts: the probes it
 * registers, its default managed object settings, the property rows it loads over JNDI and JMX,
 * its console settings, its counter templates and the deadlock flag on thread rows. A property row
 * is an Object[] of type, sub type, name and value, where the value is either an array of cells or
 * a single value. Expected rows are written as these four parts joined by bars, with * standing
 * for any text. One test runs a failing load and a good load at the same time to check that they
 * do not disturb each other.
 */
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
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import javax.management.ObjectName;

import org.junit.Test;

import fenberen.bss.enetworkmanagementsystem.modules.counter.JBossCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.JBossSensor;
import stubs.ManagementServerExample;

public class JBossTest extends StandInTestBase {

	@Test
	public void loadRegistersTheProbesAndDiscoversOnTheSameCore() {
		// Both the shared, initialized plug-in and a fresh one built with no arguments must
		// already hold the two probes under their names and categories.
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
		// A device found by discovery keeps the core of the plug-in that found it.
		assertSame(core, plugin.discoverDevice("10.0.0.1").getCoreReference());
	}

	@Test
	public void defaultSettings() {
		List<String> settings = new ArrayList<String>();
		for (ManagedObjectSpecificDataDTO data : plugin.getMoSpecificData()) {
			// Each setting is flattened to order, code=value, config and the password flag, so the
			// whole list can be compared as one string.
			settings.add(data.getDataOrder() + " " + data.getCode() + "=" + data.getValue() + " " + data.getConfig() + " " + data.isDisplayAsPassword());
		}
		assertEquals("[1 host=%IP% null false, 2 port=1099 null false, 3 protocol=JNDI JNDI;JMX false, 4 user=admin EMPTY false, "
				+ "5 password=admin EMPTY true]", settings.toString());
	}

	@Test
	public void propertiesOverJndiAndJmx() {
		// Values that differ from run to run, such as times, sizes and JVM data, are written as *.
		// Rows that repeat per web module, connection pool or resource adapter must each be
		// present.
		String[] expected = { "server||general|[4.2.2.GA, Trinity, 200710221139, *, true]", "server||info|[Linux, amd64, *, 4, 87]",
				"server||config|[[ServerName, default], [HomeDir, /opt/jboss-4.2.2.GA], *, [BlockingShutdown, false]]",
				"jvm||runtime|[*]", "jvm||system|[*, *, *, *]", "jvm||inputArguments|[*]", "jvm||classes|[*, *]", "jvm||threads|[*, *, *, *]",
				"jvm||threadsData|[main, *, 0]", "jvmMemory||Heap Memory|[*, *, *, *]", "jvmMemory||Non-Heap Memory|[*, *, *, *]",
				"jvmMemory|Heap|*|[*, *, *, *]", "jvmMemory|Non-Heap|*|[*, *, *, *]", "jvmGarbageCollector|||[*, *, *, true]",
				"web||server|[WebServer, Started, 127.0.0.1, 8005, /opt/jboss-4.2.2.GA/server/default/deploy/jboss-web.deployer, conf/server.xml, "
						+ "/opt/jboss-4.2.2.GA/server/default, localhost]",
				"web|connectors|http-127.0.0.1-8080|[HTTP/1.1, http, /127.0.0.1, 8080, 8443]",
				"web|connectors|ajp-127.0.0.1-8009|[AJP/1.3, http, /127.0.0.1, 8009, 8443]", "web|threads|http-127.0.0.1-8080|[true, false, 3, 25, 250]",
				"web|requests|http-127.0.0.1-8080|[[bytesSent, 2480311], [bytesReceived, 190442], [processingTime, 6210], [maxTime, 410], [requestCount, 184]]",
				"web||connectorsState|[http-127.0.0.1-8080, true, 3, 25, 250]",
				"web||workers|[HttpRequest1, http-127.0.0.1-8080, 81920, 4096, 1530, 51, 2048, 0, 14, 410, /jmx-console/HtmlAdaptor, 9, /shop/cart.jsp, "
						+ "item=42, http-127.0.0.1-8080-1]",
				"web||modules|[none, none, //localhost/jmx-console, * 2025, 312, /jmx-console, 0]", "web||modules|[none, none, //localhost/shop, *, 1045, /shop, 1]",
				"web||servlets|[none, none, //localhost/jmx-console, HtmlAdaptor, 5230, 410, 12, 2, 148]", "web||jsps|[none, none, //localhost/shop, jsp, 7, 1]",
				"web||moduleStatistics|[/shop, cacheMaxSize, cacheMaxSize, 10240]", "web||moduleStatistics|[/shop, activeSessions, activeSessions, 12]",
				"res||rars|[jboss-local-jdbc.rar, JDBC 2.0 Relational Database, JBoss, Inc, 4.2, 0]", "res||rars|[jms-ra.rar, JMS 1.1, JBoss, Inc, 4.2, 1]",
				"res||connections|[DefaultDS, 0, 5, 9, 2, 18]", "res||connections|[JmsXA, 1, 2, 2, 0, 20]", "res||queues|[orders, queue/orders, 2, 17, 1, 0]" };
		// Both protocols must give the same rows.
		for (ManagedObjectDTO mo : new ManagedObjectDTO[] { jndi, jmx }) {
			Collection<Object> rows = plugin.loadManagedObjectPropertiesData(mo);
			List<String> lines = new ArrayList<String>();
			for (Object row : rows) {
				Object[] cells = (Object[]) row;
				// Arrays are printed deeply, so nested pairs such as [ServerName, default] compare
				// as text; a single value is printed as it is.
				lines.add(cells[0] + "|" + cells[1] + "|" + cells[2] + "|" + (cells[3] instanceof Object[] ? Arrays.deepToString((Object[]) cells[3]) : cells[3]));
			}
			for (String line : expected) {
				// Quoting makes the line literal, and each * closes the quote, matches anything,
				// then reopens it: a*b becomes \Qa\E.*\Qb\E.
				String pattern = Pattern.quote(line).replace("*", "\\E.*\\Q");
				boolean found = false;
				for (String actual : lines) {
					// A line passes when any loaded row matches it in full, because String.matches
					// needs the whole string to match; extra rows are allowed.
					found |= actual.matches(pattern);
				}
				assertTrue(line, found);
			}
			// StartTime, epoch milliseconds, is given as a date
			assertTrue(((Object[]) values(rows, "jvm", "", "runtime").get(0))[8].toString().matches("\\w{3} \\w{3} .* \\d{4}"));
		}
	}

	@Test
	public void aWrongPortGivesOneErrorRowWhileAnotherLoadRuns() throws Exception {
		// Filled by the background thread and read only after join.
		final List<Collection<Object>> loaded = new ArrayList<Collection<Object>>();
		Thread load = new Thread() {
			public void run() {
				loaded.add(plugin.loadManagedObjectPropertiesData(jmx));
			}
		};
		load.start();
		// The failing load runs at least once and keeps repeating while the good load is alive;
		// every attempt must give exactly the single error row.
		do {
			Collection<Object> rows = plugin.loadManagedObjectPropertiesData(down);
			assertEquals(1, rows.size());
			assertArrayEquals(new Object[] { "error", "", "connection", "Could not connect to the JBoss server." }, (Object[]) rows.iterator().next());
		} while (load.isAlive());
		load.join();
		// The good load is still complete: both of its queue rows are there.
		assertEquals(2, values(loaded.get(0), "res", "", "queues").size());
	}

	@Test
	public void consoleSettings() {
		// Passing true asks for the console settings instead of the property rows: only host and
		// port, under config, with 8080 as the web port.
		Collection<Object> rows = plugin.loadManagedObjectPropertiesData(jndi, true);
		assertEquals(2, rows.size());
		assertEquals("[127.0.0.1]", values(rows, "config", "", "host").toString());
		assertEquals("[8080]", values(rows, "config", "", "port").toString());
	}

	@Test
	public void counterTemplatesReadThroughTheCounter() throws Throwable {
		// Only device templates are offered; the common templates are null.
		assertNull(plugin.getCommonCounterTemplatesV2());
		Collection<CounterTemplateDTO> templates = plugin.getDeviceCounterTemplatesV2();
		assertEquals(17, templates.size());
		int read = 0;
		for (CounterTemplateDTO template : templates) {
			assertEquals(300000, template.getInterval());
			assertEquals("JBoss Counter", template.getCounterType());
			String key = template.getParams().get("counter");
			// Strips the outer quotes and splits on ".": "jboss.system"."type=Server"."Started"
			// gives jboss.system, type=Server and Started, and the first two form the ObjectName
			// jboss.system:type=Server.
			String[] parts = key.substring(1, key.length() - 1).split("\"\\.\"");
			ObjectName name = new ObjectName(parts[0] + ":" + parts[1]);
			// Only templates whose bean is registered in this JVM's platform MBean server are
			// read, and each read must give digits only; at least ten must be read.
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
		// Two locks taken in opposite order by two threads make a real deadlock in this JVM.
		final Object first = new Object(), second = new Object();
		// A count of 2 makes each thread wait until both hold their first lock, so neither can
		// ever get its second one; the deadlock is certain rather than left to timing.
		final CountDownLatch locked = new CountDownLatch(2);
		deadlock("deadlock-1", first, second, locked).start();
		deadlock("deadlock-2", second, first, locked).start();
		// Polls the JVM's own detector until it sees the cycle, so the rows are loaded only once
		// the deadlock exists.
		while (ManagementFactory.getThreadMXBean().findDeadlockedThreads() == null) {
			Thread.sleep(10);
		}
		Map<String, Object> flags = new HashMap<String, Object>();
		for (Object thread : values(plugin.loadManagedObjectPropertiesData(jmx), "jvm", "", "threadsData")) {
			// Cell 5 of a threadsData row is the deadlock flag; the map keys it by thread name.
			flags.put((String) ((Object[]) thread)[0], ((Object[]) thread)[5]);
		}
		// The flag must be the Integer 1 for each deadlocked thread and 0 for main; once the two
		// are removed, no other thread may carry 1.
		assertEquals(1, flags.remove("deadlock-1"));
		assertEquals(1, flags.remove("deadlock-2"));
		assertEquals(0, flags.get("main"));
		assertTrue(!flags.containsValue(1));
	}

	/**
	 * Builds a thread that holds one lock, waits at the latch, then blocks on the other lock. It
	 * is a daemon so that the stuck threads do not keep the JVM alive after the tests.
	 */
	private static Thread deadlock(String name, final Object held, final Object wanted, final CountDownLatch locked) {
		Thread thread = new Thread(name) {
			public void run() {
				synchronized (held) {
					locked.countDown();
					try {
						locked.await();
					} catch (InterruptedException e) {
						// An interrupt before both threads hold their first lock ends the thread
						// without it trying to take the second lock.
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
