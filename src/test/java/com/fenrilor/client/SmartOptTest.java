/*
 * Checks the config round trip, the smartopt commands with their answers and saved values, and the
 * manager's stepwise option changes under low and high FPS. One initialization serves all tests,
 * so its registered listeners, the loaded config and the manager's static sampling state are
 * shared. putBack resets the config and that state after each test, and each test gets a new
 * dispatcher.
 */
package com.fenrilor.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the mod as the game does: one client initialization, commands typed into the dispatcher
 * it registers, and client ticks fired through the tick event. Runs in target/test-work.
 */
class SmartOptTest {

	/**
	 * Relative, so it resolves in the working folder, where the loader stub makes its config
	 * folder.
	 */
	private static final Path CONFIG = Path.of("config", "smart-optimization.json");

	private final List<String> feedback = new ArrayList<>();
	/**
	 * Overlay notices are stored bare and chat ones with a chat: prefix; the expected lists below
	 * carry no prefix.
	 */
	private final List<String> messages = new ArrayList<>();
	private CommandDispatcher<FabricClientCommandSource> dispatcher;

	@BeforeAll
	static void initializeClient() throws Exception {
		Files.deleteIfExists(CONFIG);
		// Runs once per class, so what it registers and loads stays in force for every test.
		new OptimizationClient().onInitializeClient();
	}

	@BeforeEach
	void registerCommands() {
		// Firing the event lets each listener registered so far add its commands to this fresh
		// tree.
		dispatcher = new CommandDispatcher<>();
		ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
	}

	/** Puts back the defaults and the manager's sampling state. */
	@AfterEach
	void putBack() throws Exception {
		// The status and window tests rely on this to start from Low 50, High 70 and Update Time
		// 60.
		Files.writeString(CONFIG, "{}");
		SimpleConfig.load();
		((List<?>) managerField("fpsHistory").get(null)).clear();
		managerField("tickCounter").setInt(null, 0);
		managerField("originalValuesSaved").setBoolean(null, false);
	}

