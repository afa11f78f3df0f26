/*
 * Records a request to create a finding from a name, a description, an ignore-violations flag and
 * a non-empty set of parser dependency descriptors. When the operation is applied, it passes all
 * of these to the executor's createFinding. The descriptors are kept in a TreeSet, so duplicates
 * collapse and iteration follows natural string order. Each copy gets its own set. Callers only
 * ever see an unmodifiable view of that set.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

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
     * Sorted and free of duplicates; its size is the count reported by getInformation.
     */
    private final Set<String> m_parserDependencyDescriptors;

    public CreateFindingOperation(NamedElement parent, PresentationMode presentationMode, String name, String description, boolean ignoreViolations,
            Collection<String> parserDependencyDescriptors)
    {
        super(parent, presentationMode);

        assert name != null && name.length() > 0 : "Parameter 'name' of method 'CreateFindingOperation' must not be empty";
        assert description != null : "Parameter 'description' of method 'CreateFindingOperation' must not be null";
        assert parserDependencyDescriptors != null
                && !parserDependencyDescriptors.isEmpty() : "Parameter 'parserDependencyDescriptors' of method 'CreateFindingOperation' must not be empty";

        m_name = name;
        m_description = description;
        m_ignoreViolations = ignoreViolations;

        // For example, the input ["b", "a", "b"] becomes {a, b} with size 2. A null entry makes
        // the TreeSet throw NullPointerException, because it uses natural ordering.
        m_parserDependencyDescriptors = new TreeSet<>(parserDependencyDescriptors);
    }

    private CreateFindingOperation(NamedElement parent, CreateFindingOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'DeleteDependenciesOperation' must not be null";

        m_name = copyOf.m_name;
        m_description = copyOf.m_description;
        m_ignoreViolations = copyOf.m_ignoreViolations;

        // A fresh set, so the copy and the original share no mutable collection.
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
        // Read-only view of the internal set; adding or removing through it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(m_parserDependencyDescriptors);
    }

    @Override
    public String getInformation()
    {
        // For example, one descriptor with the flag set gives "<super info> Create finding 'X' for
        // 1 parser dependency, ignoring potential violations"; any other count uses the plural
        // "parser dependencies".
        return new StringBuilder(String.valueOf(super.getInformation())).append(" Create finding '").append(m_name).append("' for ")
                .append(m_parserDependencyDescriptors.size()).append(m_parserDependencyDescriptors.size() == 1 ? " parser dependency" : " parser dependencies")
                .append(m_ignoreViolations ? ", ignoring" : ", not ignoring").append(" potential violations").toString();
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // The executor receives the internal sorted set itself, not the unmodifiable view returned
        // by the getter.
        executor.createFinding(this, m_name, m_description, m_ignoreViolations, m_parserDependencyDescriptors);
    }
}
