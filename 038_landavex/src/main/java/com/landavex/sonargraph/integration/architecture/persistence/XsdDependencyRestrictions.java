/*
 * JAXB wrapper holding the allowedDependencyType elements as XsdDependencyType constants in a list
 * created on first access and returned live. A null list and an empty list both marshal to no
 * child elements.
 */
package com.landavex.sonargraph.integration.architecture.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdDependencyRestrictions", propOrder =
{ "allowedDependencyType" })
public class XsdDependencyRestrictions
{
    protected List<XsdDependencyType> allowedDependencyType;

    public List<XsdDependencyType> getAllowedDependencyType()
    {
        if (allowedDependencyType == null)
        {
            allowedDependencyType = new ArrayList<>();
        }
        return this.allowedDependencyType;
    }
}
