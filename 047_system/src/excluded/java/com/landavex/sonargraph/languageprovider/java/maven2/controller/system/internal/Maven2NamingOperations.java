/*
 * Derives module names for Maven projects and matches such names back to projects. Under the
 * unique-name template, a name is the artifact id when all collected artifact ids differ;
 * otherwise it is the group id with its shared leading parts replaced by '...', then ':' and the
 * artifact id. The full template is plain groupId:artifactId. The data behind unique names (known
 * full names, artifact id uniqueness and the shared groupId prefix length) is cached in instance
 * fields and rebuilt whenever the root, the profile flag, the module set or the uniqueness
 * changes. findMatchingBuildUnit works the other way, picking the best name for a project from a
 * given collection.
 */
package com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.maven.model.Dependency;
import org.apache.maven.project.MavenProject;

public class Maven2NamingOperations
{
    private static final char SEPARATOR = ':';
    private static final String ABBREVIATION_PREFIX = "...";

    /**
     * Together with the flag, the name set and the uniqueness flag below, this is the key that
     * decides whether the cached module data is rebuilt.
     */
    private String m_rootBuildUnitName = "";
    private boolean m_collectedWithProfiles = false;
    /**
     * Full groupId:artifactId names of the collected modules, taken from their execution projects
     * where set; coordinates outside this set get no unique name.
     */
    private final Set<String> m_knownBuildUnitNames;
    private boolean m_uniqueArtifactIds;
    /**
     * Recomputed only when artifact ids are not unique, so it can keep an older value while
     * m_uniqueArtifactIds is true; it is not read in that case.
     */
    private int m_groupIdPrefixLength = -1; // -1 -> no prefix detected

    public Maven2NamingOperations()
    {
        m_knownBuildUnitNames = new HashSet<>();
    }

    public static char getSeparator()
    {
        return SEPARATOR;
    }

    /**
     * Example: 'com.acme:core' is complete, while 'core' (no separator) and '...acme:core'
     * (abbreviated) are not.
     */
    public static boolean isCompleteBuildUnitName(String buildUnitName)
    {
        if (buildUnitName.indexOf(SEPARATOR) == -1)
        {
            return false;
        }
        return !buildUnitName.startsWith(ABBREVIATION_PREFIX);
    }

    public static String toBuildUnitName(String groupId, String artifactId)
    {
        // String.valueOf turns a null groupId into the text 'null' instead of failing.
        return new StringBuilder(String.valueOf(groupId)).append(SEPARATOR).append(artifactId).toString();
    }

