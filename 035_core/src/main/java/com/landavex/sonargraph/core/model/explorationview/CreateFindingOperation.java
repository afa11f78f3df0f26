/*
 * Records an operation that creates a named finding for a set of parser dependency descriptor
 * strings, with a description and a flag for ignoring violations. The descriptors are held in a
 * TreeSet, both on construction and on copy, so duplicates collapse and the strings are kept in
 * natural order. apply passes the name, description, flag and set to the executor's createFinding.
 * The getter exposes the set only as an unmodifiable view.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public final class CreateFindingOperation extends ArchitecturalViewOperation
{
    private final String m_name;
    private final String m_description;
    private final boolean m_ignoreViolations;
    /**
     * The set is sorted and has no duplicates, so the size in getInformation counts distinct
     * descriptors.
     */
    private final Set<String> m_parserDependencyDescriptors;

    public CreateFindingOperation(NamedElement parent, PresentationMode presentationMode, String name, String description,
            boolean ignoreViolations, Collection<String> parserDependencyDescriptors)
    {
        super(parent, presentationMode);

        assert name != null && name.length() > 0 : "Parameter 'name' of method 'CreateFindingOperation' must not be empty";
        // Only null is rejected for the description, so it may be empty; the name and the
        // descriptors must be non-empty.
        assert description != null : "Parameter 'description' of method 'CreateFindingOperation' must not be null";
        assert parserDependencyDescriptors != null && !parserDependencyDescriptors.isEmpty() : "Parameter 'parserDependencyDescriptors' of method 'CreateFindingOperation' must not be empty";

        m_name = name;
        m_description = description;
        m_ignoreViolations = ignoreViolations;
        // Example: the input ["b", "a", "b"] becomes the set {"a", "b"}, so the description
        // reports 2 parser dependencies.
        m_parserDependencyDescriptors = new TreeSet<>(parserDependencyDescriptors);
    }

    private CreateFindingOperation(NamedElement parent, CreateFindingOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'DeleteDependenciesOperation' must not be null";

        m_name = copyOf.m_name;
        m_description = copyOf.m_description;
        m_ignoreViolations = copyOf.m_ignoreViolations;
        m_parserDependencyDescriptors = new TreeSet<>(copyOf.m_parserDependencyDescriptors);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";

        return new CreateFindingOperation(parent, this);
    }

    @Override
    public String getImageResourceName()
    {
        return "ArchitecturalViewFinding";
    }

    @Override
    public String getShortName()
    {
        return "Create finding";
    }

    @Property
    public String getFindingName()
    {
        return m_name;
    }

    public boolean ignoreViolations()
    {
        return m_ignoreViolations;
    }

    @Property
    public String getFindingDescription()
    {
        return m_description;
    }

    public Set<String> getParserDependencyDescriptors()
    {
        return Collections.unmodifiableSet(m_parserDependencyDescriptors);
    }

    @Override
    public String getInformation()
    {
        // The wording is singular only when the set holds exactly one descriptor. The flag chooses
        // between the 'ignoring' and 'not ignoring' suffix.
        return super.getInformation() + " Create finding '" + m_name + "' for " + m_parserDependencyDescriptors.size()
                + (m_parserDependencyDescriptors.size() == 1 ? " parser dependency" : " parser dependencies") + (m_ignoreViolations
                        ? ", ignoring potential violations"
                        : ", not ignoring potential violations");
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // Passes the internal set itself, not the unmodifiable view.
        executor.createFinding(this, m_name, m_description, m_ignoreViolations, m_parserDependencyDescriptors);
    }
}
