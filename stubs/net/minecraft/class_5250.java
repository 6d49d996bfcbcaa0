// Stand-in for the game's mutable text: printing it shows the text.
package net.minecraft;

public class class_5250 implements class_2561 {
	private final String text;

	public class_5250(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
