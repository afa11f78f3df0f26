/*
 * Records import declarations, annotations and unresolved name references while code is parsed,
 * then turns them into dependencies in one pass. The parser calls processImport, addAnnotation and
 * the add methods, which only store data. process then resolves the stored references in a fixed
 * order: unqualified field names, qualified field names, ".class" uses, and finally annotations.
 * For each reference it looks up candidate fields or types through the accessor and uses the
 * stored imports to decide which candidates are visible. A reference is resolved only when its
 * candidates share one fully qualified name, and each result becomes a dependency added to the
 * referencing element. The same import state also answers the IImportRegistry queries.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.annotation.ClassAnnotation;
import com.landavex.sonargraph.core.model.annotation.EnumAnnotationValue;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileParseError;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.AnnotationDependencyWithContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyWithContext;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses getToType and dependencyAlreadyExists from DependencyProcessor. Instances hold mutable
 * import and reference state that process reads but does not clear.
 */
public final class InlineDependencyProcessor extends DependencyProcessor implements IImportRegistry
{
    private static final Logger LOGGER = LoggerFactory.getLogger(InlineDependencyProcessor.class);

    private ArrayList<String> m_staticImports; //static imports of all classes
    private ArrayList<String> m_packageImports; //all non-static on-demand imports + "java.lang" as first element
    private Set<String> m_classImports; //non-static single-type imports
    private Map<String, String> m_staticNameMap; //static single-name imports: key is member name, value is name of type the member is taken from

    /**
     * Immutable record of one deferred reference: the module and element it occurs in, the type
     * used as lookup scope, the name as written, and its line. Records are kept until process
     * hands each one to the matching resolve method.
     */
    private static final class DependencyInfo
    {
        private final JavaModule m_fromModule;
        private final JavaElement m_element;
        private final JavaType m_type;
        private final String m_name;
        private final int m_line;

        DependencyInfo(JavaModule fromModule, JavaElement element, JavaType type, String name, int line)
        {
            assert fromModule != null : "Parameter 'fromModule' of method 'DependencyInfo' must not be null";
            assert element != null : "Parameter 'element' of method 'DependencyInfo' must not be null";
            assert type != null : "Parameter 'type' of method 'DependencyInfo' must not be null";
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'DependencyInfo' must not be empty";

            m_fromModule = fromModule;
            m_element = element;
            m_type = type;
            // The name is interned, so equal names across many records share one String instance.
            m_name = name.intern();
            m_line = line;
        }

        protected JavaModule getFromModule()
        {
            return m_fromModule;
        }

        protected JavaElement getElement()
        {
            return m_element;
        }

        protected JavaType getType()
        {
            return m_type;
        }

        protected String getName()
        {
            return m_name;
        }

        protected int getLine()
        {
            return m_line;
        }
    }

    /**
     * Deferred unqualified names, qualified names and ".class" uses. Each list is created on the
     * first add; null and empty both mean nothing was recorded, and isEmpty checks for both.
     */
    private ArrayList<DependencyInfo> m_simple;
    private ArrayList<DependencyInfo> m_qualified;
    private ArrayList<DependencyInfo> m_dotClass;
    /**
     * Annotations grouped by annotated element. One element may carry several, and process
     * resolves all of them with a single AnnotationResolver.
     */
    private MultipleValueMap<JavaElement, Annotation> m_annotations;

    /**
     * Creates the list on first use with room for five entries. Duplicates are kept here, unlike
     * class imports.
     */
    private void addPackageImport(String packageName)
    {
        assert packageName != null && packageName.length() > 0 : "Parameter 'packageName' of method 'addPackageImport' must not be empty";

        if (m_packageImports == null)
        {
            m_packageImports = new ArrayList<String>(5);
        }
        m_packageImports.add(packageName);
    }

    /**
     * The names go into a LinkedHashSet, so a repeated single-type import is stored once and the
     * import order is preserved; each name is interned before insertion.
     */
    private void addClassImport(String className)
    {
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'addClassImport' must not be empty";

        if (m_classImports == null)
        {
            m_classImports = new LinkedHashSet<String>(5);
        }
        m_classImports.add(className.intern());
    }

    /**
     * The stored name is the class whose static members are imported on demand.
     * resolveSimplePotentialInlineDependency later compares it with a field's declaring-type name
     * using equals.
     */
    private void addStaticClassImport(String className)
    {
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'addStaticClassImport' must not be empty";

        if (m_staticImports == null)
        {
            m_staticImports = new ArrayList<String>(5);
        }
        m_staticImports.add(className.intern());
    }

    /**
     * Splits the name at the last dot: "p.C.MAX" gives the key "MAX" and the value "p.C". A later
     * import of a member with the same simple name replaces the earlier entry, so each member name
     * maps to one class. The assertion requires at least one dot.
     */
    private void addStaticNameImport(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addStaticNameImport' must not be empty";
        final int dotPos = name.lastIndexOf('.');
        assert dotPos != -1 : "Invalid name: " + name;
        final String namePart = name.substring(dotPos + 1);
        final String className = name.substring(0, dotPos);

        if (m_staticNameMap == null)
        {
            m_staticNameMap = new THashMap<>();
        }
        m_staticNameMap.put(namePart.intern(), className.intern());
    }

