/*
 * Lists the three core .NET assemblies by registered name and gathers those names once, at class
 * initialization, into a static set. Callers get a read-only view of that set or test a name
 * against it ignoring case.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// This is the registered names of the .NET Framework DLLs
public enum CoreDLL implements IStandardEnumeration
{
    //@formatter:off  
    MSCORLIB("mscorlib"),
    SYSTEM("System"),
    SYSTEM_CORE("System.Core");
    //@formatter:on

    private final String m_presentationName;
    /**
     * Filled once in the static block from every constant's presentation name and never changed
     * afterwards.
     */
    private static final Set<String> coreAssembliesToLocate;

    static
    {
        coreAssembliesToLocate = new HashSet<String>(CoreDLL.values().length);
        for (CoreDLL next : CoreDLL.values())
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
        // Derived from the constant name, e.g. SYSTEM_CORE, not from the presentation name.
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
        // Gives the registered assembly name plus the assembly extension.
        // SYSTEM_CORE becomes "System.Core" followed by that extension.
        return m_presentationName + CSharpFileType.ASSEMBLY.getDefaultExtension();
    }

    /**
     * Returns a read-only view over the shared set, not a copy.
     */
    public static Set<String> getCoreAssemblyNames()
    {
        return Collections.unmodifiableSet(coreAssembliesToLocate);
    }

    /**
     * Assembly names are compared ignoring case.
     */
    public static boolean matchesCoreAssemblyName(final String assemblyName)
    {
        assert assemblyName != null : "Parameter 'assemblyName' of method 'matchesCoreAssemblyName' must not be null";
        // Example: "system.core" matches "System.Core", while "System.Core.dll" matches nothing.
        return coreAssembliesToLocate.stream().anyMatch(next -> next.equalsIgnoreCase(assemblyName));
    }
}
