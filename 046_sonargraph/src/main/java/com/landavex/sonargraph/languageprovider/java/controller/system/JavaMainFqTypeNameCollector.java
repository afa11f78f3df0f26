/*
 * Collects public top-level Java types found under Java modules into a set supplied by the caller.
 * visitJavaModule sets the current module while that module's children are visited and clears it
 * afterwards. visitJavaType adds a type only when a module is set, the type is not nested and it
 * carries the PUBLIC flag. The set is filled in place, and a type seen twice is stored once.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.Set;

final class JavaMainFqTypeNameCollector extends NamedElementVisitor implements JavaModule.IVisitor, JavaType.IVisitor
{
    /**
     * Owned by the caller, which reads the results after the visit; this class only adds to it.
     */
    private final Set<JavaType> m_mainTypeCollector;
    private JavaModule m_currentModule;

    JavaMainFqTypeNameCollector(final Set<JavaType> mainTypeCollector)
    {
        assert mainTypeCollector != null : "Parameter 'mainTypeCollector' of method 'JavaMainFqTypeNameCollector' must not be null";
        m_mainTypeCollector = mainTypeCollector;
    }

    @Override
    public void visitJavaModule(final JavaModule element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaModule' must not be null";
        m_currentModule = element;
        visitChildrenOf(element);
        // Reset so that types reached outside a module fail the null check in visitJavaType and
        // are not collected.
        m_currentModule = null;
    }

    @Override
    public void visitJavaType(JavaType element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaType' must not be null";

        //Only public top-level types inside a module are collected
        if (m_currentModule != null && !element.isNested() && element.hasFlag(JavaElementFlag.PUBLIC))
        {
            m_mainTypeCollector.add(element);
        }
    }
}
