/*
 * Keeps the settings shared by the system and module levels of a C# profile: installation profile
 * ids, a framework version, a preprocessor symbol template and extern aliases per assembly. The
 * preprocessor text lives in a single child GroovyTemplateElement named PREPROCESSOR_SYMBOLS.
 * setPreprocessorSymbolsText replaces that child and parses its resolved text into the symbol
 * list. Aliases are stored on the assembly infos from the name-to-info map. A separate
 * alias-to-assembly map is used to find aliases that more than one assembly claims.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.GroovyTemplateElement;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SystemOrModuleProfile extends AbstractProfile
{
    //List of profile ids
    private List<String> m_installationProfileIds;

    /**
     * Used until setFrameworkVersion is called.
     */
    private DotNetFrameworkMajorMinorVersion m_version = DotNetFrameworkMajorMinorVersion.DEFAULT;
    private Map<String, String> m_aliasToAssemblyMapping;
    /**
     * Refilled by each setAssemblyAliases call. An alias appears once for every extra assembly
     * that claims it.
     */
    private final List<String> m_duplicateExternalAliasList = new ArrayList<>();
    public static final String PREPROCESSOR_SYMBOLS = "Preprocessor Symbols";

    private String m_preprocessorSymbolsTemplateText = "";
    /**
     * An immutable empty list when there are no symbols; it is replaced by an ArrayList before any
     * symbol is added.
     */
    private List<String> m_preprocessorSymbols = Collections.emptyList();

    public SystemOrModuleProfile(NamedElement parent, String name, ProfileLevel level)
    {
        super(parent, name, level);
        m_installationProfileIds = new ArrayList<>();
        // Creates the initial template child from empty text, so the PREPROCESSOR_SYMBOLS child
        // exists from construction on.
        setPreprocessorSymbolsText("");
    }

    @Override
    public SettingScope getScope()
    {
        return SettingScope.SOFTWARE_SYSTEM;
    }

    public final List<String> getInstallationProfileIds()
    {
        return Collections.unmodifiableList(m_installationProfileIds);
    }

    /**
     * No profiles are inherited at this level.
     */
    public List<String> getInheritedProfileIds()
    {
        return Collections.emptyList();
    }

    public void setInstallationProfileIds(List<String> profileIds)
    {
        assert profileIds != null : "Parameter 'profileIds' of method 'setInstallationProfiles' must not be null";

        // Stores the caller's list without copying; the getter wraps it in an unmodifiable view.
        m_installationProfileIds = profileIds;
    }

    public DotNetFrameworkMajorMinorVersion getFrameworkVersion()
    {
        return m_version;
    }

    @Override
    @Property
    public TFile getBaseDirectory()
    {
        // Requires a SoftwareSystem ancestor, and the base directory is that system's directory.
        final SoftwareSystem softwareSystem = getParent(SoftwareSystem.class);
        return softwareSystem.getDirectoryFile();
    }

    public List<String> getPreprocessorSymbols()
    {
        // Callers get a copy, so a later setPreprocessorSymbolsText does not change a list that
        // was already handed out.
        final List<String> symbols = new ArrayList<>();
        symbols.addAll(m_preprocessorSymbols);
        return Collections.unmodifiableList(symbols);
    }

    public List<String> getAllPreprocessorSymbols()
    {
        return getPreprocessorSymbols();
    }

    public String getPreprocessorSymbolsTemplateText()
    {
        // Read from the child template rather than from m_preprocessorSymbolsTemplateText.
        return getChildTemplateText(PREPROCESSOR_SYMBOLS);
    }

    public GroovyTemplateElement getPreprocessorSymbolsTemplate()
    {
        return getChildTemplate(PREPROCESSOR_SYMBOLS);
    }

    public void setPreprocessorSymbolsText(String templateText)
    {
        final List<GroovyTemplateElement> children = getChildren(new NameFilter(PREPROCESSOR_SYMBOLS), GroovyTemplateElement.class);
        // At most one child with this name may exist. It is removed together with its issues
        // before a new one is added, so repeated calls never stack templates.
        assert children.size() <= 1 : "Only one GroovyTemplate with name '" + PREPROCESSOR_SYMBOLS + "' allowed!";
        if (children.size() == 1)
        {
            children.get(0).removeIssues();
            removeChild(children.get(0));
        }

        m_preprocessorSymbolsTemplateText = "";

        // Null text leaves neither a template child nor symbols.
        if (templateText == null)
        {
            m_preprocessorSymbols = Collections.emptyList();
            return;
        }

        m_preprocessorSymbolsTemplateText = templateText.trim();
        final GroovyTemplateElement template = new GroovyTemplateElement(this, PREPROCESSOR_SYMBOLS, m_preprocessorSymbolsTemplateText);
        addChild(template);

        // Symbols come from the resolved text. Each line is trimmed and split on ';', so resolved
        // lines 'A;B' and 'C' give [A, B, C]. Empty text gives no symbols.
        if (template.getTemplateText() != null && m_preprocessorSymbolsTemplateText.length() != 0)
        {
            final List<String> symbolLines = StringUtility.multiLineStringToList(template.getResolvedText());
            if (symbolLines.isEmpty())
            {
                m_preprocessorSymbols = Collections.emptyList();
            }
            else
            {
                // A modifiable list is needed because addPreprosessorSymbols appends to it. When
                // there are no lines, nothing is added to the empty list.
                m_preprocessorSymbols = new ArrayList<>(symbolLines.size());
            }

            for (String line : symbolLines)
            {
                addPreprosessorSymbols(line.trim());
            }
        }
        else
        {
            m_preprocessorSymbols = Collections.emptyList();
        }
    }

    private void addPreprosessorSymbols(String symbolLine)
    {
        for (String symbol : symbolLine.split(";"))
        {
            m_preprocessorSymbols.add(symbol);
        }
    }

    public void setFrameworkVersion(DotNetFrameworkMajorMinorVersion version)
    {
        assert version != null : "Parameter 'version' of method 'setFrameworkVersion' must not be null";
        m_version = version;
    }

    public final void setAssemblyAliases(Map<String, List<String>> assemblyToAliasMapping)
    {
        assert assemblyToAliasMapping != null : "Parameter 'aliasToAssemblyMapping' of method 'setAssemblies' must not be null";
        m_aliasToAssemblyMapping = new HashMap<>();
        m_duplicateExternalAliasList.clear();

        for (Map.Entry<String, List<String>> entry : assemblyToAliasMapping.entrySet())
        {
            final String assemblyName = entry.getKey();
            // An assembly without an info gets a new one registered in the name map, so its
            // aliases still have an owner.
            CSharpAssemblyReferenceInfo assemblyInfo = getAssemblyNameToInfoMap().get(assemblyName);
            final List<String> aliasList = assemblyToAliasMapping.get(assemblyName);
            if (assemblyInfo == null)
            {
                assemblyInfo = new CSharpAssemblyReferenceInfo(getScope(), assemblyName, null);
                getAssemblyNameToInfoMap().put(assemblyName, assemblyInfo);
            }
            assemblyInfo.setExternAliases(assemblyToAliasMapping.get(assemblyName));
            // Example: A maps to [x] and B to [x, y]. If A is visited first, x maps to A, y maps
            // to B, and x goes into the duplicate list. Visit order is the given map's iteration
            // order.
            addAliasToMapping(assemblyName, aliasList);
        }
    }

    public List<String> getDuplicateExternalAliases()
    {
        return Collections.unmodifiableList(m_duplicateExternalAliasList);
    }

    private void addAliasToMapping(String assembly, List<String> aliasList)
    {
        //collect duplicates, keep the first mapping
        for (String alias : aliasList)
        {
            // The first assembly to claim an alias keeps it; later claims are only recorded as
            // duplicates.
            if (m_aliasToAssemblyMapping.containsKey(alias))
            {
                m_duplicateExternalAliasList.add(alias);
            }
            else
            {
                m_aliasToAssemblyMapping.put(alias, assembly);
            }
        }
    }

    public Map<String, List<String>> getAssemblyAliasesMap()
    {
        // Built from the assembly infos, not from m_aliasToAssemblyMapping, so it covers every
        // assembly in the name map.
        final Map<String, List<String>> assemblyToAliasMapping = new HashMap<>();

        for (CSharpAssemblyReferenceInfo assembly : getAssemblyNameToInfoMap().values())
        {
            assemblyToAliasMapping.put(assembly.getName(), assembly.getExternAliases());
        }
        return Collections.unmodifiableMap(assemblyToAliasMapping);
    }
}