    /**
     * @return the found unique name for the given buildUnitName or null is the input is not
     *         corresponding to a module known for the Maven pom root project.
     */
    private String resolveBuildUnitName(String groupId, String artifactId, MavenProject rootMavenProject, List<MavenProject> collectedModules,
            boolean modulesWereCollectedWithProfiles)
    {
        // The root name and module names are recomputed on every call so they can be compared with
        // the cached key; the rebuild itself runs only on a mismatch.
        final String fullBUNameForRootMavenProject = toBuildUnitName(rootMavenProject.getGroupId(), rootMavenProject.getArtifactId());

        final Set<String> currentBuildUnitNames = new HashSet<>();
        for (MavenProject mp : toExecutionProjects(collectedModules))
        {
            currentBuildUnitNames.add(toBuildUnitName(mp.getGroupId(), mp.getArtifactId()));
        }

        // The rebuild is keyed on root name, profile flag, module names and artifact id
        // uniqueness.
        if (!m_rootBuildUnitName.equals(fullBUNameForRootMavenProject) || m_collectedWithProfiles != modulesWereCollectedWithProfiles
                || !m_knownBuildUnitNames.equals(currentBuildUnitNames) || m_uniqueArtifactIds != hasUniqueArtifactIds(collectedModules))
        {
            updateCollectedModules(rootMavenProject, collectedModules, modulesWereCollectedWithProfiles);
        }

        // Checked after any rebuild, so the lookup uses data for the current module set.
        if (!m_knownBuildUnitNames.contains(toBuildUnitName(groupId, artifactId)))
        {
            return null;
        }

        // Unique artifact ids are used as module names directly
        if (m_uniqueArtifactIds)
        {
            return artifactId;
        }

        // Drops m_groupIdPrefixLength leading dot-separated parts. Example with length 2:
        // 'com.acme.core' becomes 'core', giving '...core:artifactId'; 'com.acme' runs out of dots
        // on the second step, becomes empty and yields the bare artifact id. With length 0 or -1
        // nothing is dropped.
        String candidate = groupId;
        for (int prefixRunner = m_groupIdPrefixLength; prefixRunner > 0; prefixRunner--)
        {
            final int idx = candidate.indexOf('.');
            if (idx == -1)
            {
                candidate = "";
                break;
            }
            candidate = candidate.substring(idx + 1);
        }

        if (candidate.length() > 0)
        {
            // The '...' marker appears only when parts were removed, which is how
            // findMatchingBuildUnit and isCompleteBuildUnitName tell abbreviated group ids from
            // full ones; with length 0 the full groupId:artifactId is returned.
            if (m_groupIdPrefixLength > 0)
            {
                candidate = new StringBuilder(ABBREVIATION_PREFIX).append(candidate).toString();
            }
            return new StringBuilder(candidate).append(SEPARATOR).append(artifactId).toString();
        }

        // candidate.length()==0
        return artifactId;
    }

    /**
     * @param rootMavenProject The Maven Project that holds all collected modules.
     * @param collectedModules The list of Maven Projects that were collected: This might be at most
     *            a subset of the modules of the rootMavenProject if the latter holds collected
     *            modules in the standard field as well as modules collected during scans for
     *            profiles.
     * @param modulesWereCollectedWithProfiles <b>true</b> if and only if the <code>collectedModules</code>
     *          were also collected during a scan for profiles.
     */
    private void updateCollectedModules(MavenProject rootMavenProject, List<MavenProject> collectedModules,
            boolean modulesWereCollectedWithProfiles)
    {
        // The cache key fields and the name set are written before the early return, so the unique
        // case skips only the prefix computation.
        m_rootBuildUnitName = toBuildUnitName(rootMavenProject.getGroupId(), rootMavenProject.getArtifactId());
        m_collectedWithProfiles = modulesWereCollectedWithProfiles;

        m_uniqueArtifactIds = hasUniqueArtifactIds(collectedModules);

        m_knownBuildUnitNames.clear();

        final List<MavenProject> projectsRootedAtCollectionModules = toExecutionProjects(collectedModules);
        for (MavenProject mp : projectsRootedAtCollectionModules)
        {
            m_knownBuildUnitNames.add(toBuildUnitName(mp.getGroupId(), mp.getArtifactId()));
        }

        if (m_uniqueArtifactIds)
        {
            return;
        }

        // Determine the number of groupId parts shared by all collected modules.
        int commonPrefixesFoundSoFar = -1; // -1: no module considered yet
        // Holds the group ids split so far. Each new one cuts the prefix down to the shortest
        // length seen and to the first index where it differs from any earlier one. Example:
        // 'com.acme.core' sets 3, then 'com.acme.web' cuts it to 2 at index 2.
        final List<String[]> collectedParts = new ArrayList<>();
        final List<MavenProject> toBeConsidered = projectsRootedAtCollectionModules;
        for (MavenProject mp : toBeConsidered)
        {
            final String[] groupIdInParts = mp.getGroupId().split("[.]");
            if (commonPrefixesFoundSoFar == -1)
            {
                commonPrefixesFoundSoFar = groupIdInParts.length;
            }
            else
            {
                // Shrinking to the shortest length first keeps other[i] and groupIdInParts[i] in
                // range, because every stored array is at least that long.
                if (commonPrefixesFoundSoFar > groupIdInParts.length)
                {
                    commonPrefixesFoundSoFar = groupIdInParts.length;
                }
                for (String[] other : collectedParts)
                {
                    for (int i = 0; i < commonPrefixesFoundSoFar; i++)
                    {
                        if (!other[i].equals(groupIdInParts[i]))
                        {
                            // Lowering the bound also ends this inner loop, because i is no longer
                            // below it.
                            commonPrefixesFoundSoFar = i;
                        }
                    }
                }
            }
            collectedParts.add(groupIdInParts);
        }
        // Reached only with at least two modules, since an empty or single-module list always has
        // unique artifact ids, so the value here is 0 or more.
        m_groupIdPrefixLength = commonPrefixesFoundSoFar;
    }

