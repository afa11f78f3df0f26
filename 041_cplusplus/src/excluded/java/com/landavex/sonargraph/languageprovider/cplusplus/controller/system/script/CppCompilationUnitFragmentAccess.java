/*
 * Wraps one compilation unit fragment for scripts and exposes its include children, its associated
 * header, its external flag and its line number. Related model objects are turned into access
 * objects through the inherited factory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.plugin.api.cplusplus.ICppSourceFileAccess;

import java.util.List;
import java.util.stream.Collectors;

public final class CppCompilationUnitFragmentAccess extends ElementAccess<CompilationUnitFragment>
{
    CppCompilationUnitFragmentAccess(CompilationUnitFragment element)
    {
        super(element);
    }
    
    public List<CppCompilationUnitFragmentAccess> getIncludedFiles()
    {
        // Only children of type CompilationUnitFragment are kept, and each one's access object is
        // cast to this class, so the factory must map fragments to
        // CppCompilationUnitFragmentAccess. A fragment with no such children yields an empty list.
        return m_element.getChildren(CompilationUnitFragment.class).stream()
                .map(f -> (CppCompilationUnitFragmentAccess) m_factory.createAccessObject(f))
                .collect(Collectors.toList());
    }
    
    public ICppSourceFileAccess getAssociatedHeaderFile()
    {
        return (ICppSourceFileAccess)m_factory.createAccessObject(m_element.getAssociatedHeader());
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
