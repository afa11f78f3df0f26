package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.text.IntBasedHash;

/**
 * Adds the text of the line and hashes of that line's prefixes and postfixes to an issue.
 */
public interface IIssueWithLineContext extends IIssue
{
    /**
     * @return the text of the line at which the issue has been raised.
     */
    @Property
    String getLineText();

    /**
     * @return the number of the line at which the issue has been raised.
     */
    @Property
    @Override
    int getLineNumber();

    /**
     * @return the hashs of the prefixes of the line
     */
    IntBasedHash getPrefixHashs();

    /**
     * @return the hashs of the postfixes of the line
     */
    IntBasedHash getPostfixHashs();
}
