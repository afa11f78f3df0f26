/*
 * Walks a resource delta tree and records whether any changed file has at least one flag from a
 * fixed mask, stopping the walk once one is found. Callers pass this visitor to a delta's accept
 * method and then read isRelevantDelta.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;

public final class CheckRelevantDeltaVisitor implements IResourceDeltaVisitor
{
    /**
     * Bit mask tested against IResourceDelta.getFlags. A delta matches if it shares any bit with
     * the mask.
     */
    private static final int INTERESTING_CHANGES = 0x4f103;

    private boolean m_isRelevant = false;

    @Override
    public boolean visit(IResourceDelta delta) throws CoreException
    {
        final IResource resource = delta.getResource();
        // After a relevant file is found, returning false prunes the rest of the walk.
        if (m_isRelevant)
        {
            return false;
        }

        if (resource.getType() == IResource.FILE)
        {
            final int kind = delta.getKind();
            if (kind == IResourceDelta.CHANGED && isRelevantChange(delta))
            {
                m_isRelevant = true;
            }
            // Files have no children to descend into. Only CHANGED file deltas are tested, so
            // added or removed files never count as relevant.
            return false;
        }

        return true;
    }

    public static boolean isRelevantChange(IResourceDelta delta)
    {
        assert delta != null : "Parameter 'delta' of method 'isRelevantChange' must not be null";

        if ((delta.getFlags() & INTERESTING_CHANGES) != 0)
        {
            return true;
        }
        return false;
    }

    public boolean isRelevantDelta()
    {
        return m_isRelevant;
    }
}
