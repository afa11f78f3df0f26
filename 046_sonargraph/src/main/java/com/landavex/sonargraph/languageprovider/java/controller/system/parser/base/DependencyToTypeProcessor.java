/*
 * Resolves the target type by name and, unless an equal dependency exists or SyntheticsHelper
 * judges it synthetic, links the source element to that type. It then marks the type's kind from
 * the dependency type and lets the base class add further flags.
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

public final class DependencyToTypeProcessor extends NonInlineDependencyProcessor
{
    public DependencyToTypeProcessor(JavaElement from, int line, JavaDependencyContext context, JavaDependencyType type, JavaModule fromModule,
            String toFqTypeName)
    {
        super(from, line, context, type, fromModule, toFqTypeName);
    }

    @Override
    public void process(IJavaElementAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";

        final JavaType toType = getToType(accessor);
        // Unresolved targets and duplicates are skipped before the synthetic check runs.
        if (toType != null && !dependencyAlreadyExists(toType))
        {
            if (!SyntheticsHelper.isDependencySynthetic(getFrom(), toType, getType()))
            {
                final JavaDependency dependency = DependencyCreator.create(getContext(), getType(), getFrom(), toType, getLine());
                getFrom().addDependency(dependency);

                // Mark the target type as annotation or enum depending on the dependency type
                if (getType() == JavaDependencyType.HAS_ANNOTATION)
                {
                    toType.addFlag(JavaElementFlag.ANNOTATION);
                } else if (getType() == JavaDependencyType.ANNOTATION_ENUMERATION_VALUE)
                {
                    toType.addFlag(JavaElementFlag.ENUM);
                }

                addTargetElementFlags(toType);
            }
        }
    }
}
