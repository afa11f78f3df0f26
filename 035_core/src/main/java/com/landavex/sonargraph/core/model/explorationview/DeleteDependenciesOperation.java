/*
 * Records an operation that deletes a list of architectural view dependencies and counts as a
 * refactoring. Each descriptor carries a parser dependency count, where -1 is treated as no count.
 * getInformation and the per-dependency property text use the count when it is set. reset sets
 * every count back to -1 before the base reset, and copy clones each descriptor so the two
 * operations' counts change independently.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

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

        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'DeleteDependenciesOperation' must not be empty";
        m_dependencies = new ArrayList<>(dependencies);
    }

    private DeleteDependenciesOperation(NamedElement parent, DeleteDependenciesOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'DeleteDependenciesOperation' must not be null";

        m_dependencies = new ArrayList<>(copyOf.m_dependencies.size());
        // Each descriptor is copied through its copy method rather than shared, because reset
        // changes the counts in place and would otherwise affect both operations.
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
        // Only positive counts are summed, so -1 and 0 add nothing. Example: counts of 3, -1 and 2
        // give 5, and the text reads 'Delete 5 parser dependencies (refactoring)'.
        int numberOfParserDependencies = 0;
        for (ArchitecturalViewDependencyDescriptor next : m_dependencies)
        {
            int nextNumberOfParserDependencies = next.getNumberOfParserDependencies();
            if (nextNumberOfParserDependencies > 0)
            {
                numberOfParserDependencies += nextNumberOfParserDependencies;
            }
        }

        if (numberOfParserDependencies > 0)
        {
            return super.getInformation() + " Delete " + numberOfParserDependencies
                    + ((numberOfParserDependencies == 1) ? " parser dependency" : " parser dependencies") + " (refactoring)";
        }

        // When no count is positive, the text falls back to the number of descriptors, for example
        // 'Delete 2 dependencies'.
        return super.getInformation() + " Delete " + m_dependencies.size() + ((m_dependencies.size() == 1) ? " dependency" : " dependencies");
    }

    @Property
    public List<String> getInformationDeletedDependency()
    {
        final List<String> info = new ArrayList<>(m_dependencies.size());

        for (ArchitecturalViewDependencyDescriptor next : m_dependencies)
        {
            int nextNumberOfParserDependencies = next.getNumberOfParserDependencies();
            // Each entry reads 'from -> to', with the count in brackets unless it is -1; a count
            // of 0 is still shown, as ' [0]'.
            info.add(next.getFrom() + " -> " + next.getTo()
                    + (nextNumberOfParserDependencies != -1 ? (" [" + nextNumberOfParserDependencies + "]") : ""));
        }

        return info;
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        executor.deleteDependencies(this, m_dependencies);
    }

    @Override
    public void reset()
    {
        for (ArchitecturalViewDependencyDescriptor next : m_dependencies)
        {
            // Puts every descriptor back into the no-count state, so getInformation falls back to
            // the plain dependency count.
            next.setNumberOfParserDependencies(-1);
        }

        super.reset();
    }
}
