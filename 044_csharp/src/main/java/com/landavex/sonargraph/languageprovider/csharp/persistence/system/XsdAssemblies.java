/*
 * Wraps a list of assemblies as repeated assembly child elements. The list is created lazily, so
 * it does not exist until it is first asked for.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdAssemblies", propOrder = 
{ "assembly" })
public class XsdAssemblies
{
    @XmlElement(required = true)
    protected List<XsdAssembly> assembly;

    // The list is created on the first call and returned live. There is no setter, so callers add
    // entries to the returned list, and later calls return that same list.
    public List<XsdAssembly> getAssembly()
    {
        if (assembly == null)
        {
            assembly = new ArrayList<XsdAssembly>();
        }
        return this.assembly;
    }
}
