/*
 * Collects the import declarations and the unresolved name references found in one Java
 * compilation unit, then turns each reference into an inline dependency in the model when process
 * is called. processImport sorts each import into one of four lazily created collections, and the
 * add…Reference methods queue references in three lists. process adds java.lang as a package
 * import and resolves the queues in a fixed order: simple field names, qualified field names, then
 * class-literal usages. Every match goes through addInlineDependency, which checks the ignore
 * rules and skips duplicates before attaching the dependency to the source element. Imports are
 * only read during resolution, so they must be recorded before process runs; matches answers
 * visibility questions from the same import state.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.IJavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each collection field stays null until its first add, and every reader checks for null before
 * use, so a unit without imports or references allocates nothing.
 */
public final class InlineDependencyCollector extends BaseDependency implements TypeNameMatcher
{
    /**
     * Immutable record of one queued reference. For simple and qualified references, from is the
     * referencing element and to is its enclosing type. For class-literal references the two are
     * swapped (from holds the type, to the element), matching the argument order of
     * resolveDotClassUsage.
     */
    private static final class DependencyInfo<T extends IJavaElement, U extends IJavaElement>
    {
        private final T from;
        private final U to;
        private final String name;
        /**
         * Source line number, passed on to the created dependency and used in the duplicate check.
         */
        private final int line;

        DependencyInfo(final T first, final U second, final String name, final int line)
        {
            assert first != null : "Parameter 'first' of method 'DependencyInfo' must not be null";
            assert second != null : "Parameter 'second' of method 'DependencyInfo' must not be null";
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'DependencyInfo' must not be empty";

            this.from = first;
            this.to = second;
            this.name = name;
            this.line = line;
        }

        protected T getFrom()
        {
            return this.from;
        }

        protected U getTo()
        {
            return this.to;
        }

        /**
         * Returns the name exactly as queued; it is simple or qualified depending on which list
         * holds the record.
         */
        protected String getName2()
        {
            return this.name;
        }

        protected int getLine()
        {
            return this.line;
        }
    }

    /**
     * Names from static imports passed with isPackageImport set;
     * resolveSimplePotentialInlineDependency compares them with a field's type name, so they hold
     * class names.
     */
    private ArrayList<String> staticClassImports;
    /**
     * Package names from non-static imports passed with isPackageImport set; process also inserts
     * java.lang here before resolving.
     */
    private ArrayList<String> packageImports;
    /**
     * A LinkedHashSet, so importing the same class twice keeps a single entry and insertion order
     * is preserved.
     */
    private Set<String> classImports;
    //simple name -> class name of static single-name imports
    private Map<String, String> staticNameImports;

    /**
     * Queued references, consumed only by process; a reference that matches nothing produces no
     * dependency and no error.
     */
    private ArrayList<DependencyInfo<JavaElement, JavaType>> simpleReferences;
    private ArrayList<DependencyInfo<JavaElement, JavaType>> qualifiedReferences;
    private ArrayList<DependencyInfo<JavaType, JavaElement>> dotClassReferences;

    private void addPackageImport(final String packageName)
    {
        assert packageName != null && packageName.length() > 0 : "Parameter 'packageName' of method 'addPackageImport' must not be empty";
        if (packageImports == null)
        {
            packageImports = new ArrayList<String>(5);
        }
        packageImports.add(packageName);
    }

    private void addClassImport(final String className)
    {
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'addClassImport' must not be empty";

        if (classImports == null)
        {
            classImports = new LinkedHashSet<String>(5);
        }
        classImports.add(className);
    }

    private void addStaticClassImport(final String className)
    {
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'addStaticClassImport' must not be empty";

        if (staticClassImports == null)
        {
            staticClassImports = new ArrayList<String>(5);
        }
        staticClassImports.add(className);
    }

    private void addStaticNameImport(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addStaticNameImport' must not be empty";

        // Splits at the last dot: "a.b.C.MAX" gives namePart "MAX" and className "a.b.C". A later
        // import with the same simple name replaces the earlier map entry.
        final int dotPos = name.lastIndexOf('.');
        assert dotPos != -1 : "Invalid name: " + name;

        final String namePart = name.substring(dotPos + 1);
        final String className = name.substring(0, dotPos);

        if (staticNameImports == null)
        {
            staticNameImports = new HashMap<String, String>();
        }
        staticNameImports.put(namePart, className);
    }

    /**
     * Dispatches on the two flags: static + package goes to staticClassImports, static alone to
     * staticNameImports, package alone to packageImports, and neither to classImports.
     */
    public void processImport(final boolean isStatic, final boolean isPackageImport, final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'processImport' must not be empty";

        if (isStatic)
        {
            if (isPackageImport)
            {
                addStaticClassImport(name);
            }
            else
            {
                addStaticNameImport(name);
            }
        }
        else
        { //non static import
            if (isPackageImport)
            {
                addPackageImport(name);
            }
            else
            {
                addClassImport(name);
            }
        }
    }