    /**
     * Substitutes each module's execution project when one is set; order and size follow the input
     * list.
     */
    private List<MavenProject> toExecutionProjects(List<MavenProject> collectedModules)
    {
        final List<MavenProject> result = new ArrayList<>();
        for (MavenProject mp : collectedModules)
        {
            if (mp.getExecutionProject() != null)
            {
                result.add(mp.getExecutionProject());
            }
            else
            {
                result.add(mp);
            }
        }
        return result;
    }

    public Map<MavenProject, String> mapModulesToBuildUnitNames(List<MavenProject> collectedModules, Collection<String> buildUnitNames)
    {
        return mapModulesToBuildUnitNames((Collection<MavenProject>) toExecutionProjects(collectedModules), buildUnitNames);
    }

    /**
     * Keeps the input order; a project that matches no name maps to null.
     */
    public static Map<MavenProject, String> mapModulesToBuildUnitNames(Collection<MavenProject> baseList, Collection<String> buildUnitNames)
    {
        final Map<MavenProject, String> result = new LinkedHashMap<>();
        for (MavenProject mavenProject : baseList)
        {
            result.put(mavenProject, findMatchingBuildUnit(mavenProject.getGroupId(), mavenProject.getArtifactId(), buildUnitNames));
        }
        return result;
    }

    /**
     * Picks the name that fits a project best. A complete 'group:artifact' name is returned at
     * once when its group equals groupId and is skipped otherwise. A bare artifact id scores 0,
     * and an abbreviated '...suffix:artifact' scores the suffix length when groupId ends with '.'
     * plus the suffix, else -1, which can never win. Higher scores win and ties keep the earlier
     * name. Example: for com.acme.core:x, 'x' scores 0 and '...core:x' scores 4, so '...core:x' is
     * returned.
     */
    private static String findMatchingBuildUnit(String groupId, String artifactId, Collection<String> buildUnitNames)
    {
        int bestMatchStrength = -1;
        String bestMatch = null; // null -> no match found

        for (String buildUnitName : buildUnitNames)
        {
            final boolean groupIdIsComplete;
            final String buArtifactId;
            final String buGroupId;
            final int slashIdx = buildUnitName.indexOf(SEPARATOR);
            if (slashIdx == -1)
            {
                buArtifactId = buildUnitName;
                buGroupId = "";
                groupIdIsComplete = false;
            }
            else
            {
                buArtifactId = buildUnitName.substring(slashIdx + 1);
                if (buildUnitName.startsWith(ABBREVIATION_PREFIX))
                {
                    groupIdIsComplete = false;
                    buGroupId = buildUnitName.substring(ABBREVIATION_PREFIX.length(), slashIdx);
                }
                else
                {
                    groupIdIsComplete = true;
                    buGroupId = buildUnitName.substring(0, slashIdx);
                }
            }

            // A name for another artifact id never matches, whatever its group part.
            if (!buArtifactId.equals(artifactId))
            {
                continue;
            }

            final int thisMatchStrength;
            if (groupIdIsComplete)
            {
                if (!buGroupId.equals(groupId))
                {
                    continue; // is not a match
                }
                return buildUnitName; // that's the perfect match, can stop here, no need to handle this case later on
            }
            if (buGroupId.length() == 0)
            {
                thisMatchStrength = 0;
            }
            else if (groupId.endsWith("." + buGroupId))
            {
                thisMatchStrength = buGroupId.length();
            }
            else
            {
                thisMatchStrength = -1;
            }

            if (thisMatchStrength > bestMatchStrength)
            {
                bestMatchStrength = thisMatchStrength;
                bestMatch = buildUnitName;
            }

        }
        return bestMatch;
    }

