/*
 * Exercises the JBoss counter and sensor against the server that StandInTestBase starts: the
 * parameter definitions they offer, their validation answers, and the values read through a
 * counter key. A counter key is a chain of quoted parts: domain, key properties, attribute, and
 * optionally an item of a composite attribute. Every probe call gets its parameters from params,
 * which builds the base map for one managed object and adds the sensor's expected result.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectParameterDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.core.exception.VxGeneralException;
import com.veraxsystems.eNetworkManagementSystem.core.exception.VxUnexpectedValueException;
import com.veraxsystems.eNetworkManagementSystem.probing.SelfDescribing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.ManagementServerExample;

public class JBossProbesTest extends StandInTestBase {

	/**
	 * Key of the server's Started attribute; the reads below expect it to give 1.
	 */
	private static final String STARTED = "\"jboss.system\".\"type=Server\".\"Started\"";

	@Test
	public void counterDefinitionHoldsTheTreeOfTheManagedServer() {
		// The first parameter of the counter's definition carries the tree for the JNDI object.
		ProbingObjectParameterDefinitionDTO param = counter.getDefinition("en", jndi.getId(), "127.0.0.1", true).getParameters().iterator().next();
		assertEquals("counter", param.getName());
		// The tree is XML in the first additional property: domains and key property lists are
		// nodes that cannot be selected, and attributes are selectable leaves.
		String tree = param.additionalProperties.get(0).getValue();
		for (String domain : new String[] { "java.lang", "jboss.jca", "jboss.system", "jboss.web" }) {
			assertTrue(domain, tree.contains("<node name=\"" + domain + "\" selectable=\"false\" selection=\"one\">"));
		}
		assertTrue(tree.contains("<node name=\"type=Server\" selectable=\"false\" selection=\"one\">"));
		assertTrue(tree.contains("<node name=\"Started\" selectable=\"true\">"));
		assertTrue(tree.endsWith("</root>\n"));
		// With a null managed object id the test expects an empty tree, not an error.
		assertEquals("", counter.getDefinition("en", null, "127.0.0.1", true).getParameters().iterator().next().additionalProperties.get(0)
				.getValue());
	}

	@Test
	public void sensorDefinitionAsksForTheCounterAndTheExpectedResult() {
		Iterator<ProbingObjectParameterDefinitionDTO> params = sensor.getDefinition("en", jmx.getId(), "127.0.0.1", true).getParameters().iterator();
		ProbingObjectParameterDefinitionDTO param = params.next();
		assertEquals("counter", param.getName());
		assertTrue(param.additionalProperties.get(0).getValue().contains("<node name=\"jboss.system\""));
		assertEquals("expectedResult", params.next().getName());
	}

	@Test
	public void validateParamAnswers() {
		// Both probes must answer the counter parameter alike.
		for (SelfDescribing probe : new SelfDescribing[] { counter, sensor }) {
			// An empty answer means the value is valid; an invalid value gives back the
			// parameter's name, and an unknown parameter gives its name's hash code as a string.
			assertEquals("", probe.validateParam("counter", STARTED));
			assertEquals("counter", probe.validateParam("counter", ""));
			assertEquals(String.valueOf("host".hashCode()), probe.validateParam("host", "x"));
		}
		assertEquals("", sensor.validateParam("expectedResult", "1"));
		// A null expected result is rejected the same way as an empty counter.
		assertEquals("expectedResult", sensor.validateParam("expectedResult", null));
	}

	@Test
	public void counterReadsOneValue() throws Throwable {
		// The DeviceDTO is empty, so the managed object id alone picks the server to read.
		assertEquals("1", counter.probeStatistics(new DeviceDTO(), jndi.getId(), params(jndi.getId(), STARTED, null), 10000));
		try {
			// On the object whose port has no listener, the read must fail with a
			// VxGeneralException whose message names the host.
			counter.probeStatistics(new DeviceDTO(), down.getId(), params(down.getId(), STARTED, null), 10000);
			fail();
		} catch (VxGeneralException e) {
			assertTrue(e.getMessage().contains("127.0.0.1"));
		}
	}

	@Test
	public void sensorComparesWithTheExpectedResult() throws Throwable {
		// probe gives at least 1 when the value read equals the expected result; a mismatch
		// throws, and the message carries both values, here expected 0 and got 1.
		assertTrue(sensor.probe(new DeviceDTO(), jmx.getId(), params(jmx.getId(), STARTED, "1"), 10000, false, true) >= 1f);
		try {
			sensor.probe(new DeviceDTO(), jmx.getId(), params(jmx.getId(), STARTED, "0"), 10000, false, true);
			fail();
		} catch (VxUnexpectedValueException e) {
			assertEquals("Unexpected result for JBoss sensor, expected: 0, got: 1", e.getMessage());
		}
	}

	@Test
	public void valueKeyForms() throws Throwable {
		List<String> values = new ArrayList<String>();
		// The keys cover a plain attribute, an attribute path split by semicolons, a boolean and a
		// string; the expected list shows the boolean false read as 0.
		for (String key : new String[] { "\"jboss.jca\".\"service=ManagedConnectionPool,name=DefaultDS\".\"ConnectionCount\"",
				"\"jboss.jca\".\"service=ManagedConnectionPool,name=JmsXA\".\"pool;statistics;ConnectionCount\"",
				"\"jboss.system\".\"type=ServerConfig\".\"BlockingShutdown\"", "\"jboss.web\".\"type=Engine\".\"defaultHost\"" }) {
			values.add(counter.probeStatistics(new DeviceDTO(), jmx.getId(), params(jmx.getId(), key, null), 10000));
		}
		assertEquals("[5, 2, 0, localhost]", values.toString());
		// A fourth part picks one item of a composite attribute, here the used heap, which must
		// parse as a positive number.
		String used = counter.probeStatistics(new DeviceDTO(), jmx.getId(),
				params(jmx.getId(), "\"java.lang\".\"type=Memory\".\"HeapMemoryUsage\".\"used\"", null), 10000);
		assertTrue(Long.parseLong(used) > 0);
	}

	/**
	 * Takes the base parameters for this object and key from ManagementServerExample.probeParams,
	 * then sets expectedResult, which is null for counter reads.
	 */
	private static Map<String, Object> params(Long id, String counterKey, String expectedResult) {
		Map<String, Object> params = ManagementServerExample.probeParams(core, id, counterKey);
		params.put("expectedResult", expectedResult);
		return params;
	}
}
