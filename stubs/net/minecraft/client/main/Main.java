// Stand-in for the host (the game with Fabric Loader): loads the mod's entrypoints, then plays commands and ticks from standard input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Main {
	public static void main(String[] args) throws Exception {
		JsonObject entrypoints;
		try (InputStreamReader modJson = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			entrypoints = JsonParser.parseReader(modJson).getAsJsonObject().getAsJsonObject("entrypoints");
		}
		// Only plain class names work and a missing array throws; Fabric Loader also takes adapter
		// objects and method references, and an absent key.
		for (JsonElement name : entrypoints.getAsJsonArray("main")) {
			((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
		}
		for (JsonElement name : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
		}

		class_310 client = new class_310();
		client.field_1724 = new class_746();
		client.field_1687 = new class_638();
		CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
		FabricClientCommandSource source = message -> System.out.println(message);
		// The registry access is null here; Fabric passes the game's command registry access.
		ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			if (line.startsWith("/")) {
				try {
					dispatcher.execute(line.substring(1), source);
				} catch (CommandSyntaxException e) {
					System.out.println(e.getMessage());
				}
			} else if (words[0].equals("tick") && words.length == 3) {
				client.fps = Integer.parseInt(words[2]);
				for (int i = Integer.parseInt(words[1]); i > 0; i--) {
					ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
				}
			}
		}
	}
}
