/*
 * Records a dependency from an element to a type given by its fully qualified name. When process
 * runs, it resolves that type through the ModelAccessor and attaches a dependency to the source
 * element. The constructor only stores the raw name, line, context and dependency type.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public final class DependencyToType extends NonInlineDependencyProcessor
{
    public DependencyToType(JavaElement fromElement, int line, JavaDependencyContext context, JavaDependencyType type,
            JavaModule fromModule, String toFqTypeName)
    {
        super(fromElement, line, context, type, fromModule, toFqTypeName);
    }

    @Override
    public void process(ModelAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";

        final JavaType toType = getToType(accessor);
        // Nothing is added when the type does not resolve, when an equal dependency already
        // exists, or when SyntheticCodeDetector classifies it as a synthetic enum dependency.
        if (toType != null && !dependencyAlreadyExists(toType)
                && !SyntheticCodeDetector.isEnumDependencySynthetic(getFromElement(), toType, getDependencyType()))
        {
            final JavaDependency dependency = DependencyCreator.create(getContext(), getDependencyType(), getFromElement(), toType,
                    getLine());
            getFromElement().addDependency(dependency);

            // The dependency type shows what the target is. An annotation usage marks it
            // ANNOTATION and an annotation enumeration value marks it ENUM, before the generic
            // target flags are added.
            if (getDependencyType() == JavaDependencyType.HAS_ANNOTATION)
            {
                toType.addFlag(JavaElementFlag.ANNOTATION);
            }
            else if (getDependencyType() == JavaDependencyType.ANNOTATION_ENUMERATION_VALUE)
            {
                toType.addFlag(JavaElementFlag.ENUM);
            }
            addTargetElementFlags(toType);
        }
    }
}
