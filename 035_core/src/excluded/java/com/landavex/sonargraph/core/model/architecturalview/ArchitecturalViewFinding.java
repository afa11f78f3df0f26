/*
 * Represents one finding of an architectural view. It has a non-empty name, a description, a flag
 * that says whether violations are ignored, and a non-empty set of parser dependencies copied at
 * construction. Only the information text can change after construction, and it starts empty. The
 * image decorator becomes a warning marker while the element carries the same-dependencies issue.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

public final class ArchitecturalViewFinding extends NamedElement
{
    private final String m_name;
    private final String m_description;
    private final boolean m_ignoreViolations;
    private final Set<ParserDependency> m_parserDependencies;
    private String m_information = "";

    public ArchitecturalViewFinding(final NamedElement parent, final String name, final String description, final boolean ignoreViolations,
            final Set<ParserDependency> parserDependencies)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewFinding' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ArchitecturalViewFinding' must not be empty";
        assert description != null : "Parameter 'description' of method 'ArchitecturalViewFinding' must not be null";
        // These preconditions are checked only when assertions are enabled; without them, an empty
        // set is accepted.
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'ArchitecturalViewFinding' must not be empty";
        m_name = name;
        m_description = description;
        m_ignoreViolations = ignoreViolations;
        // The set is copied so that later changes to the caller's set do not alter this finding.
        m_parserDependencies = new THashSet<>(parserDependencies);
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // Shows a warning marker while the same-dependencies issue is attached; otherwise it falls
        // back to the parent's decorator.
        if (hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_FINDING_CONTAINS_SAME_DEPENDENCIES))
        {
            return new ImageDecoratorInfo("WarningMarker", null, null, null);
        }
        return super.getImageResourceDecoratorInfo();
    }

    public void setInformation(final String information)
    {
        assert information != null : "Parameter 'information' of method 'setInformation' must not be null";
        m_information = information;
    }

    @Override
    public String getInformation()
    {
        return m_information;
    }

    public boolean ignoreViolations()
    {
        return m_ignoreViolations;
    }

    public Set<ParserDependency> getParserDependencies()
    {
        // Returns a read-only view, so callers cannot add or remove dependencies; it still
        // reflects the internal copy.
        return Collections.unmodifiableSet(m_parserDependencies);
    }
}
