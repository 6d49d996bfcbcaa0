// Replacement of Brigadier's tree node: named children, and the command run when the input ends here.
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class CommandNode<S> {
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private final String name;
	private Command<S> command;

	protected CommandNode(String name, Command<S> command) {
		this.name = name;
		this.command = command;
	}

	public Command<S> getCommand() {
		return command;
	}

	/** A child of the same name is merged: its children are added and its command replaces the earlier one. */
	public void addChild(CommandNode<S> node) {
		CommandNode<S> existing = children.get(node.name);
		if (existing == null) {
			children.put(node.name, node);
			return;
		}
		if (node.command != null) {
			existing.command = node.command;
		}
		node.children.values().forEach(existing::addChild);
	}

	/** The literal child named word, else the first argument child whose type parses it. */
	public CommandNode<S> parseChild(String word, Map<String, Object> arguments) throws CommandSyntaxException {
		CommandNode<S> literal = children.get(word);
		if (literal instanceof LiteralCommandNode) {
			return literal;
		}
		CommandSyntaxException error = new CommandSyntaxException("Unknown command or argument: " + word);
		for (CommandNode<S> child : children.values()) {
			if (child instanceof ArgumentCommandNode<S, ?> argument) {
				try {
					arguments.put(child.name, argument.getType().parse(word));
					return child;
				} catch (CommandSyntaxException e) {
					error = e;
				}
			}
		}
		throw error;
	}
}
