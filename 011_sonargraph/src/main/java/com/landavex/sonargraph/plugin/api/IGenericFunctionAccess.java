package com.landavex.sonargraph.plugin.api;

/**
 * Represents a generic function access.
 */
public interface IGenericFunctionAccess extends IRoutineAccess
{
}
