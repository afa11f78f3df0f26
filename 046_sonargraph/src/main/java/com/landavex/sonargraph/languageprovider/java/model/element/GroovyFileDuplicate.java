/*
 * Carries a caller-provided description under the GROOVY_FILE_DUPLICATE id; it holds no extra
 * state, so persistence and the provider id are whatever JavaIssue and its base supply.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class GroovyFileDuplicate extends JavaIssue
{
    // Do not remove! Used during retrieval
    public GroovyFileDuplicate()
    {
    }

    public GroovyFileDuplicate(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.GROOVY_FILE_DUPLICATE;
    }
}
