/*
 * Describes one kind of issue by pairing an issue id with a lookup key. When no key is given, the
 * key is the id's standard name. The key serves as both the short name and the target of matches.
 * The information text joins the id's presentation name with any extra text a subclass supplies.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Base class for issue types.
 */
public class IssueType extends NamedElement
{
    private final IIssueId m_id;
    private final String m_key;

    public IssueType(NamedElement parent, IIssueId id, String key)
    {
        super(parent);
        assert id != null : "Parameter 'id' of method 'IssueType' must not be null";
        m_id = id;
        m_key = key == null ? m_id.getStandardName() : key;
    }

    public final IIssueId getIssueId()
    {
        return m_id;
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        // The name part is the decimal text of hashCode(), for example "255" for a hash of 255,
        // not anything taken from the key or the id.
        return Integer.toString(hashCode());
    }

    @Property
    @Override
    public final String getShortName()
    {
        return getKey();
    }

    @Property
    public final String getKey()
    {
        return m_key;
    }

    public final boolean matches(String key)
    {
        assert key != null : "Parameter 'key' of method 'matches' must not be null";
        // Exact, case-sensitive comparison against the stored key.
        return m_key.equals(key);
    }

    /**
     * Empty here; subclasses override this to add detail after the comma in getInformation.
     */
    protected String getAdditionalInformation()
    {
        return "";
    }

    @Override
    public final String getInformation()
    {
        return StringUtility.concat(',', new String[] { getIssueId().getPresentationName(), getAdditionalInformation() });
    }

    @Override
    public String toString()
    {
        return this.m_id + ": " + this.m_key;
    }
}
