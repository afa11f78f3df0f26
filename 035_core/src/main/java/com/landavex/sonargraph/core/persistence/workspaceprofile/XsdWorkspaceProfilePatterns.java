package com.landavex.sonargraph.core.persistence.workspaceprofile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdWorkspaceProfilePatterns", propOrder = { "pattern" })
public class XsdWorkspaceProfilePatterns
{
    protected List<XsdWorkspaceProfilePattern> pattern;

    /**
     * Gets the value of the pattern property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the pattern property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPattern().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XsdWorkspaceProfilePattern }
     *
     *
     */
    public List<XsdWorkspaceProfilePattern> getPattern()
    {
        // Created lazily so callers never see null; an instance whose list is never accessed keeps
        // null and marshals no pattern elements.
        if (pattern == null)
        {
            pattern = new ArrayList<XsdWorkspaceProfilePattern>();
        }
        return this.pattern;
    }
}
