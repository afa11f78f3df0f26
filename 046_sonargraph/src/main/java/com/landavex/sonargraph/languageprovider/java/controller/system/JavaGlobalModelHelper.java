/*
 * Resolves and caches lookups on the Java model: methods and fields by name and descriptor, the
 * supertype and subtype closure of a type, and whether a field may be accessed from a type. Each
 * lookup tries a per-type cache first and falls back to scanning the type's children or
 * dependencies, storing the hit so later calls skip the scan; the hierarchy caches are only
 * refreshed by resetCache. It also copies dependencies away from compiler-generated methods: those
 * of a bridge or lambda method go onto the real callers, and those of a synthetic method go onto
 * the sibling method whose line range holds the line. Facts such as synthetic status, line ranges
 * and caught types come from the injected accessor, and new dependencies are made through
 * DependencyProcessor and DependencyCreator.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.programming.AccessSpecifier;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state is the caches and the accessor; no locking is done and the Trove maps are not
 * thread-safe, so one instance must not be used from several threads at once without outside
 * locking.
 */
final class JavaGlobalModelHelper
{
    /**
     * Kind of method as told by its JVM name; it picks which cache getMethod reads and which
     * children it scans on a miss.
     */
    static enum MethodType
    {
        CONSTRUCTOR, STATIC_BLOCK, NON_INITIALIZER;
    }

    /**
     * Maps the JVM special names exactly and case-sensitively: "<init>" gives CONSTRUCTOR,
     * "<clinit>" gives STATIC_BLOCK, and any other non-empty name, e.g. "run", gives
     * NON_INITIALIZER.
     */
    static MethodType getMethodType(String methodName)
    {
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'getMethodType' must not be empty";

        if (methodName.equals("<init>"))
        {
            return MethodType.CONSTRUCTOR;
        }
        else if (methodName.equals("<clinit>"))
        {
            return MethodType.STATIC_BLOCK;
        }
        return MethodType.NON_INITIALIZER;
    }

    /**
     * Direct supertypes per type, taken from EXTENDS and IMPLEMENTS dependencies leaving the type;
     * filled lazily by getDirectSuperTypes and cleared whole by resetCache.
     */
    private final Map<JavaType, Set<JavaType>> m_typeToDirectSuperTypes = new THashMap<>();
    /**
     * Transitive supertype closure per type, which holds the type itself only if a cycle leads
     * back to it; filled by getSuperTypes or the private collectSuperTypes(JavaType).
     */
    private final Map<JavaType, Set<JavaType>> m_typeToAllSuperTypes = new THashMap<>();
    /**
     * Transitive subtype closure per type, filled by getSubTypes.
     */
    private final Map<JavaType, Set<JavaType>> m_typeToAllSubTypes = new THashMap<>();
    /**
     * Methods per type keyed by name plus full descriptor, e.g. "foo(I)V"; every method passed to
     * addMethod lands here, whatever its kind.
     */
    private final Map<JavaType, Map<String, JavaMethod>> m_methodCacheWithReturnType = new THashMap<>();
    /**
     * Ordinary methods per type keyed by name plus the descriptor cut after ')', e.g. "foo(I)", so
     * a lookup matches whatever the return type.
     */
    private final Map<JavaType, Map<String, JavaMethod>> m_nonInitializerMethodCacheWithoutReturnType = new THashMap<>();
    /**
     * Fields per type keyed by short name.
     */
    private final Map<JavaType, Map<String, JavaField>> m_fieldCache = new THashMap<>();
    /**
     * Source of facts the model elements do not carry here: synthetic status, line ranges and
     * caught type names at a line.
     */
    private final IJavaElementAccessor m_elementAccessor;

    JavaGlobalModelHelper(IJavaElementAccessor elementAccessor)
    {
        assert elementAccessor != null : "Parameter 'elementAccessor' of method 'JavaGlobalModelHelper' must not be null";

        m_elementAccessor = elementAccessor;
    }

    /**
     * Cuts a JVM method descriptor after the closing parenthesis, keeping the parameter list and
     * dropping the return type: "(ILjava/lang/String;)V" becomes "(ILjava/lang/String;)".
     */
    private String getDescriptorWithoutReturnType(String descriptor)
    {
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'getDescriptorWithoutReturnType' must not be empty";

        final int pos = descriptor.indexOf(')');
        assert pos != -1 : "Invalid descriptor: " + descriptor;

        final String relevant = descriptor.substring(0, pos + 1);

        return relevant;
    }

