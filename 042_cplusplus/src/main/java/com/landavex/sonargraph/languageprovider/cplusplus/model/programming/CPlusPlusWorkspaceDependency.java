/*
 * Base for C++ workspace dependencies and the catalogue of their kinds. Each DependencyType
 * constant carries a display name and derives a standard name from its constant name through
 * StringUtility. fromStandardName converts the standard name back and looks the constant up with
 * valueOf. The constructors only pass the endpoints on to WorkspaceDependency.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public abstract class CPlusPlusWorkspaceDependency extends WorkspaceDependency
{
    public enum DependencyType implements IWorkspaceDependencyType
    {
        MANUAL_DEPENDENCY("Manual dependency"),
        VISUAL_STUDIO_PROJECT_DEPENDENCY("Microsoft Visual Studio project dependency");

        private final String m_PresentationName;

        private DependencyType(String presentationName)
        {
            // Display names must be non-empty; the check runs only when assertions are enabled.
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'State' must not be empty";
            m_PresentationName = presentationName;
        }

        @Override
        public String getStandardName()
        {
            // The standard name is computed on each call rather than stored.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_PresentationName;
        }

        public Language getLanguage()
        {
            return CPlusPlusLanguage.INSTANCE;
        }

        public static DependencyType fromStandardName(String standardName)
        {
            assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
            // A name that maps to no constant makes valueOf throw IllegalArgumentException.
            String name = StringUtility.convertStandardNameToConstantName(standardName);
            return DependencyType.valueOf(name);
        }

    }

    public CPlusPlusWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CPlusPlusWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

}
