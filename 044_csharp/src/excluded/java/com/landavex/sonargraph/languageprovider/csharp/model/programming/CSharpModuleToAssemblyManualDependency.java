/*
 * Models a manual C# dependency from a module to an assembly. The nested
 * ModuleToAssemblyDependencyData is a mutable holder for the extra data attached to such a
 * dependency: a hint path and a TrueZip TFile. Its toString also prints the version and the
 * endpoint language it inherits from AdditionalDependencyData. The dependency itself supplies its
 * type constant and raises no issue for an unresolvable target.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpModuleToAssemblyManualDependency extends CSharpManualWorkspaceDependency
{
    public static class ModuleToAssemblyDependencyData extends AdditionalDependencyData
    {
        /**
         * Can be null, because setHintPath accepts any value; toString then prints it as null.
         */
        private String m_hintPath;
        private TFile m_file;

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
            // The non-null rule is checked only when assertions are enabled; otherwise the value
            // is stored as given.
            assert file != null : "Parameter 'file' of method 'setFile' must not be null";
            m_file = file;
        }

        public TFile getFile()
        {
            return m_file;
        }

        @Override
        public String toString()
        {
            // Lists both own fields and two inherited values in a single bracketed line, so the
            // whole data set shows in logs.
            final StringBuilder builder = new StringBuilder();
            builder.append("ModuleToAssemblyDependencyData [m_hintPath=");
            builder.append(m_hintPath);
            builder.append(", m_file=");
            builder.append(m_file);
            builder.append(", getVersion()=");
            builder.append(getVersion());
            builder.append(", getLanguageOfEndpoint()=");
            builder.append(getLanguageOfEndpoint());
            builder.append("]");
            return builder.toString();
        }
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
    public IWorkspaceDependencyType getType()
    {
        return DependencyType.MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY;
    }

    /**
     * Returns false, so an assembly target that cannot be resolved produces no issue from this
     * dependency.
     */
    public boolean addIssueForUnresolvableTo()
    {
        return false;
    }
}