	private static Field managerField(String name) throws Exception {
		// getDeclaredField only finds fields declared in the manager itself; setAccessible lifts
		// the private access check.
		Field field = AdaptivePerformanceManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private void run(String command) throws CommandSyntaxException {
		// The lambda is the command source and records each answer's text; parse and range errors
		// throw before the command runs.
		dispatcher.execute(command, (class_2561 message) -> feedback.add(message.toString()));
	}

	private static JsonObject saved() throws Exception {
		// Reads the file anew, so asserts check what reached disk.
		return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
	}

	/**
	 * A world lets the manager sample and the player receives its notices; tickRules covers each
	 * one missing.
	 */
	private class_310 joinedClient() {
		class_310 client = new class_310();
		client.field_1687 = new class_638();
		client.field_1724 = new class_746() {
			@Override
			public void method_7353(class_2561 message, boolean overlay) {
				messages.add(overlay ? message.toString() : "chat: " + message);
			}
		};
		return client;
	}

	private static void ticks(class_310 client, int fps, int count) {
		client.fps = fps;
		for (int i = 0; i < count; i++) {
			ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
		}
	}

	/** One full window: 30 samples, one every update-time ticks. */
	private static void windows(class_310 client, int fps, int count) {
		// With the default update time of 60 a window is 1800 ticks, so windows(client, 30, 10)
		// fires 18000; the time is read at each call.
		ticks(client, fps, count * 30 * AdaptivePerformanceManager.getUpdateTime());
	}

	@Test
	void configFirstLoadWritesDefaultsAndFileIsReadBack() throws Exception {
		Files.delete(CONFIG);
		SimpleConfig.load();
		JsonElement defaults = new Gson().toJsonTree(new SimpleConfig.ConfigData());
		assertEquals(defaults, saved());

		Files.writeString(CONFIG, "{\"lowFps\": 33, \"highFps\": 88, \"updateTime\": 120}");
		SimpleConfig.load();
		assertEquals(33, AdaptivePerformanceManager.getLowFpsThreshold());
		assertEquals(88, AdaptivePerformanceManager.getHighFpsThreshold());
		assertEquals(120, AdaptivePerformanceManager.getUpdateTime());

		// An empty file gives the defaults; a broken one is skipped and keeps what is in force.
		Files.writeString(CONFIG, "");
		SimpleConfig.load();
		assertEquals(50, AdaptivePerformanceManager.getLowFpsThreshold());
		assertEquals(50, SimpleConfig.getData().lowFps);
		Files.writeString(CONFIG, "{\"lowFps\": 40,");
		assertDoesNotThrow(SimpleConfig::load);
		assertEquals(50, AdaptivePerformanceManager.getLowFpsThreshold());
	}

	@Test
	void lowAndHighSetTheThresholdSaveAndAnswer() throws Exception {
		run("smartopt low 40");
		run("smartopt high 90");
		assertEquals(40, AdaptivePerformanceManager.getLowFpsThreshold());
		assertEquals(90, AdaptivePerformanceManager.getHighFpsThreshold());
		assertEquals(40, saved().get("lowFps").getAsInt());
		assertEquals(90, saved().get("highFps").getAsInt());
		assertEquals(List.of("§a[SmartOpt] The lower FPS limit was set to 40 and saved.",
				"§a[SmartOpt] The higher FPS limit was set to 90 and saved."), feedback);

		// 5 fails the argument's range, so no command runs: threshold, file and the two earlier
		// answers stay as they were.
		CommandSyntaxException refused = assertThrows(CommandSyntaxException.class, () -> run("smartopt low 5"));
		assertTrue(refused.getMessage().contains("10"));
		assertEquals(40, AdaptivePerformanceManager.getLowFpsThreshold());
		assertEquals(40, saved().get("lowFps").getAsInt());
		assertEquals(2, feedback.size());
	}

	@Test
	void updatetimeSetsTheManagersUpdateTime() throws Exception {
		run("smartopt updatetime 100");
		assertEquals(100, AdaptivePerformanceManager.getUpdateTime());
		assertEquals(100, saved().get("updateTime").getAsInt());
		assertEquals(List.of("§a[SmartOpt] Update Time set to 100 and saved."), feedback);
	}

	@Test
	void statusShowsThresholdsUpdateTimeAndOptionFlags() throws Exception {
		// Changed in memory only; status prints it, so it reads the in-memory config.
		SimpleConfig.getData().enableClouds = false;
		run("smartopt status");
		assertEquals(List.of("§b[SmartOpt] Low: 50 | High: 70",
				"§b[SmartOpt] Update Time: 60 seconds",
				"§b[Optionen] EntityDist: true | Shadows: true | Particles: true",
				"§b[Optionen] Clouds: false | SimDist: true | RenderDist: true"), feedback);
	}

	@Test
	void configureSetsAndSavesEachOptionFlag() throws Exception {
		// Each name maps to the field enable plus the name, e.g. Clouds to enableClouds; the name
		// labels each failure.
		for (String option : List.of("EntityDistance", "EntityShadows", "Particles", "Clouds", "SimulationDistance", "RenderDistance")) {
			run("smartopt configure " + option + " false");
			assertFalse(SimpleConfig.ConfigData.class.getField("enable" + option).getBoolean(SimpleConfig.getData()), option);
			assertFalse(saved().get("enable" + option).getAsBoolean(), option);
			assertEquals("§a[SmartOpt] " + option + " Optimierung gesetzt auf: false", feedback.get(feedback.size() - 1));
		}
		// maybe fails the boolean parse, so Clouds keeps the false set in the loop.
		assertThrows(CommandSyntaxException.class, () -> run("smartopt configure Clouds maybe"));
		assertFalse(SimpleConfig.getData().enableClouds);
	}

	@Test
	void optimizeTakesOneStepPerLowWindow() {
		class_310 client = joinedClient();
		class_315 options = client.field_1690;
		// 1799 ticks, one short of a 30 * 60 window at the default update time, bring no step; the
		// 1800th completes it and cuts entity distance to 0.75.
		ticks(client, 30, 30 * 60 - 1);
		assertEquals(List.of(), messages);
		ticks(client, 30, 1);
		assertEquals(0.75, options.method_42517().method_41753());

		// One notice per window, eleven in all with the first; both distances go 10, 8, 6.
		windows(client, 30, 10);
		assertEquals(List.of("Entities reduced (75%)", "Entity shadows off", "Particles set to minimal", "Clouds off",
				"Simulations distance reduced: (10)", "Simulations distance reduced: (8)", "Simulations distance reduced: (6)",
				"Render distance reduced: (10)", "Render distance reduced: (8)", "Render distance reduced: (6)",
				"Maximal optimized!"), messages);
		assertEquals(6, options.method_42503().method_41753());
	}

	@Test
	void restoreUndoesOneStepPerHighWindowInReverseOrder() {
		class_310 client = joinedClient();
		class_315 options = client.field_1690;
		windows(client, 30, 11);
		messages.clear();

		// 90 is above the high threshold 70, so each window undoes one step, last first, back to
		// the options' starting values.
		windows(client, 90, 11);
		assertEquals(List.of("Render distance erhoeht (8)", "Render distance erhoeht (10)", "Render distance erhoeht (12)",
				"Sim-Distanz erhoeht (8)", "Sim-Distanz erhoeht (10)", "Sim-Distanz erhoeht (12)",
				"Turned clouds on", "Particles on", "Shadows on", "Entitie distance increased", "Settings restored!"), messages);
		assertEquals(1.0, options.method_42517().method_41753());
		assertTrue(options.method_42435().method_41753());
		assertEquals(12, options.method_42510().method_41753());
		assertEquals(12, options.method_42503().method_41753());
		assertEquals(class_4066.field_18197, options.method_42475().method_41753());
		assertEquals(class_4063.field_18164, options.method_42528().method_41753());
	}

	@Test
	void tickRules() {
		class_310 client = joinedClient();
		class_315 options = client.field_1690;
		class_746 player = client.field_1724;

		// No world: no sampling.
		client.field_1687 = null;
		windows(client, 30, 1);
		assertEquals(1.0, options.method_42517().method_41753());

		// No player: the step still runs, without a notice.
		client.field_1687 = new class_638();
		// The step still cuts entity distance without a player but records no notice, so messages
		// later holds only the particles one.
		client.field_1724 = null;
		assertDoesNotThrow(() -> windows(client, 30, 1));
		assertEquals(0.75, options.method_42517().method_41753());

		// An option switched off in the config is skipped.
		client.field_1724 = player;
		// The next window skips the disabled shadows step and goes on to particles.
		SimpleConfig.getData().enableEntityShadows = false;
		windows(client, 30, 1);
		assertTrue(options.method_42435().method_41753());
		assertEquals(List.of("Particles set to minimal"), messages);

		// An average between the thresholds changes nothing.
		windows(client, 60, 1);
		assertEquals(1, messages.size());
		assertEquals(class_4063.field_18164, options.method_42528().method_41753());
	}
}
