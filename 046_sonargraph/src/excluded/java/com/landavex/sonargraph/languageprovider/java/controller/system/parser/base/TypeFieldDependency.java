/*
 * Turns a recorded field access into a dependency from the source element to the field. process
 * resolves the declaring type through the inherited lookup and asks the accessor for the field of
 * that name. It then adds a dependency plus target flags, unless the same dependency already
 * exists. The field is looked up rather than created, and it is asserted to exist once the type is
 * known.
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

public final class TypeFieldDependency extends DependencyToMember
{
    public TypeFieldDependency(JavaElement from, int line, JavaDependencyContext dependencyContext, JavaDependencyType dependencyType,
            JavaModule fromModule, String toFqTypeName, String fieldName)
    {
        super(from, line, dependencyContext, dependencyType, fromModule, toFqTypeName, fieldName);
    }

    @Override
    public void process(ParserAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";

        JavaType toType = getToType(accessor);
        // When the target type cannot be resolved to one type, the access is dropped without a
        // dependency.
        if (toType != null)
        {
            JavaField toField = accessor.findField(toType, getMemberName());
            assert toField != null : "'toField' of method 'process' must not be null";
            // Target flags are set only together with a new dependency.
            if (!dependencyAlreadyExists(toField))
            {
                JavaDependency dependency = DependencyCreator.create(getDependencyContext(), getDependencyType(), getSource(), toField,
                        getLineNumber());
                getSource().addDependency(dependency);
                addTargetElementFlags(toField);
            }
        }
    }
}
