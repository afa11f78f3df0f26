/*
 * A quality gate backed by a file, holding a description, a checked flag, an issue provider id
 * derived from its path and the root of its latest evaluation result tree. It serves as the result
 * provider for its own elements. setResult installs the root, resetResult clears it, and
 * getResultElementFor walks down from that root to find the result of a nested element. Status
 * queries through IQualityGateElement read the same root, so after resetResult they report NONE.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.QualityGateProviderId;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

public final class QualityGate extends ModifiableFile implements ISoftwareSystemDefinitionElement, IQualityGateElement,
        IQualityGateElement.IQualityGateResultProvider
{
    private String m_description;
    private boolean m_checked;
    /**
     * The top most result. The results of nested quality gate elements are looked up among its descendants.
     */
    private IQualityGateResultElement m_result;

    /**
     * Computed once in the constructor from the identifying path available at that time.
     */
    private final IProviderId m_issueProviderId;

    public QualityGate(NamedElement parent, TFile file, long timestamp, String description, IModifiablePathListener listener)
    {
        super(parent, file, listener);

        assert description != null : "Parameter 'description' of method 'QualityGate' must not be null";
        setTimestamp(timestamp);
        m_description = description;
        m_issueProviderId = new QualityGateProviderId(getIdentifyingPath());
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.QUALITY_GATE;
    }

    @Property
    @Override
    public String getDescription()
    {
        return m_description;
    }

    public IProviderId getIssueProviderId()
    {
        return m_issueProviderId;
    }

    public void setDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    public boolean canBeChecked()
    {
        return true;
    }

    public void setChecked(boolean checked)
    {
        m_checked = checked;
    }

    @Property
    @Override
    public String getInformation()
    {
        // Reports 'Checked' after setChecked(true), otherwise an empty string.
        return isChecked() ? "Checked" : "";
    }

    @Property
    public boolean isChecked()
    {
        return m_checked;
    }

    @Override
    public IQualityGateResultProvider getQualityGateResultProvider()
    {
        return this;
    }

    public void resetResult()
    {
        m_result = null;
    }

    public void setResult(IQualityGateResultElement result)
    {
        assert result != null : "Parameter 'result' of method 'setResult' must not be null";

        this.m_result = result;
    }

    @Override
    public IQualityGateResultElement getResultElementFor(IQualityGateElement element)
    {
        assert element != null : "Parameter 'element' of method 'getResultElementFor' must not be null";
        assert element instanceof NamedElement : "Unexpected class for element: " + element.getClass().getCanonicalName();

        // Before any result is set, or after resetResult, no element has a result.
        if (m_result == null)
        {
            return null;
        }

        if (element == this)
        {
            return m_result;
        }
        final NamedElement toSearch = (NamedElement) element;
        // The element's quality gate ancestors, bounded by this class, are reversed so the walk
        // starts at the outermost one; the element itself is appended as the final step.
        final List<IQualityGateElement> hierarchy = toSearch.getParents(IQualityGateElement.class, QualityGate.class);
        Collections.reverse(hierarchy);
        hierarchy.add(element);

        IQualityGateResultElement match = null;
        NamedElement currentElement = (NamedElement) m_result;

        // Each step descends one level. Among the children of the current result, it takes the
        // unique one whose getQualityGateElement() is the same instance (==) as the hierarchy
        // entry. For example, a condition inside a CurrentSystemConditions container is resolved
        // by matching the container's result under the root, then the condition's result under
        // that.
        for (IQualityGateElement next : hierarchy)
        {
            assert next instanceof NamedElement : "Unexpected class for next: " + next.getClass().getCanonicalName();
            match = currentElement.getUniqueChild(new NamedElement.IFilter()
            {
                @Override
                public boolean accept(NamedElement namedElement)
                {
                    assert namedElement != null && namedElement instanceof IQualityGateResultElement : "Unexpected class in method 'accept': "
                            + namedElement;
                    if (((IQualityGateResultElement) namedElement).getQualityGateElement() == next)
                    {
                        return true;
                    }
                    return false;
                }
            }, IQualityGateResultElement.class);

            // A missing level means the element has no result in the evaluated tree, so null is
            // returned instead of a partial match.
            if (match == null)
            {
                return null;
            }
            assert match instanceof NamedElement : "Unexpected class for match: " + next.getClass().getCanonicalName();
            currentElement = (NamedElement) match;
        }
        return match;
    }

    @Override
    public IQualityGateResultElement getResultElement()
    {
        return m_result;
    }
}
