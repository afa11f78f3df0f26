package com.landavex.sonargraph.plugin.api;

/**
 * Defines the kind of dependency. WRITE, READ and CALL can only be used together with USES.
 */
public enum DependencyKind implements IDependencyKind
{
    /**
     * Enum.name() already provides IDependencyKind.name(), so no body is needed.
     */
    USES, READ, WRITE, EXTENDS, IMPLEMENTS, CALL, NEW
}
