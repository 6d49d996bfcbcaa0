/*
 * Client entry point that wires the mod together. It loads the JSON config before anything else,
 * so the manager's thresholds are set before the first tick. It then hooks the end of every client
 * tick to drive AdaptivePerformanceManager.update, and it registers the /smartopt client command
 * tree. The low, high and updatetime subcommands write the manager's values and then save. The
 * status subcommands report the current values, and the configure subcommands flip enable flags in
 * the shared ConfigData and save.
 */
package com.fenrilor.client;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class OptimizationClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		
		// When no file exists this also writes one from the defaults.
		SimpleConfig.load();
		
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // While client.field_1687 is null, update is not called at all, so tickCounter and the
            // FPS window pause instead of advancing.
            if (client.field_1687 != null) {
                AdaptivePerformanceManager.update(client);
            }
        });

		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("smartopt")
					.then(ClientCommandManager.literal("low")
							.then(ClientCommandManager.argument("fps", IntegerArgumentType.integer(10, 300))
							.executes(context -> {
								int newFps = IntegerArgumentType.getInteger(context, "fps");
                                // The setter has to precede the save, because save reads the
                                // thresholds back from the manager rather than from the argument.
                                AdaptivePerformanceManager.setLowFpsThreshold(newFps);
								SimpleConfig.save();
                                context.getSource().sendFeedback(class_2561.method_43470("§a[SmartOpt] The lower FPS limit was set to " + newFps + " and saved."));
                                // Returning 1 reports success to Brigadier.
                                return 1;
                            })
                        )
                    )
				.then(ClientCommandManager.literal("high")
							.then(ClientCommandManager.argument("fps", IntegerArgumentType.integer(20, 500))
							.executes(context -> {
                                int newFps = IntegerArgumentType.getInteger(context, "fps");
                                AdaptivePerformanceManager.setHighFpsThreshold(newFps);
								SimpleConfig.save();
                                context.getSource().sendFeedback(class_2561.method_43470("§a[SmartOpt] The higher FPS limit was set to " + newFps + " and saved."));
                                return 1;
                            })
                        )
                    )
				.then(ClientCommandManager.literal("updatetime")
							.then(ClientCommandManager.argument("seconds", IntegerArgumentType.integer(20, 500))
							.executes(context -> {
                                int newTime = IntegerArgumentType.getInteger(context, "seconds");
                                // save copies the manager's update time into the config data.
                                AdaptivePerformanceManager.setUpdateTime(newTime);
								SimpleConfig.save();
                                context.getSource().sendFeedback(class_2561.method_43470("§a[SmartOpt] Update Time set to " + newTime + " and saved."));
                                return 1;
                            })
                        )
                    )
				.then(ClientCommandManager.literal("status")
							.executes(context -> {
								// Reads the live manager values, which match the file only after a
								// save.
								int low = AdaptivePerformanceManager.getLowFpsThreshold();
                                int high = AdaptivePerformanceManager.getHighFpsThreshold();
								int time = AdaptivePerformanceManager.getUpdateTime();
                                context.getSource().sendFeedback(class_2561.method_43470("§b[SmartOpt] Current limits -> Low: " + low + " FPS | High: " + high + " FPS"));
								context.getSource().sendFeedback(class_2561.method_43470("§b[SmartOpt] Update Time: " + time + " seconds"));
                                return 1;
                            })
                        )
					.then(ClientCommandManager.literal("status")
                    .executes(context -> {
                        // Adds all six enable flags, read from the shared ConfigData, to the
                        // threshold and interval report.
                        int low = AdaptivePerformanceManager.getLowFpsThreshold();
                        int high = AdaptivePerformanceManager.getHighFpsThreshold();
                        SimpleConfig.ConfigData c = SimpleConfig.getData();
                        
                        context.getSource().sendFeedback(class_2561.method_43470("§b[SmartOpt] Low: " + low + " | High: " + high));
                        context.getSource().sendFeedback(class_2561.method_43470("§b[SmartOpt] Update Time: " + AdaptivePerformanceManager.getUpdateTime() + " seconds"));
                        context.getSource().sendFeedback(class_2561.method_43470("§b[Optionen] EntityDist: " + c.enableEntityDistance + " | Shadows: " + c.enableEntityShadows + " | Particles: " + c.enableParticles));
                        context.getSource().sendFeedback(class_2561.method_43470("§b[Optionen] Clouds: " + c.enableClouds + " | SimDist: " + c.enableSimulationDistance + " | RenderDist: " + c.enableRenderDistance));
                        return 1;
                    })
                )
				.then(ClientCommandManager.literal("configure")
					.then(ClientCommandManager.literal("EntityDistance")
						.then(ClientCommandManager.argument("active", BoolArgumentType.bool())
							.executes(context -> {
								boolean val = BoolArgumentType.getBool(context, "active");
								// This mutates the same object that optimize reads through getData
								// on every call, so the change takes effect at the next reduction
								// step without reloading.
								SimpleConfig.getData().enableEntityDistance = val;
								SimpleConfig.save();
								context.getSource().sendFeedback(class_2561.method_43470("§a[SmartOpt] EntityDistance Optimierung gesetzt auf: " + val));
								return 1;
							})
						)
					)
					.then(ClientCommandManager.literal("EntityShadows")
						.then(ClientCommandManager.argument("active", BoolArgumentType.bool())
							.executes(context -> {
								boolean val = BoolArgumentType.getBool(context, "active");
								// Controls only whether optimize may turn shadows off; restore
								// turns them back on regardless of the flag.
								SimpleConfig.getData().enableEntityShadows = val;
								SimpleConfig.save();
								context.getSource().sendFeedback(class_2561.method_43470("§a[SmartOpt] EntityShadows Optimierung gesetzt auf: " + val));
								return 1;
							})
						)
					)
					.then(ClientCommandManager.literal("Particles")
						.then(ClientCommandManager.argument("active", BoolArgumentType.bool())
							.executes(context -> {
								boolean val = BoolArgumentType.getBool(context, "active");
								// Turning this off leaves particles wherever they are; restore can
								// still reset them to the snapshot.
								SimpleConfig.getData().enableParticles = val;
								SimpleConfig.save();
								context.getSource().sendFeedback(class_2561.method_43470("§a[SmartOpt] Particles Optimierung gesetzt auf: " + val));
								return 1;
							})
						)
					)
					.then(ClientCommandManager.literal("Clouds")
						.then(ClientCommandManager.argument("active", BoolArgumentType.bool())
							.executes(context -> {
								boolean val = BoolArgumentType.getBool(context, "active");
								// Same pattern: the flag gates the clouds step in optimize only.
								SimpleConfig.getData().enableClouds = val;
								SimpleConfig.save();
								context.getSource().sendFeedback(class_2561.method_43470("§a[SmartOpt] Clouds Optimierung gesetzt auf: " + val));
								return 1;
							})
						)
					)
					.then(ClientCommandManager.literal("SimulationDistance")
						.then(ClientCommandManager.argument("active", BoolArgumentType.bool())
							.executes(context -> {
								boolean val = BoolArgumentType.getBool(context, "active");
								// Gates the simulation-distance step, which cuts by 2 per call
								// down to 6.
								SimpleConfig.getData().enableSimulationDistance = val;
								SimpleConfig.save();
								context.getSource().sendFeedback(class_2561.method_43470("§a[SmartOpt] SimulationDistance Optimierung gesetzt auf: " + val));
								return 1;
							})
						)
					)
					.then(ClientCommandManager.literal("RenderDistance")
						.then(ClientCommandManager.argument("active", BoolArgumentType.bool())
							.executes(context -> {
								boolean val = BoolArgumentType.getBool(context, "active");
								// Gates the last reduction step, render distance, which is also
								// the first one restore undoes.
								SimpleConfig.getData().enableRenderDistance = val;
								SimpleConfig.save();
								context.getSource().sendFeedback(class_2561.method_43470("§a[SmartOpt] RenderDistance Optimierung gesetzt auf: " + val));
								return 1;
							})
						)
					)
                )
            );
        });
	}
}
