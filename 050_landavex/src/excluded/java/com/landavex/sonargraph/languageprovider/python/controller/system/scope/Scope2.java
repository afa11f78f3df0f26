/*
 * Models one node in a tree of name scopes, linked upward through parent. A scope built from a
 * NamedElement takes its line, and optionally its name, from that element. A lightweight item
 * built from a parent, name and line has no element and defers getModelElement, isMethod, isType
 * and isRoutine to its ancestors. A ScopeSupplier set as type hint lets any scope point to another
 * scope.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.scope;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

class Scope2
{
    private final NamedElement modelObject;
    private final String name;
    private final int lineNumber;
    private Scope2 parent;
    private ScopeSupplier typeHint = null;

    protected Scope2(String name, Scope2 parent, NamedElement modelObject)
    {
        assert name != null && !name.isEmpty() : "Parameter 'name' of method 'Scope' must not be empty";
        assert modelObject != null : "Parameter 'modelObject' of method 'Scope' must not be null";

        this.name = name;
        this.parent = parent;
        this.modelObject = modelObject;
        // The line is copied once here into a final field and is not read from the element again.
        lineNumber = modelObject.getLineNumber();
    }

    protected Scope2(Scope2 parent, NamedElement modelObject)
    {
        assert modelObject != null : "Parameter 'modelObject' of method 'Scope' must not be null";

        name = modelObject.getShortName();
        this.parent = parent;
        this.modelObject = modelObject;
        lineNumber = modelObject.getLineNumber();
    }

    protected Scope2(Scope2 parent, String name, int lineNumber)
    {
        // Items need a parent because getModelElement and isRoutine recurse to it when modelObject
        // is null.
        assert parent != null : "Parameter 'parentScope' of method 'ScopeItem' must not be null";
        assert name != null : "Parameter 'name' of method 'ScopeItem' must not be null";

        this.parent = parent;
        this.name = name;
        modelObject = null;
        this.lineNumber = lineNumber;
    }

    final void setParent(Scope2 parent)
    {
        assert parent != null : "Parameter 'parent' of method 'setParent' must not be null";
        // Reparenting also changes what an item without a model object inherits.
        this.parent = parent;
    }

    final String getName2()
    {
        return name;
    }

    final int getLineNumber2()
    {
        return lineNumber;
    }

    final ScopeSupplier getTypeHint()
    {
        return typeHint;
    }

    final void setTypeHint(ScopeSupplier typeOrFunction)
    {
        typeHint = typeOrFunction;
    }

    // Items without their own model object use the one of the enclosing scope
    final NamedElement getModelElement()
    {
        // Example: an item inside a PythonMethod scope returns the method, so isMethod is true for
        // it, while isPackage and isSourceFile test only the own null object and stay false.
        return modelObject == null ? parent.getModelElement() : modelObject;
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
        return getModelElement() instanceof PythonMethod;
    }

    final boolean isRoutine()
    {
        return modelObject == null ? parent.isRoutine() : modelObject instanceof IRoutine;
    }

    final boolean isType()
    {
        return getModelElement() instanceof IType;
    }

    Scope2 getParent()
    {
        return parent;
    }

    PythonSourceFile getSourceFile()
    {
        // This version only walks upward and ends in null at a root, so a non-null file can only
        // come from an override.
        return parent == null ? null : parent.getSourceFile();
    }

    public interface ScopeSupplier
    {
        Scope2 getScope();
    }
}
