/*
 * Empty marker interface; it declares no methods and only tags types.
 */
package com.landavex.sonargraph.core.command.common;

public interface ICommandInteractionData
{

}
