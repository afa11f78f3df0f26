/*
 * Named profile element that owns its assembly directory settings as children: a template element
 * holding the raw directory text, and one AssemblyDirectory child per resolved line. Setting the
 * text replaces both kinds of children, resolves the template, and turns each non-blank line into
 * a directory, resolving relative paths against the subclass's base directory. Assembly references
 * are kept separately in an insertion-ordered map keyed by each reference's id. The getters return
 * read-only lists.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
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
    public final static String ASSEMBLY_DIRECTORIES = "Assembly Directories";
    public static final String DEFINE_SEPARATOR = ";";

    private String m_name;
    private String m_assemblyDirTemplateText = "";

    /**
     * Keyed by each info's id (see setAssemblies); insertion order is kept, so getAssemblies
     * returns references in the order they were set.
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
        // Stricter than the constructor, which rejects only null: an empty name is also rejected
        // here.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        m_name = name;
    }

    public String getAssemblyDirectoryTemplateText()
    {
        // Reads the text from the child template, so it is empty until setAssemblyDirectoriesText
        // has created one.
        return getChildTemplateText(ASSEMBLY_DIRECTORIES);
    }

    public GroovyTemplateElement getAssemblyDirectoryTemplate()
    {
        return getChildTemplate(ASSEMBLY_DIRECTORIES);
    }

    public List<AssemblyDirectory> getAssemblyDirectories()
    {
        return Collections.unmodifiableList(getChildren(AssemblyDirectory.class));
    }

    public void setAssemblyDirectoriesText(String templateText)
    {
        // The old template and all directory children are removed first, so only one template and
        // the newly resolved directories remain.
        GroovyTemplateElement template = getUniqueChild (new NameFilter(ASSEMBLY_DIRECTORIES), GroovyTemplateElement.class);
        if (template != null)
        {
            template.remove();
        }

        for (AssemblyDirectory assemblyDir :  getChildren (AssemblyDirectory.class))
        {
            assemblyDir.remove();
        }

        m_assemblyDirTemplateText = null; 
        if (templateText == null)
        {
            m_assemblyDirTemplateText = "";
        } 
        else
        {
            // Null becomes empty and any other text is trimmed before it is stored in the
            // template.
            m_assemblyDirTemplateText = templateText.trim();
        }

        template = new GroovyTemplateElement(this, ASSEMBLY_DIRECTORIES, m_assemblyDirTemplateText);
        addChild(template);

        // Directories are taken from the template's resolved text, not the raw text.
        final String resolvedText = template.getResolvedText();
        final List<String> lines = StringUtility.multiLineStringToList(resolvedText);
        for (final String line : lines)
        {
            final String trimmedLine = line.trim();
            // Blank and whitespace-only lines are skipped.
            if (trimmedLine.length() > 0)
            {
                TFile dir = null;
                // Relative lines are joined to the base directory with '/' and normalized; e.g.
                // base /work/app and line lib/../bin give /work/app/bin. Absolute lines are used
                // as written.
                if (FileUtility.isRelativePath(trimmedLine))
                {
                    //Relative paths are resolved against the base directory
                    dir = new TFile(getBaseDirectory() + "/" + trimmedLine).getNormalizedAbsoluteFile();
                } 
                else
                {
                    dir = new TFile(trimmedLine);
                }
                final AssemblyDirectory assemblyDir = new AssemblyDirectory(this, dir, getScope());
                // A directory equal to an existing child is skipped, so a path listed twice yields
                // one child; equality is whatever AssemblyDirectory defines.
                if (!getChildren().contains(assemblyDir))
                {
                    addChild(assemblyDir);
                }
            }
        }
    }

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
        final GroovyTemplateElement childTemplate = getChildTemplate(name);
        // Returns an empty string rather than null when no template child exists.
        if (childTemplate == null)
        {
            return "";
        }
        return childTemplate.getTemplateText();
    }

    protected GroovyTemplateElement getChildTemplate(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getChildTemplate' must not be empty";
        final GroovyTemplateElement template = getUniqueChild(new NameFilter(name), GroovyTemplateElement.class);
        return template;
    }

    public void setAssemblies(List<CSharpAssemblyReferenceInfo> assemblies)
    {
        assert assemblies != null : "Parameter 'assemblies' of method 'setAssemblyInfos' must not be null";
        // Replaces the whole map; when infos share an id the last one wins, but it keeps the
        // position of the first.
        m_assemblyNameToInfoMap = new LinkedHashMap<>(assemblies.size());
        for (CSharpAssemblyReferenceInfo info : assemblies)
        {
            m_assemblyNameToInfoMap.put(info.getId(), info);
        }
    }

    /**
     * Returns the map from assembly names to assembly info objects
     * @return the Map, never null, but possibly empty.
     */
    protected final Map<String, CSharpAssemblyReferenceInfo> getAssemblyNameToInfoMap()
    {
        return m_assemblyNameToInfoMap;
    }

    public final List<CSharpAssemblyReferenceInfo> getAssemblies()
    {
        if (m_assemblyNameToInfoMap.isEmpty())
        {
            // A shared immutable empty list when nothing is set; otherwise a read-only copy, so
            // later map changes do not show through.
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(new ArrayList<CSharpAssemblyReferenceInfo>(m_assemblyNameToInfoMap.values()));
    }

    /**
     * The list of normalized absolute assembly directories.
     * @return a List of Files
     */
    public List<TFile> getAssemblyDirs()
    {
        // Each directory is normalized again here, so absolute paths that were stored as written
        // are also returned in normalized form.
        return Collections.unmodifiableList(getChildren(AssemblyDirectory.class).stream().map(a -> a.getFile().getNormalizedAbsoluteFile()).collect(Collectors.toList()));
    }
}
