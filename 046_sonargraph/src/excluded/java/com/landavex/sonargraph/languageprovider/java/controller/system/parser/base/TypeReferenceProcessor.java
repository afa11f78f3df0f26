/*
 * Turns one recorded type reference into a dependency edge in the model. process resolves the
 * target type through the inherited getToType. It adds a dependency from the source only when the
 * target exists, the edge is not already present and the reference is not an enum member
 * dependency. It then flags the target according to how it was referenced.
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

public final class TypeReferenceProcessor extends NonInlineDependencyProcessor
{
    public TypeReferenceProcessor(final JavaElement from, final int lineNumber, final JavaDependencyContext context,
            final JavaDependencyType dependencyType, final JavaModule fromModule, final String fqTypeNameOfDependency)
    {
        super(from, lineNumber, context, dependencyType, fromModule, fqTypeNameOfDependency);
    }

    @Override
    public void process(final ParserContext accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";
        // A null result means the target could not be resolved, and in that case nothing is
        // recorded.
        final JavaType toType = getToType(accessor);

        // The duplicate check stops the same source from getting two identical dependencies when a
        // type is referenced more than once.
        if (toType != null && !dependencyAlreadyExists(toType))
        {
            // References that SyntheticMemberDetector classifies as enum member dependencies are
            // dropped, so they never become edges.
            if (!SyntheticMemberDetector.isEnumMemberDependency(getSource(), toType, getDependencyType()))
            {
                final JavaDependency dependency = DependencyCreator.create(getDependencyContext(), getDependencyType(), getSource(), toType,
                        getLineNumber());
                getSource().addDependency(dependency);

                // In Java only an annotation type can be used as an annotation, so the target is
                // marked ANNOTATION even if it is known only through this reference.
                if (getDependencyType() == JavaDependencyType.HAS_ANNOTATION)
                {
                    toType.addFlag(JavaElementFlag.ANNOTATION);
                }
                else if (getDependencyType() == JavaDependencyType.ANNOTATION_ENUMERATION_VALUE)
                {
                    toType.addFlag(JavaElementFlag.ENUM);
                }
                // Type-independent flags from the base class are applied after the annotation and
                // enum flags, and only to targets that got a new dependency.
                addTargetElementFlags(toType);
            }
        }
    }
}
