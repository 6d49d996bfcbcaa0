// Stand-in for Fabric Loader: the config folder is "config" in the working folder, created on first use.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public interface FabricLoader {
	static FabricLoader getInstance() {
		return () -> {
			try {
				return Files.createDirectories(Path.of("config").toAbsolutePath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		};
	}

	Path getConfigDir();
}
