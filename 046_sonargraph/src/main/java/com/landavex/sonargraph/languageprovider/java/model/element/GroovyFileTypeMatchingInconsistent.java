/*
 * Issue of kind GROOVY_FILE_TYPE_MATCHING_INCONSISTENT whose meaning lies in the description
 * passed in; the public empty constructor is kept so retrieval can create the object and then
 * restore its inherited fields.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class GroovyFileTypeMatchingInconsistent extends JavaIssue
{
    // Do not remove! Used during retrieval
    public GroovyFileTypeMatchingInconsistent()
    {
    }

    public GroovyFileTypeMatchingInconsistent(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.GROOVY_FILE_TYPE_MATCHING_INCONSISTENT;
    }
}
