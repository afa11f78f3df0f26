/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

public interface ArchitecturalViewMarker
{
    // Dummy interface
}
