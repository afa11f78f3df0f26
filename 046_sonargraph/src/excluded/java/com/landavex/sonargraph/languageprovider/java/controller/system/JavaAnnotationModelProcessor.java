/*
 * Re-resolves annotation references in Java modules whose target elements are no longer valid.
 * processModules walks each module with one visitor, which descends through named elements,
 * skipping the children of proxies. For each programming element, the visitor visits its
 * annotations while holding that element as the context for resolving names. When an annotation
 * class, a class-valued annotation value or an enum constant points at an invalid element, the
 * reference is cleared and looked up again through DependencyProcessor.resolveType, and it stays
 * null if that fails. Nested values are then visited, so the same repair applies at any depth.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.annotation.ClassAnnotation;
import com.landavex.sonargraph.core.model.annotation.EnumAnnotationValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ElementAccessor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class JavaAnnotationModelProcessor extends JavaModelProcessor
{
    private final static Logger logger = LoggerFactory.getLogger(JavaAnnotationModelProcessor.class);

    JavaAnnotationModelProcessor(ElementAccessor elementAccessor, GlobalModelHelper globalModelHelper, IWorkerContext workerContext)
    {
        super(elementAccessor, globalModelHelper, workerContext);
    }

    void processModules(List<JavaModule> modules)
    {
        // The assert only checks when assertions are enabled; an empty list would otherwise just
        // skip the loop, and a null list would throw in the for statement.
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'process' must not be empty";

        logger.debug("Finish Java annotation model");
        final AnnotationResolvingVisitor visitor = new AnnotationResolvingVisitor();
        for (JavaModule nextModule : modules)
        {
            // The module must be set before accept, because every annotation callback resolves
            // names against it; one visitor instance is reused and only this field changes between
            // modules.
            visitor.setModule(nextModule);
            nextModule.accept(visitor);
        }
        logger.debug("Finish Java annotation model - done");
    }

    /**
     * Carries the current module and the element whose annotations are being visited as mutable
     * fields, so one instance serves one traversal at a time.
     */
    private class AnnotationResolvingVisitor extends AnnotationValue.AnnotationVisitor implements Annotation.IVisitor, ClassAnnotation.IVisitor,
    EnumAnnotationValue.IVisitor, ProgrammingElement.IVisitor
    {
        private JavaModule module;
        /**
         * Non-null only while visitProgrammingElement is iterating that element's annotations; the
         * annotation callbacks assert on it.
         */
        private JavaElement programmingElement;

        void setModule(JavaModule module)
        {
            this.module = module;
        }

        @Override
        public void visitChildrenOf(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
            // A proxy element's children are never visited, so annotations below a proxy are left
            // untouched.
            if (!element.isProxy())
            {
                for (NamedElement next : element.getChildren())
                {
                    next.accept(this);
                }
            }
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
            visitChildrenOf(element);
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert (element != null && (element instanceof JavaElement)) : "Unexpected class in method 'visitProgrammingElement': " + element;
            // The element is set only for the duration of its annotation visits and reset to null
            // before the children are walked; each child then sets its own context when it is
            // visited, and annotations never resolve against a stale element.
            programmingElement = (JavaElement) element;
            element.getAnnotations().forEach(annotation -> annotation.accept(this));
            programmingElement = null;
            visitChildrenOf(element);
        }

        @Override
        public void visitAnnotationValue(AnnotationValue value)
        {
            assert value != null : "Parameter 'value' of method 'visitAnnotationValue' must not be null";
            value.visitChildren(this);
        }

        @Override
        public void visitAnnotation(Annotation annotation)
        {
            assert module != null : "'m_module' of method 'visitAnnotation' must not be null";
            assert programmingElement != null : "'m_programmingElement' of method 'visitAnnotation' must not be null";
            assert annotation != null : "Parameter 'annotation' of method 'visitAnnotation' must not be null";

            final NamedElement element = annotation.getAnnotationClass();
            if (element != null)
            {
                // Only references to invalid elements are repaired; a valid class is kept, and a
                // null class is not looked up even if a class name is stored.
                if (!element.isValid())
                {
                    // Cleared first so that a failed lookup leaves null rather than the stale
                    // invalid element.
                    annotation.setAnnotationClass(null);
                    final String className = annotation.getAnnotationClassName();
                    if (className != null && !className.isEmpty())
                    {
                        // Resolution uses the stored class name together with the current module,
                        // the owning element and the annotation's line number.
                        final JavaType type = DependencyProcessor.resolveType(getElementAccessor(),
                                module, programmingElement, annotation.getLineNumber(), className);
                        if (type != null)
                        {
                            annotation.setAnnotationClass(type);
                        }
                    }
                }
            }
            // Runs after the repair, so nested values are processed whether or not the class was
            // resolved.
            visitAnnotationValue(annotation);
        }

        @Override
        public void visitClassAnnotation(ClassAnnotation annotation)
        {
            assert module != null : "'m_module' of method 'visitClassAnnotation' must not be null";
            assert programmingElement != null : "'m_programmingElement' of method 'visitClassAnnotation' must not be null";
            assert annotation != null : "Parameter 'annotation' of method 'visitClassAnnotation' must not be null";

            final NamedElement element = annotation.getType();
            if (element != null)
            {
                // Same repair as in visitAnnotation, applied to a class-valued annotation member:
                // clear the invalid type, then resolve it by the stored class name.
                if (!element.isValid())
                {
                    annotation.setType(null);
                    final String className = annotation.getClassName();
                    if (className != null && !className.isEmpty())
                    {
                        final JavaType type = DependencyProcessor.resolveType(getElementAccessor(),
                                module, programmingElement, annotation.getLineNumber(), className);
                        if (type != null)
                        {
                            annotation.setType(type);
                        }
                    }
                }
            }
            visitAnnotationValue(annotation);
        }

        @Override
        public void visitEnumAnnotationValue(EnumAnnotationValue annotation)
        {
            assert module != null : "'m_module' of method 'visitEnumAnnotationValue' must not be null";
            assert programmingElement != null : "'m_programmingElement' of method 'visitEnumAnnotationValue' must not be null";
            assert annotation != null : "Parameter 'annotation' of method 'visitEnumAnnotationValue' must not be null";

            final NamedElement element = annotation.getEnumConstant();
            if (element != null)
            {
                if (!element.isValid())
                {
                    // The parent must be read from the old constant before it is cleared, because
                    // the enum type's name is taken from it.
                    final NamedElement parent = element.getParent();
                    annotation.setEnumConstant(null);
                    // If the stale constant's parent is not a JavaType, the constant simply stays
                    // null.
                    if (parent instanceof JavaType)
                    {
                        final String enumString = annotation.getEnumString();
                        if (enumString != null && !enumString.isEmpty())
                        {
                            final String fqTypeName = ((JavaType) parent).getFqName();
                            final int dot = enumString.lastIndexOf('.');
                            // Keeps only the text after the last dot, so "Color.RED" gives "RED",
                            // and "RED" without a dot stays "RED".
                            final String constantName = (dot != -1 ? enumString.substring(dot + 1) : enumString);
                            logger.debug("Enum constant: " + fqTypeName + ":" + constantName);
                            // The enum type is resolved by the fully qualified name of the old
                            // parent, not from the enum string.
                            final JavaType enumType = DependencyProcessor.resolveType(getElementAccessor(), module,
                                    programmingElement, annotation.getLineNumber(), fqTypeName);
                            if (enumType != null)
                            {
                                // Takes the first JavaField child whose short name equals the
                                // constant; if there is none, the reference remains null.
                                final JavaField enumField = enumType.getFirstChild(e -> e.getShortName().equals(
                                        constantName), JavaField.class);
                                if (enumField != null)
                                {
                                    annotation.setEnumConstant(enumField);
                                }
                            }
                        }
                    }
                }
            }
            visitAnnotationValue(annotation);
        }
    }
}