    /**
     * Clears the three hierarchy caches outright, so the next hierarchy query rebuilds them from
     * the current dependencies, but keeps the member caches and only drops entries whose element
     * reports itself invalid. Per-type inner maps stay in place even when emptied, and the outer
     * type keys are not checked.
     */
    void resetCache()
    {
        m_typeToDirectSuperTypes.clear();
        m_typeToAllSuperTypes.clear();
        m_typeToAllSubTypes.clear();

        //Remove invalid elements
        for (Map<String, JavaField> next : m_fieldCache.values())
        {
            // Deleting through the iterator is what allows removal while walking the entries;
            // removing from the map directly inside this loop would raise
            // ConcurrentModificationException.
            final Iterator<Map.Entry<String, JavaField>> nextIterator = next.entrySet().iterator();
            while (nextIterator.hasNext())
            {
                final Map.Entry<String, JavaField> nextEntry = nextIterator.next();
                if (!nextEntry.getValue().isValid())
                {
                    nextIterator.remove();
                }
            }
        }

        //Remove invalid elements
        for (Map<String, JavaMethod> next : m_methodCacheWithReturnType.values())
        {
            // A method may sit both here and in the return-type-free cache under its shorter key,
            // so both maps have to be pruned.
            final Iterator<Map.Entry<String, JavaMethod>> nextIterator = next.entrySet().iterator();
            while (nextIterator.hasNext())
            {
                final Map.Entry<String, JavaMethod> nextEntry = nextIterator.next();
                if (!nextEntry.getValue().isValid())
                {
                    nextIterator.remove();
                }
            }
        }

        //Remove invalid elements
        for (Map<String, JavaMethod> next : m_nonInitializerMethodCacheWithoutReturnType.values())
        {
            // Entries here point at the same method objects as the full-descriptor cache; pruning
            // only one map would let getMethod return an invalid method depending on
            // omitReturnTypeInLookup.
            final Iterator<Map.Entry<String, JavaMethod>> nextIterator = next.entrySet().iterator();
            while (nextIterator.hasNext())
            {
                final Map.Entry<String, JavaMethod> nextEntry = nextIterator.next();
                if (!nextEntry.getValue().isValid())
                {
                    nextIterator.remove();
                }
            }
        }
    }

    /**
     * Finds a method of the given type, trying the cache first and on a miss scanning the type's
     * children and caching the hit through addMethod. A miss returns null and is not cached, so a
     * repeated failing lookup rescans each time. With omitReturnTypeInLookup an ordinary method
     * matches by name and parameter list alone, so "foo" with "(I)V" finds a method declared
     * "foo(I)J"; the flag has no effect on constructors and static blocks. Supertypes are not
     * searched.
     */
    JavaMethod getMethod(JavaType type, String name, String descriptor, MethodType methodType, boolean omitReturnTypeInLookup)
    {
        assert type != null : "Parameter 'type' of method 'getMethod' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getMethod' must not be empty";
        assert descriptor != null : "Parameter 'descriptor' of method 'getMethod' must not be null";

        JavaMethod method = null;
        switch (methodType)
        {
            case CONSTRUCTOR:
            case STATIC_BLOCK:
                // Constructors and static blocks are only ever in the full-descriptor map, since
                // addMethod never puts them into the other; the key is e.g. "<init>(I)V".
                Map<String, JavaMethod> idToMethod = m_methodCacheWithReturnType.get(type);
                method = idToMethod != null ? idToMethod.get(name + descriptor) : null;
                break;

            case NON_INITIALIZER:
                if (omitReturnTypeInLookup)
                {
                    idToMethod = m_nonInitializerMethodCacheWithoutReturnType.get(type);
                    // The key uses the cut descriptor, so "foo" with "(I)V" is looked up as
                    // "foo(I)".
                    method = idToMethod != null ? idToMethod.get(name + getDescriptorWithoutReturnType(descriptor)) : null;
                }
                else
                {
                    idToMethod = m_methodCacheWithReturnType.get(type);
                    method = idToMethod != null ? idToMethod.get(name + descriptor) : null;
                }
                break;

            default:
                // With assertions off, an unknown kind leaves method null and the scan below also
                // finds nothing, so null is returned.
                assert false : "Unhandled method type: " + methodType;
        }

        if (method == null)
        {
            // The label lets a hit inside a while loop leave the whole switch at once instead of
            // only the loop.
            lookup: switch (methodType)
            {
                case CONSTRUCTOR:
                    // Constructors match on the full descriptor only; their short name is not
                    // compared.
                    Iterator<JavaConstructor> iter = type.getChildrenIterator(JavaConstructor.class);
                    JavaConstructor next;
                    while (iter.hasNext())
                    {
                        next = iter.next();
                        if (next.getDescriptor().equals(descriptor))
                        {
                            method = next;
                            break lookup;
                        }
                    }
                    break;

                case STATIC_BLOCK:
                    // Takes the first static block child whatever the descriptor says; a type
                    // without one yields null.
                    Iterator<JavaStaticBlock> iterStaticBlock = type.getChildrenIterator(JavaStaticBlock.class);
                    if (iterStaticBlock.hasNext())
                    {
                        method = iterStaticBlock.next();
                    }
                    break;

                case NON_INITIALIZER:
                    Iterator<JavaNonInitializer> iterNonInitializer = type.getChildrenIterator(JavaNonInitializer.class);
                    if (omitReturnTypeInLookup)
                    {
                        JavaNonInitializer nextNonInitializer;
                        while (iterNonInitializer.hasNext())
                        {
                            nextNonInitializer = iterNonInitializer.next();
                            // Both descriptors are cut before comparing, so only parameter lists
                            // matter; if several children differ only by return type, the first in
                            // iteration order wins.
                            if (nextNonInitializer.getShortName().equals(name)
                                    && getDescriptorWithoutReturnType(nextNonInitializer.getDescriptor()).equals(getDescriptorWithoutReturnType(descriptor)))
                            {
                                method = nextNonInitializer;
                                break lookup;
                            }
                        }
                    }
                    else
                    {

                        JavaNonInitializer nextNonInitializer;
                        while (iterNonInitializer.hasNext())
                        {
                            nextNonInitializer = iterNonInitializer.next();
                            // Exact match on short name and full descriptor.
                            if (nextNonInitializer.getShortName().equals(name))
                            {
                                if (nextNonInitializer.getDescriptor().equals(descriptor))
                                {
                                    method = nextNonInitializer;
                                    break lookup;
                                }
                            }
                        }
                    }
                    break;

                default:
                    assert false : "Unhandled method type: " + methodType;
            }

            if (method != null)
            {
                // The hit is cached under the requested name and descriptor, not the element's
                // own; with omitReturnTypeInLookup the full-descriptor cache then holds it under
                // the caller's return type, e.g. "foo(I)V" for a method declared "foo(I)J".
                addMethod(type, name, descriptor, method, methodType);
            }
        }

        return method;
    }

