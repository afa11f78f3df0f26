/*
 * Holds a named finding in an exploration view: a name, a description, a flag for ignoring
 * violations, a position index and a non-empty set of parser dependencies. Everything except the
 * information text is fixed at construction. The dependency set is copied in and handed out only
 * as a read-only view. The finding's icon shows a warning marker while it carries the
 * same-dependencies issue.
 */
package com.landavex.sonargraph.core.model.explorationview;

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
    private final int m_index;

    /**
     * Starts as the empty string, so getInformation has a value before setInformation is called.
     */
    private String m_information = "";

    public ArchitecturalViewFinding(NamedElement parent, String name, String description, boolean ignoreViolations, Set<ParserDependency> parserDependencies, int index)
    {
        super(parent);

        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewFinding' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ArchitecturalViewFinding' must not be empty";
        assert description != null : "Parameter 'description' of method 'ArchitecturalViewFinding' must not be null";
        // A finding must cover at least one dependency; these checks run only when assertions are
        // enabled.
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'ArchitecturalViewFinding' must not be empty";

        m_name = name;
        m_description = description;
        m_ignoreViolations = ignoreViolations;
        // Copied into the finding's own set, so later changes to the caller's set do not alter
        // this finding; duplicates collapse according to the dependencies' equality.
        m_parserDependencies = new THashSet<>(parserDependencies);
        m_index = index;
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

    public int getIndex()
    {
        return m_index;
    }

    @Override
    public ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // The warning marker replaces the base class decoration rather than adding to it.
        if (hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_FINDING_CONTAINS_SAME_DEPENDENCIES))
        {
            return new ImageDecoratorInfo("WarningMarker", null, null, null);
        }
        return super.getImageResourceDecoratorInfo();
    }

    public void setInformation(String information)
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
        // Read-only view over the internal copy: callers see the current contents, but any attempt
        // to modify it throws UnsupportedOperationException.
        return Collections.unmodifiableSet(m_parserDependencies);
    }
}
