/*
 * Defines the C# kinds of workspace dependency, project-to-project and project-to-assembly. Each
 * kind has a presentation name and a standard name derived from its constant name. Alongside them
 * is an abstract workspace dependency base whose constructors take either only a source element,
 * or a source and a target.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public abstract class CSharpWorkspaceDependency extends WorkspaceDependency
{
    public enum DependencyType implements IWorkspaceDependencyType
    {
        VISUAL_STUDIO_PROJECT_DEPENDENCY("Microsoft Visual Studio project dependency"),
        VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY("Microsoft Visual Studio project to assembly dependency");

        private final String m_PresentationName;

        private DependencyType(String presentationName)
        {
            // The presentation name must be non-empty, and it is fixed per constant at class
            // initialisation.
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'State' must not be empty";
            m_PresentationName = presentationName;
        }

        public String getStandardName()
        {
            // Derived from the constant name, so renaming a constant also changes its standard
            // name.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        public String getPresentationName()
        {
            return m_PresentationName;
        }

        public static DependencyType fromStandardName(String standardName)
        {
            assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
            // Inverts getStandardName. valueOf throws IllegalArgumentException when the converted
            // name matches no constant.
            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return valueOf(name);
        }
    }

    public CSharpWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }
}
