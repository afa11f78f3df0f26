/*
 * Issue identified as CLASS_FILE_UNPARSEABLE with free-form description text; being final with no
 * state of its own, it relies on the inherited store and retrieve plus the empty constructor for
 * reloading.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ClassFileUnparseable extends JavaIssue
{
    // Do not remove! Used during retrieval
    public ClassFileUnparseable()
    {
    }

    public ClassFileUnparseable(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.CLASS_FILE_UNPARSEABLE;
    }
}
