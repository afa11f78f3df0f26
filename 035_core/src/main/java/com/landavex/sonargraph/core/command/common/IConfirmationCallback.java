/*
 * Single-method callback that answers a message with a boolean; usable as a lambda.
 */
package com.landavex.sonargraph.core.command.common;

@FunctionalInterface
public interface IConfirmationCallback
{
    boolean confirm(String message);
}
