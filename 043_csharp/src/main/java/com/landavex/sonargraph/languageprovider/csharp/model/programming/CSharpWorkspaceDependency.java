/*
 * Base class for C# workspace dependencies. It supplies the DependencyType enum that
 * CSharpVirtualAssemblyDependency and CSharpVisualStudioProjectToAssemblyWorkspaceDependency
 * return from getType. Each constant carries a display text and reports the C# language. Each
 * constant also converts between its constant name and a standard name through StringUtility, and
 * fromStandardName reverses getStandardName.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

/**
 * Represents dependency types for C#.
 */
public abstract class CSharpWorkspaceDependency extends WorkspaceDependency
    {
    public CSharpWorkspaceDependency(IWorkspaceDependencyElement from)
        {
        super(from);
        }

    public CSharpWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
        {
        super(from, to);
        }

    public enum DependencyType implements IWorkspaceDependencyType
        {
        MODULE_TO_MODULE_MANUAL_DEPENDENCY("Manual dependency"),
        MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY("Dependency between module and assembly"),
        VISUAL_STUDIO_PROJECT_DEPENDENCY("Microsoft Visual Studio project dependency"),
        VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY("Microsoft Visual Studio project to assembly dependency"),
        ASSEMBLY_INTERDEPENDENCY("Dependency between C# assemblies"),
        INSTALLATION_PROFILE_DEPENDENCY("Dependency between module and assembly, defined in installation profile"),
        INTERNAL_DEPENDENCY("Dependency added by Sonargraph"),
        VIRTUAL_DEPENDENCY("Dependency to implicit core assembly added by Sonargraph");

        private final String m_PresentationName;

        /**
         * Every constant needs a non-empty presentation text; this is checked when the enum
         * constants are created.
         */
        private DependencyType(String presentationName)
            {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'State' must not be empty";

            m_PresentationName = presentationName;
            }

        public String getStandardName()
            {
            // Derived from the constant name instead of being stored, so renaming a constant
            // changes its standard name.
            return StringUtility.convertConstantNameToStandardName(name());
            }

        public String getPresentationName()
            {
            return m_PresentationName;
            }

        public Language getLanguage()
            {
            // Every constant reports the shared CSharpLanguage.INSTANCE.
            return CSharpLanguage.INSTANCE;
            }

        public static DependencyType fromStandardName(String standardName)
            {
            assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
            // Converts the standard name back to a constant name and looks it up with valueOf,
            // which throws IllegalArgumentException when no constant has that name.
            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return valueOf(name);
            }
        }
    }
