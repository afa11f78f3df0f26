/*
 * Records the deletion of a non-empty list of dependency descriptors and passes them to the
 * executor's deleteDependencies when applied. Each descriptor carries a parser dependency count,
 * and reset writes -1 into every one of them. getInformation and getInformationDeletedDependency
 * word their output from those counts. Copies deep-copy each descriptor, so resetting one
 * operation leaves the other's counts untouched.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteDependenciesOperation extends ArchitecturalViewOperation
{
    private final List<ArchitecturalViewDependencyDescriptor> m_dependencies;

    public DeleteDependenciesOperation(NamedElement parent, PresentationMode presentationMode,
            List<ArchitecturalViewDependencyDescriptor> dependencies)
    {
        super(parent, presentationMode);

        assert dependencies != null
                && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'DeleteDependenciesOperation' must not be empty";
        m_dependencies = new ArrayList<>(dependencies);
    }

    private DeleteDependenciesOperation(NamedElement parent, DeleteDependenciesOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'DeleteDependenciesOperation' must not be null";

        m_dependencies = new ArrayList<>(copyOf.m_dependencies.size());

        // Each descriptor is copied rather than shared, because reset mutates the counts held in
        // them.
        copyOf.m_dependencies.forEach(d -> m_dependencies.add(d.copy()));
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new DeleteDependenciesOperation(parent, this);
    }

    @Override
    public String getImageResourceName()
    {
        return "Delete";
    }

    @Override
    public boolean containsRefactoring()
    {
        return true;
    }

    @Override
    public String getShortName()
    {
        return "Delete dependencies";
    }

    public List<ArchitecturalViewDependencyDescriptor> getDependencies()
    {
        return Collections.unmodifiableList(m_dependencies);
    }

    @Override
    public String getInformation()
    {
        int numberOfParserDependencies = 0;

        // Only positive counts are summed, so -1 entries never lower the total; for example,
        // counts 3, -1 and 0 sum to 3.
        for (ArchitecturalViewDependencyDescriptor next : m_dependencies)
        {
            final int nextNumberOfParserDependencies = next.getNumberOfParserDependencies();
            if (nextNumberOfParserDependencies > 0)
            {
                numberOfParserDependencies += nextNumberOfParserDependencies;
            }
        }

        // A positive total is reported as a refactoring, e.g. "Delete 3 parser dependencies
        // (refactoring)". A total of 0 falls back to the descriptor count, e.g. "Delete 2
        // dependencies".
        if (numberOfParserDependencies > 0)
        {
            return new StringBuilder(String.valueOf(super.getInformation())).append(" Delete ").append(numberOfParserDependencies)
                    .append(numberOfParserDependencies == 1 ? " parser dependency" : " parser dependencies").append(" (refactoring)").toString();
        }
        return new StringBuilder(String.valueOf(super.getInformation())).append(" Delete ").append(m_dependencies.size())
                .append(m_dependencies.size() == 1 ? " dependency" : " dependencies").toString();
    }

    @Property
    public List<String> getInformationDeletedDependency()
    {
        List<String> info = new ArrayList<>(m_dependencies.size());
        for (ArchitecturalViewDependencyDescriptor next : m_dependencies)
        {
            final int nextNumberOfParserDependencies = next.getNumberOfParserDependencies();

            // For example, a count of 3 gives "A -> B [3]". A count of 0 still shows "[0]", and
            // only -1 leaves the brackets out.
            info.add(next.getFrom() + " -> " + next.getTo()
                    + (nextNumberOfParserDependencies != -1 ? " [" + nextNumberOfParserDependencies + "]" : ""));

        }
        return info;
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // The executor receives the internal list itself, not the unmodifiable view returned by
        // getDependencies.
        executor.deleteDependencies(this, m_dependencies);
    }

    @Override
    public void reset()
    {
        // Setting -1 makes getInformation fall back to the plain dependency count, and makes
        // getInformationDeletedDependency omit the brackets.
        for (ArchitecturalViewDependencyDescriptor next : m_dependencies)
        {
            next.setNumberOfParserDependencies(-1);
        }
        super.reset();
    }
}
