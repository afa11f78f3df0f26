package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.SourceFileAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;

import java.util.ArrayList;
import java.util.List;

/* Wrapper around {@link CppSource} */
public final class CppSourceFileAccess extends SourceFileAccess
{
    protected CppSourceFileAccess(CppSource element)
    {
        super(element);
    }

    public boolean isIncludeFile()
    {
        // Going through Object lets the cast compile whatever m_element's declared type is.
        return ((CppSource) (Object) m_element).isIncludeFile();
    }

    //Only available on headers
    //Currently, these are unified - maybe we need to distinguish between includers,
    //dependers and the transitive closure thereof?
    public List<CppSourceFileAccess> getIncluders()
    {
        // Never null: a fresh list that stays empty for anything but an include file.
        final List<CppSourceFileAccess> result = new ArrayList<CppSourceFileAccess>();
        // The CppHeader cast below depends on isIncludeFile being true only for CppHeader
        // instances.
        if (isIncludeFile())
        {
            //No filter yet
            for (final CppSource src : ((CppHeader) (Object) m_element).getSourcesdependingOnMe(null))
            {
                result.add((CppSourceFileAccess) m_factory.createAccessObject(src));
            }
        }
        return result;
    }

}
