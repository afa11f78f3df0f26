/*
 * Issue type whose key joins an issue id and an issue provider id with ':'. The provider's
 * standard name is read back from the text after the last colon and shown as additional
 * information.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class DynamicIssueType extends IssueType
{
    /**
     * For an issue name A and a provider name B, the key is "A:B".
     */
    public static String createKey(IIssueId issueId, IProviderId providerId)
    {
        assert issueId != null : "Parameter 'issueId' of method 'createKey' must not be null";
        assert providerId != null : "Parameter 'providerId' of method 'createKey' must not be null";

        return issueId.getStandardName() + ":" + providerId.getStandardName(); //$NON-NLS-1$
    }

    public DynamicIssueType(NamedElement parent, IIssueId id, String key)
    {
        super(parent, id, key);
    }

    public String getIssueProviderIdStandardName()
    {
        String key = getKey();
        assert key != null : "'key' of method 'getAdditionalInformation' must not be null";
        // The last colon is used, so a key "A:B" yields "B".
        int pos = key.lastIndexOf(":");
        assert pos != -1 : "Invalid format: " + key;

        return key.substring(pos + ":".length()); //$NON-NLS-1$
    }

    @Override
    protected String getAdditionalInformation()
    {
        return getIssueProviderIdStandardName();
    }
}
