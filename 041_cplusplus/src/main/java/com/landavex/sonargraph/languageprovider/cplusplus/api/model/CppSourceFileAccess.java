/*
 * Wraps a C++ source element so callers can ask whether it is an include file, which sources
 * include it, and which compilation unit fragments it holds. Both lists are built from m_element
 * and turned into access objects through m_factory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.api.cplusplus.ICppSourceFileAccess;
import com.landavex.sonargraph.core.api.model.SourceFileAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("nls")
public final class CppSourceFileAccess extends SourceFileAccess implements ICppSourceFileAccess
{
    public CppSourceFileAccess(CppSource element)
    {
        super(element);
    }

    @Override
    public boolean isIncludeFile()
    {
        // The cast holds because the constructor only accepts a CppSource.
        return ((CppSource) m_element).isIncludeFile();
    }

    @Override
    /** Returns list of sources that include this header. Empty list, if this is not a header.*/
    public List<CppSourceFileAccess> getIncluders()
    {
        final List<CppSourceFileAccess> result = new ArrayList<>();
        // This check runs before the CppHeader cast below, so a non-header returns a fresh empty
        // list.
        if (!isIncludeFile())
        {
            return result;
        }

        for (CppSource src : ((CppHeader) m_element).getSourcesDependingOnMe())
        {
            // Each dependent source is turned into an access object by the factory, and the result
            // is cast to CppSourceFileAccess.
            result.add((CppSourceFileAccess) m_factory.createAccessObject(src));
        }
        return result;
    }

    public List<CppCompilationUnitFragmentAccess> getIncludedFiles()
    {
        // Only children of type CompilationUnitFragment are taken, so an element with none yields
        // an empty list.
        List<CompilationUnitFragment> compilationUnits = m_element.getChildren(CompilationUnitFragment.class);
        return compilationUnits.stream().map(f -> (CppCompilationUnitFragmentAccess) m_factory.createAccessObject(f))
                .collect(Collectors.toList());
    }
}
