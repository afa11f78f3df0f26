/*
 * Base for count providers, linking each one to its architectural view node.
 */
package com.landavex.sonargraph.core.model.explorationview;

public interface IProvidesCount
{
    ArchitecturalViewNode getArchitecturalViewNode();
}
