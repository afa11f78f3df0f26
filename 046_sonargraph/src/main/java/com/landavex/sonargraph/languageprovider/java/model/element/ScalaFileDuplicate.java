package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Issue type with the id SCALA_FILE_DUPLICATE; the caller-supplied description carries the
 * details, and the class is not final.
 */
public class ScalaFileDuplicate extends JavaIssue
{
    public ScalaFileDuplicate()
    {
    }

    public ScalaFileDuplicate(final NamedElement element, final String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.SCALA_FILE_DUPLICATE;
    }
}
