/*
 * Abstract issue on a named element that adds a required, non-empty description, and lets
 * subclasses produce a copy tied to another filter name and affected element.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class GeneratedNamedElementRefactoringIssue extends GeneratedNamedElementIssue
{
    private final String m_description;

    public GeneratedNamedElementRefactoringIssue(final NamedElement affectedElement, final String key, final String description)
    {
        super(affectedElement, key);
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'GeneratedNamedElementRefactoringIssue' must not be empty";
        // The description is interned, so equal descriptions across many issues share one string
        // instance.
        m_description = description.intern();
    }

    @Property
    @Override
    public final String getDescription()
    {
        return m_description;
    }

    public abstract GeneratedNamedElementRefactoringIssue copy(final String filterName, final NamedElement affectedElement);
}
