/*
 * Walks an element tree and hands each Java file, paired with the Java module being visited, to an
 * IFilePathListener through a subclass hook. visitJavaModule stores the module in a field, visits
 * its children and then clears the field. visitJavaFile therefore sees a module only while one is
 * being walked. visitExternal has an empty body and calls no visitChildrenOf. The visit methods
 * are final, so subclasses can only decide what to tell the listener.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

abstract class JavaFileVisitor extends NamedElementVisitor implements External.IVisitor, JavaModule.IVisitor, JavaFile.IVisitor
{
    /**
     * Fixed at construction and passed to every hook call, so subclasses need not keep their own
     * reference.
     */
    private final IFilePathListener m_listener;
    private JavaModule m_currentModule;

    JavaFileVisitor(IFilePathListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'JavaFileVisitor' must not be null";
        m_listener = listener;
    }

    @Override
    public final void visitExternal(External element)
    {
        assert element != null : "Parameter 'element' of method 'visitExternal' must not be null";
    }

    @Override
    public final void visitJavaModule(JavaModule element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaModule' must not be null";
        m_currentModule = element;
        visitChildrenOf(m_currentModule);
        // Clearing the field means a JavaFile reached outside any module fails the assertion
        // below.
        m_currentModule = null;
    }

    /**
     * The hook receives the shared listener and the current module, which is non-null whenever
     * assertions hold.
     */
    protected abstract void visitJavaFile(IFilePathListener listener, JavaModule currentModule, JavaFile javaFile);

    @Override
    public final void visitJavaFile(JavaFile element)
    {
        assert element != null : "Parameter 'element' of method 'visitJavaFile' must not be null";
        assert m_currentModule != null : "Parameter 'm_currentModule' of method 'visitJavaFile' must not be null";
        visitJavaFile(m_listener, m_currentModule, element);
    }
}
