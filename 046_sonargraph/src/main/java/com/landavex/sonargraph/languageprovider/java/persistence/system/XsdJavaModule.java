package com.landavex.sonargraph.languageprovider.java.persistence.system;

import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds a separate list of source root paths. Under JAXB rules it is serialized after the elements
 * inherited from the base module.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdJavaModule", propOrder =
    { "sourceRootPath" })
public class XsdJavaModule extends XsdAbstractModule
{
    // Stays null until read or unmarshalled. The getter creates it lazily, so callers never see
    // null.
    protected List<SourceRootPath> sourceRootPath;

    public XsdJavaModule()
    {
    }

    /**
     * Gets the value of the sourceRootPath property.
     * <p>
     * This method returns a reference to the live list, not a snapshot. Therefore, any modification you make to the returned list
     * will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the sourceRootPath property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getSourceRootPath().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SourceRootPath }
     *
     * @return The live list returned by the getter method of the bean.
     */
    public List<SourceRootPath> getSourceRootPath()
    {
        if (sourceRootPath == null)
        {
            sourceRootPath = new ArrayList<>();
        }
        return sourceRootPath;
    }
}
