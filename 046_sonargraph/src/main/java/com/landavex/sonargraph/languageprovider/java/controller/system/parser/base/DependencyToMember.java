/*
 * Base for dependency processors that point at a member of a type. It keeps the member's name
 * alongside the source element, line, context, type, source module and target type name handed to
 * NonInlineDependencyProcessor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public abstract class DependencyToMember extends NonInlineDependencyProcessor
{
    private final String memberName;

    protected DependencyToMember(JavaElement from, int line, JavaDependencyContext dependencyContext, JavaDependencyType dependencyType,
            JavaModule fromModule, String toFqTypeName, String memberName)
    {
        super(from, line, dependencyContext, dependencyType, fromModule, toFqTypeName);
        assert memberName != null && memberName.length() > 0 : "Parameter 'memberName' of method 'DependencyToMember' must not be empty";
        // Interned so that equal member names share one String instance across processors.
        this.memberName = memberName.intern();
    }

    protected final String getMemberName()
    {
        return memberName;
    }
}
