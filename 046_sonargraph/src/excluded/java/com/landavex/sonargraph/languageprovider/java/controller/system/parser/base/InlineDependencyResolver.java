/*
 * Collects the import declarations, annotations and unresolved name references of one parsed
 * source file, then turns the references into field-read, class-access and annotation dependencies
 * in process(). The add and processImport methods only record data in lazily created lists and
 * maps. process must run after all of them, because each lookup filters candidate types and fields
 * against the recorded imports. Resolution runs in a fixed order: simple names, qualified names,
 * class literals, then annotations, so that annotation class values can remove class-access
 * dependencies created just before. The matches methods expose the same import state to other code
 * through TypeNameMatcher.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.annotation.ClassAnnotation;
import com.landavex.sonargraph.core.model.annotation.EnumAnnotationValue;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtils;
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
 * First step is that this module processes all imports
 * At step 2 all resolving of inline dependency candidates is done
 */
public final class InlineDependencyResolver extends DependencyResolver implements TypeNameMatcher
{
    private static final Logger logger = LoggerFactory.getLogger(InlineDependencyResolver.class);

    /**
     * One deferred reference recorded during parsing: the element containing it, its module, the
     * type passed to the field lookup, the referenced name and its source line. process() later
     * replays each one through the resolve method for its kind.
     */
    private final static class DependencyInfo
    {
        private final JavaModule fromModule;
        private final JavaElement from;
        private final JavaType type;
        private final String name;
        private final int line;

        DependencyInfo(final JavaModule fromModule, final JavaElement from, final JavaType type, final String name, final int line)
        {
            assert fromModule != null : "Parameter 'fromModule' of method 'DependencyInfo' must not be null";
            assert from != null : "Parameter 'element' of method 'DependencyInfo' must not be null";
            assert type != null : "Parameter 'type' of method 'DependencyInfo' must not be null";
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'DependencyInfo' must not be empty";

            this.fromModule = fromModule;
            this.from = from;
            this.type = type;
            // Interning lets repeated names across many recorded references share one String
            // instance.
            this.name = name.intern();
            this.line = line;
        }

        protected JavaModule getFromModule()
        {
            return fromModule;
        }

        protected JavaElement getFrom()
        {
            return from;
        }

        protected JavaType getType()
        {
            return type;
        }

        protected String getName()
        {
            return name;
        }

        protected int getLine()
        {
            return line;
        }
    }

    /**
     * Records a non-static on-demand import. The list is created on first use, and process() later
     * puts "java.lang" at its front.
     */
    private void addPackageImport(final String packageName)
    {
        assert packageName != null && packageName.length() > 0 : "Parameter 'packageName' of method 'addPackageImport' must not be empty";

        // Every import store stays null until its first entry, so each reader below checks for
        // null before use.
        if (packageImports == null)
        {
            packageImports = new ArrayList<>(5);
        }
        packageImports.add(packageName);
    }

    /**
     * Class names from static on-demand imports, whose static members may be used unqualified.
     */
    private ArrayList<String> staticClassImports;
    /**
     * Packages from non-static on-demand imports. process() adds the implicit "java.lang" here, so
     * the package checks made during resolution treat it as imported.
     */
    private ArrayList<String> packageImports;
    /**
     * Fully qualified names from single-type imports. The LinkedHashSet drops duplicate imports
     * and keeps declaration order, which is the order matchesName walks.
     */
    private Set<String> classImports;
    /**
     * Maps the member name of a single static import to its declaring class name. A second import
     * of the same member name replaces the first entry.
     */
    private Map<String, String> staticNameImports;

    private void addClassImport(final String className)
    {
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'addClassImport' must not be empty";

        if (classImports == null)
        {
            classImports = new LinkedHashSet<>(5);
        }

        classImports.add(className.intern());
    }

    private void addStaticClassImport(final String className)
    {
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'addStaticClassImport' must not be empty";

        if (staticClassImports == null)
        {
            staticClassImports = new ArrayList<>(5);
        }
        staticClassImports.add(className.intern());
    }

    private void addStaticNameImport(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addStaticNameImport' must not be empty";

        // Splits at the last dot, so "java.lang.Math.PI" stores key "PI" with class
        // "java.lang.Math". The dot must exist because the import names a member of a class.
        int dotPos = name.lastIndexOf('.');
        assert dotPos != -1 : "Invalid name: " + name;
        String namePart = name.substring(dotPos + 1);
        String className = name.substring(0, dotPos);

        if (staticNameImports == null)
        {
            staticNameImports = new THashMap<>();
        }
        staticNameImports.put(namePart.intern(), className.intern());
    }

