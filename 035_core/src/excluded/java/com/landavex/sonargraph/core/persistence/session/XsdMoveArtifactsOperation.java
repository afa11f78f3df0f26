/*
 * JAXB type for a persisted move operation; the moved paths are "artifact" elements, and the
 * target comes from the inherited attributes.
 */
package com.landavex.sonargraph.core.persistence.session;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdMoveArtifactsOperation", propOrder =
{ "artifact" })
public class XsdMoveArtifactsOperation extends XsdArtifactTargetParentOperation
{
    @XmlElement(required = true)
    protected List<String> artifact;

    // Creates the list lazily on first access, so the result is never null and is the live list to
    // add to.
    public List<String> getArtifact()
    {
        if (artifact == null)
        {
            artifact = new ArrayList<>();
        }
        return this.artifact;
    }
}
