/*
 * Refers to a profile only by its id, which is mapped to a single XML attribute.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "profileRef")
public class ProfileRef
{
    /**
     * Field access binds the attribute straight to this field. While the field is null, nothing is
     * written for it.
     */
    @XmlAttribute(name = "profileId")
    protected String profileId;

    public String getProfileId()
    {
        return profileId;
    }

    public void setProfileId(String value)
    {
        this.profileId = value;
    }
}
