/*
 * Extends the non-inline dependency data with the name of a member of the target type, which field
 * and method subclasses use to look that member up after resolving the type.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public abstract class DependencyToMemberProcessor extends NonInlineDependencyProcessor
{
    private final String m_memberName;

    protected DependencyToMemberProcessor(JavaElement from, int line, JavaDependencyContext context, JavaDependencyType type, JavaModule fromModule,
            String toFqTypeName, String memberName)
    {
        super(from, line, context, type, fromModule, toFqTypeName);

        assert memberName != null && memberName.length() > 0 : "Parameter 'memberName' of method 'DependencyToMember' must not be empty";
        // The name must be non-empty, as asserted. Interning makes equal names share one String
        // instance across all processors created for them.
        m_memberName = memberName.intern();
    }

    protected final String getMemberName()
    {
        return m_memberName;
    }
}
