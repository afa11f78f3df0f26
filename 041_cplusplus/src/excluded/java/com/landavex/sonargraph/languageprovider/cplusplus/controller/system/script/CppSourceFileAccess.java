/*
 * Gives scripts a C++ view of a source file: whether it is an include file, which sources depend
 * on it, and which compilation-unit fragments it contains. Each related model element is turned
 * into an access object through the inherited factory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.SourceFileAccess;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.plugin.api.cplusplus.ICppSourceFileAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class CppSourceFileAccess extends SourceFileAccess implements ICppSourceFileAccess
{
    protected CppSourceFileAccess(final CppSource element)
    {
        super(element);
    }
    
    @Override
    public boolean isIncludeFile()
    {
        return ((CppSource) m_element).isIncludeFile();
    }
    
    /**
     * Returns a fresh empty list for files that are not include files. Otherwise the element is
     * cast to CppHeader, so an include file must be a CppHeader or this throws ClassCastException.
     */
    @Override
    public List<CppSourceFileAccess> getIncluders()
    {
        final List<CppSourceFileAccess> result = new ArrayList<>();
        if (isIncludeFile() == false)
        {
            return result;
        }
        
        for (final CppSource src : ((CppHeader) m_element).getSourcesDependingOnMe())
        {
            result.add((CppSourceFileAccess) m_factory.createAccessObject(src));
        }
        return result;
    }

    @Override
    public List<CppCompilationUnitFragmentAccess> getIncludedFiles()
    {
        // Each CompilationUnitFragment child becomes one access object, in child order, collected
        // into a new list.
        return ((SourceFile)m_element).getChildren(CompilationUnitFragment.class).stream().map(f -> (CppCompilationUnitFragmentAccess) m_factory.createAccessObject(f)).collect(Collectors.toList());
    }
}
