/*
 * Resolves the target type by name, looks up the named field on it, and links the source element
 * to that field. The dependency uses the context, type and line captured at construction. Nothing
 * is added when the type cannot be resolved, for example when an ambiguity leaves no target.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public final class DependencyToFieldProcessor extends DependencyToMemberProcessor
{
    public DependencyToFieldProcessor(JavaElement from, int line, JavaDependencyContext dependencyContext, JavaDependencyType dependencyType,
            JavaModule fromModule, String toFqTypeName, String memberName)
    {
        super(from, line, dependencyContext, dependencyType, fromModule, toFqTypeName, memberName);
    }

    @Override
    public void process(IJavaElementAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";

        final JavaType toType = getToType(accessor);
        if (toType != null)
        {
            // The lookup is asserted to yield a field for any resolved type and member name.
            final JavaField toField = accessor.getField(toType, getMemberName());
            assert toField != null : "'toField' of method 'process' must not be null";

            // Creation, attachment and flagging all happen only inside this branch. A duplicate
            // therefore leaves both the source element and the field's flags unchanged.
            if (!dependencyAlreadyExists(toField))
            {
                final JavaDependency dependency = DependencyCreator.create(getContext(), getType(), getFrom(), toField, getLine());
                getFrom().addDependency(dependency);
                addTargetElementFlags(toField);
            }
        }
    }
}
