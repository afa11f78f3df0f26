/*
 * Exposes a compilation unit fragment through the API, with its child fragments read as included
 * files and its associated header. Each related model element is turned into an access object by
 * the inherited factory before it is returned.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.api.cplusplus.ICppSourceFileAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;

import java.util.List;
import java.util.stream.Collectors;

public final class CppCompilationUnitFragmentAccess extends ElementAccess<CompilationUnitFragment>
{
    public CppCompilationUnitFragmentAccess(CompilationUnitFragment element)
    {
        super(element);
    }

    public List<CppCompilationUnitFragmentAccess> getIncludedFiles()
    {
        // Only direct children of fragment type are wrapped and each is cast to this class, so
        // deeper includes are reached by calling this again on each result.
        return m_element.getChildren(CompilationUnitFragment.class).stream()
                .map(f -> (CppCompilationUnitFragmentAccess) m_factory.createAccessObject(f)).collect(Collectors.toList());
    }

    public ICppSourceFileAccess getAssociatedHeaderFile()
    {
        return (ICppSourceFileAccess) m_factory.createAccessObject(m_element.getAssociatedHeader());
    }

    public boolean isExternal()
    {
        return m_element.isExternal();
    }

    public int getLineNumber()
    {
        return m_element.getLineNumber();
    }
}
