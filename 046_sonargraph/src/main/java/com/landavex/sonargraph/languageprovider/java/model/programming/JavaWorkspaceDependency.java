/*
 * Abstract Java workspace dependency built from a source element alone or from a source and a
 * target, labelled with a fixed kind. Its DependencyType enum, whose one constant is the manual
 * dependency, converts between constant names and standard names.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public abstract class JavaWorkspaceDependency extends WorkspaceDependency
{
    /**
     * Each constant carries a readable presentation name, while its standard name is derived from
     * the constant name.
     */
    public enum DependencyType implements IWorkspaceDependencyType
    {
        MANUAL_DEPENDENCY("Manual dependency");

        private final String m_PresentationName;

        DependencyType(final String presentationName)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'State' must not be empty";
            m_PresentationName = presentationName;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_PresentationName;
        }

        public static DependencyType fromStandardName(final String standardName)
        {
            assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
            // Reverses getStandardName; valueOf throws IllegalArgumentException when the converted
            // name matches no constant.
            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return valueOf(name);
        }
    }

    public JavaWorkspaceDependency(final IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public JavaWorkspaceDependency(final IWorkspaceDependencyElement from, final IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public String getPresentationKind()
    {
        // The same label applies to every subclass that does not override this method.
        return "Java Workspace Dependency";
    }
}