    /**
     * Records a method under name plus full descriptor, and an ordinary method also under name
     * plus parameter list. A later put with the same key replaces the earlier entry, so for
     * ordinary methods differing only by return type the shorter key keeps the last one added.
     */
    void addMethod(JavaType type, String name, String descriptor, JavaMethod method, MethodType methodType)
    {
        assert type != null : "Parameter 'type' of method 'addMethod' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addMethod' must not be empty";
        assert descriptor != null : "Parameter 'descriptor' of method 'addMethod' must not be null";
        assert method != null : "Parameter 'method' of method 'addMethod' must not be null";
        assert methodType != null : "Parameter 'methodType' of method 'addMethod' must not be null";

        Map<String, JavaMethod> idToMethod = m_methodCacheWithReturnType.get(type);
        if (idToMethod == null)
        {
            idToMethod = new THashMap<>();
            m_methodCacheWithReturnType.put(type, idToMethod);
        }
        // For example "<init>" and "(I)V" give the key "<init>(I)V".
        idToMethod.put(name + descriptor, method);

        switch (methodType)
        {
            case CONSTRUCTOR:
            case STATIC_BLOCK:
                // Constructors and static blocks are never looked up without their return type, so
                // they stay out of the second cache.
                break;

            case NON_INITIALIZER:
                idToMethod = m_nonInitializerMethodCacheWithoutReturnType.get(type);
                if (idToMethod == null)
                {
                    idToMethod = new THashMap<>();
                    m_nonInitializerMethodCacheWithoutReturnType.put(type, idToMethod);
                }
                idToMethod.put(name + getDescriptorWithoutReturnType(descriptor), method);
                break;

            default:
                assert false : "Unhandled method type: " + methodType;
        }
    }

    /**
     * Finds a field by short name in the cache, else by scanning the type's own field children and
     * caching the first match. Only the type itself is searched, not supertypes or enclosing
     * types, and a miss returns null without being cached.
     */
    JavaField getField(JavaType type, String name)
    {
        assert type != null : "Parameter 'type' of method 'getField' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getField' must not be empty";

        final Map<String, JavaField> idToField = m_fieldCache.get(type);

        JavaField field = idToField != null ? idToField.get(name) : null;

        if (field == null)
        {
            final Iterator<JavaField> iter = type.getChildrenIterator(JavaField.class);
            JavaField next;
            while (iter.hasNext())
            {
                next = iter.next();
                // Names are compared exactly; if two children share a short name, the first in
                // iteration order wins.
                if (next.getShortName().equals(name))
                {
                    field = next;
                    addField(type, name, field);
                    break;
                }
            }
        }

        return field;
    }

