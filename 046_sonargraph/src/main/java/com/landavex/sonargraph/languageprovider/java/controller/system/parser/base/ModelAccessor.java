/*
 * Gives deferred dependency records such as DependencyToType and DependencyToField access to the
 * model. It resolves names to types, fields and methods, supplies the IgnoreChecker and collects
 * problems found against an element.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.List;

public interface ModelAccessor
{
    IgnoreChecker getIgnoreChecker();

    List<JavaTypeInfo> findNamedDependencies(String fqTypeName);

    /**
     * Methods are identified by name plus descriptor, because a name alone can be overloaded.
     */
    JavaMethod getMethod(JavaType javaType, String methodName, String descriptor);

    JavaField getField(JavaType javaType, String fieldName);

    List<JavaType> getTypes(String name);

    List<JavaField> getFields(String name);

    void recordProblem(JavaElement javaElement, String problem);
}
