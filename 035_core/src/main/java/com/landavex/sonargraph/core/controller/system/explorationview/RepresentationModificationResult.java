/*
 * Base for the results of changing an exploration view representation. It records only whether the
 * tree structure was altered, a flag fixed when it is built.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

public abstract class RepresentationModificationResult
{
    private final boolean m_structureModified;

    RepresentationModificationResult(boolean structureModified)
    {
        m_structureModified = structureModified;
    }

    public final boolean structureModified()
    {
        return m_structureModified;
    }
}