    /**
     * Records or replaces the field under its name for the type; getField calls it on a scan hit,
     * and other callers can prefill the cache with it.
     */
    void addField(JavaType type, String name, JavaField field)
    {
        assert type != null : "Parameter 'type' of method 'addField' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addField' must not be empty";
        assert field != null : "Parameter 'field' of method 'addField' must not be null";

        Map<String, JavaField> idToField = m_fieldCache.get(type);
        if (idToField == null)
        {
            idToField = new THashMap<>();
            m_fieldCache.put(type, idToField);
        }

        idToField.put(name, field);
    }

    /**
     * Depth-first over EXTENDS and IMPLEMENTS dependencies that point at type, each source being a
     * subtype. The set's add result stops revisits, so cycles and diamonds end. For B extends A
     * and C extends B, collecting from A adds B, then from B adds C.
     */
    private void collectSubTypes(JavaType type, Set<JavaType> collected)
    {
        assert type != null : "Parameter 'type' of method 'collectSubTypes' must not be null";
        assert collected != null : "Parameter 'collected' of method 'collectSubTypes' must not be null";

        final List<JavaType> nextFroms = new ArrayList<>();
        final Iterator<ParserDependency> iterator = type.getDependencyIterator();
        while (iterator.hasNext())
        {
            final ParserDependency nextDependency = iterator.next();
            final IParserDependencyType nextDependencyType = nextDependency.getDependencyType();
            // Identity comparison on the original target: only dependencies that end at type, not
            // ones leaving it, mark a subtype.
            if (nextDependency.getOriginalTo() == type && (nextDependencyType == JavaDependencyType.EXTENDS || nextDependencyType == JavaDependencyType.IMPLEMENTS))
            {
                // The cast relies on every source of such a dependency being a type; any other
                // source would throw ClassCastException.
                final JavaType nextFrom = (JavaType) nextDependency.getOriginalFrom();
                if (collected.add(nextFrom))
                {
                    nextFroms.add(nextFrom);
                }
            }
        }
        // Recursion starts only after this type's dependencies are scanned, so all direct subtypes
        // of the current level are in the set before any of them is walked.
        nextFroms.forEach(n -> collectSubTypes(n, collected));
    }

    /**
     * Returns the cached transitive subtype set, computing it on the first call after construction
     * or resetCache. The returned set is the cached object itself, so a caller changing it changes
     * later results; order follows discovery.
     */
    Set<JavaType> getSubTypes(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getSubTypes' must not be null";

        Set<JavaType> collected = m_typeToAllSubTypes.get(type);
        if (collected == null)
        {
            collected = new LinkedHashSet<>();
            collectSubTypes(type, collected);
            m_typeToAllSubTypes.put(type, collected);
        }
        return collected;
    }

    /**
     * Upward counterpart of getSubTypes: the transitive closure of getDirectSuperTypes in
     * depth-first order, stored in m_typeToAllSuperTypes.
     */
    Set<JavaType> getSuperTypes(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getSuperTypes' must not be null";

        Set<JavaType> collected = m_typeToAllSuperTypes.get(type);
        if (collected == null)
        {
            collected = new LinkedHashSet<>();
            collectSuperTypes(type, collected);
            m_typeToAllSuperTypes.put(type, collected);
        }
        return collected;
    }

    /**
     * Scans the type's dependencies for EXTENDS and IMPLEMENTS whose original source is the type
     * and collects their targets in dependency order. An empty result is cached too, so a type
     * without supertype dependencies is scanned once.
     */
    Set<JavaType> getDirectSuperTypes(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getDirectSuperTypes' must not be null";

        Set<JavaType> collected = m_typeToDirectSuperTypes.get(type);
        if (collected == null)
        {
            collected = new LinkedHashSet<>();
            final Iterator<ParserDependency> iterator = type.getDependencyIterator();
            while (iterator.hasNext())
            {
                final ParserDependency nextDependency = iterator.next();
                final IParserDependencyType nextDependencyType = nextDependency.getDependencyType();
                if (nextDependency.getOriginalFrom() == type
                        && (nextDependencyType == JavaDependencyType.EXTENDS || nextDependencyType == JavaDependencyType.IMPLEMENTS))
                {
                    collected.add((JavaType) nextDependency.getOriginalTo());
                }
            }
            m_typeToDirectSuperTypes.put(type, collected);
        }
        return collected;
    }

