/*
 * Stores the mod's settings as pretty-printed JSON in smart-optimization.json in the Fabric config
 * directory. The thresholds and interval live in AdaptivePerformanceManager's statics and are
 * copied both ways: load pushes parsed values into the manager, and save pulls them back from the
 * manager before writing. The enable flags live only in ConfigData, which getData hands out by
 * reference for callers to change before they call save.
 */
package com.fenrilor.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class SimpleConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "smart-optimization.json");

    @Environment(EnvType.CLIENT) 
    public static class ConfigData {
        public int lowFps = 50;
        public int highFps = 70;
        public int updateTime = 60;
        public boolean enableEntityDistance = true;
        public boolean enableEntityShadows = true;
        public boolean enableParticles = true;
        public boolean enableClouds = true;
        public boolean enableSimulationDistance = true;
        public boolean enableRenderDistance = true;
    }

    /**
     * Starts with defaults; load replaces it with the parsed file when one exists and parses.
     */
    private static ConfigData currentData = new ConfigData();

    public static void load() {
        // A missing file is created from the manager's current values, and the setters below are
        // skipped.
        if (!CONFIG_FILE.exists()) {
            save();
            return;
        }

        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            // Fields absent from the file keep the ConfigData initializer values, since Gson
            // builds the object through its no-arg constructor.
            currentData = GSON.fromJson(reader, ConfigData.class);
            // An empty file parses to null; it counts as all defaults.
            if (currentData == null) currentData = new ConfigData();
            // Runs only after a successful parse; if fromJson throws, neither currentData nor the
            // manager's values change.
            AdaptivePerformanceManager.setLowFpsThreshold(currentData.lowFps);
            AdaptivePerformanceManager.setHighFpsThreshold(currentData.highFps);
            AdaptivePerformanceManager.setUpdateTime(currentData.updateTime);
        } catch (IOException | JsonParseException e) {
            // Errors are only printed, and the game keeps running with the previous values.
            e.printStackTrace();
        }
    }

    public static void save() {
        // Copies from the manager first, so threshold changes must be made there before calling
        // save.
        currentData.lowFps = AdaptivePerformanceManager.getLowFpsThreshold();
        currentData.highFps = AdaptivePerformanceManager.getHighFpsThreshold();
        currentData.updateTime = AdaptivePerformanceManager.getUpdateTime();

        // The whole file is overwritten on every save.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(currentData, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ConfigData getData() {
        // Returns the live object, not a copy, so changes made by callers persist at the next
        // save.
        return currentData;
    }
}
