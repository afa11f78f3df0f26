/*
 * Lists the known project types as enum constants, each holding an id string and a display name,
 * and resolves ids and standard names back to types. getType scans the constants for an exact id
 * match and otherwise wraps the id in an UnsupportedProjectType, so it never returns null.
 * fromStandardName turns a standard name into a constant name and hands it to valueOf.
 */
package com.landavex.sonargraph.core.persistence.system.settings;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;

public enum VisualStudioProjectType implements IVisualStudioProjectType
{
    XAMARIN_ANDROID ("{EFBA0AD7-5A72-4C68-AF49-83D382785DCF}", "Xamarin Android C# Project"),

    MONOTOUCH_CSHARP_PROJECT("{6BC8ED88-2882-458C-8E55-DFD12B67127B}", "Monotouch C# Project"),

    STANDARD_CSHARP_PROJECT ("{FAE04EC0-301F-11D3-BF4B-00C04F79EFBC}", "Standard C# Project"),
    STANDARD_CPLUSPLUS_PROJECT ("{8BC9CEB8-8B4A-11D0-8D11-00A0C91BC942}", "Standard C++ Project"),
    STORE_APP_WINDOWS_PHONE_8_1   ("{76F1466A-8B6D-4E39-A767-685A06062A39}", "Store App Windows Phone 8.1"),
    STORE_APP_WINDOWS_PHONE_8_1_SILVERLIGHT("{C089C8C0-30E0-4E22-80C0-CE093F111A43}", "Store App Windows Phone 8.1"),
    STORE_APP_WINDOWS_8_1 ("{BC8A1FFA-BEE3-4634-8014-F334798102B3}", "Store App Windows 8.1"),
    STORE_APP_UNIVERSAL ("{D954291E-2A0B-460D-934E-DC6B0785DB48}", "Store App Universal"),
    STORE_APP_PORTABLE_UNIVERSAL("{786C830F-07A1-408B-BD7F-6EE04809D6DB}", "Store App Portable Universal"),
    WPF             ("{60DC8134-EBA5-43B8-BCC9-BB4BC16C2548}", "Windows Presentation Foundation"),
    SOLUTION_FOLDER ("{2150E333-8FDC-42A3-9474-1A3956D46DE8}", "Solution Folder"); // ignored

    /**
     * An unknown name is not mapped to a fallback type; valueOf throws IllegalArgumentException
     * instead.
     */
    public static VisualStudioProjectType fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";
        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
    }

    public static IVisualStudioProjectType getType(String id)
    {
        for (VisualStudioProjectType next : values())
        {
            // The comparison is exact and case-sensitive, braces included, so the same id written
            // in a different letter case falls through to the unsupported case.
            if (next.getProjectTypeId().equals(id))
            {
                return next;
            }
        }
        // Unknown ids are not treated as errors here; the id is kept in the returned object for
        // display.
        return new UnsupportedProjectType(id);
    }

    private final String m_projectTypeId;

    private final String m_presentationName;

    private VisualStudioProjectType(String projectTypeId, String presentationName)
    {
        assert projectTypeId != null && projectTypeId.length() > 0 : "Parameter 'projectTypeId' of method 'CSharpVisualStudioProjectType' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpVisualStudioProjectType' must not be empty";
        m_projectTypeId = projectTypeId;
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name rather than stored, so renaming a constant changes the
        // standard name that fromStandardName must later resolve.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getProjectTypeId()
    {
        return m_projectTypeId;
    }
}
