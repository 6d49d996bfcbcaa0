// Stand-in for the game's options, with the game's defaults.
package net.minecraft;

public class class_315 {
	/**
	 * Any value is stored here; the game's options replace an out-of-range value with the default.
	 */
	private final class_7172<Double> entityDistanceScaling = new class_7172<>(1.0);
	private final class_7172<Boolean> entityShadows = new class_7172<>(true);
	private final class_7172<Integer> simulationDistance = new class_7172<>(12);
	private final class_7172<Integer> viewDistance = new class_7172<>(12);
	private final class_7172<class_4066> particles = new class_7172<>(class_4066.field_18197);
	private final class_7172<class_4063> cloudRenderMode = new class_7172<>(class_4063.field_18164);

	public class_7172<Double> method_42517() {
		return entityDistanceScaling;
	}

	public class_7172<Boolean> method_42435() {
		return entityShadows;
	}

	public class_7172<Integer> method_42510() {
		return simulationDistance;
	}

	public class_7172<Integer> method_42503() {
		return viewDistance;
	}

	public class_7172<class_4066> method_42475() {
		return particles;
	}

	public class_7172<class_4063> method_42528() {
		return cloudRenderMode;
	}
}
