/*
 * Records a dependency from an element to a named field of another type. When process runs, it
 * resolves the target type and then the field through the ModelAccessor and attaches the
 * dependency to the source element. Resolution is deferred to process, so the constructor only
 * passes on the raw names, line, context and dependency type.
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

public final class DependencyToField extends DependencyToMember
{
    public DependencyToField(JavaElement from, int line, JavaDependencyContext dependencyContext, JavaDependencyType dependencyType,
            JavaModule fromModule, String toFqTypeName, String memberName)
    {
        super(from, line, dependencyContext, dependencyType, fromModule, toFqTypeName, memberName);
    }

    @Override
    public void process(ModelAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";

        final JavaType toType = getToType(accessor);

        // If the target type does not resolve, no dependency is added.
        if (toType != null)
        {
            final JavaField toField = accessor.getField(toType, getMemberName());
            // The field lookup is expected to succeed whenever its owning type resolved.
            assert toField != null : "'toField' of method 'process' must not be null";

            // The inherited duplicate check stops repeated references to the same field from
            // adding a second dependency. Only a newly added dependency also passes the field to
            // addTargetElementFlags.
            if (!dependencyAlreadyExists(toField))
            {
                final JavaDependency dependency = DependencyCreator.create(getContext(), getDependencyType(), getFromElement(), toField,
                        getLine());
                getFromElement().addDependency(dependency);
                addTargetElementFlags(toField);
            }
        }
    }
}
