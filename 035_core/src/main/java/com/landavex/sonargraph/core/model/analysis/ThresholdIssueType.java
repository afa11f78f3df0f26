/*
 * Issue type whose additional information is the part of its key after the first ':'.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ThresholdIssueType extends IssueType
{
    public ThresholdIssueType(NamedElement parent, IIssueId id, String key)
    {
        super(parent, id, key);
    }

    /**
     * Key "a:b:c" gives "b:c". A key with no ':' fails the assertion, or, with assertions off,
     * gives the whole key, since indexOf yields -1 and substring starts at 0.
     */
    @Override
    protected String getAdditionalInformation()
    {
        final String key = getKey();
        assert key != null : "'key' of method 'getAdditionalInformation' must not be null";

        final int firstIndexOf = key.indexOf(":");
        assert firstIndexOf != -1 : "Invalid format: " + key;
        return key.substring(firstIndexOf + ":".length());
    }
}
