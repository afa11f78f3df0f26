/*
 * Lets Groovy scripts attach closures to kinds of C++ model elements, and walks the element tree
 * for them. Each on... method passes its closure to the inherited addClosure, paired with one C++
 * model type: a path type such as a header file or include directory, a programming element such
 * as a class or macro, or the module. The only traversal logic of its own is visitChildrenOf. For
 * a compilation unit fragment it loops over the children itself and stops as soon as done()
 * reports true; for anything else it defers to the inherited traversal.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.controller.system.api.CoreVisitor;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.api.script.controller.ICppVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppWeakRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumerationConstant;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacro;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacroInvocation;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import groovy.lang.Closure;

/**
 * Being final, the class cannot be extended; the script-facing contract comes from ICppVisitor,
 * and the closure bookkeeping and default traversal come from CoreVisitor.
 */
public final class CppVisitor extends CoreVisitor implements ICppVisitor
{
    /**
     * The constructor is protected on a final class, so only code in this package can create
     * instances; the language given to the superclass is always the single C++ language instance.
     */
    protected CppVisitor(final ElementAccess.IAccessFactory accessFactory)
    {
        super(accessFactory, CPlusPlusLanguage.INSTANCE);
    }

    @Override
    public void onCppComponent(final Closure<?> closure)
    {
        addClosure(CppComponent.class, closure);
    }

    @Override
    public void onCppSourceFile(final Closure<?> closure)
    {
        addClosure(CppSourceFile.class, closure);
    }

    @Override
    public void onCppHeaderFile(final Closure<?> closure)
    {
        addClosure(CppHeaderFile.class, closure);
    }

    @Override
    public void onCppEnum(final Closure<?> closure)
    {
        addClosure(CppEnumeration.class, closure);
    }

    @Override
    public void onCppEnumConstant(final Closure<?> closure)
    {
        addClosure(CppEnumerationConstant.class, closure);
    }

    /**
     * Unlike most registrations here, this one is keyed by the interface ICppMemberFunction rather
     * than a concrete class.
     */
    @Override
    public void onMethod(final Closure<?> closure)
    {
        addClosure(ICppMemberFunction.class, closure);
    }

    @Override
    public void onCppFunction(final Closure<?> closure)
    {
        addClosure(ICppFunction.class, closure);
    }

    @Override
    public void onCppVariable(final Closure<?> closure)
    {
        addClosure(CppVariable.class, closure);
    }

    @Override
    public void onCppClass(final Closure<?> closure)
    {
        addClosure(CppClass.class, closure);
    }

    @Override
    public void onCppStruct(final Closure<?> closure)
    {
        addClosure(CppStruct.class, closure);
    }

    @Override
    public void onCppUnion(final Closure<?> closure)
    {
        addClosure(CppUnion.class, closure);
    }

    @Override
    public void onCppWeakRootDirectory(final Closure<?> closure)
    {
        addClosure(CppWeakRootDirectoryPath.class, closure);
    }

    @Override
    public void onCppRootDirectoryPath(final Closure<?> closure)
    {
        addClosure(CppRootDirectoryPath.class, closure);
    }

    @Override
    public void onCppIncludeDirectory(final Closure<?> closure)
    {
        addClosure(CppIncludeDirectory.class, closure);
    }

    @Override
    public void onCppDirectoryFragment(final Closure<?> closure)
    {
        addClosure(CppDirectoryFragment.class, closure);
    }

    @Override
    public void onCppMacro(final Closure<?> closure)
    {
        addClosure(CppMacro.class, closure);
    }

    @Override
    public void onCppMacroInvocation(final Closure<?> closure)
    {
        addClosure(CppMacroInvocation.class, closure);
    }

    /**
     * The script method name ends in Access, but the key passed is the CompilationUnitFragment
     * class itself, the same type that visitChildrenOf handles specially.
     */
    @Override
    public void onCppCompilationUnitFragmentAccess(final Closure<?> closure)
    {
        addClosure(CompilationUnitFragment.class, closure);
    }

    /**
     * The generic script name onModule is bound here to the C++ module type.
     */
    @Override
    public void onModule(final Closure<?> closure)
    {
        addClosure(CPlusPlusModule.class, closure);
    }

    /**
     * Compilation unit fragments get their own child loop; every other element goes through the
     * superclass traversal unchanged.
     */
    @Override
    public void visitChildrenOf(final NamedElement element)
    {
        if (element instanceof CompilationUnitFragment)
        {
            // Each child is handed this visitor through accept before the next sibling is looked
            // at, so children are handled in the order getChildren returns them.
            for (final NamedElement child : element.getChildren())
            {
                child.accept(this);
                // The check runs after each child, so once done() turns true the remaining
                // siblings are skipped and the method returns at once; a fragment with no children
                // does nothing.
                if (done())
                {
                    return;
                }
            }
        }
        else
        {
            // A null element also lands here, since instanceof is false for null.
            super.visitChildrenOf(element);
        }
    }
}
