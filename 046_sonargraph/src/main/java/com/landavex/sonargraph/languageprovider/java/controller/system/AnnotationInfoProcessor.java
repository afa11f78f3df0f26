/*
 * Walks each Java module's element tree after a refresh and re-resolves annotation references that
 * no longer point at valid elements. process hands one visitor to every module in turn, setting
 * the module on it first. The visitor descends through non-proxy children, and on each programming
 * element it records that element as context while its annotations are visited. Annotation
 * classes, class-valued annotation values and enum constants whose target is invalid are cleared
 * and then looked up again by name through DependencyProcessor.getToType, using the module, the
 * annotated element and the annotation's line number. A reference is set again only when the
 * lookup finds a type, and for enums a field with the matching name; otherwise it stays null.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.annotation.ClassAnnotation;
import com.landavex.sonargraph.core.model.annotation.EnumAnnotationValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class AnnotationInfoProcessor extends JavaModelProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AnnotationInfoProcessor.class);

    private class PostRefreshAnnotationVisitor extends AnnotationValue.AnnotationVisitor
            implements Annotation.IVisitor, ClassAnnotation.IVisitor, EnumAnnotationValue.IVisitor, ProgrammingElement.IVisitor
    {
        /**
         * Module used for name lookups; set through setModule before each module is visited and
         * asserted non-null by the three resolving methods.
         */
        private JavaModule m_module;

        /**
         * Annotated element passed to getToType as lookup context; it is non-null only while
         * visitProgrammingElement loops over that element's annotations.
         */
        private JavaElement m_programmingElement;

        PostRefreshAnnotationVisitor()
        {
        }

        void setModule(JavaModule module)
        {
            m_module = module;
        }

        @Override
        public void visitChildrenOf(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
            // Proxy elements are not descended into, so any children they hold are not visited.
            if (!element.isProxy())
            {
                element.getChildren().forEach(next -> next.accept(this));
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
            assert element != null && (element instanceof JavaElement) : "Unexpected class in method 'visitProgrammingElement': " + element;

            // Context is set just for the annotation loop and cleared before the children are
            // visited, so each child's annotations are resolved against the child itself rather
            // than its parent.
            m_programmingElement = (JavaElement) element;
            element.getAnnotations().forEach(annotation -> annotation.accept(this));
            m_programmingElement = null;
            visitChildrenOf(element);
        }

        @Override
        public void visitAnnotationValue(AnnotationValue value)
        {
            assert value != null : "Parameter 'value' of method 'visitAnnotationValue' must not be null";
            // Lets the value pass its nested values back to this visitor, so values inside
            // annotation arguments are resolved too.
            value.visitChildren(this);
        }

        @Override
        public void visitAnnotation(Annotation annotation)
        {
            assert m_module != null : "'m_module' of method 'visitAnnotation' must not be null";
            assert m_programmingElement != null : "'m_programmingElement' of method 'visitAnnotation' must not be null";
            assert annotation != null : "Parameter 'annotation' of method 'visitAnnotation' must not be null";

            final NamedElement element = annotation.getAnnotationClass();
            // Only references that exist but are no longer valid are resolved again; null and
            // valid references are left as they are.
            if (element != null && !element.isValid()) // resolve
            {
                // Cleared before the lookup, so a name that cannot be found leaves null instead of
                // the stale element.
                annotation.setAnnotationClass(null);

                final String className = annotation.getAnnotationClassName();
                if (className != null && !className.isEmpty())
                {
                    // The type is found again from its stored name, with the module, annotated
                    // element and line number as lookup context.
                    final JavaType type = DependencyProcessor.getToType(getElementAccessor(), m_module, m_programmingElement,
                            annotation.getLineNumber(), className);
                    if (type != null)
                    {
                        annotation.setAnnotationClass(type);
                    }
                }
            }
            // Nested argument values of the annotation are handled after its own class, through
            // the same visitor.
            visitAnnotationValue(annotation);
        }

        @Override
        public void visitClassAnnotation(ClassAnnotation annotation)
        {
            assert m_module != null : "'m_module' of method 'visitClassAnnotation' must not be null";
            assert m_programmingElement != null : "'m_programmingElement' of method 'visitClassAnnotation' must not be null";
            assert annotation != null : "Parameter 'annotation' of method 'visitClassAnnotation' must not be null";

            final NamedElement element = annotation.getType();
            // Same pattern as for the annotation class, here for a class-valued annotation value.
            if (element != null && !element.isValid()) // resolve
            {
                annotation.setType(null);

                final String className = annotation.getClassName();
                if (className != null && !className.isEmpty())
                {
                    final JavaType type = DependencyProcessor.getToType(getElementAccessor(), m_module, m_programmingElement, annotation.getLineNumber(), className);
                    if (type != null)
                    {
                        annotation.setType(type);
                    }
                }
            }
            visitAnnotationValue(annotation);
        }

        @Override
        public void visitEnumAnnotationValue(EnumAnnotationValue annotation)
        {
            assert m_module != null : "'m_module' of method 'visitEnumAnnotationValue' must not be null";
            assert m_programmingElement != null : "'m_programmingElement' of method 'visitEnumAnnotationValue' must not be null";
            assert annotation != null : "Parameter 'annotation' of method 'visitEnumAnnotationValue' must not be null";

            final NamedElement element = annotation.getEnumConstant();
            if (element != null && !element.isValid()) // resolve
            {
                // The parent must be read before the constant is cleared, because the enum type's
                // name is taken from the stale constant's parent.
                final NamedElement parent = element.getParent();
                annotation.setEnumConstant(null);

                if (parent instanceof JavaType)
                {
                    final String enumString = annotation.getEnumString();
                    if (enumString != null && !enumString.isEmpty())
                    {
                        final String fqTypeName = ((JavaType) parent).getFqName();
                        final int dot = enumString.lastIndexOf('.');
                        // Only the part after the last dot is used as the field name: for example
                        // "Color.RED" gives "RED", and "RED" without a dot stays "RED".
                        final String constantName = dot != -1 ? enumString.substring(dot + 1) : enumString;
                        LOGGER.debug("Enum constant: " + fqTypeName + ":" + constantName);
                        // The enum type is looked up again by the old parent's fully qualified
                        // name, so the constant is searched in the refreshed type.
                        final JavaType enumType = DependencyProcessor.getToType(getElementAccessor(), m_module, m_programmingElement,
                                annotation.getLineNumber(), fqTypeName);
                        if (enumType != null)
                        {
                            // Takes the first JavaField child whose short name equals the constant
                            // name; if none matches, the constant stays null.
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

    AnnotationInfoProcessor(IJavaElementAccessor elementAccessor, JavaGlobalModelHelper globalModelHelper, IWorkerContext workerContext)
    {
        super(elementAccessor, globalModelHelper, workerContext);
    }

    void process(List<JavaModule> modules)
    {
        // Expects at least one module; an empty list fails this assertion when assertions are
        // enabled.
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'process' must not be empty";

        LOGGER.debug("Finish Java annotation model");

        // One visitor is reused for all modules, so setModule has to run before each accept to
        // keep lookups in the right module.
        final PostRefreshAnnotationVisitor visitor = new PostRefreshAnnotationVisitor();

        for (JavaModule nextModule : modules)
        {
            visitor.setModule(nextModule);
            nextModule.accept(visitor);
        }

        LOGGER.debug("Finish Java annotation model - done");
    }
}
