/*
 * Same element list as XsdCreateArtifactFromElementsOperation but without a name attribute,
 * combined with the inherited artifact property settings.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdCreateArtifactsForElementsOperation", propOrder = { "element" })
public class XsdCreateArtifactsForElementsOperation extends XsdArtifactPropertiesOperation
{
    @XmlElement(required = true)
    protected List<String> element;

    // Lazily created and returned live; with no setter, callers fill it in place.
    public List<String> getElement()
    {
        if (element == null)
        {
            element = new ArrayList<String>();
        }
        return this.element;
    }
}
