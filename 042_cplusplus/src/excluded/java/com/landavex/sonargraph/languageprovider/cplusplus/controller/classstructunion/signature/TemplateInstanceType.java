/*
 * Models a type made by applying a list of argument types to a template's user type, and routes
 * visitors to a dedicated callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.signature;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.TypeVisitor;

import java.util.Collections;
import java.util.List;

final class TemplateInstanceType extends Type
{
    private final UserType templateType;
    private final List<Type> parameters;

    TemplateInstanceType(final UserType templateType, final List<Type> parameters)
    {
        // The assert only runs when assertions are enabled; a null parameter list is accepted and
        // kept.
        assert templateType != null : "Parameter 'templateType' of method 'TemplateType' must not be null";

        this.parameters = parameters;
        this.templateType = templateType;
    }

    public List<Type> getParameters()
    {
        // A null list stays null; otherwise callers get a read-only view of the constructor's
        // list, not a copy.
        return this.parameters == null ? null : Collections.unmodifiableList(this.parameters);
    }

    public UserType getTemplate()
    {
        return this.templateType;
    }

    /**
     * The visitor must also implement TemplateInstanceTypeVisitor, or the cast throws
     * ClassCastException.
     */
    @Override
    public void accept(TypeVisitor v)
    {
        ((TemplateInstanceTypeVisitor)v).visitTemplateInstance(this);
    }

    public interface TemplateInstanceTypeVisitor
    {
        void visitTemplateInstance(final TemplateInstanceType type);
    }
}
