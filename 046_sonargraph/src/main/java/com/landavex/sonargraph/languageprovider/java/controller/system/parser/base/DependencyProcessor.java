/*
 * Base of the deferred dependency steps. Each subclass implements process(accessor), and the
 * static helpers here add a dependency only when no equal one already exists on the source
 * element. The helpers also resolve a fully qualified type name to a JavaType. getToType returns a
 * lone candidate directly and falls back to the first candidate when none has a module. When
 * several candidates have a module, it hands them to getAmbiguousToType, which prefers one in the
 * source module, then a single accessible one elsewhere, and reports the ambiguity to the
 * accessor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DependencyProcessor
{
    protected DependencyProcessor()
    {
    }

    /**
     * Linear scan over the source element's dependencies, so each call costs time proportional to
     * how many it already has. A match needs the same target instance, raw line, dependency type
     * and context. Context is compared by identity and is not asserted non-null.
     */
    public static final boolean dependencyAlreadyExists(JavaElement from, JavaElement to, JavaDependencyContext context, JavaDependencyType type,
            int line)
    {
        assert from != null : "Parameter 'from' of method 'dependencyAlreadyExists' must not be null";
        assert to != null : "Parameter 'to' of method 'dependencyAlreadyExists' must not be null";
        assert type != null : "Parameter 'type' of method 'dependencyAlreadyExists' must not be null";

        for (Iterator<ParserDependency> iter = from.getDependencyIterator(); iter.hasNext();)
        {
            final ParserDependency nextDependency = iter.next();
            assert nextDependency != null && nextDependency instanceof JavaDependency : "Unexpected class in method 'dependencyAlreadyExists': "
                    + nextDependency;
            final JavaDependency nextJavaDependency = (JavaDependency) nextDependency;
            if (nextJavaDependency.getOriginalTo() == to && nextJavaDependency.getRawLineNumber() == line
                    && nextJavaDependency.getDependencyType() == type && nextJavaDependency.getDependencyContext() == context)
            {
                return true;
            }
        }

        return false;
    }

    public static JavaDependency addDependency(JavaElement from, JavaElement to, int line, JavaDependencyContext context, JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'addDependency' must not be null";

        // Returns the new dependency, or null when an equal one already exists, so callers must
        // accept null.
        if (!dependencyAlreadyExists(from, to, context, type, line))
        {
            final JavaDependency dependency = DependencyCreator.create(context, type, from, to, line);
            from.addDependency(dependency);
            return dependency;
        }
        return null;
    }

    /**
     * Get the target type if several candidates were found
     * @return null 1) no target type candidate is visible to source or 2) several target type candidates in other modules are visible to source
     *         and none is in the source module
     */
    public static final JavaType getAmbiguousToType(IJavaElementAccessor accessor, List<JavaTypeInfo> typeInfo, JavaModule fromModule,
            JavaElement fromElement, String fqTypeName, int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'getAmbiguousToType' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'getAmbiguousToType' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'getAmbiguousToType' must not be null";
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getAmbiguousToType' must not be empty";
        assert typeInfo != null && typeInfo.size() >= 2 : "Parameter 'typeInfo' of method 'getAmbiguousToType' must have at least 2 elements";
        // If several candidates sit in the source module, the last one seen in the loop is kept.
        JavaTypeInfo definedInSourceModule = null;

        final List<JavaTypeInfo> possibleTargets = new ArrayList<>(5); // All types visible from the given module
        final List<JavaTypeInfo> targetsInOtherModules = new ArrayList<>(5); // All types visible from the given module but in other module
        // Candidates in the source module are always possible targets. Candidates in another
        // module count only if fromModule.canAccess them. Inaccessible candidates are dropped from
        // both lists.
        for (final JavaTypeInfo nextTypeInfo : typeInfo)
        {
            final JavaModule nextToModule = nextTypeInfo.getModule();
            assert nextToModule != null : "'nextToModule' of method 'getAmbiguousToType' must not be null";

            // find target in same module
            if (fromModule == nextToModule)
            {
                definedInSourceModule = nextTypeInfo;
                possibleTargets.add(nextTypeInfo);
                continue;
            }
            if (fromModule.canAccess(nextToModule))
            {
                possibleTargets.add(nextTypeInfo);
                targetsInOtherModules.add(nextTypeInfo);
            }
        }
        // A single visible candidate is returned at once, and no ambiguity is reported.
        if (possibleTargets.size() == 1)
        // only one target visible from module
        {
            return possibleTargets.get(0).getType();
        }
        // Example: A is in the source module, B is accessible elsewhere and C is inaccessible.
        // That gives two visible targets, so A wins. If instead B and D are both accessible
        // elsewhere, nothing wins and null results. With no visible candidate, both lists are
        // empty and null results.
        JavaTypeInfo resolvedWith = null;
        if (definedInSourceModule != null)
        {
            resolvedWith = definedInSourceModule;
        } else if (targetsInOtherModules.size() == 1)
        {
            // exactly one visible target in another module
            resolvedWith = targetsInOtherModules.get(0);
        }

        // Reached whenever the count of visible targets is not one, including zero. The full
        // candidate list is reported, with the chosen module or null.
        accessor.addTargetTypeAmbiguity(fromElement, fqTypeName, typeInfo, line, resolvedWith != null ? resolvedWith.getModule() : null);
        return resolvedWith != null ? resolvedWith.getType() : null;
    }

    /**
     * @param accessor not null
     * @param fromModule not null
     * @param fromElement not null
     * @param fqTypeName not empty and not null
     * @return null if the target is ambiguous and cannot be resolved
     */
    public static JavaType getToType(IJavaElementAccessor accessor, JavaModule fromModule, JavaElement fromElement, int line, String fqTypeName)
    {
        assert accessor != null : "Parameter 'accessor' of method 'getToType' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'getToType' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'getToType' must not be null";
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getToType' must not be empty";

        // The accessor must know at least one candidate for the name, as asserted.
        final List<JavaTypeInfo> typeInfo = accessor.getTypeInfo(fqTypeName);
        assert typeInfo != null && !typeInfo.isEmpty() : "Parameter 'typeInfo' of method 'getToType' must not be empty";

        // A lone candidate is returned without any module or visibility check.
        if (typeInfo.size() == 1)
        {
            return typeInfo.get(0).getType();
        }

        // Candidates with a null module are treated as external and filtered out here.
        final List<JavaTypeInfo> availableInternalTargets = new ArrayList<>(typeInfo.size());
        for (final JavaTypeInfo nextTypeInfo : typeInfo)
        {
            final JavaModule nextToModule = nextTypeInfo.getModule();
            if (nextToModule != null)
            {
                availableInternalTargets.add(nextTypeInfo);
            }
        }

        // Only external libraries available
        if (availableInternalTargets.isEmpty())
        {
            // With only external candidates, the first in the accessor's order is used.
            return typeInfo.get(0).getType(); //use first external to type
        }

        // Exactly one module-bound candidate wins over any number of external ones.
        if (availableInternalTargets.size() == 1)
        {
            return availableInternalTargets.get(0).getType();
        }

        // At least two module-bound candidates remain here, which meets getAmbiguousToType's
        // assert. External candidates are left out of the ambiguity report.
        return getAmbiguousToType(accessor, availableInternalTargets, fromModule, fromElement, fqTypeName, line);
    }

    abstract public void process(IJavaElementAccessor accessor);
}
