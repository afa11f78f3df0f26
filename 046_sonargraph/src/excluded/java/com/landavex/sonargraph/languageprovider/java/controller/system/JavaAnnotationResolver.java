/*
 * Walks every Java module's element tree and re-binds annotation references whose target elements
 * are no longer valid. process hands each module in turn to one shared visitor. The visitor
 * descends through named elements, skipping proxies, and for each programming element visits its
 * annotations with that element as the lookup context. An invalid annotation class, class value or
 * enum constant is first cleared, then looked up again by name through DependencyResolver, and set
 * only if the lookup succeeds. Nested annotation values are visited after each such repair.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.annotation.ClassAnnotation;
import com.landavex.sonargraph.core.model.annotation.EnumAnnotationValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyResolver;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParserContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class JavaAnnotationResolver extends JavaModelProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(JavaAnnotationResolver.class);

    /**
     * One instance is reused for all modules, so its two fields carry state between calls:
     * setModule must run before a module is traversed, and programmingElement is set only while
     * that element's annotations are being visited.
     */
    private class AnnotationResolvingVisitor extends AnnotationValue.AnnotationVisitor implements Annotation.IVisitor, ClassAnnotation.IVisitor,
            EnumAnnotationValue.IVisitor, ProgrammingElement.IVisitor
    {
        private JavaModule module;
        /**
         * Non-null only inside the annotation loop of visitProgrammingElement, which is what the
         * assertions in the annotation callbacks depend on.
         */
        private JavaElement programmingElement;

        AnnotationResolvingVisitor()
        {
            //Intentionally left empty
        }

        void setModule(final JavaModule module)
        {
            this.module = module;
        }

        @Override
        public void visitChildrenOf(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

            // Children of a proxy are never traversed, so annotations below a proxy are left as
            // they are.
            if (element.isProxy())
            {
                return;
            }

            for (final NamedElement next : element.getChildren())
            {
                next.accept(this);
            }
        }

        @Override
        public void visitNamedElement(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            visitChildrenOf(element);
        }

        @Override
        public void visitProgrammingElement(final ProgrammingElement element)
        {
            assert element != null && element instanceof JavaElement : "Unexpected class in method 'visitProgrammingElement': " + element;
            // Set just before this element's own annotations are visited and reset before its
            // children, so each child element later supplies itself as the lookup context instead
            // of inheriting its parent.
            programmingElement = (JavaElement) element;
            element.getAnnotations().forEach(a -> a.accept(this));
            programmingElement = null;

            // Children are visited only after the context has been reset, so a nested element's
            // annotations resolve against that nested element.
            visitChildrenOf(element);
        }

        @Override
        public void visitAnnotationValue(final AnnotationValue value)
        {
            assert value != null : "Parameter 'value' of method 'visitAnnotationValue' must not be null";
            // Nested values dispatch back to the specific visit methods, so class and enum values
            // inside an annotation are repaired too.
            value.visitChildren(this);
        }

        @Override
        public void visitAnnotation(final Annotation annotation)
        {
            assert module != null : "'m_module' of method 'visitAnnotation' must not be null";
            assert programmingElement != null : "'m_programmingElement' of method 'visitAnnotation' must not be null";
            assert annotation != null : "Parameter 'annotation' of method 'visitAnnotation' must not be null";

            final NamedElement element = annotation.getAnnotationClass();
            // Only a present but invalid class is re-resolved; a null reference or a valid one is
            // kept unchanged.
            if (element != null && !element.isValid())
            {
                // Clearing first means an empty name or a failed lookup leaves no class at all
                // instead of the stale one.
                annotation.setAnnotationClass(null);
                final String className = annotation.getAnnotationClassName();
                if (className != null && !className.isEmpty())
                {
                    // The name is resolved relative to the current module and annotated element,
                    // with the annotation's line number passed along.
                    final JavaType type = DependencyResolver.getToType(getElementAccessor(), module, programmingElement,
                            annotation.getLineNumber(), className);
                    if (type != null)
                    {
                        annotation.setAnnotationClass(type);
                    }
                }
            }
            // Nested values are visited whether or not the class was repaired.
            visitAnnotationValue(annotation);
        }

        @Override
        public void visitClassAnnotation(final ClassAnnotation annotation)
        {
            assert module != null : "'m_module' of method 'visitClassAnnotation' must not be null";
            assert programmingElement != null : "'m_programmingElement' of method 'visitClassAnnotation' must not be null";
            assert annotation != null : "Parameter 'annotation' of method 'visitClassAnnotation' must not be null";

            // Same clear-then-resolve pattern as visitAnnotation, applied to the type of a
            // class-valued annotation member.
            final NamedElement element = annotation.getType();
            if (element != null && !element.isValid())
            {
                annotation.setType(null);
                final String className = annotation.getClassName();
                if (className != null && !className.isEmpty())
                {
                    final JavaType type = DependencyResolver.getToType(getElementAccessor(), module, programmingElement,
                            annotation.getLineNumber(), className);
                    if (type != null)
                    {
                        annotation.setType(type);
                    }
                }
            }
            visitAnnotationValue(annotation);
        }

        @Override
        public void visitEnumAnnotationValue(final EnumAnnotationValue annotation)
        {
            assert module != null : "'m_module' of method 'visitEnumAnnotationValue' must not be null";
            assert programmingElement != null : "'m_programmingElement' of method 'visitEnumAnnotationValue' must not be null";
            assert annotation != null : "Parameter 'annotation' of method 'visitEnumAnnotationValue' must not be null";

            final NamedElement element = annotation.getEnumConstant();
            if (element != null && !element.isValid())
            {
                // The parent is read before clearing because the stale constant's parent supplies
                // the enum type name used for the new lookup; if that parent is not a JavaType,
                // the constant simply stays null.
                final NamedElement parent = element.getParent();
                annotation.setEnumConstant(null);

                if (parent instanceof JavaType)
                {
                    final String enumString = annotation.getEnumString();
                    if (enumString != null && !enumString.isEmpty())
                    {
                        final String fqTypeName = ((JavaType) parent).getFqName();

                        // Keeps only the text after the last dot, so "Policy.RUNTIME" gives
                        // "RUNTIME", while "RUNTIME" with no dot is used whole.
                        final int dot = enumString.lastIndexOf('.');
                        final String constantName = (dot != -1) ? enumString.substring(dot + 1) : enumString;
                        logger.debug("Enum constant: " + fqTypeName + ":" + constantName);

                        // The enum type is looked up again by the fully qualified name of the
                        // stale parent, not by the enum string.
                        final JavaType enumType = DependencyResolver.getToType(getElementAccessor(), module, programmingElement,
                                annotation.getLineNumber(), fqTypeName);

                        if (enumType != null)
                        {
                            // The first JavaField child whose short name matches is taken; if
                            // there is none, the constant stays cleared.
                            final JavaField enumField = enumType.getFirstChild(e -> e.getShortName().equals(constantName), JavaField.class);
                            if (enumField != null)
                            {
                                annotation.setEnumConstant(enumField);
                            }
                        }
                    }
                }
            }
            visitAnnotationValue(annotation);
        }
    }

    JavaAnnotationResolver(final ParserContext elementAccessor, final JavaGlobalModelHelper globalModelHelper,
            final IWorkerContext workerContext)
    {
        super(elementAccessor, globalModelHelper, workerContext);
    }

    void process(final List<JavaModule> modules)
    {
        // An empty list fails the assertion when assertions are enabled; otherwise the loop below
        // simply does nothing.
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'process' must not be empty";
        logger.debug("Finish Java annotation model");
        final AnnotationResolvingVisitor visitor = new AnnotationResolvingVisitor();
        for (final JavaModule nextModule : modules)
        {
            // Replacing the module before each traversal keeps resolution scoped to the module
            // currently being walked.
            visitor.setModule(nextModule);
            nextModule.accept(visitor);
        }
        logger.debug("Finish Java annotation model - done");
    }
}