    /**
     * Adds each direct supertype and recurses into it only when it is new; since add returns false
     * for a type already present, a parent shared by two interfaces is walked once and a cycle
     * stops. For C extends B and B extends A, collecting from C gives B then A.
     */
    private void collectSuperTypes(JavaType type, Set<JavaType> superTypes)
    {
        assert type != null : "Parameter 'type' of method 'collectSuperTypes' must not be null";
        assert superTypes != null : "Parameter 'superTypes' of method 'collectSuperTypes' must not be null";

        for (JavaType nextDirectSuperType : getDirectSuperTypes(type))
        {
            if (superTypes.add(nextDirectSuperType))
            {
                collectSuperTypes(nextDirectSuperType, superTypes);
            }
        }
    }

    /**
     * Same caching as getSuperTypes; isDerivedFrom reads the closure through it.
     */
    private Set<JavaType> collectSuperTypes(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'collectSuperTypes' must not be null";

        Set<JavaType> collected = m_typeToAllSuperTypes.get(type);
        if (collected == null)
        {
            collected = new LinkedHashSet<>();
            collectSuperTypes(type, collected);
            m_typeToAllSuperTypes.put(type, collected);
        }
        return collected;
    }

    /**
     * True when type is derivedFrom itself or derivedFrom appears anywhere in its transitive
     * supertypes, so a class counts as derived from an interface its superclass implements.
     */
    boolean isDerivedFrom(JavaType type, JavaType derivedFrom)
    {
        assert type != null : "Parameter 'type' of method 'isDerivedFrom' must not be null";
        assert derivedFrom != null : "Parameter 'derivedFrom' of method 'isDerivedFrom' must not be null";

        if (type == derivedFrom)
        {
            return true;
        }

        final Set<JavaType> all = collectSuperTypes(type);

        return all.contains(derivedFrom);
    }

