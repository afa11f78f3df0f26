/*
 * Tree node wrapping either a Topic or a single filter criterion, labelled with the model's
 * presentation name and, for criteria, the issue count.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;

import org.eclipse.swt.graphics.Image;

final class IssuesViewTreeNode extends UiTreeNode
{
    private final IStandardEnumeration m_model;
    private final int m_issueCount;

    public IssuesViewTreeNode(final IStandardEnumeration model)
    {
        assert model != null : "Parameter 'model' of method 'IssuesViewTreeNode' must not be null";

        m_model = model;
        // -1 marks a node without a count, such as a topic node, so getName adds no suffix.
        m_issueCount = -1;
    }

    public IssuesViewTreeNode(final IStandardEnumeration model, final int issueCount)
    {
        assert model != null : "Parameter 'model' of method 'IssuesViewTreeNode' must not be null";

        m_model = model;
        m_issueCount = issueCount;
    }

    @Override
    public String getName()
    {
        // A presentation name N with count 3 becomes "N [3]"; a count of 0 or -1 leaves just N.
        return m_model.getPresentationName() + (m_issueCount > 0 ? " [" + m_issueCount + "]" : "");
    }

    @Override
    public Image getImage()
    {
        return null;
    }

    public IStandardEnumeration getModel()
    {
        return m_model;
    }
}
