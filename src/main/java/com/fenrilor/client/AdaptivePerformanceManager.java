/*
 * Watches the client frame rate and steps video options down or back up one setting at a time. The
 * tick hook calls update, which every updateTime calls takes one FPS sample into a rolling
 * 30-sample window; once the window is full its average is compared with the low and high
 * thresholds, and optimize or restore runs and the window is cleared. The first optimize of a
 * cycle snapshots the player's settings into the target fields, and restore walks back toward that
 * snapshot, clearing originalValuesSaved only once nothing differs. The thresholds and interval
 * are static state written by SimpleConfig.load and by the chat commands.
 */
package com.fenrilor.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class AdaptivePerformanceManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("smart-optimization-manager");
    /**
     * The defaults match SimpleConfig.ConfigData, so behaviour is the same before and after a
     * config file with default values is loaded.
     */
    private static int lowFpsThreshold = 50;
    private static int highFpsThreshold = 70;
    /**
     * Counted in update calls, not time units: a sample is taken when tickCounter reaches this
     * value.
     */
    private static int updateTime = 60;

    /**
     * Sends nothing while client.field_1724 is null, so notifications raised then are dropped and
     * only the log line remains.
     */
    private static void showNotification(class_310 client, String message) {
    if (client.field_1724 != null) {
        client.field_1724.method_7353(class_2561.method_43470(message), true);
    }
    }

    /**
     * None of the setters check ranges or that low stays below high; the commands bound their
     * arguments, but SimpleConfig.load passes file values through unchecked.
     */
    public static void setLowFpsThreshold(int fps) {
        lowFpsThreshold = fps;
    }

    public static void setHighFpsThreshold(int fps) {
        highFpsThreshold = fps;
    }

    /**
     * With 0 or a negative value, tickCounter >= updateTime holds after every increment, so a
     * sample is taken on each call.
     */
    public static void setUpdateTime(int time) {
        updateTime = time;
    }

    public static int getLowFpsThreshold() { return lowFpsThreshold; }
    public static int getHighFpsThreshold() { return highFpsThreshold; }
    public static int getUpdateTime() { return updateTime; }

    /**
     * Oldest sample sits at index 0; the list never holds more than 30 entries after update
     * returns.
     */
    private static final List<Integer> fpsHistory = new ArrayList<>();
    private static int tickCounter = 0;
    
    // Set once the user's own settings have been captured, cleared after a full restore
    private static boolean originalValuesSaved = false;
    
    /**
     * The initializers are never acted on, because restore returns early until optimize has
     * overwritten all six with a snapshot.
     */
    private static double targetEntityDistance = 1.0;
    private static boolean targetEntityShadows = true;
    private static int targetSimDistance = 10;
    private static int targetRenderDistance = 12;
    private static class_4066 targetParticlesMode = class_4066.field_18197;
    private static class_4063 targetCloudMode = class_4063.field_18164;

    /**
     * Called each client tick while client.field_1687 is set. With updateTime 60 and 30 samples, a
     * decision needs at least 1800 calls of fresh data.
     */
    public static void update(class_310 client) {
        tickCounter++;

        if (tickCounter >= updateTime) {
            tickCounter = 0;

            int currentFps = client.method_47599();

            fpsHistory.add(currentFps);

            // add can push the size to 31; dropping index 0 keeps only the newest 30 samples.
            if (fpsHistory.size() > 30) fpsHistory.remove(0);

            // An average between the thresholds, or equal to either one, does nothing and keeps
            // the window, so the next check comes just one sample later.
            if (fpsHistory.size() == 30) {
                double averageFps = calculateAverageFps();

                if (averageFps < lowFpsThreshold) {
                    LOGGER.info("[SYSTEM] Average FPS ({}) under {}. Optimize...", averageFps, lowFpsThreshold);
                    optimize(client);
                    // Clearing makes the next decision wait for a full fresh window, so the effect
                    // of this one step is measured before another is taken.
                    fpsHistory.clear(); 
                } 
                else if (averageFps > highFpsThreshold) {
                    LOGGER.info("[SYSTEM] Average FPS ({}) above {}. Restore...", averageFps, highFpsThreshold);
                    restore(client);
                    fpsHistory.clear(); 
                }
            }
        }
    }

    private static double calculateAverageFps() {
        // Not reachable from update, which only averages a full window; it avoids a division by
        // zero.
        if (fpsHistory.isEmpty()) return 0;
        int sum = 0;
        for (int fps : fpsHistory) sum += fps;
        // Example: 29 samples of 40 plus one of 70 give 1230 / 30 = 41.0, which is below the
        // default low threshold of 50.
        return (double) sum / fpsHistory.size();
    }

    // Applies at most one reduction step per call, in priority order
    private static void optimize(class_310 client) {
    class_315 options = client.field_1690;
    SimpleConfig.ConfigData config = SimpleConfig.getData();

    // The snapshot is taken only once per cycle, so later steps do not record already-reduced
    // values as the ones to restore.
    if (!originalValuesSaved) {
        targetEntityDistance = options.method_42517().method_41753();
        targetEntityShadows = options.method_42435().method_41753();
        targetSimDistance = options.method_42510().method_41753();
        targetRenderDistance = options.method_42503().method_41753();
        targetParticlesMode = options.method_42475().method_41753();
	    targetCloudMode = options.method_42528().method_41753();

	    originalValuesSaved = true;
	    LOGGER.info("[SYSTEM] Basic Settings registered.");
    }

	// A setting already at or below 0.75 is left alone and the next step is tried.
	if (config.enableEntityDistance && options.method_42517().method_41753() > 0.75) {
            options.method_42517().method_41748(0.75);
            LOGGER.info("[OPTIMIZE] Entity-Sichtweite auf 75% reduziert.");
	    showNotification(client, "Entities reduced (75%)");
            return; 
    }

    if (config.enableEntityShadows && options.method_42435().method_41753()) {
            options.method_42435().method_41748(false);
            LOGGER.info("[OPTIMIZE] Kreaturenschatten DEAKTIVIERT.");
	    showNotification(client, "Entity shadows off");
            return; 
    }

    // Each step is skipped when its config flag is off or its option is already at the value this
    // method sets.
    if (config.enableParticles && options.method_42475().method_41753() != class_4066.field_18199) {
            options.method_42475().method_41748(class_4066.field_18199);
            LOGGER.info("[OPTIMIZE] Partikeleffekte auf MINIMAL gesetzt.");
	    showNotification(client, "Particles set to minimal");
            return; 
    }
	
    if(config.enableClouds && options.method_42528().method_41753() != class_4063.field_18162) {
	options.method_42528().method_41748(class_4063.field_18162);
	LOGGER.info("[OPTIMIZE] Wolken wurden komplett AUSGESCHALTET.");
	showNotification(client, "Clouds off");
	return; 
    }

    if (config.enableSimulationDistance && (options.method_42510().method_41753() > 6)) {
            int current = options.method_42510().method_41753();
            // Lowers by 2 but never below 6: 12 goes to 10, 8, 6; 7 goes straight to 6.
            int next = Math.max(6, current - 2);
            options.method_42510().method_41748(next);
            LOGGER.info("[OPTIMIZE] Simulationsweite verringert auf {}.", options.method_42510().method_41753());
	    showNotification(client, "Simulations distance reduced: (" + next + ")");
            return; 
    }

    if (config.enableRenderDistance && (options.method_42503().method_41753() > 6)) {
            int current = options.method_42503().method_41753();
            int next = Math.max(6, current - 2);
            options.method_42503().method_41748(next);
            LOGGER.info("[OPTIMIZE] Render-Sichtweite verringert auf {}.", options.method_42503().method_41753());
	    showNotification(client, "Render distance reduced: (" + next + ")");
            return; 
    }

    // Reached only when every enabled step is exhausted, and repeated each time another full
    // window averages below the low threshold.
    LOGGER.info("[OPTIMIZE] Alle erlaubten Optionen bereits auf dem Minimum!");
    showNotification(client, "Maximal optimized!");
    }

    // Undoes at most one reduction step per call, in reverse priority order
    private static void restore(class_310 client) {
	// The enable flags are not consulted here, so any option that is below or differs from its
	// snapshot is moved back, including ones changed by hand.
	class_315 options = client.field_1690;

	// Before any optimize there is no snapshot, so high FPS changes nothing.
	if(!originalValuesSaved) {
	    return;
	}
	
	// Steps run in the reverse order of optimize, so render distance, the last to be cut, is the
	// first to come back.
	if (options.method_42503().method_41753() < targetRenderDistance) {
            int current = options.method_42503().method_41753();
            // Raises by 2 capped at the snapshot: with a target of 11, a value of 6 goes to 8, 10,
            // 11.
            options.method_42503().method_41748(Math.min(targetRenderDistance, current + 2));
	    LOGGER.info("[RESTORE] Sichtweite erhoeht auf {}. (Wunschwert: {})", options.method_42503().method_41753(), targetRenderDistance);
	    showNotification(client, "Render distance erhoeht (" + options.method_42503().method_41753() + ")");
	    return;
	}

	if (options.method_42510().method_41753() < targetSimDistance) {
            int current = options.method_42510().method_41753();
            options.method_42510().method_41748(Math.min(targetSimDistance, current + 2));
	    LOGGER.info("[RESTORE] Simulationsweite erhoeht auf {}. (Wunschwert: {})", options.method_42510().method_41753(), targetSimDistance);
	    showNotification(client, "Sim-Distanz erhoeht (" + options.method_42510().method_41753() + ")");
	    return;
	}
	
	if (options.method_42528().method_41753() != targetCloudMode) {
			options.method_42528().method_41748(targetCloudMode);
			LOGGER.info("[RESTORE] Wolken auf Originalzustand ({}) zurueckgesetzt.", targetCloudMode);
			showNotification(client, "Turned clouds on");
			return;
	}

	if (options.method_42475().method_41753() != targetParticlesMode) {
            options.method_42475().method_41748(targetParticlesMode);
            LOGGER.info("[RESTORE] Partikeleffekte auf Originalzustand zurueckgesetzt.");
	    showNotification(client, "Particles on");
            return;
	}

	// Shadows come back only if they were on in the snapshot.
	if (!options.method_42435().method_41753() && targetEntityShadows) {
            options.method_42435().method_41748(true);
            LOGGER.info("[RESTORE] Kreaturenschatten wieder AKTIVIERT.");
	    showNotification(client, "Shadows on");
            return;
	}

	// Unlike the distances, entity distance jumps back to its snapshot value in one step.
	if (options.method_42517().method_41753() < targetEntityDistance) {
            options.method_42517().method_41748(targetEntityDistance);
            LOGGER.info("[RESTORE] Entity-Sichtweite wieder auf Wunschwert ({}) gesetzt.", targetEntityDistance);
	    showNotification(client, "Entitie distance increased");
            return;
	}

	LOGGER.info("[SYSTEM] Perfekter Originalzustand wiederhergestellt.");
	showNotification(client, "Settings restored!");

	// Reached only when a call finds nothing left to change, so the next optimize takes a fresh
	// snapshot of the settings as they are now.
	originalValuesSaved = false;
    }

}
