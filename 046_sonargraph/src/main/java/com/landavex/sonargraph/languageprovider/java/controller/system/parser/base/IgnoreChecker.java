/*
 * Answers, for a source element with a dependency context and type, whether a dependency to a
 * named type, to a member of that type or to a method of it is to be ignored. ModelAccessor hands
 * out the implementation.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

public interface IgnoreChecker
{
    boolean ignoresType(JavaElement element, JavaDependencyContext context, JavaDependencyType type, String typeToIgnore);

    boolean ignoresMember(JavaElement element, JavaDependencyContext context, JavaDependencyType type, String typeToIgnore,
            String memberToIgnore);

    boolean ignoresMethod(JavaElement element, JavaDependencyContext context, JavaDependencyType type, String typeToIgnore,
            String methodToIgnore);
}