    private boolean hasUniqueArtifactIds(List<MavenProject> collectedModules)
    {
        // Uses execution projects like the rest of the cache; an empty list counts as unique.
        final Set<String> seen = new HashSet<>();
        for (MavenProject mp : toExecutionProjects(collectedModules))
        {
            if (!seen.add(mp.getArtifactId()))
            {
                return false;
            }
        }
        return true;
    }

    public enum ModuleNameTemplate
    {
        UNIQUE_NAME("Unique Name (the Artifact ID if unique, otherwise extended with parts of the Group ID)"),

        GROUP_AND_ARTIFACT_ID("<Group ID>" + getSeparator() + "<Artifact ID>");

        private final String m_presentationName;

        ModuleNameTemplate(String presentationName)
        {
            m_presentationName = presentationName;
        }

        public String getPresentationName()
        {
            return m_presentationName;
        }

        public static String[] getPresentationNames()
        {
            final String[] names = new String[values().length];
            for (int i = 0; i < values().length; i++)
            {
                names[i] = values()[i].getPresentationName();
            }
            return names;
        }

        /**
         * Matches the exact presentation name, so these strings also serve as keys; an unknown
         * name trips the assertion when assertions are on and yields null otherwise.
         */
        public static ModuleNameTemplate getFromPresentationName(String presentationName)
        {
            assert presentationName != null : "'presentationName' must not be null";
            for (ModuleNameTemplate template : values())
            {
                if (template.getPresentationName().equals(presentationName))
                {
                    return template;
                }
            }
            assert false : "No name template: " + presentationName;
            return null;
        }
    }

    /**
     * Dependency coordinates go through the same path as modules, so a dependency whose
     * coordinates equal a module's gets that module's name.
     */
    public String getBuildUnitName(ModuleNameTemplate nameTemplate, Dependency dep, MavenProject rootProject,
            List<MavenProject> collectedModules, boolean modulesWereColectedWithProfiles)
    {
        return resolveName(nameTemplate, dep.getGroupId(), dep.getArtifactId(), rootProject, collectedModules, modulesWereColectedWithProfiles);
    }

    public String getBuildUnitName(ModuleNameTemplate nameTemplate, MavenProject module, MavenProject rootProject,
            List<MavenProject> collectedModules, boolean modulesWereColectedWithProfiles)
    {
        return resolveName(nameTemplate, module.getGroupId(), module.getArtifactId(), rootProject, collectedModules,
                modulesWereColectedWithProfiles);
    }

    /**
     * Only the unique-name template can return null, for coordinates outside the known modules;
     * the full template always builds groupId:artifactId, whether or not a module has those
     * coordinates.
     */
    private String resolveName(ModuleNameTemplate nameTemplate, String groupId, String artifactId, MavenProject rootProject,
            List<MavenProject> collectedModules, boolean modulesWereCollectedWithProfiles)
    {
        String result;
        switch (nameTemplate)
        {
        case UNIQUE_NAME:
            result = resolveBuildUnitName(groupId, artifactId, rootProject, collectedModules, modulesWereCollectedWithProfiles);
            break;
        case GROUP_AND_ARTIFACT_ID:
            result = toBuildUnitName(groupId, artifactId);
            break;
        default:
            assert false : "Should never occur! Unexpected template " + nameTemplate.getPresentationName();
            result = null;
        }
        return result;
    }
}
