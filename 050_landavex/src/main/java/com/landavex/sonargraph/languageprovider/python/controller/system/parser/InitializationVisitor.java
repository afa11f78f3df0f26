/*
 * Builds a tree of Scope objects from the element model of a Python system while the visitor walks
 * it. Packages, source files, classes and functions each open a child scope of the current one,
 * held in m_currentScope and set back to its parent once their children are visited. Fields,
 * variables and other named elements become items of the current scope. Package and source-file
 * scopes also go into a caller-supplied directory keyed by module name and a map from element to
 * scope, and registered source-file module names go to the search path.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.core.model.generic.programming.GenericField;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunctionWithBody;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.generic.programming.GenericVariable;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import java.util.Map;

class InitializationVisitor extends NamedElementVisitor
        implements PythonSourceFile.IVisitor, GenericPackage.IVisitor, GenericClass.IVisitor, GenericFunctionWithBody.IVisitor,
        External.IVisitor, com.landavex.sonargraph.core.model.workspace.Module.IVisitor, GenericVariable.IVisitor, GenericField.IVisitor
{
    private final IWorkerContext m_workerContext;
    /**
     * Module name to the scopes registered under it; several package scopes can share a name,
     * while a source file is entered only while its name is still free.
     */
    private final MultipleValueMap<String, Scope> m_moduleDirectory;
    /**
     * Holds an entry only for registered packages and source files; classes and functions get
     * scopes but are not entered here.
     */
    private final Map<NamedElement, Scope> m_scopeMap;
    private final PythonSearchPath m_searchPath;

    /**
     * Scope that new child scopes and items go into; null until the first package or source file
     * is visited, which then becomes a root scope.
     */
    private Scope m_currentScope = null;

    public InitializationVisitor(final IWorkerContext workerContext, final MultipleValueMap<String, Scope> moduleDirectory,
            final Map<NamedElement, Scope> scopeMap, final PythonSearchPath searchPath)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'InitializationVisitor' must not be null";
        assert moduleDirectory != null : "Parameter 'moduleDirectory' of method 'InitializationVisitor' must not be null";
        assert scopeMap != null : "Parameter 'scopeMap' of method 'InitializationVisitor' must not be null";
        assert searchPath != null : "Parameter 'searchPath' of method 'InitializationVisitor' must not be null";
        m_workerContext = workerContext;
        m_moduleDirectory = moduleDirectory;
        m_scopeMap = scopeMap;
        m_searchPath = searchPath;
    }

    @Override
    public void visitNamedElement(final NamedElement element)
    {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            // Elements reached before any package or source file has opened a scope are not
            // recorded as items anywhere.
            if (m_currentScope != null)
            {
                m_currentScope.addItem(element);
            }

            super.visitNamedElement(element);
    }

    @Override
    public void visitGenericFunction(final GenericFunctionWithBody element)
    {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            assert m_currentScope != null;
            // Functions and classes nest, so a method gets a scope inside its class scope;
            // restoring the parent afterwards makes later siblings land in the enclosing scope
            // again.
            m_currentScope = m_currentScope.addScope(element.getShortName(), element);
            visitChildrenOf(element);

            m_currentScope = m_currentScope.getParent();
    }

    @Override
    public void visitGenericClass(final GenericClass element)
    {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            assert m_currentScope != null;
            m_currentScope = m_currentScope.addScope(element.getShortName(), element);
            visitChildrenOf(element);

            m_currentScope = m_currentScope.getParent();
    }

    @Override
    public void visitGenericPackage(final GenericPackage element)
    {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            if (m_currentScope == null)
            {
                m_currentScope = new Scope(null, element);
            }
            else
            {
                m_currentScope = m_currentScope.addScope(element.getShortName(), element);
            }
            // A package displaces a source-file scope registered under the same name: the first
            // non-package scope found is removed and the loop stops, so at most one is removed per
            // visit. For example, a scope from a file registered earlier as a.b is dropped when
            // package a.b is visited.
            for (final Scope scope : m_moduleDirectory.get(element.getName()))
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    return;
                }
                if (!scope.isPackage())
                {
                    m_moduleDirectory.remove(element.getName(), scope);
                    break;
                }
            }

            // Added even when other package scopes already share this name, so several of them can
            // coexist under one key.
            m_moduleDirectory.put(element.getName(), m_currentScope);
            m_scopeMap.put(element, m_currentScope);
            visitChildrenOf(element);

            m_currentScope = m_currentScope.getParent();
    }

    @Override
    public void visitPythonSourceFile(final PythonSourceFile element)
    {
        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        // The scope name is the file name without its extension, so util.py yields util.
        final String name = FileUtility.removeExtension(element.getShortName());
        if (m_currentScope == null)
        {
            m_currentScope = new Scope(name, null , element);
        }
        else
        {
            m_currentScope = m_currentScope.addScope(name, element);
        }
        // The first source file with a module name wins; a later file with the same module name
        // still gets a child scope in its parent but is not registered, mapped or walked into.
        if (m_moduleDirectory.get(element.getPythonModuleName()).isEmpty())
        {
            m_moduleDirectory.put(element.getPythonModuleName(), m_currentScope);
            m_scopeMap.put(element, m_currentScope);
            visitChildrenOf(element);

            /*
             * Only register the module name if the module was actually added to the module directory.
             * Otherwise there would be registrations of modules that were never created.
             */
            m_searchPath.registerModuleName(element.getPythonModuleName());
        }
        // Restored in both branches so that the enclosing package stays current for the following
        // siblings.
        m_currentScope = m_currentScope.getParent();
    }

    @Override
    public void visitGenericField(final GenericField element)
    {
        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        // Fields and variables are only added as items; their children are not visited.
        m_currentScope.addItem(element);
    }

    @Override
    public void visitGenericVariable(final GenericVariable element)
    {
        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        m_currentScope.addItem(element);
    }

    @Override
    public void visitModule(final com.landavex.sonargraph.core.model.workspace.Module element)
    {
        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        // Modules and externals of another language are skipped together with all their content,
        // so only Python elements reach the scope tree.
        if (element.getLanguage() == PythonLanguage.INSTANCE)
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitExternal(final External element)
    {
        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        if (element.getLanguage() == PythonLanguage.INSTANCE)
        {
            visitChildrenOf(element);
        }
    }
}
