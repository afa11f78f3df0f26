package com.landavex.sonargraph.plugin.api;

/**
 * Marker interface for the plugin specific access to a dependency type.
 */
public interface IDependencyKind
{
    /**
     * This matches Enum.name(), so an enum such as DependencyKind can implement the interface
     * without any extra code.
     */
    String name();
}
