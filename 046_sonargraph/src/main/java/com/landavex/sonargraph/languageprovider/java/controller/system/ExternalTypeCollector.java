/*
 * Visitor that collects external Java types nothing depends on, together with their external
 * compilation units. Traversal descends through External elements and into types but stops at Java
 * modules, and results are read through the two getters after the visit.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.languageprovider.java.model.programming.IJavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaExternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ExternalTypeCollector extends NamedElementVisitor implements External.IVisitor, JavaType.IVisitor, JavaModule.IVisitor
{
    private final List<JavaType> types = new ArrayList<>();
    private final Set<JavaExternalCompilationUnit> compilationUnits = new HashSet<>();

    /**
     * A type counts as unused only if it is external and neither it nor any IJavaMember child
     * returned by getChildren has incoming dependencies; a non-external type is never unused.
     */
    private boolean isUnusedExternalType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'include' must not be null";
        if (type.isExternal())
        {
            if (type.hasIncomingDependencies())
            {
                return false;
            }
            for (IJavaMember member : type.getChildren(IJavaMember.class))
            {
                if (member.hasIncomingDependencies())
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void visitJavaModule(JavaModule element)
    {
        // Visits no children, so types inside a module are not reached through this method.
        assert element != null : "Parameter 'element' of method 'visitJavaModule' must not be null";
    }

    public void visitExternal(External element)
    {
        assert element != null : "Parameter 'element' of method 'visitExternal' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitJavaType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'visitJavaType' must not be null";
        // Children are visited whether or not this type qualifies, so nested types are checked on
        // their own.
        if (isUnusedExternalType(type))
        {
            // Types keep visit order in a list, while compilation units go in a set, so a unit
            // holding several unused types appears once.
            types.add(type);
            final JavaExternalCompilationUnit externalCompilationUnit = type.getParent(JavaExternalCompilationUnit.class);
            assert externalCompilationUnit != null : "'externalCompilationUnit' of method 'visitJavaType' must not be null";
            compilationUnits.add(externalCompilationUnit);
        }
        visitChildrenOf(type);
    }

    /**
     * Returns the internal list itself, so changes by the caller affect the collector.
     */
    List<JavaType> getTypes()
    {
        return types;
    }

    Set<JavaExternalCompilationUnit> getCompilationUnits()
    {
        return compilationUnits;
    }
}
