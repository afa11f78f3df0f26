/*
 * Lists the core assemblies mscorlib, System and System.Core, and copies their presentation names
 * into one static set when the enum class is initialized. Callers can read that set as a read-only
 * view, or test a name against it without regard to case.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum CoreDLL implements IStandardEnumeration
{
    MSCORLIB ("mscorlib"),
    SYSTEM ("System"),
    SYSTEM_CORE ("System.Core");

    private final String m_presentationName;
    private static final Set<String> coreAssembliesToLocate = new HashSet<>(values().length);

    static
    {
        for (CoreDLL next : values())
        {
            coreAssembliesToLocate.add(next.getPresentationName());
        }
    }

    private CoreDLL(String presentationName)
    {
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String toString()
    {
        // The assembly extension is appended to the constant name, not to the presentation name,
        // so SYSTEM_CORE yields "SYSTEM_CORE" followed by that extension.
        return super.toString() + CSharpFileType.ASSEMBLY.getDefaultExtension();
    }

    public static Set<String> getCoreAssemblyNames()
    {
        // The view is read-only, so callers cannot change the set that matchesCoreAssemblyName
        // searches.
        return Collections.unmodifiableSet(coreAssembliesToLocate);
    }

    public static boolean matchesCoreAssemblyName(String name)
    {
        // This scans the set instead of calling contains so that case is ignored: "system.core"
        // matches "System.Core". A null name matches nothing, because equalsIgnoreCase returns
        // false for null.
        return coreAssembliesToLocate.stream().anyMatch(core -> core.equalsIgnoreCase(name));
    }
}
