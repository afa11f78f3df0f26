/*
 * Finds the jMolecules aggregate root that a Java type belongs to and returns its name as the
 * attribute. A type is a root if it implements the AggregateRoot interface or carries the
 * AggregateRoot annotation, and then it names itself. A type that implements the Entity interface
 * names whichever of its type arguments is a root. Only a root's own name is stored with setDatum,
 * so an entity's lookup runs again on every call, while a stored name is returned at once.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.List;

/**
 * This retrieves all entities together with their aggregate root.
 *
 */
public final class JavaBelongsToAggregateRootRetriever extends JavaAttributeRetriever
{

    @Override
    public String getName()
    {
        return "JavaBelongsToAggregateRoot";
    }

    @Override
    public String getShortName()
    {
        return "BelongsToAggregateRoot";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches jMolecules aggregate roots and associated entities.\n\n"
                + "In a physical model only the Java main type (i.e. the type matching the component's name) is considered. "
                + "This only works on 'internal' types.\n\n"
                + "Please note that “*” will match anything except dots ('.').\n\n"
                + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    /**
     * Only IMPLEMENTS dependencies are inspected, by the exact name of their target; unlike
     * isAggregateRoot, an annotation does not count here.
     */
    private boolean isEntityImplementation(JavaType type)
    {
        List<ParserDependency> implementedInterfaces = type.getOutgoingDependencies(CoreParserDependencyType.IMPLEMENTS);
        for (ParserDependency dep : implementedInterfaces)
        {
            if (dep.getTo().getName().equals("org.jmolecules.ddd.types.Entity"))
            {
                return true;
            }
        }
        return false;
    }

    private boolean isAggregateRoot(JavaType type)
    {
        List<ParserDependency> implementedInterfaces = type.getOutgoingDependencies(CoreParserDependencyType.IMPLEMENTS);
        for (ParserDependency dep : implementedInterfaces)
        {
            if (dep.getTo().getName().equals("org.jmolecules.ddd.types.AggregateRoot"))
            {
                return true;
            }
        }

        // Reached only if no implemented interface matched; the annotation alone is enough to make
        // a type a root.
        List<ParserDependency> annotations = type.getOutgoingDependencies(JavaDependencyType.HAS_ANNOTATION);
        for (ParserDependency annotation : annotations)
        {
            if (annotation.getTo().getName().equals("org.jmolecules.ddd.annotation.AggregateRoot"))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    protected String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params)
    {
        String filterName = getDatum(type);

        if (filterName != null)
        {
            return filterName;
        }

        if (isAggregateRoot(type))
        {
            filterName = type.getName(); // I.e. itself
            setDatum(type, filterName);
            return filterName;
        }
        else if (isEntityImplementation(type))
        {
            // Looking for aggregate root referenced in the declaration of the type
            List<ParserDependency> typeArgs = type.getOutgoingDependencies(JavaDependencyType.TYPE_ARGUMENT);
            // The loop does not stop at the first match, so the last root among the type arguments
            // wins. For a type implementing Entity<Order, OrderId> where only Order is a root, the
            // result is Order's name.
            for (ParserDependency dep : typeArgs)
            {
                // The cast requires every type-argument target to be a JavaType.
                JavaType target = (JavaType) dep.getTo();
                if (isAggregateRoot(target))
                {
                    filterName = target.getName();
                }
            }
        }
        // Returns null when the type is neither a root nor an entity, or when none of the entity's
        // type arguments is a root.
        return filterName;
    }
}
