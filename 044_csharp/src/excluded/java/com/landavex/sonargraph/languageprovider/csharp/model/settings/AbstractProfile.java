/*
 * A named settings container for C# assembly lookup. It keeps the assembly-directory template as a
 * named child element and one AssemblyDirectory child per resolved path. It also keeps an id-keyed
 * map of assembly reference infos. setAssemblyDirectoriesText replaces the template and the
 * directory children together. Subclasses supply the base directory that relative paths resolve
 * against and the setting scope. Readers obtain the template text, the directory list or the
 * absolute directory files from those children.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.system.settings.GroovyTemplateElement;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractProfile extends NamedElementContainer
{
    /**
     * Name of the child template element that holds the directory text, used both to find and to
     * create it.
     */
    public static final String ASSEMBLY_DIRECTORIES = "Assembly Directories";
    public static final String DEFINE_SEPARATOR = ";";

    private String m_name;
    /**
     * Trimmed text from the last setAssemblyDirectoriesText call; the getters read the child
     * template instead.
     */
    private String m_assemblyDirTemplateText = "";
    /**
     * Keyed by info id, in insertion order. A repeated id keeps its first position but takes the
     * later value.
     */
    private Map<String, CSharpAssemblyReferenceInfo> m_assemblyNameToInfoMap = new LinkedHashMap<>();
    private final ProfileLevel m_level;

    public AbstractProfile(NamedElement parent, String name, ProfileLevel level)
    {
        super(parent);

        assert name != null : "Parameter 'name' of method 'Profile' must not be null";
        assert level != null : "Parameter 'level' of method 'AbstractProfile' must not be null";

        m_name = name;
        m_level = level;
    }

    public void setName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        m_name = name;
    }

    public String getAssemblyDirectoryTemplateText()
    {
        return getChildTemplateText(ASSEMBLY_DIRECTORIES);
    }

    public GroovyTemplateElement getAssemblyDirectoryTemplate()
    {
        return getChildTemplate(ASSEMBLY_DIRECTORIES);
    }

    public List<AssemblyDirectory> getAssemblyDirectories()
    {
        return Collections.unmodifiableList(getChildren(AssemblyDirectory.class, true));
    }

    /**
     * Rebuilds the directory state from scratch. It drops the old template and every
     * AssemblyDirectory child, installs a new template, resolves it, and adds one directory per
     * non-blank line. Example: with base /proj, the lines "lib", "  " and "/opt/x" yield the
     * normalized absolute /proj/lib and /opt/x, and the blank line is skipped.
     */
    public void setAssemblyDirectoriesText(String templateText)
    {
        GroovyTemplateElement template = getUniqueChild(new NameFilter(ASSEMBLY_DIRECTORIES), GroovyTemplateElement.class);

        if (template != null)
        {
            template.remove();
        }

        for (AssemblyDirectory assemblyDir : getChildren(AssemblyDirectory.class))
        {
            assemblyDir.remove();
        }

        m_assemblyDirTemplateText = null;
        // Null is stored as empty; any other text is trimmed first.
        if (templateText == null)
        {
            m_assemblyDirTemplateText = "";
        }
        else
        {
            m_assemblyDirTemplateText = templateText.trim();
        }
        template = new GroovyTemplateElement(this, ASSEMBLY_DIRECTORIES, m_assemblyDirTemplateText);
        // Added as a child so that getChildTemplate finds it by name afterwards.
        addChild(template);

        final String resolvedText = template.getResolvedText();
        final List<String> lines = StringUtility.multiLineStringToList(resolvedText);

        for (String line : lines)
        {
            final String trimmedLine = line.trim();

            if (trimmedLine.length() > 0)
            {
                TFile dir = null;

                if (FileUtility.isRelativePath(trimmedLine))
                {
                    //the path is made absolute when created to show on which path the directory will be searched.
                    dir = new TFile(getBaseDirectory() + "/" + trimmedLine).getNormalizedAbsoluteFile();
                }
                else
                {
                    dir = new TFile(trimmedLine);
                }
                final AssemblyDirectory assemblyDir = new AssemblyDirectory(this, dir, getScope());
                // A directory equal to an existing child is not added again, so repeated lines are
                // kept only once, as far as AssemblyDirectory's equals matches them.
                if (!getChildren().contains(assemblyDir))
                {
                    addChild(assemblyDir);
                }
            }
        }
    }

    /**
     * Root that relative lines in the directory template are joined to.
     */
    protected abstract TFile getBaseDirectory();

    @Property
    public abstract SettingScope getScope();

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Property
    public ProfileLevel getLevel()
    {
        return m_level;
    }

    @Override
    public void addChild(NamedElement child)
    {
        super.addChild(child);
    }

    protected String getChildTemplateText(String name)
    {
        // A missing template yields "" rather than null, so callers need no null check.
        final GroovyTemplateElement childTemplate = getChildTemplate(name);
        if (childTemplate == null)
        {
            return "";
        }
        return childTemplate.getTemplateText();
    }

    protected GroovyTemplateElement getChildTemplate(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getChildTemplate' must not be empty";
        // May be null when no such child exists, which getChildTemplateText and
        // setAssemblyDirectoriesText allow for.
        GroovyTemplateElement template = getUniqueChild(new NameFilter(name), GroovyTemplateElement.class);
        return template;
    }

    public void setAssemblies(List<CSharpAssemblyReferenceInfo> assemblies)
    {
        assert assemblies != null : "Parameter 'assemblies' of method 'setAssemblyInfos' must not be null";

        // The map is replaced, not merged, so assemblies absent from the new list disappear.
        m_assemblyNameToInfoMap = new LinkedHashMap<>(assemblies.size());

        for (CSharpAssemblyReferenceInfo info : assemblies)
        {
            m_assemblyNameToInfoMap.put(info.getId(), info);
        }
    }

    protected final Map<String, CSharpAssemblyReferenceInfo> getAssemblyNameToInfoMap()
    {
        return m_assemblyNameToInfoMap;
    }

    /**
     * Returns a read-only copy of the values in insertion order, or a shared empty list when the
     * map is empty.
     */
    public final List<CSharpAssemblyReferenceInfo> getAssemblies()
    {
        if (m_assemblyNameToInfoMap.isEmpty())
        {
            return Collections.emptyList();
        }
        else
        {
            return Collections.unmodifiableList(new ArrayList<CSharpAssemblyReferenceInfo>(m_assemblyNameToInfoMap.values()));
        }
    }

    public List<TFile> getAssemblyDirs()
    {
        // Each directory child is turned into its normalized absolute file, in child order.
        return Collections.unmodifiableList(getAssemblyDirectories().stream().map(assemblyDir -> assemblyDir.getFile().getNormalizedAbsoluteFile())
                .collect(Collectors.toList()));
    }
}
