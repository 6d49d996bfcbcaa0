// Stand-in for the game's client (MinecraftClient): player and world stay null until the host sets them.
package net.minecraft;

public class class_310 {
	public class_746 field_1724;
	public class_638 field_1687;
	public class_315 field_1690 = new class_315();
	/** The FPS the host lets the client report; the renderer is not rebuilt. */
	public int fps;

	public int method_47599() {
		return fps;
	}
}
