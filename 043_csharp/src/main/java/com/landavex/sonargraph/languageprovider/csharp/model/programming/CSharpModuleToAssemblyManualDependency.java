/*
 * A manually declared workspace dependency that runs from a module to an assembly, reported as
 * MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY. The nested data class carries the extra information: a
 * hint path string and the assembly's TFile.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;

import de.schlichtherle.truezip.file.TFile;

public class CSharpModuleToAssemblyManualDependency extends CSharpManualWorkspaceDependency
{
    public static class ModuleToAssemblyDependencyData extends WorkspaceDependency.AdditionalDependencyData
    {
        public void setHintPath(String hintPath)
        {
            m_hintPath = hintPath;
        }

        public String getHintPath()
        {
            return m_hintPath;
        }

        public void setFile(TFile file)
        {
            // A null file trips the assertion when assertions are enabled. The hint path has no
            // such check.
            assert file != null : "Parameter 'file' of method 'setFile' must not be null";

            m_file = file;
        }

        public TFile getFile()
        {
            return m_file;
        }

        private String m_hintPath;
        private TFile m_file;
    }

    public CSharpModuleToAssemblyManualDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpModuleToAssemblyManualDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public com.landavex.sonargraph.core.model.programming.WorkspaceDependency.IWorkspaceDependencyType getType()
    {
        return CSharpWorkspaceDependency.DependencyType.MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY;
    }

    public boolean addIssueForUnresolvableTo()
    {
        // Every instance of this dependency kind answers false.
        return false;
    }
}