    /**
     * Only records the pair. The annotation is resolved later in process, with the accessor
     * supplied there.
     */
    public void addAnnotation(JavaElement element, Annotation annotation)
    {
        assert element != null : "Parameter 'element' of method 'addAnnotations' must not be null";
        assert annotation != null : "Parameter 'annotation' of method 'addAnnotations' must not be null";

        if (m_annotations == null)
        {
            m_annotations = new MultipleValueMap<>();
        }
        m_annotations.put(element, annotation);
    }

    /**
     * Routes one import by its two flags. A static on-demand import goes to the static class list
     * and a static single-member import to the member-name map. A non-static on-demand import goes
     * to the package list, and any other import to the single-type class set. For a static
     * on-demand import, the name must be the class itself, because it is later compared as a whole
     * with declaring-type names.
     */
    public void processImport(boolean isStatic, boolean isPackageImport, String name)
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
        else if (isPackageImport)
        {
            addPackageImport(name);
        }
        else
        {
            addClassImport(name);
        }
    }

    /**
     * Lists the lookup scopes for an unqualified field name: the type itself, then each enclosing
     * type going outward, until getParent finds no enclosing JavaType. For C nested in B nested in
     * top-level A, the result is [C, B, A]. A non-nested type yields an immutable single-element
     * list.
     */
    private List<JavaType> getTypesToCheck(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getTypesToCheck' must not be null";

        if (!type.isNested())
        {
            return Collections.singletonList(type);
        }

        final List<JavaType> types = new ArrayList<>(5);
        JavaType currentType = type;
        while (currentType != null)
        {
            types.add(currentType);
            currentType = currentType.getParent(JavaType.class);
        }
        return types;
    }

    /**
     * Resolves an unqualified field name against the fields the accessor returns for that name. An
     * accessible candidate survives in three cases: its declaring type is one of the scopes from
     * getTypesToCheck, it is a supertype of one of them, or a static import covers it. All
     * survivors go to processTargetFieldCandidates as an unqualified access; if none survive,
     * nothing is recorded.
     */
    private void resolveSimplePotentialInlineDependency(IJavaElementAccessor accessor, JavaModule fromModule, JavaElement from, JavaType type, String name,
            int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'resolveSimplePotentialInlineDependency' must not be empty";

        final List<JavaField> targetFieldCandidates = new ArrayList<>(5);
        JavaType parentTypeOfField;
        outer: for (JavaField nextField : accessor.getInlineFields(name))
        {
            // check super types and same class
            if (!accessor.isAccessibleFrom(nextField, type))
            {
                continue;
            }

            // Every candidate field must have a declaring type; it is the type matched against the
            // scopes and the static imports below.
            parentTypeOfField = nextField.getParent(JavaType.class);
            assert parentTypeOfField != null : "Parameter 'parentTypeOfField' of method 'resolveSimplePotentialInlineDependency' must not be null";

            // A field is added once, for the first type in the nesting chain that is or derives
            // from its declaring type, or else for a static import below.
            for (JavaType nextTypeToCheck : getTypesToCheck(type))
            {
                // A scope is accepted when it is the declaring type or derives from it. Example:
                // code in Sub$Inner reads a field declared in Base, where Sub extends Base. The
                // scopes are [Inner, Sub]; Inner is skipped, and Sub matches because it derives
                // from Base.
                if (parentTypeOfField != nextTypeToCheck && !accessor.isDerivedFrom(nextTypeToCheck, parentTypeOfField))
                {
                    continue;
                }
                targetFieldCandidates.add(nextField);
                continue outer;
            }

            // Check static imports
            String fieldClassName = parentTypeOfField.getFqName();
            //static imports
            final String className = m_staticNameMap != null ? m_staticNameMap.get(name) : null;
            // The single-member map is checked first. With "import static p.C.MAX", the map gives
            // "p.C" for "MAX", and the field is kept only if its declaring type's full name is
            // exactly "p.C". Otherwise, a static on-demand import of the declaring class still
            // admits the field.
            if (className != null && fieldClassName.equals(className))
            {
                targetFieldCandidates.add(nextField);
            }
            else
            {
                if (m_staticImports != null && m_staticImports.contains(fieldClassName))
                {
                    targetFieldCandidates.add(nextField);
                }
            }
        }

        if (!targetFieldCandidates.isEmpty())
        {
            // Candidates are passed with isQualifiedAccess false, so the declaring type is tracked
            // and the inherited-field redirection can apply.
            processTargetFieldCandidates(targetFieldCandidates, accessor, fromModule, from, line, false);
        }
    }

    /**
     * Picks one field from the candidates and records a READ_FIELD_INLINE dependency from the
     * accessing element. With one candidate, that field is used. With several, all must be
     * declared in types with the same fully qualified name, or nothing is recorded. In that case
     * the inherited getToType chooses the type, and the candidate declared in that type is used.
     */
    private void processTargetFieldCandidates(List<JavaField> fieldCandidates, IJavaElementAccessor accessor, JavaModule fromModule, JavaElement from, int line,
            boolean isQualifiedAccess)
    {
        assert fieldCandidates != null && !fieldCandidates.isEmpty() : "Parameter 'fieldCandidates' of method 'processTargetFieldCandidates' must not be empty";
        assert accessor != null : "Parameter 'accessor' of method 'processTargetFieldCandidates' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'processTargetFieldCandidates' must not be null";
        assert from != null : "Parameter 'from' of method 'processTargetFieldCandidates' must not be null";

        JavaField field = null;
        JavaType typeOfField = null;

        if (fieldCandidates.size() != 1)
        {
            //found multiple candidates, check if these fields are defined in one class and if we have to force the resolution as non-external
            final Map<JavaType, JavaField> typeToFieldCandidate = new THashMap<>();
            JavaType nextParentType;
            String targetTypeFqName = null;
            for (JavaField nextFieldCandidate : fieldCandidates)
            {
                nextParentType = nextFieldCandidate.getParent(JavaType.class);
                assert nextParentType != null : "'nextParentType' of method 'processTargetFieldCandidates' must not be null";

                if (targetTypeFqName == null)
                {
                    targetTypeFqName = nextParentType.getFqName();
                }
                else
                {
                    if (!targetTypeFqName.equals(nextParentType.getFqName()))
                    {
                        //all candidates are not defined in the same type -> we won't resolve inline dependencies
                        return;
                    }
                }
                typeToFieldCandidate.put(nextParentType, nextFieldCandidate);
            }

            assert targetTypeFqName != null && targetTypeFqName.length() > 0 : "'targetTypeFqName' of method 'processTargetFieldCandidates' must not be empty";

            final JavaType toType = getToType(accessor, fromModule, from, line, targetTypeFqName);
            if (toType != null)
            {
                // If getToType returns a type that declared none of the candidates, the lookup
                // yields null and no dependency is recorded.
                field = typeToFieldCandidate.get(toType);
                typeOfField = toType;
            }
        }
        else
        {
            field = fieldCandidates.get(0);
            // A qualified access names its type explicitly, so no declaring type is tracked and
            // the inheritance check below is skipped.
            if (!isQualifiedAccess)
            {
                typeOfField = field.getParent(JavaType.class);
            }
        }
        if (field != null)
        {
            if (!isQualifiedAccess)
            {
                assert typeOfField != null : "'typeOfField' of method 'processTargetFieldCandidates' must not be null";

                // SELF_OR_FIRST_PARENT gives the JavaType to compare with the field's declaring
                // type, and the assertion requires that one exists.
                final JavaType typeOfFrom = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
                assert typeOfFrom != null : "'typeOfFrom' of method 'processTargetFieldCandidates' must not be null";

                if (typeOfFrom != typeOfField)
                {
                    // When the accessing type inherits the field instead of declaring it, the
                    // dependency goes to the field the accessor returns for the accessing type and
                    // the same short name. That field loses its EXTERNAL flag. Example: Sub
                    // reading count from Base depends on getField(Sub, "count").
                    if (accessor.isDerivedFrom(typeOfFrom, typeOfField))
                    {
                        //we have to check if the parent types are the same, if not, we have to register a dependency to the superclass, 
                        //but must allow to mark a field as non-external when we have an access to
                        //a field via type hierarchy
                        final JavaField targetField = accessor.getField(typeOfFrom, field.getShortName());
                        targetField.removeFlag(JavaElementFlag.EXTERNAL);
                        addInlineDependency(accessor, from, targetField, line, JavaDependencyType.READ_FIELD_INLINE);
                        return;
                    }
                }
            }
            // Reached for qualified accesses, for accesses from the declaring type itself, and for
            // accessing types not derived from it, such as enclosing-scope or statically imported
            // fields.
            addInlineDependency(accessor, from, field, line, JavaDependencyType.READ_FIELD_INLINE);
        }
    }

    /**
     * Resolves a name such as "Outer.CONST" by splitting at the last dot into the field name
     * "CONST" and the qualifier "Outer". An accessible candidate qualifies in two cases. Either
     * its declaring type is nested and has the accessing type as a parent, or its declaring type's
     * name ends with the qualifier on a dot boundary. In the second case the type must also be
     * visible through a single-type import of its top-level type, an on-demand import of its
     * package, or the accessing type's own package.
     */
    private void resolveQualifiedPotentialInlineDependency(IJavaElementAccessor accessor, JavaModule fromModule, JavaElement from, JavaType type, String qName,
            int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'resolveQualifiedPotentialInlineDependency' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'resolveQualifiedPotentialInlineDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveQualifiedPotentialInlineDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'resolveQualifiedPotentialInlineDependency' must not be null";
        assert qName != null && qName.length() > 0 : "Parameter 'qName' of method 'resolveQualifiedPotentialInlineDependency' must not be empty";

        final int dotPos = qName.lastIndexOf('.');
        assert dotPos > 0 : "Invalid qName: " + qName;
        final String name = qName.substring(dotPos + 1);
        final String classPart = qName.substring(0, dotPos);

        final List<JavaField> targetFieldCandidates = new ArrayList<>(5);
        for (JavaField nextField : accessor.getInlineFields(name))
        {
            if (!accessor.isAccessibleFrom(nextField, type))
            {
                continue;
            }

            final JavaType parentTypeOfField = nextField.getParent(JavaType.class);
            assert parentTypeOfField != null : "Parameter 'parentTypeOfField' of method 'resolveQualifiedPotentialInlineDependency' must not be null";

            // A field of a nested type under the accessing type is accepted without checking the
            // qualifier text or any imports.
            if (parentTypeOfField.hasFlag(JavaElementFlag.NESTED) && parentTypeOfField.hasAsParent(type, false))
            {
                targetFieldCandidates.add(nextField);
            }
            else
            {
                // "Module1.Module1.ClassInModule1Package" would be a
                // problem in the first line, if we would not test for bounding dots on both sides
                final String nextParentTypeName = parentTypeOfField.getFqName().replace('$', '.');
                // Nested types use '$' in full names, so "a.b.Outer$Inner" becomes
                // "a.b.Outer.Inner". The qualifier "Outer.Inner" then matches through
                // endsWith(".Outer.Inner"), and "Inner" alone also matches, but "uter.Inner" does
                // not.
                if (nextParentTypeName.equals(classPart) || nextParentTypeName.endsWith("." + classPart))
                {
                    // check for imports
                    if (m_classImports != null && m_classImports.contains(parentTypeOfField.getTopMostType().getFqName()))
                    {
                        targetFieldCandidates.add(nextField);
                    }
                    else
                    {
                        // The package comes from the declaring type's full name. The on-demand
                        // list includes "java.lang", which process inserts before any resolution
                        // runs.
                        final String nextParentTypePackage = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(parentTypeOfField.getFqName());
                        if (m_packageImports != null && m_packageImports.contains(nextParentTypePackage))
                        {
                            targetFieldCandidates.add(nextField);
                        }
                        else
                        {
                            // types must have same package when there is no import
                            if (nextParentTypePackage.equals(JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(type.getFqName())))
                            {
                                targetFieldCandidates.add(nextField);
                            }
                        }
                    }
                }
            }
        }

        // Passes isQualifiedAccess true, so a single candidate is used as it is and no
        // inherited-field redirection happens.
        if (!targetFieldCandidates.isEmpty())
        {
            processTargetFieldCandidates(targetFieldCandidates, accessor, fromModule, from, line, true);
        }
    }

    /**
     * Final filter before a dependency is recorded. A type target is dropped when the ignore rules
     * match its full name. A field or method target is dropped when SyntheticsHelper reports its
     * short name as synthetic, or when the ignore rules match its declaring type and name. A
     * dependency that already exists for the same pair, kind and line, checked with a null
     * context, is not added again.
     */
    private void addInlineDependency(IJavaElementAccessor accessor, JavaElement from, JavaElement to, int line, JavaDependencyType type)
    {
        assert accessor != null : "Parameter 'accessor' of method 'addInlineDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'addInlineDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addInlineDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'addInlineDependency' must not be null";

        final JavaIgnoreAccess ignoreAccess = accessor.getIgnoreAccess();
        if (to instanceof JavaType)
        {
            if (ignoreAccess.ignoreTypeAccess(null, type, ((JavaType) to).getFqName()))
            {
                return;
            }
        }
        else
        {
            final String toShortName = to.getShortName();
            if (to instanceof JavaField)
            {
                if (SyntheticsHelper.isFieldSynthetic(toShortName))
                {
                    return;
                }

                final JavaType parentType = to.getParent(JavaType.class);
                assert parentType != null : "'parentType' of method 'addInlineDependency' must not be null";
                if (ignoreAccess.ignoreFieldAccess(null, type, parentType.getFqName(), toShortName))
                {
                    return;
                }
            }
            else
            {
                // Any target that is neither a type nor a field is expected to be a method, so the
                // checks below use the declaring type's full name.
                assert to != null && to instanceof JavaMethod : "Unexpected class in method 'addInlineDependency': " + to;

                final JavaType parentType = to.getParent(JavaType.class);
                assert parentType != null : "'parentType' of method 'addInlineDependency' must not be null";
                final String fqTypeName = parentType.getFqName();

                if (SyntheticsHelper.isMethodSynthetic(fqTypeName, toShortName, false))
                {
                    return;
                }
                if (ignoreAccess.ignoreMethodAccess(null, type, fqTypeName, toShortName))
                {
                    return;
                }
            }
        }

        if (!dependencyAlreadyExists(from, to, null, type, line))
        {
            final JavaDependency dependency = DependencyCreator.create(null, type, from, to, line);
            /**
             * The from element is responsible to keep track of the dependency
             */
            from.addDependency(dependency);
        }
    }

    /**
     * Resolves a type name as written, short or dotted, to one JavaType as seen from fromType, or
     * returns null. The candidates are the types the accessor returns for the last segment, so
     * "java.util.Map" and "Map" both look up "Map". Several candidates are accepted only if they
     * share one fully qualified name; the inherited getToType then picks among them. Used for
     * ".class" uses and for annotation, class and enum names in annotations.
     */
    private JavaType resolveType(IJavaElementAccessor accessor, JavaModule fromModule, JavaType fromType, JavaElement from, String name, int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'resolveDotClassUsage' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'resolveDotClassUsage' must not be null";
        assert fromType != null : "Parameter 'fromType' of method 'resolveDotClassUsage' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveDotClassUsage' must not be null";
        assert name != null : "Parameter 'name' of method 'resolveDotClassUsage' must not be null";

        final int dotPos = name.lastIndexOf('.');
        String classNamePart = name;
        if (dotPos > 0)
        {
            classNamePart = name.substring(dotPos + 1);
        }

        final Collection<JavaType> potentialTargetTypes = accessor.getTypesByShortName(classNamePart);
        final String fromPackageName = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(fromType.getFqName());

        final List<JavaType> targetTypeCandidates = new ArrayList<>(5);
        for (JavaType type : potentialTargetTypes)
        {
            // A dotted name is first compared with the type's normalized full name on a dot
            // boundary. A mismatch skips the type; a match adds it, and the visibility checks
            // below still apply.
            if (dotPos > 0)
            {
                // "Module1.Module1.ClassInModule1Package" would be a
                // problem in the first line, if we would not test for bounding dots on both sides
                final String normalizedName = type.getFqName().replace('$', '.');
                if (!normalizedName.equals(name) && !normalizedName.endsWith("." + name))
                {
                    continue;
                }
                targetTypeCandidates.add(type);
            }

            final String typePackageName = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(type.getFqName());
            // A nested type is accepted when it is declared in the same source file as fromType,
            // compared by identity of the SourceFile parent. Otherwise the rules in the comment
            // below decide.
            if (type.isNested())
            {
                //check tree parent relation
                if (type.getParent(SourceFile.class) == fromType.getParent(SourceFile.class))
                {
                    targetTypeCandidates.add(type);
                }
                else
                {
                    // A nested type from another source file is considered only when it is not
                    // private and the name is qualified or the type is imported by a single-type
                    // import. The suffix test has no dot boundary.
                    if (!type.isPrivate() && dotPos > 0)
                    {
                        // Compares the type's name with '$' replaced by '.', so the name
                        // "Outer.Inner" matches a type named "Outer$Inner".
                        if (type.getName().replace('$', '.').endsWith(name))
                        {
                            targetTypeCandidates.add(type);
                        }
                    }
                    else if (!type.isPrivate() && m_classImports != null && m_classImports.contains(type.getFqName().replace('$', '.')))
                    {
                        // For an unqualified name, the nested type itself must be imported,
                        // written with dots: "p.Outer.Inner" for a type whose full name is
                        // "p.Outer$Inner".
                        targetTypeCandidates.add(type);
                    }
                }
            }
            else
            {
                // A top-level type is visible from the same package, through a single-type import
                // of its top-level name, or through an on-demand import of its package. The
                // on-demand imports include "java.lang" once process has inserted it.
                if (fromPackageName.equals(typePackageName))
                {
                    targetTypeCandidates.add(type);
                }
                else
                {
                    if (m_classImports != null && m_classImports.contains(type.getTopMostType().getFqName()))
                    {
                        targetTypeCandidates.add(type);
                    }
                    else
                    {
                        if (m_packageImports != null && m_packageImports.contains(typePackageName))
                        {
                            targetTypeCandidates.add(type);
                        }
                    }
                }
            }
        }

        if (targetTypeCandidates.isEmpty())
        {
            return null;
        }

        // A single candidate is returned without consulting getToType.
        if (targetTypeCandidates.size() == 1)
        {
            return targetTypeCandidates.get(0);
        }

        // Example: candidates "p.A" and "q.A" for the short name "A" differ, so null is returned.
        // Two type objects both named "p.A" pass, and getToType decides between them.
        String targetTypeFqName = null;
        for (JavaType nextTypedCandidate : targetTypeCandidates)
        {
            if (targetTypeFqName == null)
            {
                targetTypeFqName = nextTypedCandidate.getFqName();
            }
            else
            {
                if (!targetTypeFqName.equals(nextTypedCandidate.getFqName()))
                {
                    //all candidates are not defined in the same type -> we won't resolve inline dependencies
                    return null;
                }
            }
        }
        assert targetTypeFqName != null && targetTypeFqName.length() > 0 : "'targetTypeFqName' of method 'resolveDotClassUsage' must not be empty";

        return getToType(accessor, fromModule, from, line, targetTypeFqName);
    }

    /**
     * Records a CLASS_ACCESS_INLINE dependency for a ".class" use when resolveType finds a target.
     * A name that does not resolve is skipped without any error.
     */
    private void resolveDotClassUsage(IJavaElementAccessor accessor, JavaModule fromModule, JavaElement from, JavaType type, String name, int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'resolveDotClassUsage' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'resolveDotClassUsage' must not be null";
        assert type != null : "Parameter 'type' of method 'resolveDotClassUsage' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveDotClassUsage' must not be null";
        assert name != null : "Parameter 'name' of method 'resolveDotClassUsage' must not be null";

        final JavaType toType = resolveType(accessor, fromModule, type, from, name, line);
        if (toType != null)
        {
            addInlineDependency(accessor, from, toType, line, JavaDependencyType.CLASS_ACCESS_INLINE);
        }
    }

    /**
     * Only stores the reference for process, and a null element drops it. The other arguments are
     * checked by DependencyInfo's assertions: the module and type must be non-null and the name
     * non-empty.
     */
    public void addSimplePotentialInlineDependency(JavaModule fromModule, JavaElement from, JavaType type, String name, int line) // simple
    // name
    {
        if (from == null)
        {
            return;
        }
        if (m_simple == null)
        {
            m_simple = new ArrayList<DependencyInfo>(2);
        }
        m_simple.add(new DependencyInfo(fromModule, from, type, name, line));
    }

    /**
     * Like the unqualified case, but the name must contain a dot after its first character, as in
     * "Outer.CONST". It is split when process resolves it.
     */
    public void addQualifiedPotentialInlineDependency(JavaModule fromModule, JavaElement from, JavaType type, String name, int line) // fully
    // qualified
    // name
    {
        if (from == null)
        {
            return;
        }
        assert name.indexOf('.') > 0 : "Name must be qualified: " + name;
        if (m_qualified == null)
        {
            m_qualified = new ArrayList<DependencyInfo>(2);
        }
        m_qualified.add(new DependencyInfo(fromModule, from, type, name, line));
    }

    /**
     * Stores the type name of a ".class" expression, and a null element drops it. process resolves
     * it with resolveType.
     */
    public void addDotClassUsage(JavaModule fromModule, JavaElement from, JavaType type, String name, int line) // fully
    // qualified
    // name
    {
        if (from == null)
        {
            return;
        }
        if (m_dotClass == null)
        {
            m_dotClass = new ArrayList<>(2);
        }
        m_dotClass.add(new DependencyInfo(fromModule, from, type, name, line));
    }

    /**
     * True when none of the four deferred collections holds an entry. Imports alone do not make it
     * non-empty, so process then returns at once without adding "java.lang".
     */
    public boolean isEmpty()
    {
        if (m_simple != null && !m_simple.isEmpty() || m_qualified != null && !m_qualified.isEmpty() || m_dotClass != null && !m_dotClass.isEmpty()
                || m_annotations != null && !m_annotations.isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * Visitor that walks one element's annotation tree and turns annotation types, class literals
     * and enum constants into dependencies from that element. For each one, it either completes a
     * matching dependency that has no line yet (raw line -1) by setting the line, or creates a new
     * one. m_nestingLevel separates annotations placed on the element from annotations nested in
     * annotation values.
     */
    private class AnnotationResolver extends AnnotationValue.AnnotationVisitor
            implements com.landavex.sonargraph.core.model.annotation.Annotation.IVisitor, EnumAnnotationValue.IVisitor, ClassAnnotation.IVisitor
    {
        private final JavaElement m_fromElement;
        private final IJavaElementAccessor m_accessor;
        private final JavaModule m_fromModule;
        private final JavaType m_fromType;
        private final JavaDependencyContext m_context;
        /**
         * Depth of the annotation being visited: 0 for an annotation on the element itself, raised
         * by one around each annotation's children.
         */
        private int m_nestingLevel = 0;

        /**
         * The dependency context follows the element kind. A type is its own lookup scope, while a
         * method or field uses its enclosing type for name resolution. Any other element kind
         * fails the assertion. m_fromModule and m_fromType are passed to resolveType, whose
         * assertions require both to be non-null.
         */
        private AnnotationResolver(JavaElement fromElement, IJavaElementAccessor accessor)
        {
            assert fromElement != null : "Parameter 'fromElement' of method 'AnnotationResolver' must not be null";
            assert accessor != null : "Parameter 'accessor' of method 'AnnotationResolver' must not be null";

            m_fromElement = fromElement;
            m_accessor = accessor;
            m_fromModule = fromElement.getParent(JavaModule.class);
            if (m_fromElement instanceof JavaType)
            {
                m_context = JavaDependencyContext.TYPE;
                m_fromType = (JavaType) m_fromElement;
            }
            else if (m_fromElement instanceof JavaMethod)
            {
                m_context = JavaDependencyContext.METHOD;
                m_fromType = fromElement.getParent(JavaType.class);
            }
            else
            {
                assert (m_fromElement instanceof JavaField);
                m_context = JavaDependencyContext.FIELD;
                m_fromType = fromElement.getParent(JavaType.class);
            }
        }

        @Override
        public void visitAnnotationValue(AnnotationValue annotationValue)
        {
            assert annotationValue != null : "Parameter 'annotationValue' of method 'visitAnnotationValue' must not be null";
            // A plain value resolves nothing itself; it is finished, and then its children are
            // visited.
            annotationValue.finishModification();
            annotationValue.visitChildren(this);
        }

        @Override
        public void visitClassAnnotation(ClassAnnotation annotation)
        {
            assert annotation != null : "Parameter 'annotation' of method 'visitClassAnnotation' must not be null";

            final String className = annotation.getClassName();
            final JavaType type = resolveType(m_accessor, m_fromModule, m_fromType, m_fromElement, className, annotation.getLineNumber());
            if (type != null)
            {
                //1. Search for pre-declared ClassAnnotation dependency
                //2. Search for CLASS_ACCESS_INLINE dependencies with the same line-number -> delete
                //3. If no pre-declared dependency is found, create the dependency
                annotation.setType(type);

                // Looks for a pre-declared ANNOTATION_VALUE dependency to the same type, in the
                // same context, that still has no line. If one is found it gets this line;
                // otherwise a new one is created.
                JavaDependencyWithContext dep = m_fromElement.getOutgoingDependencies(JavaDependencyType.ANNOTATION_VALUE).stream()
                        .map(d -> (JavaDependencyWithContext) d)
                        .filter(d -> d.getTo() == type && d.getRawLineNumber() == -1 && d.getDependencyContext() == m_context).findFirst()
                        .orElse(null);

                if (dep != null)
                {
                    dep.setLineNumber(annotation.getLineNumber());
                }
                else
                {
                    dep = (JavaDependencyWithContext) DependencyCreator.create(m_context, JavaDependencyType.ANNOTATION_VALUE, m_fromElement, type,
                            annotation.getLineNumber());
                    m_fromElement.addDependency(dep);
                }

                // The same class literal may already have a CLASS_ACCESS_INLINE dependency on this
                // line from the ".class" pass, which process runs earlier. That duplicate is
                // removed from the element, or failing that from its enclosing type.
                final JavaDependency inlineDep = m_fromElement.getOutgoingDependencies(JavaDependencyType.CLASS_ACCESS_INLINE).stream()
                        .map(d -> (JavaDependency) d).filter(d -> d.getTo() == type && d.getRawLineNumber() == annotation.getLineNumber()).findFirst()
                        .orElse(null);

                if (inlineDep != null)
                {
                    m_fromElement.removeDependency(inlineDep);
                }
                else
                {
                    m_fromType.getOutgoingDependencies(JavaDependencyType.CLASS_ACCESS_INLINE).stream().map(d -> (JavaDependency) d)
                            .filter(d -> d.getTo() == type && d.getRawLineNumber() == annotation.getLineNumber()).findFirst()
                            .ifPresent(d -> m_fromType.removeDependency(d));
                }
            }
            // Children are visited whether or not the class name resolved.
            annotation.finishModification();
            annotation.visitChildren(this);
        }

        @Override
        public void visitEnumAnnotationValue(EnumAnnotationValue annotationValue)
        {
            assert annotationValue != null : "Parameter 'annotationValue' of method 'visitEnumAnnotationValue' must not be null";
            final String name = annotationValue.getEnumString();
            final int index = name.lastIndexOf('.');
            // "Color.RED" gives the class part "Color" and the field "RED". An enum string without
            // a qualifying dot stays unresolved.
            if (index > 0)
            {
                final String className = name.substring(0, index);
                final String fieldName = name.substring(index + 1);
                final JavaType enumType = resolveType(m_accessor, m_fromModule, m_fromType, m_fromElement, className, annotationValue.getLineNumber());
                if (enumType != null)
                {
                    // The constant is the first field child of the resolved type with that short
                    // name. If there is none, no dependency is created, but the children are still
                    // visited.
                    final JavaField enumField = enumType.getFirstChild(e -> e.getShortName().equals(fieldName), JavaField.class);
                    if (enumField != null)
                    {
                        annotationValue.setEnumConstant(enumField);
                        // Same pattern as for class values: a pre-declared dependency without a
                        // line is completed, otherwise a new ANNOTATION_ENUMERATION_VALUE
                        // dependency is added.
                        JavaDependencyWithContext dep = m_fromElement
                                .getOutgoingDependencies(JavaDependencyType.ANNOTATION_ENUMERATION_VALUE).stream().map(d -> (JavaDependencyWithContext) d)
                                .filter(d -> d.getTo() == enumField && d.getRawLineNumber() == -1 && d.getDependencyContext() == m_context).findFirst()
                                .orElse(null);

                        if (dep != null)
                        {
                            dep.setLineNumber(annotationValue.getLineNumber());
                        }
                        else
                        {
                            dep = (JavaDependencyWithContext) DependencyCreator.create(m_context, JavaDependencyType.ANNOTATION_ENUMERATION_VALUE,
                                    m_fromElement, enumField, annotationValue.getLineNumber());
                            m_fromElement.addDependency(dep);
                        }
                    }
                }
            }
            annotationValue.finishModification();
            annotationValue.visitChildren(this);
        }

        @Override
        public void visitAnnotation(Annotation annotation)
        {
            assert annotation != null : "Parameter 'annotation' of method 'visitAnnotation' must not be null";

            final String className = annotation.getAnnotationClassName();

            final int annotationLineNumber = annotation.getLineNumber();

            final JavaType annotationType = resolveType(m_accessor, m_fromModule, m_fromType, m_fromElement, className, annotationLineNumber);
            if (annotationType != null)
            {
                // Example: for @Outer(@Inner) on a method, Outer is visited at level 0 and gets
                // HAS_ANNOTATION. While its children are visited the level is 1, so Inner gets
                // NESTED_ANNOTATION_VALUE.
                final JavaDependencyType depType = m_nestingLevel > 0 ? JavaDependencyType.NESTED_ANNOTATION_VALUE : JavaDependencyType.HAS_ANNOTATION;

                annotation.setAnnotationClass(annotationType);

                // The resolved type is flagged as an annotation type because it is used as one
                // here.
                annotationType.addFlag(JavaElementFlag.ANNOTATION);

                AnnotationDependencyWithContext dep = (AnnotationDependencyWithContext) m_fromElement.getOutgoingDependencies(depType).stream()
                        .filter(d -> d.getTo() == annotationType && ((JavaDependency) d).getRawLineNumber() == -1 && d.getDependencyContext() == m_context)
                        .findFirst().orElse(null);

                // If there is no pre-declared dependency and one for this type, context and line
                // already exists, dep stays null and the annotation is not attached to any
                // dependency.
                if (dep != null)
                {
                    dep.setLineNumber(annotationLineNumber);
                }
                else
                //check if an annotation reference of the same type to the same target at the same line already exists
                if (!dependencyAlreadyExists(m_fromElement, annotationType, m_context, depType, annotationLineNumber))
                {
                    dep = (AnnotationDependencyWithContext) DependencyCreator.create(m_context, depType, m_fromElement, annotationType, annotationLineNumber);
                    m_fromElement.addDependency(dep);
                }

                // Attaches the annotation only to the dependency completed or created in this
                // call.
                if (dep != null)
                {
                    dep.setAnnotation(annotation);
                }
            }
            // The level is raised before the children are visited and lowered afterwards, so
            // siblings see the same depth.
            m_nestingLevel++;
            annotation.finishModification();
            annotation.visitChildren(this);
            m_nestingLevel--;
        }
    }

    /**
     * Resolves everything recorded, in a fixed order: unqualified names, qualified names, ".class"
     * uses, then annotations. Annotations must come last, because visitClassAnnotation removes
     * CLASS_ACCESS_INLINE dependencies created by the ".class" pass. Returns at once when nothing
     * was recorded.
     */
    @Override
    public void process(IJavaElementAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";
        if (isEmpty())
        {
            return;
        }

        if (m_packageImports == null)
        {
            m_packageImports = new ArrayList<>(1);
        }
        // "java.lang" is inserted at index 0, so its types are found as if imported on demand
        // without an explicit import.
        m_packageImports.add(0, "java.lang");

        if (m_simple != null)
        {
            for (DependencyInfo nextSimple : m_simple)
            {
                resolveSimplePotentialInlineDependency(accessor, nextSimple.getFromModule(), nextSimple.getElement(), nextSimple.getType(), nextSimple.getName(),
                        nextSimple.getLine());
            }
        }

        if (m_qualified != null)
        {
            for (DependencyInfo nextQualified : m_qualified)
            {
                resolveQualifiedPotentialInlineDependency(accessor, nextQualified.getFromModule(), nextQualified.getElement(), nextQualified.getType(),
                        nextQualified.getName(), nextQualified.getLine());
            }
        }

        if (m_dotClass != null)
        {
            for (DependencyInfo nextDotClass : m_dotClass)
            {
                resolveDotClassUsage(accessor, nextDotClass.getFromModule(), nextDotClass.getElement(), nextDotClass.getType(), nextDotClass.getName(),
                        nextDotClass.getLine());
            }
        }

        if (m_annotations != null)
        {
            for (JavaElement element : m_annotations.keySet())
            {
                // Each element is resolved in its own try block. A failure in one element's
                // annotations is recorded on that element as a JavaFileParseError and logged, and
                // the remaining elements are still processed.
                try
                {
                    final AnnotationResolver resolver = new AnnotationResolver(element, accessor);
                    // One resolver is used per element, so all of that element's annotations share
                    // its context and nesting counter.
                    m_annotations.get(element).forEach(a -> a.accept(resolver));
                }
                catch (Throwable t)
                {
                    element.addIssue(new JavaFileParseError(element, "Unable to resolve annotations", -1, -1));
                    LOGGER.error("Unable to resolve annotations:\n" + JavaElementInfoDump.getInfo(element), t);
                }
            }
        }
    }

    //Methods of IImportRegistry
    @Override
    public boolean isImported(String topLevelType, String fqName)
    {
        // A type counts as imported in three cases: a single-type import names it or its top-level
        // type, its top-level type is in "java.lang", or an on-demand import covers that package.
        // Example: a type nested in top-level "p.Outer" is imported by "import p.Outer;" or
        // "import p.*;". The package is the text before the last dot of topLevelType; a name
        // without a dot is matched only by single-type imports.
        assert topLevelType != null : "Parameter 'topLevelType' of method 'isImported' must not be null";
        assert fqName != null : "Parameter 'fqName' of method 'isImported' must not be null";
        if (m_classImports != null)
        {
            if (m_classImports.contains(fqName))
            {
                return true;
            }
            if (!fqName.equals(topLevelType))
            {
                if (m_classImports.contains(topLevelType))
                {
                    return true;
                }
            }
        }
        final int lastDot = topLevelType.lastIndexOf('.');
        if (lastDot != -1)
        {
            final String pkgName = topLevelType.substring(0, lastDot);
            // Checked here because "java.lang" is only added to the package list when process
            // runs.
            if (pkgName.equals("java.lang"))
            {
                return true;
            }
            if (m_packageImports != null)
            {
                if (m_packageImports.contains(pkgName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when some single-type import names a type in exactly this package. On-demand
     * imports are not consulted, so "import p.*;" alone gives false for "p".
     */
    @Override
    public boolean importsTypeFromPackage(String packageName)
    {
        assert packageName != null && packageName.length() > 0 : "Parameter 'packageName' of method 'importsTypeFromPackage' must not be empty";
        if (m_classImports != null)
        {
            for (String next : m_classImports)
            {
                final String nextPackage = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(next);
                if (packageName.equals(nextPackage))
                {
                    return true;
                }
            }
        }
        return false;
    }
    //end of implementation of IImportRegistry
}