    /**
     * Walks the enclosing types of type outward, comparing by identity; type itself is not
     * counted, so no type is nested within itself.
     */
    private boolean isNestedWithin(JavaType type, JavaType otherType)
    {
        assert type != null : "Parameter 'type' of method 'isNestedWithin' must not be null";
        assert otherType != null : "Parameter 'otherType' of method 'isNestedWithin' must not be null";

        for (JavaType parentType = type.getParent(JavaType.class); parentType != null; parentType = parentType.getParent(JavaType.class))
        {
            if (parentType == otherType)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Decides whether code in accessibleFrom may access the field. Public fields and fields of
     * accessibleFrom itself give true; otherwise a type nested inside the field's owner gets any
     * field, a type in the same package any non-private field, and a type in another package only
     * a protected field of a type it derives from. A protected field of p.A read from q.B where B
     * extends A gives true; a package-private one gives false.
     */
    boolean isAccessibleFrom(JavaField field, JavaType accessibleFrom)
    {
        assert field != null : "Parameter 'field' of method 'isAccessibleFrom' must not be null";
        assert accessibleFrom != null : "Parameter 'accessibleFrom' of method 'isAccessibleFrom' must not be null";

        final JavaType parentTypeOfField = field.getParent(JavaType.class);
        assert parentTypeOfField != null : "Parameter 'parentTypeOfField' of method 'isAccessibleFrom' must not be null";

        final AccessSpecifier accessSpecifier = field.getAccessSpecifier();

        if (parentTypeOfField != accessibleFrom && accessSpecifier != AccessSpecifier.PUBLIC)
        {
            // Only the inner-reads-outer direction is checked: accessibleFrom must be enclosed by
            // the field's owner.
            if (isNestedWithin(accessibleFrom, parentTypeOfField))
            {
                /*
                 * A private field of an outer type is accessible from an inner type
                 */
                return true;
            }

            // Packages are compared as the strings derived from each type's fully qualified name.
            final String packageOfField = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(parentTypeOfField.getFqName());
            final String otherPackage = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(accessibleFrom.getFqName());

            if (packageOfField.equals(otherPackage))
            {
                if (accessSpecifier != AccessSpecifier.PRIVATE)
                {
                    return true;
                }
                return false;
            }
            else if (accessSpecifier == AccessSpecifier.PROTECTED)
            {
                // Reached only across packages; isDerivedFrom also returns true for identical
                // types, but that case already returned true above.
                if (isDerivedFrom(accessibleFrom, parentTypeOfField))
                {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    boolean inRange(List<Integer> ranges, int line)
    {
        assert ranges != null && !ranges.isEmpty() : "Parameter 'ranges' of method 'inRange' must not be empty";

        int from, to;

        for (int i = 0; i < ranges.size(); i = i + 2)
        {
            from = ranges.get(i);
            to = ranges.get(i + 1);
            if (from <= line && line <= to)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies each dependency of a synthetic ordinary method that carries a line onto the first
     * other non-synthetic ordinary method of the same parent whose line ranges contain that line.
     * The synthetic method keeps its own dependencies; only copies are added, and one already
     * present is not added twice.
     */
    void processSyntheticNonInitializerOfNonSyntheticType(JavaNonInitializer syntheticNonInitializer)
    {
        assert syntheticNonInitializer != null : "Parameter 'syntheticNonInitializer' of method 'processSyntheticNonInitializerOfNonSyntheticType' must not be null";

        final List<ParserDependency> allDependencies = syntheticNonInitializer.getDependencies();
        final List<JavaDependency> toBeProcessed = new ArrayList<>(allDependencies.size());

        for (ParserDependency nextParserDependency : allDependencies)
        {
            assert nextParserDependency instanceof JavaDependency : "Unexpected class in method 'processSyntheticNonInitializerOfNonSyntheticType': "
                    + nextParserDependency;
            final JavaDependency nextDependency = (JavaDependency) nextParserDependency;

            // A line of -1 marks a dependency without position; it cannot be matched to any range,
            // so it is not copied.
            if (nextDependency.getLineNumber() != -1)
            {
                final ProgrammingElement nextTo = nextDependency.getOriginalTo();
                assert nextTo instanceof JavaElement : "Unexpected class in method 'processSyntheticNonInitializerOfNonSyntheticType': " + nextTo;

                final JavaElement nextToElement = (JavaElement) nextTo;
                // Dependencies onto the method itself or onto elements the accessor calls
                // synthetic are not copied.
                if (nextToElement != syntheticNonInitializer)
                {
                    if (!m_elementAccessor.isSynthetic(nextToElement))
                    {
                        toBeProcessed.add(nextDependency);
                    }
                }
            }
        }

        if (!toBeProcessed.isEmpty())
        {
            final NamedElement parent = syntheticNonInitializer.getParent();
            // The parent is read as a NamedElement; the assertion only documents that it is a
            // type.
            assert parent != null && parent instanceof JavaType : "Unexpected class in method 'processSyntheticNonInitializerOfNonSyntheticType': " + parent;
            // All sibling ordinary methods, including the synthetic one itself, which the loop
            // below skips.
            final List<JavaNonInitializer> nonInitializers = parent.getChildren(JavaNonInitializer.class);

            for (JavaDependency nextDependency : toBeProcessed)
            {
                final int nextLineNumber = nextDependency.getLineNumber();

                for (JavaNonInitializer nextNonInitializer : nonInitializers)
                {
                    if (nextNonInitializer == syntheticNonInitializer)
                    {
                        continue;
                    }

                    // Synthetic siblings are never targets, and a sibling without range info is
                    // passed over.
                    if (!m_elementAccessor.isSynthetic(nextNonInitializer))
                    {
                        final List<Integer> nextRanges = m_elementAccessor.getRangeInfo(nextNonInitializer);
                        if (nextRanges != null && !nextRanges.isEmpty())
                        {
                            if (inRange(nextRanges, nextLineNumber))
                            {
                                final JavaDependencyType nextDependencyType = (JavaDependencyType) nextDependency.getDependencyType();
                                boolean add = true;
                                // A catch dependency is copied only if the accessor reports, for
                                // that sibling and line, a caught type name equal to the target's
                                // short name.
                                if (nextDependencyType == JavaDependencyType.CATCH)
                                {
                                    final Set<String> catchedTypeNamesAt = m_elementAccessor.getCatchedTypeNamesAt(nextNonInitializer, nextDependency.getLineNumber());
                                    add = catchedTypeNamesAt.contains(nextDependency.getOriginalTo().getShortName());
                                }

                                if (add)
                                {
                                    if (!DependencyProcessor.dependencyAlreadyExists(nextNonInitializer, (JavaElement) nextDependency.getOriginalTo(),
                                            nextDependency.getDependencyContext(), nextDependencyType, nextDependency.getLineNumber()))
                                    {
                                        // The copy keeps the original context, type, target and
                                        // line but takes the sibling as its source.
                                        nextNonInitializer.addDependency(DependencyCreator.create(nextDependency.getDependencyContext(), nextDependencyType,
                                                nextNonInitializer, nextDependency.getOriginalTo(), nextDependency.getLineNumber()));
                                    }
                                }
                                // Once a sibling's ranges hold the line the search stops, even
                                // when the catch check rejected the copy, so each dependency is
                                // tried against at most one sibling.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the dependency through DependencyProcessor and, only if that returns a dependency,
     * flags the target: HAS_ANNOTATION marks it as an annotation and ANNOTATION_ENUMERATION_VALUE
     * as an enum. When null comes back, no flag is set.
     */
    void addDependency(JavaElement from, JavaElement to, int line, JavaDependencyContext context, JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        final JavaDependency dependency = DependencyProcessor.addDependency(from, to, line, context, type);

        if (dependency != null)
        {
            //extended handling of dependencies of annotation usage and annotation usage of types
            if (type == JavaDependencyType.HAS_ANNOTATION)
            {
                to.addFlag(JavaElementFlag.ANNOTATION);
            }
            else if (type == JavaDependencyType.ANNOTATION_ENUMERATION_VALUE)
            {
                to.addFlag(JavaElementFlag.ENUM);
            }
        }
    }

    /**
     * Walks callers backwards through synthetic, bridge and lambda methods until it reaches real
     * methods, which go into the collector. A caller is added to allVisited before its own
     * callers are walked, and a visited caller is never collected or walked again.
     */
    private void collectNonSyntheticFromEndpointMethods(JavaMethod method, Set<JavaMethod> collector, Set<JavaMethod> allVisited)
    {
        assert method != null : "Parameter 'method' of method 'collectNonSyntheticFromEndpointMethods' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectNonSyntheticFromEndpointMethods' must not be null";
        assert allVisited != null : "Parameter 'allVisited' of method 'collectNonSyntheticFromEndpointMethods' must not be null";

        for (ParserDependency nextInDependency : method.getIncomingDependencies())
        {
            // The non-original source is read here; only callers that are methods are followed, so
            // dependencies coming from types or fields are ignored.
            final ProgrammingElement nextIn = nextInDependency.getFrom();
            if (nextIn instanceof JavaMethod)
            {
                if (!allVisited.contains(nextIn))
                {
                    final JavaMethod nextInMethod = (JavaMethod) nextIn;
                    // Marking before the recursive call keeps a cycle of synthetic or lambda
                    // methods calling each other from recursing forever.
                    allVisited.add(nextInMethod);
                    // A method counts as real only when it has none of SYNTHETIC, BRIDGE and
                    // LAMBDA; a method with any of them is walked through instead of collected.
                    if (!nextInMethod.hasFlag(JavaElementFlag.SYNTHETIC) && !nextInMethod.hasFlag(JavaElementFlag.BRIDGE) && !nextInMethod.hasFlag(JavaElementFlag.LAMBDA))
                    {
                        collector.add(nextInMethod);
                    }
                    else
                    {
                        collectNonSyntheticFromEndpointMethods(nextInMethod, collector, allVisited);
                    }
                }
            }
        }
    }

    /**
     * Copies what a bridge method uses onto its real direct callers. For each direct caller
     * without SYNTHETIC, BRIDGE or LAMBDA and each outgoing target without them, one dependency is
     * added from caller to target, with the caller's line and the outgoing dependency's context
     * and type. With 2 such callers and 3 eligible targets, up to 6 dependencies are added; the
     * bridge's own dependencies stay as they are.
     */
    void processBridgeMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'processBridgeMethod' must not be null";
        assert method.hasFlag(JavaElementFlag.BRIDGE) : "Not a bridge method: " + method;

        final List<ParserDependency> incomingDependenciesOfMethod = method.getIncomingDependencies();
        final List<ParserDependency> outgoingDependenciesOfMethod = method.getOutgoingDependencies();

        // With no callers or no targets there is nothing to pair, so nothing changes.
        if (incomingDependenciesOfMethod.size() > 0 && outgoingDependenciesOfMethod.size() > 0)
        {
            for (ParserDependency nextIncomingDependency : incomingDependenciesOfMethod)
            {
                final JavaElement nextFrom = (JavaElement) nextIncomingDependency.getOriginalFrom();
                // Callers that are themselves synthetic, bridge or lambda methods are skipped
                // here, not walked through to their own callers as processLambdaMethod does.
                if (!nextFrom.hasFlag(JavaElementFlag.SYNTHETIC) && !nextFrom.hasFlag(JavaElementFlag.BRIDGE) && !nextFrom.hasFlag(JavaElementFlag.LAMBDA))
                {
                    for (ParserDependency nextOutgoingDependency : outgoingDependenciesOfMethod)
                    {
                        final JavaElement nextTo = (JavaElement) nextOutgoingDependency.getOriginalTo();
                        if (!nextTo.hasFlag(JavaElementFlag.SYNTHETIC) && !nextTo.hasFlag(JavaElementFlag.BRIDGE) && !nextTo.hasFlag(JavaElementFlag.LAMBDA))
                        {
                            final IParserDependencyType nextDependencyType = nextOutgoingDependency.getDependencyType();
                            assert nextDependencyType != null && nextDependencyType instanceof JavaDependencyType : "Unexpected class in method 'processBridgeOrLambdaMethod': "
                                    + nextDependencyType;

                            final JavaDependencyType nextJavaDependencyType = (JavaDependencyType) nextDependencyType;

                            //skip RETURNS, PARAMETER, THROWS
                            if (nextJavaDependencyType != JavaDependencyType.RETURNS && nextJavaDependencyType != JavaDependencyType.PARAMETER
                                    && nextJavaDependencyType != JavaDependencyType.THROWS)
                            {
                                // The line comes from the incoming dependency, the caller's call
                                // site, because the copy belongs to the caller's code; context and
                                // type come from the bridge's outgoing dependency.
                                addDependency(nextFrom, nextTo, nextIncomingDependency.getLineNumber(),
                                        ((JavaDependency) nextOutgoingDependency).getDependencyContext(),
                                        (JavaDependencyType) nextOutgoingDependency.getDependencyType());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Attributes a lambda body's dependencies to the real methods leading to it. It collects
     * through collectNonSyntheticFromEndpointMethods every real method reached backwards across
     * synthetic, bridge or lambda callers, copies each eligible outgoing dependency of the lambda
     * onto each of them, and returns that set. If no real caller is found, nothing is added and
     * the set is empty.
     */
    Set<JavaMethod> processLambdaMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'processLambdaMethod' must not be null";
        assert method.hasFlag(JavaElementFlag.LAMBDA) : "Not a lambda method: " + method;

        final Set<JavaMethod> isLambdaFor = new LinkedHashSet<>();

        final Set<JavaMethod> allVisited = new THashSet<>();
        collectNonSyntheticFromEndpointMethods(method, isLambdaFor, allVisited);

        // Computed lazily on the first outgoing dependency without a line and then reused: the
        // line of the first incoming dependency that has one, or -1 if none has.
        Integer fallbackIncomingDependencyLineNumber = null;

        for (ParserDependency nextOutgoingDependency : method.getOutgoingDependencies())
        {
            final JavaElement nextTo = (JavaElement) nextOutgoingDependency.getOriginalTo();
            if (!nextTo.hasFlag(JavaElementFlag.SYNTHETIC) && !nextTo.hasFlag(JavaElementFlag.BRIDGE) && !nextTo.hasFlag(JavaElementFlag.LAMBDA))
            {
                final IParserDependencyType nextDependencyType = nextOutgoingDependency.getDependencyType();
                assert nextDependencyType != null && nextDependencyType instanceof JavaDependencyType : "Unexpected class in method 'processBridgeOrLambdaMethod': "
                        + nextDependencyType;
                final JavaDependencyType nextJavaDependencyType = (JavaDependencyType) nextDependencyType;
                //skip RETURNS, PARAMETER, THROWS
                if (nextJavaDependencyType != JavaDependencyType.RETURNS && nextJavaDependencyType != JavaDependencyType.PARAMETER
                        && nextJavaDependencyType != JavaDependencyType.THROWS)
                {
                    for (JavaMethod nextIsLambdaFor : isLambdaFor)
                    {
                        int nextOutgoingDependencyLineNumber = nextOutgoingDependency.getLineNumber();
                        if (nextOutgoingDependencyLineNumber == -1)
                        {
                            if (fallbackIncomingDependencyLineNumber == null)
                            {
                                for (ParserDependency nextIncomingDependency : method.getIncomingDependencies())
                                {
                                    final int nextIncomingDependencyLineNumber = nextIncomingDependency.getLineNumber();
                                    if (nextIncomingDependencyLineNumber != -1)
                                    {
                                        fallbackIncomingDependencyLineNumber = nextIncomingDependencyLineNumber;
                                        break;
                                    }
                                }
                                if (fallbackIncomingDependencyLineNumber == null)
                                {
                                    fallbackIncomingDependencyLineNumber = -1;
                                }
                            }
                            nextOutgoingDependencyLineNumber = fallbackIncomingDependencyLineNumber;
                        }

                        // Each real method gets one dependency per eligible target, so 2 real
                        // methods and 3 targets give up to 6, each going through addDependency and
                        // its annotation flagging.
                        addDependency(nextIsLambdaFor, nextTo, nextOutgoingDependencyLineNumber,
                                ((JavaDependency) nextOutgoingDependency).getDependencyContext(),
                                (JavaDependencyType) nextOutgoingDependency.getDependencyType());
                    }
                }
            }
        }
        // The set keeps discovery order; a fresh set is built on each call and none is cached.
        return isLambdaFor;
    }
}
