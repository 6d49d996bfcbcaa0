// Replacement of Brigadier's syntax error: its message is meant for the user.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	/**
	 * Takes a plain message; Brigadier's constructor also needs an exception type.
	 */
	public CommandSyntaxException(String message) {
		super(message);
	}
}
