/*
 * Models one named entry in a nested Python scope chain, such as a package, source file, type,
 * routine or local name, linked upward through parent. Items built from a model element take its
 * line number, and its short name unless a name is given. Items built from only a name and line
 * borrow the nearest ancestor's element, and through it the routine, method and type checks. Type
 * hints are stored as Resolver callbacks, so the hinted scope is found only when resolve() is
 * called.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.refresh;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

class ScopeItem
{
    /**
     * Defers finding the scope a type hint points to until it is needed, since that scope may not
     * exist yet when the hint is recorded.
     */
    public interface Resolver
    {
        public ScopeItem resolve();
    }

    private final NamedElement modelObject;
    private final String name;
    private final int line;
    private ScopeItem parent;
    private Resolver typeHint = null;

    /**
     * The parent may be null here, so items built this way can be roots of a scope chain.
     */
    protected ScopeItem(final ScopeItem parentScope, final NamedElement modelObject)
    {
        assert modelObject != null : "Parameter 'modelObject' of method 'Scope' must not be null";
        name = modelObject.getShortName();
        parent = parentScope;
        this.modelObject = modelObject;
        line = modelObject.getLineNumber();
    }

    /**
     * A non-null parent is required because this item has no model element and must get one from
     * its ancestors.
     */
    protected ScopeItem(final ScopeItem parentScope, final String name, final int line)
    {
        assert parentScope != null : "Parameter 'parentScope' of method 'ScopeItem' must not be null";
        assert name != null : "Parameter 'name' of method 'ScopeItem' must not be null";
        parent = parentScope;
        this.name = name;
        modelObject = null;
        this.line = line;
    }

    /**
     * The explicit name replaces the element's short name, while the line number still comes from
     * the element.
     */
    protected ScopeItem(final String name, final ScopeItem parentScope, final NamedElement modelObject)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Scope' must not be empty";
        assert modelObject != null : "Parameter 'modelObject' of method 'Scope' must not be null";
        this.name = name;
        parent = parentScope;
        this.modelObject = modelObject;
        line = modelObject.getLineNumber();
    }

    /**
     * Null is rejected so that the ancestor lookups of items without an element still find a model
     * element.
     */
    final void setParent(final ScopeItem parent)
    {
        assert parent != null : "Parameter 'parent' of method 'setParent' must not be null";
        this.parent = parent;
    }

    final String getName()
    {
        return name;
    }

    final int getLineNumber()
    {
        return line;
    }

    final Resolver getTypeHint()
    {
        return typeHint;
    }

    final void setTypeHint(final Resolver typeHint)
    {
        this.typeHint = typeHint;
    }

    // Items without an own model object use the one of their parent
    final NamedElement getModelObject()
    {
        return modelObject == null ? parent.getModelObject() : modelObject;
    }

    final boolean isPackage()
    {
        return modelObject instanceof GenericPackage;
    }

    final boolean isSourceFile()
    {
        return modelObject instanceof PythonSourceFile;
    }

    final boolean isMethod()
    {
        return getModelObject() instanceof PythonMethod;
    }

    final boolean isRoutine()
    {
        // Unlike isPackage and isSourceFile, this check and isMethod and isType look at the
        // borrowed ancestor element when the item has none. For example, a name inside a routine
        // counts as a routine.
        return modelObject == null ? parent.isRoutine() : modelObject instanceof IRoutine;
    }

    final boolean isType()
    {
        return getModelObject() instanceof IType;
    }

    ScopeItem getParent()
    {
        return parent;
    }

    PythonSourceFile getSourceFile()
    {
        // The base version walks up the parents and returns null at the root.
        return parent == null ? null : parent.getSourceFile();
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("ScopeItem [m_modelObject=");
        builder.append(modelObject != null ? modelObject.getClass().getName() : null);
        builder.append(", m_name=");
        builder.append(name);
        builder.append(", m_line=");
        builder.append(line);
        builder.append("]");
        return builder.toString();
    }
}
