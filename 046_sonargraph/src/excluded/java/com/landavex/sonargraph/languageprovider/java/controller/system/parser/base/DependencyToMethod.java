/*
 * Turns a recorded reference to a method into a dependency from the source element to that method.
 * process finds the target type through the inherited lookup and obtains the method from the
 * accessor by name and descriptor. It adds the dependency once, unless it is already present or
 * SyntheticMemberDetector classifies it as a synthetic enum dependency.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public final class DependencyToMethod extends DependencyToMember
{
    private final String descriptor;

    public DependencyToMethod(JavaElement from, int lineNumber, JavaDependencyContext context, JavaDependencyType type,
            JavaModule fromModule, String toFqTypeName, String methodName, String descriptor)
    {
        super(from, lineNumber, context, type, fromModule, toFqTypeName, methodName);
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'DependencyToMethod' must not be empty";
        // Interning makes equal descriptors share one String instance across processors.
        this.descriptor = descriptor.intern();
    }

    @Override
    public void process(ParserAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";

        JavaType toType = getToType(accessor);
        // A null type means the name could not be resolved to one type, and nothing is recorded.
        if (toType != null)
        {
            JavaMethod toMethod = accessor.createMethod(toType, getMemberName(), descriptor, true, null);
            assert toMethod != null : "'toMethod' of method 'process' must not be null";
            // Both checks must pass, and the duplicate check runs first. Target flags are set only
            // when a dependency is added here.
            if (!dependencyAlreadyExists(toMethod) && !SyntheticMemberDetector.isSyntheticEnumDependency(getSource(), toType, toMethod, descriptor, getDependencyType()))
            {
                JavaDependency dependency = DependencyCreator.create(getDependencyContext(), getDependencyType(), getSource(), toMethod, getLineNumber());
                getSource().addDependency(dependency);
                addTargetElementFlags(toMethod);
            }
        }
    }
}
