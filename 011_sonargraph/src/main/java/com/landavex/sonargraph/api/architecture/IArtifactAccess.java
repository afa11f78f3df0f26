/*
 * Adds six boolean queries (unrestricted, strict, relaxed, local, hidden, deprecated) to the
 * assigned-elements base element.
 */
package com.landavex.sonargraph.api.architecture;

public interface IArtifactAccess extends IArchitectureBaseElementAccess
{
    boolean isUnrestricted();

    boolean isStrict();

    boolean isRelaxed();

    boolean isLocal();

    boolean isHidden();

    boolean isDeprecated();
}
