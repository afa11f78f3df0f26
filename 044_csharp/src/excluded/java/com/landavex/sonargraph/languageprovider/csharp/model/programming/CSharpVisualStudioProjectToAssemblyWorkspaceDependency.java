/*
 * Models a dependency from a Visual Studio project to an assembly, with a nested holder for that
 * reference's extra details: hint path, resolved file, alternative assembly file, required target
 * framework, and the target framework identifier and version. The dependency accepts only that
 * holder type through setAdditionalDependencyData, reports one fixed dependency type, and answers
 * false to addIssueForUnresolvableTo.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;

import de.schlichtherle.truezip.file.TFile;

public class CSharpVisualStudioProjectToAssemblyWorkspaceDependency extends CSharpGeneratedWorkspaceDependency
{
    /**
     * Plain mutable holder whose setters and getters only store and return fields; the non-null
     * checks in some setters are Java assertions, so they run only when assertions are enabled.
     */
    public static class ProjectToAssemblyDependencyData extends WorkspaceDependency.AdditionalDependencyData
    {
        private String m_hintPath;
        private TFile m_file;
        private String m_version;
        private String m_targetFrameworkVersion;
        private String m_targetFrameworkIdentifier;
        private TFile m_alternativeAssemblyFile;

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
            assert file != null : "Parameter 'file' of method 'setFile' must not be null"; //$NON-NLS-1$
            m_file = file;
        }

        public TFile getFile()
        {
            return m_file;
        }

        /**
         * The required target framework is kept in m_version, which toString prints as m_version,
         * separate from the inherited getVersion() it also prints.
         */
        public void setRequiredTargetFramework(String version)
        {
            m_version = version;
        }

        public String getRequiredTargetFramework()
        {
            return m_version;
        }

        public void setTargetFrameworkIdentifier(String identifier)
        {
            assert identifier != null : "Parameter 'identifier' of method 'setTargetFrameworkIdentifier' must not be null"; //$NON-NLS-1$
            m_targetFrameworkIdentifier = identifier;
        }

        public String getTargetFrameworkIdentifier()
        {
            return m_targetFrameworkIdentifier;
        }

        public void setTargetFrameworkVersion(String targetFrameworkVersion)
        {
            assert targetFrameworkVersion != null : "Parameter 'targetFrameworkVersion' of method 'setTargetFrameworkVersion' must not be null"; //$NON-NLS-1$
            m_targetFrameworkVersion = targetFrameworkVersion;
        }

        public String getTargetFrameworkVersion()
        {
            return m_targetFrameworkVersion;
        }

        @Override
        public String toString()
        {
            return "ProjectToAssemblyDependencyData [m_hintPath=" + m_hintPath + ", m_file=" + m_file + ", m_alternativeFile="
                    + m_alternativeAssemblyFile + ", m_version=" + m_version + ", m_targetFrameworkVersion=" + m_targetFrameworkVersion
                    + ", m_targetFrameworkIdentifier=" + m_targetFrameworkIdentifier + ", getVersion()=" + getVersion()
                    + ", getLanguageOfEndpoint()=" + getLanguageOfEndpoint() + "]";
        }

        public TFile getAlternativeAssemblyFile()
        {
            return m_alternativeAssemblyFile;
        }

        /**
         * Unlike setFile, this setter has no null assertion, so the alternative file may be left
         * or reset to null.
         */
        public void setAlternativeAssemblyFile(TFile alternativeAssemblyFile)
        {
            m_alternativeAssemblyFile = alternativeAssemblyFile;
        }

    }

    /**
     * Takes only the source element; the other constructor also passes a target element to the
     * superclass.
     */
    public CSharpVisualStudioProjectToAssemblyWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpVisualStudioProjectToAssemblyWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    /**
     * Narrows the accepted data to ProjectToAssemblyDependencyData, but only through assertions;
     * with assertions disabled any data object, including null, reaches the superclass unchecked.
     */
    @Override
    public void setAdditionalDependencyData(WorkspaceDependency.AdditionalDependencyData data)
    {
        assert data != null : "Parameter 'data' of method 'setAdditionalDependencyData' must not be null"; //$NON-NLS-1$
        assert data instanceof ProjectToAssemblyDependencyData : "Unexpected class: " + data.getClass().getName(); //$NON-NLS-1$
        super.setAdditionalDependencyData(data);
    }

    @Override
    public IWorkspaceDependencyType getType()
    {
        return CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY;
    }

    /**
     * Answers false on every call, regardless of the dependency's target or stored data.
     */
    @Override
    public boolean addIssueForUnresolvableTo()
    {
        return false;
    }

}
