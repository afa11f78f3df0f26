/*
 * Holds the C# settings shared by a software system or module profile: installation profile ids,
 * target framework version, extern aliases of referenced assemblies and preprocessor symbols.
 * Preprocessor symbols come from a Groovy template kept as a named child element, and
 * setPreprocessorSymbolsText replaces that child and rebuilds the symbol list from its resolved
 * text. Alias data lives on the CSharpAssemblyReferenceInfo entries of the inherited assembly map.
 * setAssemblyAliases fills that data and also records aliases claimed by more than one assembly,
 * while resolveAliasToAssemblyName and getAssemblyAliasesMap read it.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.StringUtility;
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
    private List<String> m_installationProfileIds;
    private DotNetFrameworkMajorMinorVersion m_version = DotNetFrameworkMajorMinorVersion.DEFAULT;
    /**
     * Rebuilt by each setAssemblyAliases call; the first assembly that claims an alias keeps it.
     */
    private Map<String, String> m_aliasToAssemblyMapping;//alias to assembly name mapping
    /**
     * Aliases met again for another assembly during the last setAssemblyAliases call; cleared at
     * its start.
     */
    private final List<String> m_duplicateExternalAliasList = new ArrayList<>();

    public static final String PREPROCESSOR_SYMBOLS = "Preprocessor Symbols";
    private String m_preprocessorSymbolsTemplateText = "";
    /**
     * Filled only by setPreprocessorSymbolsText; the immutable empty list stands for no symbols.
     */
    private List<String> m_preprocessorSymbols = Collections.emptyList();

    public SystemOrModuleProfile(NamedElement parent, String name, ProfileLevel level)
    {
        super(parent, name, level);
        m_installationProfileIds = new ArrayList<>();
        // Runs the setter with empty text, so a new profile starts with an empty preprocessor
        // symbols template child and no symbols.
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
     * Returns no ids at this level.
     */
    public List<String> getInheritedProfileIds()
    {
        return Collections.emptyList();
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show through
     * getInstallationProfileIds.
     */
    public void setInstallationProfileIds(List<String> profileIds)
    {
        assert profileIds != null : "Parameter 'profileIds' of method 'setInstallationProfiles' must not be null";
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
        // Resolved through the enclosing SoftwareSystem, so the profile must sit below one.
        SoftwareSystem softwareSystem = getParent(SoftwareSystem.class);
        return softwareSystem.getDirectoryFile();
    }

    public List<String> getPreprocessorSymbols()
    {
        // Copies into a fresh list before wrapping it, so the returned view stays fixed even if
        // the field's list changes later.
        List<String> symbols = new ArrayList<>();
        symbols.addAll(m_preprocessorSymbols);
        return Collections.unmodifiableList(symbols);
    }

    public List<String> getAllPreprocessorSymbols()
    {
        return getPreprocessorSymbols();
    }

    public String getPreprocessorSymbolsTemplateText()
    {
        // Reads the text from the attached child template rather than from the field.
        return getChildTemplateText(PREPROCESSOR_SYMBOLS);
    }

    public GroovyTemplateElement getPreprocessorSymbolsTemplate()
    {
        return getChildTemplate(PREPROCESSOR_SYMBOLS);
    }

    public void setPreprocessorSymbolsText(String templateText)
    {
        //get and delete old template
        final List<GroovyTemplateElement> children = getChildren(new NameFilter(PREPROCESSOR_SYMBOLS), GroovyTemplateElement.class);
        assert children.size() <= 1 : "Only one GroovyTemplate with name '" + PREPROCESSOR_SYMBOLS + "' allowed!";
        if (children.size() == 1)
        {
            children.get(0).removeIssues();
            removeChild(children.get(0));
        }

        //create new template
        m_preprocessorSymbolsTemplateText = "";
        // A null argument clears both text and symbols and leaves no template child, unlike an
        // empty string, which still gets an empty template.
        if (templateText == null)
        {
            m_preprocessorSymbols = Collections.emptyList();
            return;
        }
        m_preprocessorSymbolsTemplateText = templateText.trim();
        final GroovyTemplateElement template = new GroovyTemplateElement(this, PREPROCESSOR_SYMBOLS, m_preprocessorSymbolsTemplateText);
        addChild(template);

        //fill m_preprocessorSymbols
        if (template.getTemplateText() != null && m_preprocessorSymbolsTemplateText.length() != 0)
        {
            final List<String> symbolLines = StringUtility.multiLineStringToList(template.getResolvedText());
            // With no lines, the immutable empty list is kept, and the loop below never touches
            // it.
            if (symbolLines.isEmpty())
            {
                m_preprocessorSymbols = Collections.emptyList();
            }
            else
            {
                // A mutable list is needed here because addPreprosessorSymbols appends to it.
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
        // String.split drops trailing empty strings, so "A;B;" yields A and B, while "A;;B" keeps
        // an empty symbol between them.
        for (String symbol : symbolLine.split(";"))
        {
            m_preprocessorSymbols.add(symbol);
        }
    }

    public void setFrameworkVersion(DotNetFrameworkMajorMinorVersion version)
    {
        assert version != null : "Parameter 'version' of method 'setFrameworkVersion' must not be null";
        this.m_version = version;
    }

    final public void setAssemblyAliases(Map<String, List<String>> assemblyToAliasMapping)
    {
        // Each call starts from scratch for the alias map and the duplicate list, while assembly
        // infos already in the shared map are updated in place.
        assert assemblyToAliasMapping != null : "Parameter 'aliasToAssemblyMapping' of method 'setAssemblies' must not be null";
        m_aliasToAssemblyMapping = new HashMap<>();
        m_duplicateExternalAliasList.clear();

        for (String assemblyName : assemblyToAliasMapping.keySet())
        {
            CSharpAssemblyReferenceInfo assemblyInfo = getAssemblyNameToInfoMap().get(assemblyName);
            List<String> aliasList = assemblyToAliasMapping.get(assemblyName);
            if (assemblyInfo == null)
            {
                // An assembly not yet known gets a new reference info with this profile's scope
                // and a null third argument, added to the shared map so that later lookups find
                // it.
                assemblyInfo = new CSharpAssemblyReferenceInfo(getScope(), assemblyName, null);
                getAssemblyNameToInfoMap().put(assemblyName, assemblyInfo);
            }

            assemblyInfo.setExternAliases(assemblyToAliasMapping.get(assemblyName));
            addAliasToMapping(assemblyName, aliasList);
        }
    }

    public String resolveAliasToAssemblyName(String alias)
    {
        // Searches the extern aliases stored on the reference infos, not the alias map, and
        // returns the first assembly name whose list contains the alias, or null if none does;
        // with duplicate aliases, the result depends on map order.
        assert alias != null && alias.length() > 0;

        final Map<String, CSharpAssemblyReferenceInfo> refMap = getAssemblyNameToInfoMap();
        for (Map.Entry<String, CSharpAssemblyReferenceInfo> entry : refMap.entrySet())
        {
            final CSharpAssemblyReferenceInfo refInfo = entry.getValue();
            List<String> aliases = refInfo.getExternAliases();
            if (aliases.contains(alias))
            {
                return entry.getKey();
            }
        }
        return null;
    }

    public List<String> getDuplicateExternalAliases()
    {
        return Collections.unmodifiableList(m_duplicateExternalAliasList);
    }

    private void addAliasToMapping(String assembly, List<String> aliasList)
    {
        // Example: if assembly A is handled with [x] and then B with [x, y], x stays mapped to A
        // and is listed as a duplicate, and y maps to B. Which assembly comes first follows the
        // iteration order of the given map.
        for (String alias : aliasList)
        {
            if (m_aliasToAssemblyMapping.containsKey(alias))
            {
                m_duplicateExternalAliasList.add(alias);
                continue;
            }
            m_aliasToAssemblyMapping.put(alias, assembly);
        }
    }

    public Map<String, List<String>> getAssemblyAliasesMap()
    {
        final Map<String, List<String>> assemblyToAliasMapping = new HashMap<>();
        for (CSharpAssemblyReferenceInfo assembly : getAssemblyNameToInfoMap().values())
        {
            // Keyed by each info's own name; the alias lists are put in as returned, not copied.
            assemblyToAliasMapping.put(assembly.getName(), assembly.getExternAliases());
        }
        return Collections.unmodifiableMap(assemblyToAliasMapping);
    }
}
