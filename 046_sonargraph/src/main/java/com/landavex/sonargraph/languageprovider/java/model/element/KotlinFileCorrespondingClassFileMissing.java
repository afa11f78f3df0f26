/*
 * Issue type with the id KOTLIN_FILE_CORRESPONDING_CLASS_FILE_MISSING, reported against a named
 * element with a fixed message.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class KotlinFileCorrespondingClassFileMissing extends JavaIssue
{
    /**
     * Leaves element and description to JavaIssue's no-argument constructor.
     */
    public KotlinFileCorrespondingClassFileMissing()
    {
    }

    public KotlinFileCorrespondingClassFileMissing(final NamedElement element)
    {
        // The description is fixed, so callers pass only the element.
        super(element, "Corresponding class file not found");
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.KOTLIN_FILE_CORRESPONDING_CLASS_FILE_MISSING;
    }
}
