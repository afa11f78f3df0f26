/*
 * Represents a method in the generic language model as a function with a body that always reports
 * itself as a member and never as abstract, an initializer, a destructor or overriding. Visitors
 * that implement the nested IVisitor get a dedicated callback, and all other visitors fall back to
 * the handling inherited from GenericFunctionWithBody.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IMethod;

public class GenericMethod extends GenericFunctionWithBody implements IMethod
    {
    /**
     * Unlike the other generic visitor interfaces, this one does not extend INamedElementVisitor,
     * so accept only reaches visitGenericMethod when the visitor's class implements both
     * interfaces.
     */
    public interface IVisitor
        {
        void visitGenericMethod(GenericMethod method);
        }

    public GenericMethod(NamedElement parent)
        {
        super(parent);
        }

    public GenericMethod(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
        {
        super(msp, parent, name, lineNumber);
        }

    @Override
    public String getImageResourceName()
        {
        return "MethodPublic";
        }

    @Override
    public boolean isMember()
        {
        return true;
        }

    @Override
    public boolean isAbstract()
        {
        return false;
        }

    @Override
    public boolean isInitializer()
        {
        return false;
        }

    @Override
    public boolean isDestructor()
        {
        return false;
        }

    @Override
    public boolean isOverriding()
        {
        return false;
        }

    @Override
    public void accept(INamedElementVisitor visitor)
        {
        if (visitor instanceof IVisitor)
            {
            ((IVisitor)visitor).visitGenericMethod(this);
            }
        else
            {
            super.accept(visitor);
            }
        }
    }
