/*
 * Visits the element tree and adds every top-level public Java type that lies inside a Java module
 * to a set owned by the caller.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.Set;

final class PublicTypeCollector extends NamedElementVisitor implements JavaType.IVisitor, JavaModule.IVisitor
{
    /**
     * This field holds the caller's set itself, so additions are visible to the caller. Duplicate
     * types collapse because it is a Set.
     */
    private final Set<JavaType> typeCollector;
    /**
     * This field is non-null only while a module's children are being visited.
     */
    private JavaModule currentModule;

    PublicTypeCollector(final Set<JavaType> mainTypeCollector)
    {
        assert mainTypeCollector != null : "Parameter 'mainTypeCollector' of method 'JavaMainFqTypeNameCollector' must not be null";
        typeCollector = mainTypeCollector;

    }

    @Override
    public void visitJavaModule(final JavaModule element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaModule' must not be null";

        currentModule = element;
        visitChildrenOf(element);
        // The field is reset after the children are visited. Types reached outside any module
        // visit are then ignored.
        currentModule = null;
    }

    @Override
    public void visitJavaType(final JavaType element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaType' must not be null";

        // Nested types are skipped. This method does not call visitChildrenOf, so types beneath a
        // type are not reached through it anyway.
        if (currentModule != null && !element.isNested())
        {
            if (element.hasFlag(JavaElementFlag.PUBLIC))
            {
                typeCollector.add(element);
            }
        }
    }
}