    /**
     * Returns the type followed by its enclosing types, innermost first; for Outer.Inner the
     * result is [Inner, Outer]. The walk ends when getParent finds no further JavaType.
     */
    private List<JavaType> getTypesToCheck(final JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getTypesToCheck' must not be null";

        //a nested type also checks all of its enclosing types
        if (!type.isNested())
        {
            return Collections.singletonList(type);
        }
        final List<JavaType> types = new ArrayList<JavaType>(5);
        JavaType currentType = type;
        while (currentType != null)
        {
            types.add(currentType);
            currentType = currentType.getParent(JavaType.class);
        }

        return types;
    }

    /**
     * Resolves an unqualified field name in two passes over the fields accessible from type. The
     * first pass accepts a field declared in type, in one of its enclosing types, or in a
     * supertype of any of these. The second pass runs only when the first finds nothing, and it
     * consults the static imports. The first match in either pass returns, so each reference
     * yields at most one dependency.
     */
    private void resolveSimplePotentialInlineDependency(final ModelAccessor accessor, final JavaElement from, final JavaType type, final String name,
            final int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'resolveSimplePotentialInlineDependency' must not be null";

        final List<JavaField> fields = accessor.getFields(name);
        for (final JavaField field : fields)
        {
            if (!field.isAccessibleFrom(type))
            {
                continue;
            }
            final JavaType parentTypeOfField = field.getParent(JavaType.class);
            for (final JavaType nextTypeToCheck : getTypesToCheck(type))
            {
                // Uses reference equality, so this matches only the identical model instance of
                // the declaring type, or a type derived from it.
                if (parentTypeOfField == nextTypeToCheck || nextTypeToCheck.isDerivedFrom(parentTypeOfField))
                {
                    addInlineDependency(accessor, from, field, line, JavaDependencyType.READ_FIELD_INLINE);
                    return;
                }
            }
        }
        for (final JavaField field : fields)
        {
            if (!field.isAccessibleFrom(type))
            {
                continue;
            }
            final JavaType parentOfField = field.getJavaType();
            final String fieldClassName = parentOfField.getName();

            //match static name imports
            final String className = staticNameImports != null ? staticNameImports.get(name) : null;
            if (className != null && fieldClassName.equals(className))
            {
                addInlineDependency(accessor, from, field, line, JavaDependencyType.READ_FIELD_INLINE);
                return;
            }

            //match static class imports
            if (staticClassImports != null && staticClassImports.contains(fieldClassName))
            {
                addInlineDependency(accessor, from, field, line, JavaDependencyType.READ_FIELD_INLINE);
                return;
            }
        }
    }

    /**
     * Resolves a qualified field reference by splitting at the last dot, e.g. "Outer.Inner.MAX"
     * gives name "MAX" and classPart "Outer.Inner". Accessible fields with that name are tried in
     * order, and the first one accepted ends the loop, through return or break alike.
     */
    private void resolveQualifiedPotentialInlineDependency(final ModelAccessor accessor, final JavaElement from, final JavaType type,
            final String qName, final int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'resolveQualifiedPotentialInlineDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveQualifiedPotentialInlineDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'resolveQualifiedPotentialInlineDependency' must not be null";

        final int dotPos = qName.lastIndexOf('.');
        // addQualifiedReference asserts the same condition, so both substrings are non-empty here.
        assert dotPos > 0 : "Invalid qName: " + qName;

        final String name = qName.substring(dotPos + 1);
        final String classPart = qName.substring(0, dotPos);
        final List<JavaField> fields = accessor.getFields(name);
        for (final JavaField field : fields)
        {
            if (!field.isAccessibleFrom(type))
            {
                continue;
            }
            final JavaType parentOfField = field.getJavaType();
            final String fieldClassName = parentOfField.getName();

            //Nested
            if (parentOfField.hasFlag(JavaElementFlag.NESTED) && parentOfField.hasAsParent(type))
            {
                addInlineDependency(accessor, from, field, line, JavaDependencyType.READ_FIELD_INLINE);
                return;
            }

            //match class
            if (fieldClassName.equals(classPart) || fieldClassName.endsWith('.' + classPart))
            {
                // Compared with the root type's name, so import a.Outer also makes Outer.Inner.MAX
                // resolvable.
                if (classImports != null && classImports.contains(parentOfField.getRootType().getName()))
                {
                    addInlineDependency(accessor, from, field, line, JavaDependencyType.READ_FIELD_INLINE);
                    break;
                }
                // Because process inserts java.lang before resolving, fields of java.lang types
                // pass this check without an explicit import.
                if (packageImports != null && packageImports.contains(parentOfField.getPackageName()))
                {
                    addInlineDependency(accessor, from, field, line, JavaDependencyType.READ_FIELD_INLINE);
                    break;
                }
                //same package?
                if (parentOfField.getPackageName().equals(type.getPackageName()))
                {
                    addInlineDependency(accessor, from, field, line, JavaDependencyType.READ_FIELD_INLINE);
                    break;
                }
            }
        }
    }

