package com.landavex.sonargraph.plugin.api;

/**
 * Represents a generic package access.
 */
public interface IGenericPackageAccess extends INamespaceFragmentAccess
{
}
