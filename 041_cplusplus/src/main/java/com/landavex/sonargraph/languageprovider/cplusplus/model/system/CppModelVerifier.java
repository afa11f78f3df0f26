/*
 * Checks with Java assertions that the links in a C++ model point to valid elements. It checks
 * that the element behind a class, struct or union namespace is valid, that every fragment of a
 * header is valid, and that each compilation unit fragment's associated header is valid. Each
 * check then descends into the children. assertModelConsistency is the entry point. Without
 * enabled assertions, the conditions and messages are not evaluated, but the traversal still runs.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.system.ModelVerifier;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionNamespace;

@SuppressWarnings("static-method")
public final class CppModelVerifier extends ModelVerifier implements CompilationUnitFragment.IVisitor, CppHeader.IVisitor,
        CppClassStructUnionNamespace.IVisitor
{
    @Override
    public void visitCppClassStructUnionNamespace(CppClassStructUnionNamespace element)
    {
        assert (element.getElement().isValid()) : "Element '" + element.getElement().getName() + "' is invalid";
        visitChildrenOf(element);
    }

    @Override
    public void visitCppHeader(CppHeader element)
    {
        // All fragments are checked before any child is visited, so the first invalid fragment
        // stops the walk with an AssertionError.
        for (CompilationUnitFragment fragment : element.getFragments())
        {
            assert (fragment.isValid()) : "Fragment '" + fragment.getName() + "' is invalid";
        }

        visitChildrenOf(element);
    }

    @Override
    public void visitCppCompilationUnitFragment(CompilationUnitFragment element)
    {
        assert (element.getAssociatedHeader().isValid()) : "Element '" + element.getName() + "' has an invalid associated header '"
                + element.getAssociatedHeader().getName() + "'";
        visitChildrenOf(element);
    }

    public static void assertModelConsistency(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'assertModelConsistency' must not be null";
        system.accept(new CppModelVerifier());
    }
}
