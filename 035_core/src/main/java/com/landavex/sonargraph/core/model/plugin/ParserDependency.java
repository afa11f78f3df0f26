/*
 * Declares an empty class with no fields or methods, so its instances carry no state.
 */
package com.landavex.sonargraph.core.model.plugin;

public class ParserDependency
{
}
