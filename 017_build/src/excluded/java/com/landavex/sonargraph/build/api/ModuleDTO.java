/*
 * Holds one build module's identity (group id, artifact id and language), the modules it depends
 * on and its root paths tagged by category. Callers fill it through the add methods and read it
 * back through read-only views or filtered copies. getName joins the group and artifact ids with a
 * colon, for example g:a, and toString prints the roots and the dependency names.
 */
package com.landavex.sonargraph.build.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * One Module. A Module has a list of root directories
 * that contain the source code, or the output code of the module.
 */
public class ModuleDTO
{
    private final String m_groupId;
    private final String m_artifactId;
    private final String m_language;
    private final List<ModuleDTO> m_dependsUpon = new ArrayList<>();
    private final List<RootPathDTO> m_rootPaths = new ArrayList<>();

    public ModuleDTO(String groupId, String artifactId, String language)
    {
        m_language = language;
        m_groupId = groupId;
        m_artifactId = artifactId;
    }

    public List<ModuleDTO> getDependsUpon()
    {
        return Collections.unmodifiableList(m_dependsUpon);
    }

    public String getLanguage()
    {
        return m_language;
    }

    public String getName()
    {
        return m_groupId + ':' + m_artifactId;
    }

    public String getArtifactId()
    {
        return m_artifactId;
    }

    public String getGroupId()
    {
        return m_groupId;
    }

    /**
     * Builds a new list on every call and keeps insertion order, so an unmatched category gives an
     * empty list.
     */
    public List<RootPathDTO> getRootPathsByCategory(RootPathDTO.Category category)
    {
        return m_rootPaths.stream().filter(root -> root.getCategory() == category).collect(Collectors.toList());
    }

    public void addModuleDependency(ModuleDTO module)
    {
        assert module != null && module != this;

        m_dependsUpon.add(module);
    }

    public void addRootPath(RootPathDTO rootPath)
    {
        // RootPathDTO does not override equals, so contains compares identity: two separate
        // objects with the same path are both accepted.
        assert rootPath != null && !m_rootPaths.contains(rootPath);

        m_rootPaths.add(rootPath);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getName()).append("\n roots=").append(m_rootPaths.toString()).append("\n dependencies=")
                .append(m_dependsUpon.stream().map(ModuleDTO::getName).collect(Collectors.toList())).append('\n');

        return sb.toString();
    }
}