    /**
     * Deferred references of each kind, filled by their add method and replayed by process(). The
     * annotations map groups all annotations under the element that carries them, and all four
     * stay null until first use.
     */
    private ArrayList<DependencyInfo> simpleDependencies;
    private ArrayList<DependencyInfo> qualifiedDependencies;
    private ArrayList<DependencyInfo> dotClassDependencies;
    private MultipleValueMap<JavaElement, Annotation> annotations;

    /**
     * Walks one element's annotation tree and resolves annotation types, class literal values and
     * enum constants against the imports. It attaches the resolved model elements to the
     * annotation objects and adds matching dependencies to the element. One instance serves all
     * annotations of a single element, since it captures that element's module, enclosing type and
     * dependency context.
     */
    private class AnnotationResolver extends AnnotationValue.AnnotationVisitor implements Annotation.IVisitor, ClassAnnotation.IVisitor,
            EnumAnnotationValue.IVisitor
    {
        private final JavaElement element;
        private final ParserContext accessor;
        private final JavaModule module;
        private final JavaType type;
        private final JavaDependencyContext context;
        /**
         * Number of annotations enclosing the one being visited. Zero marks a direct annotation on
         * the element; anything higher marks an annotation used as a value inside another.
         */
        private int nestingDepth = 0;

        private AnnotationResolver(JavaElement fromElement, ParserContext accessor)
        {
            assert fromElement != null : "Parameter 'fromElement' of method 'AnnotationResolver' must not be null";
            assert accessor != null : "Parameter 'accessor' of method 'AnnotationResolver' must not be null";
            this.element = fromElement;
            this.accessor = accessor;
            module = element.getParent(JavaModule.class);
            // The dependency context follows the element kind. A type is its own lookup type,
            // while a method or field uses its enclosing type for name lookups.
            if (element instanceof JavaType)
            {
                context = JavaDependencyContext.TYPE;
                type = (JavaType) element;
            }
            else if (element instanceof JavaMethod)
            {
                context = JavaDependencyContext.METHOD;
                type = fromElement.getParent(JavaType.class);
            }
            else
            {
                // Only types, methods and fields are expected to carry annotations here.
                assert element instanceof JavaField;
                context = JavaDependencyContext.FIELD;
                type = fromElement.getParent(JavaType.class);
            }
        }

        /**
         * Plain values have nothing to resolve. They are finalized and their children still
         * walked, so nested annotations, class literals and enum values inside them are reached.
         */
        @Override
        public void visitAnnotationValue(AnnotationValue annotationValue)
        {
            assert annotationValue != null : "Parameter 'annotationValue' of method 'visitAnnotationValue' must not be null";
            annotationValue.finishModification();
            annotationValue.visitChildren(this);
        }

        @Override
        public void visitClassAnnotation(ClassAnnotation annotation)
        {
            assert annotation != null : "Parameter 'annotation' of method 'visitClassAnnotation' must not be null";

            String className = annotation.getClassName();
            // This local type shadows the field; this.type further down still means the enclosing
            // type used for lookups.
            JavaType type = resolveDotClassUsage(accessor, module, this.type, element, className, annotation.getLineNumber());
            if (type != null)
            {
                annotation.setType(type);
                // A dependency with raw line -1 in the same context is reused and given the real
                // line instead of adding a second edge. Without one, a new ANNOTATION_VALUE
                // dependency is created.
                JavaDependencyWithContext dep = element.getOutgoingDependencies(JavaDependencyType.ANNOTATION_VALUE).stream()
                        .map(d -> (JavaDependencyWithContext) d)
                        .filter(d -> d.getTo() == type && d.getRawLineNumber() == -1 && d.getDependencyContext() == context).findFirst()
                        .orElse(null);
                if (dep != null)
                {
                    dep.setLineNumber(annotation.getLineNumber());
                }
                else
                {
                    dep = (JavaDependencyWithContext) DependencyCreator.create(context, JavaDependencyType.ANNOTATION_VALUE, element, type,
                            annotation.getLineNumber());
                    element.addDependency(dep);
                }
                // The class literal was also recorded as a dot-class reference. Because process()
                // resolves those before annotations, a CLASS_ACCESS_INLINE edge to the same type
                // at the same line may already exist. That edge is removed from the element, or
                // failing that from the enclosing type, so the usage counts only as an annotation
                // value.
                JavaDependency inlineDep = element.getOutgoingDependencies(JavaDependencyType.CLASS_ACCESS_INLINE).stream()
                        .map(d -> (JavaDependency) d).filter(d -> d.getTo() == type && d.getRawLineNumber() == annotation.getLineNumber())
                        .findFirst().orElse(null);
                if (inlineDep != null)
                {
                    element.removeDependency(inlineDep);
                }
                else
                {
                    this.type.getOutgoingDependencies(JavaDependencyType.CLASS_ACCESS_INLINE).stream().map(d -> (JavaDependency) d)
                            .filter(d -> d.getTo() == type && d.getRawLineNumber() == annotation.getLineNumber()).findFirst()
                            .ifPresent(d -> this.type.removeDependency(d));
                }
            }

            // Children are finalized and walked whether or not the class name resolved.
            annotation.finishModification();
            annotation.visitChildren(this);
        }

        @Override
        public void visitEnumAnnotationValue(EnumAnnotationValue annotationValue)
        {
            assert annotationValue != null : "Parameter 'annotationValue' of method 'visitEnumAnnotationValue' must not be null";

            String name = annotationValue.getEnumString();
            // For "Color.RED" the index is 5, giving class "Color" and field "RED". A name without
            // a dot, or one starting with a dot, is left unresolved but still finalized below.
            int index = name.lastIndexOf('.');
            if (index > 0)
            {
                String className = name.substring(0, index);
                String fieldName = name.substring(index + 1);
                JavaType enumType = resolveDotClassUsage(accessor, module, type, element, className, annotationValue.getLineNumber());
                if (enumType != null)
                {
                    // The constant is the first field of the resolved type with that short name.
                    // If there is none, no dependency is added and the value keeps no constant.
                    JavaField enumField = enumType.getFirstChild(e -> e.getShortName().equals(fieldName), JavaField.class);
                    if (enumField != null)
                    {
                        annotationValue.setEnumConstant(enumField);
                        // Same reuse rule as for class values: a line -1 placeholder in this
                        // context gets the real line, otherwise a new ANNOTATION_ENUMERATION_VALUE
                        // edge is added. No inline edge is removed in this case.
                        JavaDependencyWithContext dep = element.getOutgoingDependencies(JavaDependencyType.ANNOTATION_ENUMERATION_VALUE).stream()
                                .map(d -> (JavaDependencyWithContext) d)
                                .filter(d -> d.getTo() == enumField && d.getRawLineNumber() == -1 && d.getDependencyContext() == context)
                                .findFirst().orElse(null);
                        if (dep != null)
                        {
                            dep.setLineNumber(annotationValue.getLineNumber());
                        }
                        else
                        {
                            dep = (JavaDependencyWithContext) DependencyCreator.create(context, JavaDependencyType.ANNOTATION_ENUMERATION_VALUE,
                                    element, enumField, annotationValue.getLineNumber());
                            element.addDependency(dep);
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

            String className = annotation.getAnnotationClassName();
            int annotationLineNumber = annotation.getLineNumber();
            JavaType annotationType = resolveDotClassUsage(accessor, module, type, element, className, annotationLineNumber);
            if (annotationType != null)
            {
                // For @Outer(inner = @Inner), Outer is visited at depth 0 and gets HAS_ANNOTATION,
                // while Inner is visited at depth 1 and gets NESTED_ANNOTATION_VALUE.
                final JavaDependencyType depType = nestingDepth > 0 ? JavaDependencyType.NESTED_ANNOTATION_VALUE
                        : JavaDependencyType.HAS_ANNOTATION;
                annotation.setAnnotationClass(annotationType);
                annotationType.addFlag(JavaElementFlag.ANNOTATION);
                // A placeholder edge with raw line -1 and the same context is looked up first, as
                // for class and enum values.
                AnnotationDependencyWithContext dep = (AnnotationDependencyWithContext) element.getOutgoingDependencies(depType).stream()
                        .filter(d -> d.getTo() == annotationType && ((JavaDependency) d).getRawLineNumber() == -1
                                && d.getDependencyContext() == context)
                        .findFirst().orElse(null);
                if (dep != null)
                {
                    dep.setLineNumber(annotationLineNumber);
                }
                else if (!DependencyResolver.dependencyAlreadyExists(element, annotationType, context, depType, annotationLineNumber))
                {
                    dep = (AnnotationDependencyWithContext) DependencyCreator.create(context, depType, element, annotationType, annotationLineNumber);
                    element.addDependency(dep);
                }
                if (dep != null)
                {
                    dep.setAnnotation(annotation);
                }
            }

            // Depth is raised only around the walk of this annotation's children. Sibling
            // annotations share one depth, and the counter returns to its previous value
            // afterwards.
            ++nestingDepth;
            annotation.finishModification();
            annotation.visitChildren(this);
            --nestingDepth;
        }
    }

    /**
     * Annotations are only stored here and resolved later by process(); several per element are
     * kept.
     */
    public void addAnnotation(final JavaElement element, final Annotation annotation)
    {
        assert element != null : "Parameter 'element' of method 'addAnnotations' must not be null";
        assert annotation != null : "Parameter 'annotation' of method 'addAnnotations' must not be null";

        if (annotations == null)
        {
            annotations = new MultipleValueMap<>();
        }
        annotations.put(element, annotation);
    }

    /**
     * The two flags choose one of four stores. A static on-demand name is kept as a class name,
     * and a static single name is split into member and class.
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
        {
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
     * Returns the type followed by each enclosing type outward, for example [Inner, Outer] for
     * Outer.Inner; a top-level type yields just itself. This lets an unqualified field name match
     * fields of any enclosing class.
     */
    private List<JavaType> getTypesToCheck(final JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getTypesToCheck' must not be null";

        if (!type.isNested())
        {
            return Collections.singletonList(type);
        }

        List<JavaType> types = new ArrayList<>(5);

        JavaType currentType = type;
        while (currentType != null)
        {
            types.add(currentType);
            currentType = currentType.getParent(JavaType.class);
        }
        return types;

    }

    /**
     * Resolves an unqualified name to field candidates. A field of that name that the accessor
     * reports via isFieldOfType for the given type is kept in three cases: it is declared in that
     * type or an enclosing type, its declaring type is one the accessor reports assignable from
     * them, or a static import brings its class into scope. The candidates are then handled as
     * unqualified access.
     */
    private void resolveSimplePotentialInlineDependency(final ParserContext accessor, final JavaModule fromModule, final JavaElement from,
            final JavaType type, final String name, final int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'resolveSimplePotentialInlineDependency' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'resolveSimplePotentialInlineDependency' must not be empty";

        List<JavaField> targetFieldCandidates = new ArrayList<>(5);

        // The label lets a match on any enclosing type skip the import checks below and move to
        // the next field, so each field is added at most once.
        fieldLoop:
        for (JavaField nextField : accessor.findFieldsByName(name))
        {
            if (accessor.isFieldOfType(nextField, type))
            {
                JavaType parentTypeOfField = nextField.getParent(JavaType.class);
                assert parentTypeOfField != null : "Parameter 'parentTypeOfField' of method 'resolveSimplePotentialInlineDependency' must not be null";

                for (JavaType nextTypeToCheck : getTypesToCheck(type))
                {
                    if ((parentTypeOfField == nextTypeToCheck) || accessor.isAssignable(nextTypeToCheck, parentTypeOfField))
                    {
                        targetFieldCandidates.add(nextField);
                        continue fieldLoop;
                    }
                }
                // Reached only when no enclosing or assignable type matched. A single static
                // import must map exactly this name to the field's class, while a static on-demand
                // import needs only the class.
                final String fieldClassName = parentTypeOfField.getFqName();
                final String className = staticNameImports != null ? staticNameImports.get(name) : null;

                if (className != null && fieldClassName.equals(className))
                {
                    targetFieldCandidates.add(nextField);
                }
                else if (staticClassImports != null && staticClassImports.contains(fieldClassName))
                {
                    targetFieldCandidates.add(nextField);
                }
            }
        }

        // With no candidate the name is left unresolved and no dependency is added.
        if (!targetFieldCandidates.isEmpty())
        {
            processTargetFieldCandidates(targetFieldCandidates, accessor, fromModule, from, line, false);
        }
    }

    /**
     * Picks one field from the candidates and adds a READ_FIELD_INLINE dependency to it. Nothing
     * is added when the candidates come from classes with different fully qualified names, or when
     * their shared type does not resolve to one of their declaring types.
     */
    private void processTargetFieldCandidates(final List<JavaField> fieldCandidates, final ParserContext accessor, final JavaModule fromModule,
            final JavaElement from, int line, final boolean isQualifiedAccess)
    {
        assert fieldCandidates != null && !fieldCandidates.isEmpty() : "Parameter 'fieldCandidates' of method 'processTargetFieldCandidates' must not be empty";
        assert accessor != null : "Parameter 'accessor' of method 'processTargetFieldCandidates' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'processTargetFieldCandidates' must not be null";
        assert from != null : "Parameter 'from' of method 'processTargetFieldCandidates' must not be null";

        JavaField field = null;
        JavaType typeOfField = null;

        // With a single candidate under qualified access the declaring type is not needed, because
        // the redirect below applies only to unqualified access.
        if (fieldCandidates.size() == 1)
        {
            field = fieldCandidates.get(0);
            if (!isQualifiedAccess)
            {
                typeOfField = field.getParent(JavaType.class);
            }
        }
        else
        {
            // Several candidates are accepted only if all come from classes with one fully
            // qualified name. getToType chooses among those types, and the map then yields that
            // type's field.
            Map<JavaType, JavaField> typeToFieldCandidate = new THashMap<>();
            String targetTypeFqName = null;
            for (JavaField nextFieldCandidate : fieldCandidates)
            {
                final JavaType nextParentType = nextFieldCandidate.getParent(JavaType.class);
                assert nextParentType != null : "'nextParentType' of method 'processTargetFieldCandidates' must not be null";

                if (targetTypeFqName == null)
                {
                    targetTypeFqName = nextParentType.getFqName();
                }
                else if (!targetTypeFqName.equals(nextParentType.getFqName()))
                {
                    // Candidates from differently named classes cannot be told apart, so no
                    // dependency is added.
                    return; //Ambiguous field access
                }

                typeToFieldCandidate.put(nextParentType, nextFieldCandidate);
            }

            assert targetTypeFqName != null && targetTypeFqName.length() > 0 : "'targetTypeFqName' of method 'processTargetFieldCandidates' must not be empty";

            JavaType toType = getToType(accessor, fromModule, from, line, targetTypeFqName);
            if (toType != null)
            {
                field = typeToFieldCandidate.get(toType);
                typeOfField = toType;
            }
        }
        // field is null here when getToType returned null or chose a type that declares none of
        // the candidates.
        if (field == null)
        {
            return;
        }

        // An unqualified read from another type that the accessor reports assignable to the
        // declaring type is redirected to the field of that name found on the accessing type. That
        // field's EXTERNAL flag is cleared first.
        if (!isQualifiedAccess)
        {
            assert typeOfField != null : "'typeOfField' of method 'processTargetFieldCandidates' must not be null";
            JavaType typeOfFrom = from.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert typeOfFrom != null : "'typeOfFrom' of method 'processTargetFieldCandidates' must not be null";

            if ((typeOfFrom != typeOfField) && accessor.isAssignable(typeOfFrom, typeOfField))
            {
                JavaField targetField = accessor.findField(typeOfFrom, field.getShortName());
                targetField.removeFlag(JavaElementFlag.EXTERNAL);
                addInlineDependency(accessor, from, targetField, line, JavaDependencyType.READ_FIELD_INLINE);
                return;
            }
        }
        addInlineDependency(accessor, from, field, line, JavaDependencyType.READ_FIELD_INLINE);
    }

    /**
     * Resolves a qualified name such as "Config.TIMEOUT" into name "TIMEOUT" and classPart
     * "Config". A field of that name reported for the given type is a candidate when its declaring
     * type is nested in that type. Otherwise its declaring type's name, with '$' read as '.', must
     * equal or end with ".Config". That class must also be visible through a single-type import of
     * its top-level type, an on-demand import of its package (java.lang included), or the same
     * package as the given type.
     */
    private void resolveQualifiedPotentialInlineDependency(final ParserContext accessor, final JavaModule fromModule, final JavaElement from,
            final JavaType type, final String qName, final int line)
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

        for (JavaField nextField : accessor.findFieldsByName(name))
        {
            if (accessor.isFieldOfType(nextField, type))
            {
                final JavaType parentTypeOfField = nextField.getParent(JavaType.class);
                assert parentTypeOfField != null : "Parameter 'parentTypeOfField' of method 'resolveQualifiedPotentialInlineDependency' must not be null";

                if (parentTypeOfField.hasFlag(JavaElementFlag.NESTED) && parentTypeOfField.hasAsParent(type, false))
                {
                    targetFieldCandidates.add(nextField);
                    continue;
                }

                // For example "com.acme.Outer$Inner" becomes "com.acme.Outer.Inner", which matches
                // classPart "Outer.Inner" through the suffix test. The leading dot in the suffix
                // stops a class "MyConfig" from matching "Config".
                final String nextParentTypeName = parentTypeOfField.getFqName().replace('$', '.');
                if (!(nextParentTypeName.equals(classPart) || nextParentTypeName.endsWith(Character.valueOf('.') + classPart)))
                {
                    continue;
                }
                // The import check uses the top-level type, since a single-type import of Outer
                // also makes Outer.Inner reachable.
                if (classImports != null && classImports.contains(parentTypeOfField.getTopMostType().getFqName()))
                {
                    targetFieldCandidates.add(nextField);
                    continue;
                }
                final String nextParentTypePackage = JavaNameUtils.getPackageNameFromFqTypeName(parentTypeOfField.getFqName());
                if (packageImports != null && packageImports.contains(nextParentTypePackage))
                {
                    targetFieldCandidates.add(nextField);
                    continue;
                }
                // Types in the same package as the given type need no import.
                if (nextParentTypePackage.equals(JavaNameUtils.getPackageNameFromFqTypeName(type.getFqName())))
                {
                    targetFieldCandidates.add(nextField);
                }
            }
        }

        if (!targetFieldCandidates.isEmpty())
        {
            processTargetFieldCandidates(targetFieldCandidates, accessor, fromModule, from, line, true);
        }
    }

    /**
     * Adds one dependency without context from `from` to `to`, which must be a type, field or
     * method. Nothing is added when the ignore settings exclude that access, when the target
     * member's name is synthetic, or when an equal dependency already exists at that line.
     */
    private void addInlineDependency(final ParserContext accessor, final JavaElement from, final JavaElement to, final int line, JavaDependencyType type)
    {
        assert accessor != null : "Parameter 'accessor' of method 'addInlineDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'addInlineDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addInlineDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'addInlineDependency' must not be null";

        // Each ignore query receives null as its first argument, together with the dependency type
        // and the target's names.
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
            String toShortName = to.getShortName();

            if (to instanceof JavaField)
            {
                if (SyntheticMemberDetector.isSyntheticFieldName(toShortName))
                {
                    return;
                }

                JavaType parentType = to.getParent(JavaType.class);
                assert parentType != null : "'parentType' of method 'addInlineDependency' must not be null";

                if (ignoreAccess.ignoreFieldAccess(null, type, parentType.getFqName(), toShortName))
                {
                    return;
                }
            }
            else
            {
                assert to != null && to instanceof JavaMethod : "Unexpected class in method 'addInlineDependency': " + to;

                JavaType parentType = to.getParent(JavaType.class);
                assert parentType != null : "'parentType' of method 'addInlineDependency' must not be null";
                String fqTypeName = parentType.getFqName();

                if (SyntheticMemberDetector.isSyntheticMethod(fqTypeName, toShortName, false))
                {
                    return;
                }
                if (ignoreAccess.ignoreMethodAccess(null, type, fqTypeName, toShortName))
                {
                    return;
                }
            }
        }
        // The duplicate check makes repeated references on the same line produce a single edge.
        boolean alreadyExists = DependencyResolver.dependencyAlreadyExists(from, to, null, type, line);
        if (!alreadyExists)
        {
            final JavaDependency dependency = DependencyCreator.create(null, type, from, to, line);
            from.addDependency(dependency);
        }
    }

    /**
     * Resolves a simple or dotted type name to one type visible from fromType, or returns null.
     * Lookup uses only the last segment, so "Map.Entry" searches types named "Entry". A dotted
     * name then requires the fully qualified name, with '$' read as '.', to equal it or end with
     * ".Map.Entry".
     */
    private JavaType resolveDotClassUsage(final ParserContext accessor, final JavaModule fromModule, final JavaType fromType, final JavaElement from,
            final String name, final int line)
    {
        assert accessor != null : "Parameter 'accessor' of method 'resolveDotClassUsage' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'resolveDotClassUsage' must not be null";
        assert fromType != null : "Parameter 'fromType' of method 'resolveDotClassUsage' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveDotClassUsage' must not be null";
        assert name != null : "Parameter 'name' of method 'resolveDotClassUsage' must not be null";

        int dotPos = name.lastIndexOf('.');
        String classNamePart = name;
        if (dotPos > 0)
        {
            classNamePart = name.substring(dotPos + 1);
        }

        Collection<JavaType> potentialTargetTypes = accessor.findTypes(classNamePart);

        final String fromPackageName = JavaNameUtils.getPackageNameFromFqTypeName(fromType.getFqName());
        final List<JavaType> targetTypeCandidates = new ArrayList<>(5);

        for (JavaType type : potentialTargetTypes)
        {
            if (dotPos > 0)
            {
                // "java.util.Map$Entry" normalizes to "java.util.Map.Entry", which ends with
                // ".Map.Entry" and so matches the name "Map.Entry".
                String normalizedName = type.getFqName().replace('$', '.');
                if (normalizedName.equals(name) || normalizedName.endsWith(Character.valueOf('.') + name))
                {
                    targetTypeCandidates.add(type);
                }
                else
                {
                    continue;
                }
            }
            final String typePackageName = JavaNameUtils.getPackageNameFromFqTypeName(type.getFqName());

            // A nested type is visible without qualification only inside its own source file.
            if (type.isNested())
            {
                if (type.getParent(SourceFile.class) == fromType.getParent(SourceFile.class))
                {
                    targetTypeCandidates.add(type);
                }
                else if (!type.isPrivate())
                {
                    if (dotPos > 0)
                    {
                        if (type.getName().replace('$', '.').endsWith(name))
                        {
                            targetTypeCandidates.add(type);
                        }
                    }
                }
            }
            else
            {
                // A top-level type counts if it shares the package, if it is imported by name, or
                // if its package is imported on demand.
                if (fromPackageName.equals(typePackageName))
                {
                    targetTypeCandidates.add(type);
                }
                else if ((classImports != null) && classImports.contains(type.getTopMostType().getFqName()))
                {
                    targetTypeCandidates.add(type);
                }
                else if (packageImports != null && packageImports.contains(typePackageName))
                {
                    targetTypeCandidates.add(type);
                }
            }
        }

        // An empty candidate list gives null, and a single candidate is returned directly.
        if (targetTypeCandidates.isEmpty())
        {
            return null;
        }
        if (targetTypeCandidates.size() == 1)
        {
            return targetTypeCandidates.get(0);
        }
        // Several candidates with one shared fully qualified name are resolved through getToType
        // with `from` and `line`. Candidates with differing names are ambiguous and give null.
        String targetTypeFqName = null;
        for (JavaType nextTypedCandidate : targetTypeCandidates)
        {
            if (targetTypeFqName == null)
            {
                targetTypeFqName = nextTypedCandidate.getFqName();
            }
            else if (!targetTypeFqName.equals(nextTypedCandidate.getFqName()))
            {
                return null; //Ambiguous class access
            }
        }
        assert targetTypeFqName != null && targetTypeFqName.length() > 0 : "'targetTypeFqName' of method 'resolveDotClassUsage' must not be empty";

        return getToType(accessor, fromModule, from, line, targetTypeFqName);
    }

    /**
     * Adds a CLASS_ACCESS_INLINE dependency for a recorded class literal when its type resolves;
     * an unresolved name adds nothing.
     */
    private void resolveDotClassInlineDependency(final ParserContext accessor, final JavaModule fromModule, final JavaElement from,
            final JavaType fromType, final String name, final int lineNumber)
    {
        assert accessor != null : "Parameter 'accessor' of method 'resolveDotClassUsage' must not be null";
        assert fromModule != null : "Parameter 'fromModule' of method 'resolveDotClassUsage' must not be null";
        assert fromType != null : "Parameter 'type' of method 'resolveDotClassUsage' must not be null";
        assert from != null : "Parameter 'from' of method 'resolveDotClassUsage' must not be null";
        assert name != null : "Parameter 'name' of method 'resolveDotClassUsage' must not be null";

        JavaType toType = resolveDotClassUsage(accessor, fromModule, fromType, from, name, lineNumber);

        if (toType != null)
        {
            addInlineDependency(accessor, from, toType, lineNumber, JavaDependencyType.CLASS_ACCESS_INLINE);
        }
    }

    /**
     * Only records the reference; resolving waits for process(), after all imports of the file are
     * known.
     */
    public void addSimpleDependency(final JavaModule fromModule, final JavaElement from, final JavaType type, final String name, final int line)
    {
        if (simpleDependencies == null)
        {
            simpleDependencies = new ArrayList<>(2);
        }
        simpleDependencies.add(new DependencyInfo(fromModule, from, type, name, line));
    }

    public void addQualifiedDependency(final JavaModule fromModule, final JavaElement from, final JavaType type, final String name, final int line)
    {
        // The name needs a dot after its first character, such as "Config.TIMEOUT"; resolution
        // splits it again at the last dot.
        assert name.indexOf('.') > 0 : "Name must be qualified: " + name;

        if (qualifiedDependencies == null)
        {
            qualifiedDependencies = new ArrayList<>(2);
        }

        qualifiedDependencies.add(new DependencyInfo(fromModule, from, type, name, line));
    }

    public void addDotClassDependency(final JavaModule fromModule, final JavaElement from, final JavaType type, final String name, final int line)
    {
        if (dotClassDependencies == null)
        {
            dotClassDependencies = new ArrayList<>(2);
        }
        dotClassDependencies.add(new DependencyInfo(fromModule, from, type, name, line));
    }

    /**
     * Lists and the map that were never created count as empty. process() uses this result to skip
     * all work, including adding java.lang.
     */
    public boolean hasNoDependencies()
    {
        if ((simpleDependencies != null && !simpleDependencies.isEmpty()) || (qualifiedDependencies != null && !qualifiedDependencies.isEmpty())
                || (dotClassDependencies != null && !dotClassDependencies.isEmpty()) || (annotations != null && !annotations.isEmpty()))
        {
            return false;
        }

        return true;
    }

    /**
     * Must run once the file's imports, references and annotations are all recorded, since every
     * lookup depends on the import stores.
     */
    @Override
    public void process(final ParserContext accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";

        if (hasNoDependencies())
        {
            return;
        }

        if (packageImports == null)
        {
            packageImports = new ArrayList<>(1);
        }
        // Java imports java.lang implicitly, so the package checks in the resolve methods accept
        // its types from here on.
        packageImports.add(0, "java.lang"); //implicit default

        if (simpleDependencies != null)
        {
            for (DependencyInfo nextSimple : simpleDependencies)
            {
                resolveSimplePotentialInlineDependency(accessor, nextSimple.getFromModule(), nextSimple.getFrom(), nextSimple.getType(),
                        nextSimple.getName(), nextSimple.getLine());
            }
        }
        if (qualifiedDependencies != null)
        {
            for (DependencyInfo nextQualified : qualifiedDependencies)
            {
                resolveQualifiedPotentialInlineDependency(accessor, nextQualified.getFromModule(), nextQualified.getFrom(), nextQualified.getType(),
                        nextQualified.getName(), nextQualified.getLine());
            }
        }
        // Class literals are resolved before annotations so that visitClassAnnotation can find and
        // remove the CLASS_ACCESS_INLINE edges they create.
        if (dotClassDependencies != null)
        {
            for (DependencyInfo nextDotClass : dotClassDependencies)
            {
                resolveDotClassInlineDependency(accessor, nextDotClass.getFromModule(), nextDotClass.getFrom(), nextDotClass.getType(),
                        nextDotClass.getName(), nextDotClass.getLine());
            }
        }
        if (annotations != null)
        {
            for (JavaElement element : annotations.keySet())
            {
                // A failure while resolving one element's annotations is caught and recorded on
                // that element as a parse error without position, then logged. The remaining
                // elements are still processed.
                try
                {
                    AnnotationResolver resolver = new AnnotationResolver(element, accessor);
                    annotations.get(element).forEach(a -> a.accept(resolver));
                }
                catch (Throwable t)
                {
                    String msg = "Unable to resolve annotations";
                    element.addIssue(new JavaFileParseError(element, msg, -1, -1));
                    logger.error("Unable to resolve annotations:\n" + ElementInfo.describe(element), t);
                }
            }
        }
    }

    /**
     * Reports whether a type is reachable through this file's imports. It is true when fqName, or
     * the differing topLevelType of a nested type, is imported by name, or when the top-level
     * type's package is java.lang or imported on demand. For example, topLevelType "java.util.Map"
     * with "java.util" imported on demand gives true. A topLevelType without a dot gives false
     * unless imported by name.
     */
    @Override
    public boolean matches(String topLevelType, String fqName)
    {
        assert topLevelType != null : "Parameter 'topLevelType' of method 'isImported' must not be null";
        assert fqName != null : "Parameter 'fqName' of method 'isImported' must not be null";

        if (classImports != null)
        {
            if (classImports.contains(fqName))
            {
                return true;
            }
            if (!fqName.equals(topLevelType) && classImports.contains(topLevelType))
            {
                return true;
            }
        }
        final int lastDot = topLevelType.lastIndexOf('.');
        if (lastDot != -1)
        {
            String pkgName = topLevelType.substring(0, lastDot);
            if (pkgName.equals("java.lang"))
            {
                return true;
            }
            return packageImports != null && packageImports.contains(pkgName);
        }
        return false;
    }

    /**
     * True when any single-type import names a class in packageName. On-demand imports are not
     * consulted, so with no single-type imports the result is false.
     */
    @Override
    public boolean matchesName(String packageName)
    {
        assert packageName != null && packageName.length() > 0 : "Parameter 'packageName' of method 'importsTypeFromPackage' must not be empty";

        if (classImports != null)
        {
            for (String next : classImports)
            {

                String nextPackage = JavaNameUtils.getPackageNameFromFqTypeName(next);
                if (packageName.equals(nextPackage))
                {
                    return true;
                }
            }
        }

        return false;
    }
}
