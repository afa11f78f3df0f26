package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.List;
import java.util.Set;

/**
 * Base class for all issues. Ensures a default behavior to simplify issue
 * implementations. All issues derived from this class must provide an id to
 * identify the issue.
 */
public abstract class Issue extends Element implements IIssue
{
    public static final String KEY_SEPARATOR = ":";
    private IResolution m_resolution;

    protected Issue()
    {
    }

    public abstract IIssueId getId();

    public abstract IProviderId getProvider();

    public Severity getSeverity()
    {
        // The issue id must support exactly one severity. With assertions off, an id that lists
        // several uses the first one, and an empty list throws.
        final List<Severity> severities = getId().getSupportedSeverities();
        assert severities != null && severities.size() == 1 : "Unexpected number of severities for issue " + this;
        return severities.get(0);
    }

    /**
     * Return a set of additional analyzer groups that are affected by this issue.
     * Override if needed.
     *
     * @return Set<AnalyzerGroup> with additional analyzer groups or null
     */
    @Override
    public Set<AnalyzerGroup> getAdditionallyAffectedAnalyzerGroups()
    {
        // Null, not an empty set, means no additional groups, so callers have to check for null.
        return null;
    }

    /**
     * Returns whether an issue is ignored or not
     *
     * @return true, if the issue is ignored
     */
    public final boolean isIgnored()
    {
        // With no resolution, both this method and toBeFixed return false, so the two are not each
        // other's negation.
        if (m_resolution != null && m_resolution.ignores())
        {
            return true;
        }
        return false;
    }

    /**
     * Returns whether an issue has to be fixed or not.
     *
     * @return true, if the issue has to be fixed
     */
    public final boolean toBeFixed()
    {
        if (m_resolution != null && !m_resolution.ignores())
        {
            return true;
        }
        return false;
    }

    @Property
    public final String getCategory()
    {
        return getId().getCategory().getStandardName();
    }

    @Property
    public final String id()
    {
        return getId().getStandardName();
    }

    @Property
    public final String getType()
    {
        return getId().getQualifiedName();
    }

    /**
     * Marks issues that should not be included into the simulation results.
     *
     * @return true, if the issue is only shown as preview
     */
    public final boolean previewOnly()
    {
        return getId().previewOnly();
    }

    @Override
    public String getKey()
    {
        return getId().getStandardName();
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        // The snapshot mode is ignored; whether the issue is persisted depends only on its id.
        return getId().persist();
    }

    @Override
    public int getLineNumber()
    {
        return getAffectedElement().getLineNumber();
    }

    @Override
    public String getImageResourceName()
    {
        // A resolution's image takes precedence; the severity name is used only when no resolution
        // is set.
        final IResolution resolution = getResolution();
        if (resolution != null)
        {
            return resolution.getImageResourceName();
        }
        return getSeverity().getStandardName();
    }

    @Override
    public final String getShortName()
    {
        return getId().getPresentationName();
    }

    @Override
    public final boolean isExternal()
    {
        return false;
    }

    @Override
    public final RefactoringState getRefactoringState()
    {
        return RefactoringState.NONE;
    }

    @Override
    public boolean hasBeenDirectlyRefactored()
    {
        return false;
    }

    public int getColumn()
    {
        // -1 is the default when no column is known; subclasses can override it.
        return -1;
    }

    public String getDescriptorContribution()
    {
        return "n/a";
    }

    /**
     * Set the resolution for this issue.
     *
     * @param resolution must not be null
     */
    public final void setResolution(IResolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'setResolution' must not be null";
        // The resolution also records this issue, so both sides point at each other.
        m_resolution = resolution;
        resolution.addAssociatedIssue(this);
    }

    public final IResolution getResolution()
    {
        return m_resolution;
    }

    public final <T extends IResolution> T getResolution(Class<T> resolutionClass)
    {
        assert resolutionClass != null : "Parameter 'resolutionClass' of method 'getResolution' must not be null";
        // Null both when no resolution is set and when it is not of the requested type; subclasses
        // of resolutionClass also match.
        if (m_resolution == null)
        {
            return null;
        }
        if (resolutionClass.isAssignableFrom(m_resolution.getClass()))
        {
            return (T) m_resolution;
        }
        return null;
    }

    /**
     * Reset the resolution for this issue.
     */
    @Override
    public final void reset()
    {
        // Only this side is cleared; nothing is removed from the resolution.
        m_resolution = null;
    }

    @Override
    public String getDebugInfo()
    {
        // Needs a non-null affected element, whose own debug text is framed by two marker lines.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        builder.append("\n");
        builder.append("Id: ");
        builder.append(getId().getStandardName());
        builder.append("\n");
        builder.append("Affected element class: ");
        builder.append(getAffectedElement().getClass().getName());
        builder.append("\n");
        builder.append("### Affected element ###");
        builder.append("\n");
        builder.append(getAffectedElement().getDebugInfo());
        builder.append("\n");
        builder.append("### Affected element ###");
        return builder.toString();
    }
}
