/*
 * Base entry of a scope's name table: a name and line with either a model object or, for a bare
 * local name, none, in which case getModelObject and isFunctionScope defer to the parent item. The
 * parent link is set at construction and can be replaced through setParent. getSourceFile walks
 * the parent chain and yields null at the root. An optional type hint carries the scope that
 * member names on the item resolve in, as used by TypeVisitor.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

class ScopeItem
{
    /**
     * Supplies the scope standing for an item's type, so members of a typed name can be looked up.
     */
    public interface ITypeHint
    {
        public ScopeItem getScope();
    }

    private final NamedElement m_modelObject;
    private final String m_name;
    private final int m_line;
    private ScopeItem m_parentScope;
    private ITypeHint m_typeHint = null;

    protected ScopeItem(final ScopeItem parentScope, final NamedElement modelObject)
    {
        assert modelObject != null : "Parameter 'modelObject' of method 'Scope' must not be null";
        // Name and line come from the model object; only the three-argument name constructor
        // asserts a non-empty name.
        m_name = modelObject.getShortName();
        m_parentScope = parentScope;
        m_modelObject = modelObject;
        m_line = modelObject.getLineNumber();
    }

    protected ScopeItem(final ScopeItem parentScope, final String name, final int line)
    {
        assert parentScope != null : "Parameter 'parentScope' of method 'ScopeItem' must not be null";
        assert name != null : "Parameter 'name' of method 'ScopeItem' must not be null";
        m_parentScope = parentScope;
        m_name = name;
        // A null model object marks a bare name; getModelObject then answers with the parent's.
        m_modelObject = null;
        m_line = line;
    }

    protected ScopeItem(final String name, final ScopeItem parentScope, final NamedElement modelObject)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Scope' must not be empty";
        assert modelObject != null : "Parameter 'modelObject' of method 'Scope' must not be null";

        m_name = name;
        m_parentScope = parentScope;
        m_modelObject = modelObject;
        m_line = modelObject.getLineNumber();
    }

    final void setParent(final ScopeItem parent)
    {
        assert parent != null : "Parameter 'parent' of method 'setParent' must not be null";
        m_parentScope = parent;
    }

    final String getName()
    {
        return m_name;
    }

    final int getLine()
    {
        return m_line;
    }

    final ITypeHint getTypeHint()
    {
        return m_typeHint;
    }

    final void setTypeHint(final ITypeHint typeHint)
    {
        m_typeHint = typeHint;
    }

    final NamedElement getModelObject()
    {
        // For a bare name this walks up until an item with its own model object is found, relying
        // on the parent chain reaching one.
        return m_modelObject == null ? m_parentScope.getModelObject() : m_modelObject;
    }

    final boolean isPackage()
    {
        // Checks only this item's own model object, so a bare name is never a package or module,
        // unlike isClassScope and isMethodScope, which use the inherited object.
        return m_modelObject instanceof GenericPackage;
    }

    final boolean isPythonModule()
    {
        return m_modelObject instanceof PythonSourceFile;
    }

    final boolean isMethodScope()
    {
        return getModelObject() instanceof PythonMethod;
    }

    final boolean isFunctionScope()
    {
        // A bare name counts as a function scope when its parent does; an item with its own object
        // needs an IRoutine.
        return m_modelObject == null ? m_parentScope.isFunctionScope() : m_modelObject instanceof IRoutine;
    }

    final boolean isClassScope()
    {
        return getModelObject() instanceof IType;
    }

    ScopeItem getParent()
    {
        return m_parentScope;
    }

    PythonSourceFile getSourceFile()
    {
        return m_parentScope == null ? null : m_parentScope.getSourceFile();
    }

    @Override
    public String toString()
    {
        return "ScopeItem [m_modelObject=" + (m_modelObject == null ? "null" : m_modelObject.getClass().getName()) + ", m_name=" + m_name
                + ", m_line=" + m_line + "]";
    }
}
