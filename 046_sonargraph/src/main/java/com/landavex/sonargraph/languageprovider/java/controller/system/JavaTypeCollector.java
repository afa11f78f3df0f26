/*
 * Visitor that collects every JavaType reached during a walk, descending into each type's children
 * so nested types are gathered after their enclosing type.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.ArrayList;
import java.util.List;

final class JavaTypeCollector extends NamedElementVisitor implements JavaType.IVisitor
{
    private final List<JavaType> m_types = new ArrayList<>();

    @Override
    public void visitJavaType(final JavaType element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaType' must not be null";

        m_types.add(element);
        visitChildrenOf(element);
    }

    List<JavaType> getTypes()
    {
        // Returns the internal list itself, so later visits keep adding to what callers already
        // hold.
        return m_types;
    }
}
