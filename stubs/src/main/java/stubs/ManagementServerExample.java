/*
 * Example of the management server's part, which can't be had here: it loads the JBoss plug-in as
 * the server does, fills in one managed JBoss from the plug-in's default settings, and runs each
 * of the module's jobs against a JBoss server (or the stand-in, stubs.JBossServer).
 */
package stubs;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectParameterAdditionalPropertyDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectParameterDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.core.service.ModuleService;
import com.veraxsystems.eNetworkManagementSystem.module.CoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.CoreReferenceRequired;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import fenberen.bss.enetworkmanagementsystem.modules.JBoss;
import fenberen.bss.enetworkmanagementsystem.modules.action.JBossAction;
import fenberen.bss.enetworkmanagementsystem.modules.counter.JBossCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.JBossSensor;

public class ManagementServerExample {

	interface Job {
		void run() throws Throwable;
	}

	/**
	 * Arguments: host, port, protocol (JNDI or JMX), user, password, counter key, expected result.
	 */
	public static void main(String[] args) {
		final String counterKey = args[5];
		final String expectedResult = args[6];
		final CoreModule core = new CoreModule();
		final JBoss plugin = new JBoss(core, null, null);
		plugin.pluginInitialize();
		final ModuleService moduleService = new ModuleService();
		moduleService.register(plugin);
		final ManagedObjectDTO mo = addManagedObject(core, plugin, 1L, args[0], args[1], args[2], args[3], args[4]);
		final JBossSensor sensor = (JBossSensor) probe(plugin.getSensorManager().get(JBossSensor.getName()), plugin);
		final JBossCounter counter = (JBossCounter) probe(plugin.getCounterManager().get(JBossCounter.getName()), plugin);

		run("Plug-in", new Job() {
			public void run() {
				print(plugin.getPluginName(), plugin.getDeviceClass(), plugin.getDeviceType(), plugin.getJarFile());
			}
		});
		run("Default settings", new Job() {
			public void run() {
				for (ManagedObjectSpecificDataDTO data : plugin.getMoSpecificData()) {
					print(data.getDataOrder(), data.getCode(), data.getName(), data.getValue(), data.getType(), data.getConfig());
				}
			}
		});
		run("Properties", new Job() {
			public void run() {
				for (Object row : plugin.loadManagedObjectPropertiesData(mo)) {
					print((Object[]) row);
				}
			}
		});
		run("Console", new Job() {
			public void run() {
				print(new JBossAction(moduleService).openConsole("http://{host}:{port}/jbossws/", "{host}", "{port}", mo));
			}
		});
		run("Counter templates", new Job() {
			public void run() {
				for (CounterTemplateDTO template : plugin.getDeviceCounterTemplatesV2()) {
					print(template.getName(), template.getUnit(), template.getParams().get("counter"));
				}
			}
		});
		run("Counter definition", new Job() {
			public void run() {
				ProbingObjectDefinitionDTO definition = counter.getDefinition("en", mo.getId(), args[0], true);
				print(definition.getName(), definition.getType(), definition.getCredentialType());
				for (ProbingObjectParameterDefinitionDTO param : definition.getParameters()) {
					print(param.getName(), param.getType());
					for (ProbingObjectParameterAdditionalPropertyDTO property : param.additionalProperties) {
						System.out.println(property.getName() + ":\n" + property.getValue());
					}
				}
				print("validateParam", "counter", counterKey, counter.validateParam("counter", counterKey));
			}
		});
		run("Counter", new Job() {
			public void run() throws Throwable {
				print(counterKey, counter.probeStatistics(new DeviceDTO(), mo.getId(), probeParams(core, mo.getId(), counterKey), 10000));
			}
		});
		run("Sensor", new Job() {
			public void run() throws Throwable {
				Map<String, Object> params = probeParams(core, mo.getId(), counterKey);
				params.put("expectedResult", expectedResult);
				print(counterKey, expectedResult, sensor.probe(new DeviceDTO(), mo.getId(), params, 10000, false, true) + " ms");
			}
		});
		plugin.pluginFinalize();
	}

	/**
	 * Adds a managed JBoss as the server does: the plug-in's default settings, with %IP% replaced
	 * by the host and the port, protocol, user and password given.
	 */
	public static ManagedObjectDTO addManagedObject(CoreModule core, JBoss plugin, Long id, String host, String port, String protocol,
			String user, String password) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("port", port);
		values.put("protocol", protocol);
		values.put("user", user);
		values.put("password", password);
		Collection<ManagedObjectSpecificDataDTO> settings = plugin.getMoSpecificData();
		for (ManagedObjectSpecificDataDTO data : settings) {
			data.setValue(values.containsKey(data.getCode()) ? values.get(data.getCode()) : data.getValue().replace("%IP%", host));
		}
		core.setManagedApplicationSpecificParameters(id, settings);
		ManagedObjectDTO mo = new ManagedObjectDTO();
		mo.setId(id);
		mo.setDeviceSubtype(plugin.getDeviceType());
		return mo;
	}

	/**
	 * Hands a probe taken from the plug-in's managers the core reference, as the server does
	 * before it uses one.
	 */
	public static Object probe(Object probe, JBoss plugin) {
		((CoreReferenceRequired) probe).setCoreReference(plugin.getCoreReference());
		return probe;
	}

	/**
	 * The params a probe gets: the managed object's settings by their codes, and the counter key.
	 */
	public static Map<String, Object> probeParams(CoreModule core, Long id, String counterKey) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (ManagedObjectSpecificDataDTO data : core.getManagedApplicationSpecificParameters(id)) {
			params.put(data.getCode(), data.getValue());
		}
		params.put("counter", counterKey);
		return params;
	}

	private static void run(String heading, Job job) {
		System.out.println("== " + heading);
		try {
			job.run();
		} catch (Throwable t) {
			System.out.println("failed: " + t.getMessage());
		}
	}

	/**
	 * Prints one row, its cells split by " | ", arrays element by element.
	 */
	private static void print(Object... cells) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < cells.length; i++) {
			String cell = cells[i] instanceof Object[] ? Arrays.deepToString((Object[]) cells[i]) : String.valueOf(cells[i]);
			line.append(i > 0 ? " |" : "").append(i > 0 && !cell.isEmpty() ? " " : "").append(cell);
		}
		System.out.println(line);
	}
}
