/*
 * Checks that JBossAction fills a console URL template with the host and web port it reads from
 * the managed server, and that it fails when the server cannot be reached.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import fenberen.bss.enetworkmanagementsystem.modules.action.JBossAction;

public class JBossActionTest extends StandInTestBase {

	@Test
	public void openConsoleFillsTheWebServiceHostAndPort() {
		JBossAction action = new JBossAction(moduleService);
		assertEquals("http://127.0.0.1:8080/jbossws/", action.openConsole("http://{host}:{port}/jbossws/", "{host}", "{port}", jmx));
		// An empty host placeholder leaves the whole template as it was, the port placeholder
		// included.
		assertEquals("http://{host}:{port}/", action.openConsole("http://{host}:{port}/", "", "{port}", jmx));
	}

	@Test
	public void openConsoleWithTheServerDownFails() {
		try {
			new JBossAction(moduleService).openConsole("http://{host}:{port}/", "{host}", "{port}", down);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Cannot execute action: The host parameter is empty", e.getMessage());
		}
	}
}
