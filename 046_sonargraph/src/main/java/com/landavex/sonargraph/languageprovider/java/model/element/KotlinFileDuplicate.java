/*
 * Issue type with the id KOTLIN_FILE_DUPLICATE; the caller supplies the text, so the duplicate
 * details live in the description handed to JavaIssue.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class KotlinFileDuplicate extends JavaIssue
{
    public KotlinFileDuplicate()
    {
    }

    public KotlinFileDuplicate(final NamedElement element, final String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.KOTLIN_FILE_DUPLICATE;
    }
}
