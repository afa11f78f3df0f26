/*
 * Supplies the row values for the assembly table in AssembliesDialog: the reference's presentation
 * name, its location, its origin's presentation name and its extern aliases. setAdaptedObject must
 * be called before the getters, which, unlike the directory adapter, do not assert this.
 */
package com.landavex.sonargraph.ui.standalone.csharp.dialog.profile;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;

public class CSharpAssemblyInfoAdapter extends BeanPropertyReader.BeanAdapter<CSharpAssemblyReferenceInfo>
{

    private CSharpAssemblyReferenceInfo m_assemblyInfo;

    @Override
    protected void setAdaptedObject(final CSharpAssemblyReferenceInfo assemblyInfo)
    {
        m_assemblyInfo = assemblyInfo;
    }

    public String getName()
    {

        return m_assemblyInfo.getPresentationName();
    }

    public String getPath()
    {

        return m_assemblyInfo.getLocation();
    }

    public String getScope()
    {

        return m_assemblyInfo.getOrigin().getPresentationName();
    }

    public String getExternAliases()
    {
        // Joins all extern aliases with a comma and a space so that they fit in one table cell.
        return StringUtility.concat(m_assemblyInfo.getExternAliases(), ", ");
    }
}
