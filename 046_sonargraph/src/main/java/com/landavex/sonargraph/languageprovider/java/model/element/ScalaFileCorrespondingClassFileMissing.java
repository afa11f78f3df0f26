/*
 * Issue type with the id SCALA_FILE_CORRESPONDING_CLASS_FILE_MISSING and the fixed message
 * "Corresponding class file not found".
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Unlike its Kotlin counterpart, this class is not final, so it can be subclassed.
 */
public class ScalaFileCorrespondingClassFileMissing extends JavaIssue
{
    public ScalaFileCorrespondingClassFileMissing()
    {
    }

    public ScalaFileCorrespondingClassFileMissing(final NamedElement element)
    {
        super(element, "Corresponding class file not found");
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.SCALA_FILE_CORRESPONDING_CLASS_FILE_MISSING;
    }
}