    /**
     * Applies the ignore rule that fits the target's kind: types by name, fields and methods by
     * declaring type name plus short name. Any other target falls into the method branch, where
     * the assertion fires only when assertions are enabled.
     */
    private void addInlineDependency(final ModelAccessor accessor, final JavaElement from, final JavaElement to, final int line,
            final JavaDependencyType type)
    {
        assert accessor != null : "Parameter 'accessor' of method 'addInlineDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'addInlineDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addInlineDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'addInlineDependency' must not be null";

        //is a matching ignore defined
        if (to instanceof JavaType)
        {
            if (accessor.getIgnoreChecker().ignoresType(from, null, type, to.getName()))
            {
                return;
            }
        }
        else if (to instanceof JavaField)
        {
            final JavaType parentType = to.getParent(JavaType.class);
            assert parentType != null : "'parentType' of method 'addInlineDependency' must not be null";
            if (accessor.getIgnoreChecker().ignoresMember(from, null, type, parentType.getName(), to.getShortName()))
            {
                return;
            }
        }
        else
        {
            assert to != null && to instanceof JavaMethod : "Unexpected class in method 'addInlineDependency': " + to;
            final JavaType parentType = to.getParent(JavaType.class);
            assert parentType != null : "'parentType' of method 'addInlineDependency' must not be null";
            if (accessor.getIgnoreChecker().ignoresMethod(from, null, type, parentType.getName(), to.getShortName()))
            {
                return;
            }
        }

        // dependencyAlreadyExists compares source, target, type and line, so the same reference
        // repeated on one line produces a single dependency.
        if (!dependencyAlreadyExists(from, to, null, type, line))
        {
            final JavaDependency dependency = DependencyCreator.create(null, type, from, to, line);
            from.addDependency(dependency);
        }
    }

    /**
     * Resolves a class literal such as List.class, java.util.List.class or Map.Entry.class.
     * Candidates are looked up by the last name segment. For each candidate the checks run in this
     * order: same package, public visibility, exact fully qualified name, class import, package
     * import. The first candidate that passes adds a CLASS_ACCESS_INLINE dependency and stops the
     * loop.
     */
    private void resolveDotClassUsage(final ModelAccessor model, final JavaType fromType, final JavaElement from, final String name, final int line)
    {
        assert model != null : "Parameter 'model' of method 'resolveDotClassUsage' must not be null";
        assert fromType != null : "Parameter 'fromType' of method 'resolveDotClassUsage' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveDotClassUsage' must not be null";
        assert name != null : "Parameter 'name' of method 'resolveDotClassUsage' must not be null";

        final List<JavaType> potentialClasses;
        final int dotPos = name.lastIndexOf('.');
        String classNamePart = name;
        if (dotPos > 0)
        {
            classNamePart = name.substring(dotPos + 1);
        }
        potentialClasses = model.getTypes(classNamePart);

        final String fromPackageName = fromType.getPackageName();
        for (final JavaType type : potentialClasses)
        {
            if (dotPos > 0)
            //match replaced $ inner class or fully qualified name
            {
                // Nested types are stored with '$', e.g. "java.util.Map$Entry" becomes
                // "java.util.Map.Entry", which ends with ".Map.Entry" and so matches the literal
                // Map.Entry.
                final String normalizedName = type.getName().replace('$', '.');
                if (!normalizedName.equals(name) && !normalizedName.endsWith('.' + name))
                {
                    continue;
                }
            }
            final String typePackageName = type.getPackageName();
            // Checked before visibility so package-private types in the same package still
            // resolve.
            if (fromPackageName.equals(typePackageName))
            {
                //same package dependency does not have to be specified as a import
                addInlineDependency(model, from, type, line, JavaDependencyType.CLASS_ACCESS_INLINE);
                break;
            }

            // Outside the package only public types can be referenced, so a non-public candidate
            // is skipped and the next one is tried.
            if (!type.isPublic())
            {
                continue;
            }

            //a fully qualified name does not have to be specified as a import
            if (dotPos > 0 && type.getName().replace('$', '.').equals(name))
            {
                addInlineDependency(model, from, type, line, JavaDependencyType.CLASS_ACCESS_INLINE);
                break;
            }

            if (classImports != null)
            {
                // A class import names the type itself or, for a nested type, its root type.
                if (classImports.contains(type.getName().replace('$', '.')) || classImports.contains(type.getRootType().getName()))
                {
                    addInlineDependency(model, from, type, line, JavaDependencyType.CLASS_ACCESS_INLINE);
                    break;
                }
            }
            // Covers java.lang types as well, because process has added that package by this
            // point.
            if (packageImports != null && packageImports.contains(typePackageName))
            {
                addInlineDependency(model, from, type, line, JavaDependencyType.CLASS_ACCESS_INLINE);
                break;
            }

        }
    }

