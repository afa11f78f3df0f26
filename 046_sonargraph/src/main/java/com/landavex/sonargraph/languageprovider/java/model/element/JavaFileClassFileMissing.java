/*
 * Positioned issue under JAVA_FILE_CLASS_FILE_MISSING: line and column go to
 * JavaIssueWithPosition, which persists them after the inherited description state, so this class
 * contributes only its id.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class JavaFileClassFileMissing extends JavaIssueWithPosition
{
    // Do not remove! Used during retrieval
    public JavaFileClassFileMissing()
    {
    }

    public JavaFileClassFileMissing(NamedElement element, String description, int line, int column)
    {
        super(element, description, line, column);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.JAVA_FILE_CLASS_FILE_MISSING;
    }
}
