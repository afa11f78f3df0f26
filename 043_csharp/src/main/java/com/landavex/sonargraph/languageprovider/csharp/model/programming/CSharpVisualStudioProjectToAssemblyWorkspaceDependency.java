/*
 * Represents the generated dependency from a Visual Studio project to an assembly it references.
 * It reports VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY as its type and requests no issue when
 * its target cannot be resolved. The details of the reference are carried in
 * ProjectToAssemblyDependencyData, the only data class that setAdditionalDependencyData accepts.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

import de.schlichtherle.truezip.file.TFile;

public class CSharpVisualStudioProjectToAssemblyWorkspaceDependency extends CSharpGeneratedWorkspaceDependency
    {
    /**
     * Holds the hint path, the file and the required target framework of the reference; only
     * setFile rejects null, while the other setters accept it.
     */
    public static class ProjectToAssemblyDependencyData extends AdditionalDependencyData
        {
        private String m_hintPath;
        private TFile m_file;
        private String m_version;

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
            assert file != null : "Parameter 'file' of method 'setFile' must not be null";
            m_file = file;
            }

        public TFile getFile()
            {
            return m_file;
            }

        public void setRequiredTargetFramework(String version)
            {
            // The target framework is kept in m_version and returned unchanged by
            // getRequiredTargetFramework.
            m_version = version;
            }

        public String getRequiredTargetFramework()
            {
            return m_version;
            }
        }

    public CSharpVisualStudioProjectToAssemblyWorkspaceDependency(IWorkspaceDependencyElement from)
        {
        super(from);
        }

    public CSharpVisualStudioProjectToAssemblyWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
        {
        super(from, to);
        }

    @Override
    public void setAdditionalDependencyData(AdditionalDependencyData data)
        {
        // The assertions reject null and any data class other than ProjectToAssemblyDependencyData
        // before the data is handed to the superclass.
        assert data != null : "Parameter 'data' of method 'setAdditionalDependencyData' must not be null";
        assert data instanceof ProjectToAssemblyDependencyData : "Unexpected class: " + data.getClass().getName();
        super.setAdditionalDependencyData(data);
        }

    @Override
    public IWorkspaceDependencyType getType()
        {
        return CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY;
        }

    @Override
    public boolean addIssueForUnresolvableTo()
        {
        return false;
        }
    }
