/*
 * Marker for a module-scoped info processor; it adds no methods.
 */
package com.landavex.sonargraph.integration.access.controller;

public interface IModuleInfoProcessor extends IInfoProcessor
{
}
