package com.landavex.sonargraph.plugin.api;

/**
 * Represents a generic class access.
 */
public interface IGenericClassAccess extends ITypeAccess
{
}
