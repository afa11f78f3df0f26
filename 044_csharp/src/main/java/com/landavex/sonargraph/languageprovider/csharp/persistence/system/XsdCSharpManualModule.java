package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Manual module element; its profile is unmarshalled, but getModuleDetailsFromXml does not load
 * manual modules.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCSharpManualModule", propOrder = "moduleProfile")
public class XsdCSharpManualModule extends XsdCSharpModule
{
    protected XsdManualModuleProfile moduleProfile;

    public XsdManualModuleProfile getModuleProfile()
    {
        return moduleProfile;
    }

    public void setModuleProfile(XsdManualModuleProfile value)
    {
        this.moduleProfile = value;
    }
}
