package com.landavex.sonargraph.plugin.api;

/**
 * Represents a generic method access.
 */
public interface IGenericMethodAccess extends IMethodAccess
{
}
