/*
 * Base for value sources of a tree map, each giving a presentation name, an image and a copy of
 * itself. An error message can be attached, and isValid turns it into a validation result. The
 * text form is the presentation name.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

public abstract class TreeMapValueSource
{
    private String m_error;

    protected TreeMapValueSource()
    {
    }

    /**
     * Package-private and abstract, so any concrete subclass must live in this package to
     * implement it.
     */
    abstract TreeMapValueSource copy();

    public abstract String getPresentationName();

    public abstract String getImageResourceName();

    public final void setError(String error)
    {
        // Passing null clears the error; an empty string is rejected when assertions are enabled.
        assert error == null || error.length() > 0 : "Either null or a non-empty error expected";
        m_error = error;
    }

    public ValidationResult isValid()
    {
        // Builds a new result on each call; it holds one error while a message is set and none
        // otherwise.
        ValidationResult result = new ValidationResult();
        if (m_error != null)
        {
            result.addError(m_error);
        }
        return result;
    }

    @Override
    public String toString()
    {
        return getPresentationName();
    }
}
