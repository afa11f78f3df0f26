/*
 * Resolves the target type by name and looks up the method by member name and descriptor. It then
 * links the source element to that method unless the dependency already exists or SyntheticsHelper
 * judges it synthetic. Only a newly added dependency leads to flags being added to the target
 * method.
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

public final class DependencyToMethodProcessor extends DependencyToMemberProcessor
{
    /**
     * Must be non-empty and is interned. It selects the method in the lookup and is also passed to
     * the synthetic check.
     */
    private final String m_descriptor;

    public DependencyToMethodProcessor(JavaElement from, int line, JavaDependencyContext context, JavaDependencyType type, JavaModule fromModule,
            String toFqTypeName, String memberName, String descriptor)
    {
        super(from, line, context, type, fromModule, toFqTypeName, memberName);

        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'DependencyToMethod' must not be empty";
        m_descriptor = descriptor.intern();
    }

    @Override
    public void process(IJavaElementAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";

        final JavaType toType = getToType(accessor);
        if (toType != null)
        {
            // The lookup is asserted to yield a method for any resolved type, name and descriptor.
            final JavaMethod toMethod = accessor.getMethod(toType, getMemberName(), m_descriptor, true, null);
            assert toMethod != null : "'toMethod' of method 'process' must not be null";

            if (!dependencyAlreadyExists(toMethod))
            {
                // When this check returns true, neither a dependency nor any target flags are
                // added.
                if (!SyntheticsHelper.isDependencySynthetic(getFrom(), toType, toMethod, m_descriptor, getType()))
                {
                    final JavaDependency dependency = DependencyCreator.create(getContext(), getType(), getFrom(), toMethod, getLine());
                    getFrom().addDependency(dependency);

                    addTargetElementFlags(toMethod);
                }
            }
        }
    }
}