    /**
     * Only queues the reference; the constructor of DependencyInfo asserts non-null arguments and
     * a non-empty name.
     */
    public void addSimpleReference(final JavaElement from, final JavaType type, final String name, final int line)
    {
        if (simpleReferences == null)
        {
            simpleReferences = new ArrayList<DependencyInfo<JavaElement, JavaType>>(2);
        }
        simpleReferences.add(new DependencyInfo<JavaElement, JavaType>(from, type, name, line));
    }

    public void addQualifiedReference(final JavaElement from, final JavaType type, final String name, final int line)
    {
        // resolveQualifiedPotentialInlineDependency relies on a dot after the first character to
        // split the class part from the field name.
        assert name.indexOf('.') > 0 : "Name must be qualified: " + name;

        if (qualifiedReferences == null)
        {
            qualifiedReferences = new ArrayList<DependencyInfo<JavaElement, JavaType>>(2);
        }
        qualifiedReferences.add(new DependencyInfo<JavaElement, JavaType>(from, type, name, line));
    }

    /**
     * The parameter order differs from the other adders: fromType is stored as the record's from
     * and the referencing element as its to.
     */
    public void addDotClassReference(final JavaType fromType, final JavaElement from, final String name, final int line)
    {
        if (dotClassReferences == null)
        {
            dotClassReferences = new ArrayList<DependencyInfo<JavaType, JavaElement>>(2);
        }
        dotClassReferences.add(new DependencyInfo<JavaType, JavaElement>(fromType, from, name, line));
    }

    /**
     * Imports alone do not count; the result is true only when all three reference lists are null
     * or empty.
     */
    public boolean hasNoReferences()
    {
        if ((simpleReferences == null || simpleReferences.isEmpty()) && (qualifiedReferences == null || qualifiedReferences.isEmpty())
                && (dotClassReferences == null || dotClassReferences.isEmpty()))
        {
            return true;
        }
        return false;
    }

    @Override
    public void process(final ModelAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";
        // Returning early also skips the java.lang insertion, which is why matches handles
        // java.lang on its own.
        if (hasNoReferences())
        {
            return;
        }
        //always add java.lang - this is access magic ;-)
        if (packageImports == null)
        {
            packageImports = new ArrayList<String>(1);
        }
        // Placed at the front of the list; lookups use contains, so the position does not change
        // results.
        packageImports.add(0, "java.lang");

        if (simpleReferences != null)
        {
            for (final DependencyInfo<JavaElement, JavaType> nextSimple : simpleReferences)
            {
                resolveSimplePotentialInlineDependency(accessor, nextSimple.getFrom(), nextSimple.getTo(), nextSimple.getName2(),
                        nextSimple.getLine());
            }
        }

        if (qualifiedReferences != null)
        {
            for (final DependencyInfo<JavaElement, JavaType> nextQualified : qualifiedReferences)
            {
                resolveQualifiedPotentialInlineDependency(accessor, nextQualified.getFrom(), nextQualified.getTo(), nextQualified.getName2(),
                        nextQualified.getLine());
            }
        }

        if (dotClassReferences != null)
        {
            for (final DependencyInfo<JavaType, JavaElement> nextDotClass : dotClassReferences)
            {
                resolveDotClassUsage(accessor, nextDotClass.getFrom(), nextDotClass.getTo(), nextDotClass.getName2(), nextDotClass.getLine());
            }
        }
    }

    /**
     * Checks fqName against class imports first. For a nested type, where fqName differs from
     * topLevelType, an import of the top-level type also counts: import java.util.Map matches
     * topLevelType "java.util.Map" with fqName "java.util.Map.Entry". The package of topLevelType
     * is then checked, with java.lang always accepted.
     */
    @Override
    public boolean matches(final String topLevelType, final String fqName)
    {
        if (classImports != null)
        {
            if (classImports.contains(fqName))
            {
                return true;
            }
            if (!fqName.equals(topLevelType))
            {
                if (classImports.contains(topLevelType))
                {
                    return true;
                }
            }
        }

        // A top-level name without a dot belongs to the default package and can match only through
        // class imports.
        final int lastDot = topLevelType.lastIndexOf('.');
        if (lastDot != -1)
        {
            final String pkgName = topLevelType.substring(0, lastDot);
            if (pkgName.equals("java.lang"))
            {
                return true;
            }
            if (packageImports != null && packageImports.contains(pkgName))
            {
                return true;
            }
        }
        return false;
    }

}
