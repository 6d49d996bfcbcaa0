/*
 * Common mod entry point; on initialization it only writes one load message to the "optimization"
 * logger.
 */
package com.fenrilor;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Optimization implements ModInitializer {

	public static final Logger LOGGER = LoggerFactory.getLogger("optimization");

	@Override
	public void onInitialize() {
		LOGGER.info("Optimization Mod (Main) erfolgreich geladen!");
	}
}
