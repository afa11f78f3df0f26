/*
 * Resolves fully qualified type names to model types and records dependencies between elements
 * without storing the same one twice. Subclasses implement process to do their resolution work
 * against a ParserAccessor. getToType looks up all candidate types for a name and narrows them
 * down. When more than one candidate with a module remains, getAmbiguousToType picks one by module
 * and reports the ambiguity to the accessor. addDependency2 checks dependencyAlreadyExists first,
 * so an equal dependency is stored at most once per source element.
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

public abstract class DependencyResolver
{
    protected DependencyResolver()
    {
    }

    public abstract void process(ParserAccessor accessor);

    /**
     * Scans all dependencies of from, so the cost grows with how many it has. A match needs the
     * same original target instance, raw line number, type and context. If any one differs, for
     * example the same target on another line, it counts as a new dependency. A null context
     * matches only dependencies whose context is also null.
     */
    public static final boolean dependencyAlreadyExists(JavaElement from, JavaElement to, JavaDependencyContext context,
            JavaDependencyType type, int line)
    {
        assert from != null : "Parameter 'from' of method 'dependencyAlreadyExists' must not be null";
        assert to != null : "Parameter 'to' of method 'dependencyAlreadyExists' must not be null";
        assert type != null : "Parameter 'type' of method 'dependencyAlreadyExists' must not be null";
        Iterator<ParserDependency> iterator = from.getDependencyIterator();
        while (iterator.hasNext())
        {
            ParserDependency nextDependency = iterator.next();
            assert nextDependency != null && nextDependency instanceof JavaDependency : "Unexpected class in method 'dependencyAlreadyExists': "
                    + nextDependency;
            JavaDependency nextJavaDependency = (JavaDependency) nextDependency;

            if (nextJavaDependency.getOriginalTo() == to && nextJavaDependency.getRawLineNumber() == line
                    && nextJavaDependency.getDependencyType() == type && nextJavaDependency.getDependencyContext() == context)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the new dependency after attaching it to from. Returns null when an equal one
     * already exists, so callers can tell whether anything was added.
     */
    public static JavaDependency addDependency2(JavaElement from, JavaElement to, int line, JavaDependencyContext context,
            JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'addDependency' must not be null";

        if (!dependencyAlreadyExists(from, to, context, type, line))
        {
            JavaDependency dependency = DependencyCreator.create(context, type, from, to, line);
            from.addDependency(dependency);
            return dependency;
        }
        return null;
    }

    /**
     * Needs at least two candidates. Candidates in fromModule, or in modules it can access, stay
     * possible; the rest are dropped. Example: candidates in fromModule A, accessible B and
     * inaccessible C leave A and B. A is chosen, the ambiguity is recorded with module A, and A's
     * type is returned.
     */
    public static final JavaType getAmbiguousToType(ParserAccessor accessor, List<JavaTypeInfo> typeInfo, JavaModule fromModule,
            JavaElement fromElement, String fqTypeName, int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'getAmbiguousToType' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'getAmbiguousToType' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'getAmbiguousToType' must not be null";
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getAmbiguousToType' must not be empty";
        assert typeInfo != null && typeInfo.size() >= 2 : "Parameter 'typeInfo' of method 'getAmbiguousToType' must have at least 2 elements";

        JavaTypeInfo definedInSourceModule = null;

        List<JavaTypeInfo> possibleTargets = new ArrayList<>(5);
        List<JavaTypeInfo> targetsInOtherModules = new ArrayList<>(5);
        for (JavaTypeInfo nextTypeInfo : typeInfo)
        {
            JavaModule nextToModule = nextTypeInfo.getModule();
            assert nextToModule != null : "'nextToModule' of method 'getAmbiguousToType' must not be null";
            // If several candidates share fromModule, the last one seen is kept.
            if (fromModule == nextToModule)
            {
                definedInSourceModule = nextTypeInfo;
                possibleTargets.add(nextTypeInfo);
            }
            else if (fromModule.canAccess(nextToModule))
            {
                possibleTargets.add(nextTypeInfo);
                targetsInOtherModules.add(nextTypeInfo);
            }
        }

        // A single reachable candidate is returned without reporting anything to the accessor.
        if (possibleTargets.size() == 1)
        {
            return possibleTargets.get(0).getType();
        }

        // The order of preference is a candidate in the source module, then the only candidate in
        // an accessible other module. Two accessible others, or no reachable candidate at all,
        // leave this null.
        JavaTypeInfo resolvedWith = null;
        if (definedInSourceModule != null)
        {
            resolvedWith = definedInSourceModule;
        }
        else if (targetsInOtherModules.size() == 1)
        {
            resolvedWith = targetsInOtherModules.get(0);
        }
        // Every path that reaches this line reports the ambiguity, with a null module when nothing
        // was chosen.
        accessor.addDependency(fromElement, fqTypeName, typeInfo, line, resolvedWith != null ? resolvedWith.getModule() : null);

        // Null means the reference could not be pinned to one type.
        return resolvedWith != null ? resolvedWith.getType() : null;
    }

    /**
     * Candidates come from accessor.findReferences and must not be empty. Only candidates that
     * carry a module take part in the ambiguity check. For example, three candidates of which one
     * has a module return that one directly.
     */
    public static JavaType getToType(ParserAccessor accessor, JavaModule fromModule, JavaElement fromElement, int line, String fqTypeName)
    {
        assert accessor != null : "Parameter 'accessor' of method 'getToType' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'getToType' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'getToType' must not be null";
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getToType' must not be empty";

        List<JavaTypeInfo> typeInfo = accessor.findReferences(fqTypeName);
        assert typeInfo != null && !typeInfo.isEmpty() : "Parameter 'typeInfo' of method 'getToType' must not be empty";

        if (typeInfo.size() == 1)
        {
            return typeInfo.get(0).getType();
        }

        List<JavaTypeInfo> availableInternalTargets = new ArrayList<>(typeInfo.size());
        for (JavaTypeInfo nextTypeInfo : typeInfo)
        {
            JavaModule nextToModule = nextTypeInfo.getModule();
            if (nextToModule != null)
            {
                availableInternalTargets.add(nextTypeInfo);
            }
        }

        if (availableInternalTargets.isEmpty())
        {
            //Nothing available, just return first possible target
            return typeInfo.get(0).getType();
        }

        if (availableInternalTargets.size() == 1)
        {
            return availableInternalTargets.get(0).getType();
        }

        // May return null; see getAmbiguousToType.
        return getAmbiguousToType(accessor, availableInternalTargets, fromModule, fromElement, fqTypeName, line);
    }
}
