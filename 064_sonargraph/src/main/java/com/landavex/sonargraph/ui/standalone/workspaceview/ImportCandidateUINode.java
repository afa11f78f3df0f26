/*
 * Base tree node for an import candidate; subclasses supply the name. The node's check state
 * starts from the candidate's isIncluded flag. A broken-dependency flag set from outside combines
 * with the candidate's warning and error to decide which markers decorate the candidate's own
 * image.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.workspaceimport.ImportCandidate;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

abstract class ImportCandidateUINode<T extends ImportCandidate> extends UiTreeNode
{
    private final T m_importCandidate;
    private boolean m_hasBrokenDependency;

    ImportCandidateUINode(T candidate)
    {
        assert candidate != null : "Parameter 'candidate' of method 'ImportCandidateUINode' must not be null";
        m_importCandidate = candidate;
        // The check state is copied only here; this class does not resync it if the candidate's
        // inclusion changes later.
        setChecked(candidate.isIncluded());
    }

    @Override
    public abstract String getName();

    @Override
    public final Image getImage()
    {
        final CompositeImageDescriptor img = new CompositeImageDescriptor(getImportCandidate().getImageResourceName());
        // A warning marker is added when the dependency is flagged as broken, when the candidate
        // reports a warning, or both.
        if ((m_hasBrokenDependency) || (getImportCandidate().getWarning() != null))
        {
            img.addMarker(DecoratingImageDescriptor.Corner.UPPER_RIGHT, "WarningMarker");
        }

        final String error = getImportCandidate().getError();
        // The error marker is added after any warning marker at the same corner, so a candidate
        // with both gets both markers added in that order.
        if (error != null)
        {
            img.addMarker(DecoratingImageDescriptor.Corner.UPPER_RIGHT, "ErrorMarker");
        }
        return UiResourceManager.getInstance().getImage(img);
    }

    public final T getImportCandidate()
    {
        return m_importCandidate;
    }

    public final void setHasBrokenDependency(boolean broken)
    {
        m_hasBrokenDependency = broken;
    }

    public final boolean hasBrokenDependency()
    {
        return m_hasBrokenDependency;
    }
}
