package com.landavex.sonargraph.languageprovider.java.controller.system.maven;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.maven.project.MavenProject;

/**
 * Class for everything related to name of Maven modules.
 */
public final class MavenNamingOperations
{
    /**
     * Used to split names at the first ':'; a group id containing ':' would split wrongly.
     */
    private static final char GROUP_ARTIFACT_SEPARATOR = ':';
    /**
     * A name starting with this prefix holds only the tail of a group id. Both isModuleNameFull
     * and findBestMatchingBuildUnitName rely on it.
     */
    private static final String WILDCARD_PREFIX = "...";

    /**
     * These four fields cache the result for one module list and are always refilled together by
     * refillCacheVariables.
     */
    private String cachedRootBuildUnitName = "";
    private boolean cachedModulesWereCollectedWithProfiles = false;
    private final Set<String> cachedBuildUnitNames = new HashSet<>();
    private boolean cachedArtifactIdsUnique;

    /**
     * For example, "org.x:core" is full, while "core" and "...x:core" are not.
     */
    public static boolean isModuleNameFull(String buildUnitName)
    {
        assert buildUnitName != null : "Parameter 'buildUnitName' of method 'isModuleNameFull' must not be null";
        if (buildUnitName.indexOf(GROUP_ARTIFACT_SEPARATOR) == -1)
        {
            //no group id, must be just artifact id -> not a full name
            return false;
        }
        return !buildUnitName.startsWith(WILDCARD_PREFIX);
    }

    /**
     * Creates a build unit name from a group id and an artifact id.
     */
    public static String mkFullBuildUnitName(String groupId, String artifactId)
    {
        assert groupId != null : "Parameter 'groupId' of method 'mkFullBuildUnitName' must not be null";
        assert artifactId != null : "Parameter 'artifactId' of method 'mkFullBuildUnitName' must not be null";
        // For example, "org.x" and "core" give "org.x:core".
        return groupId + GROUP_ARTIFACT_SEPARATOR + artifactId;
    }

    /**
     * Tries to build a short but unique name for the given module.
     *
     * @param rootMavenProject
     *            the top level Maven project
     * @param collectedModules
     *            all collected modules
     * @param moduleGroupId
     *            the groupId of the module we want to determine the name for
     * @param moduleArtifactId
     *            the artifactId of the module we want to determine the name for
     * @param modulesWereCollectedWithProfiles
     *            whether the modules were collected with profiles
     * @return the best suitable name
     */
    private String mkShortButUniqueModuleName(MavenProject rootMavenProject, List<MavenProject> collectedModules, String moduleGroupId,
            String moduleArtifactId, boolean modulesWereCollectedWithProfiles)
    {
        assert rootMavenProject != null : "Parameter 'rootMavenProject' of method 'mkShortButUniqueModuleName' must not be null";
        assert collectedModules != null : "Parameter 'collectedModules' of method 'mkShortButUniqueModuleName' must not be null";
        String fullBUNameForRootMavenProject = mkFullBuildUnitName(rootMavenProject.getGroupId(), rootMavenProject.getArtifactId());

        final Set<String> currentBuildUnitNames = new HashSet<>();
        for (MavenProject mp : mkExecutionProjects(collectedModules))
        {
            currentBuildUnitNames.add(mkFullBuildUnitName(mp.getGroupId(), mp.getArtifactId()));
        }

        // The cache is refilled when the root, the profile flag, the module names or the
        // artifact id uniqueness differs.
        if (!cachedRootBuildUnitName.equals(fullBUNameForRootMavenProject) || // this will always be true when we call this method the first time
                cachedModulesWereCollectedWithProfiles != modulesWereCollectedWithProfiles || //
                !cachedBuildUnitNames.equals(currentBuildUnitNames) || //
                cachedArtifactIdsUnique != areArtifactIdsUnique(collectedModules)
        )
        {
            refillCacheVariables(rootMavenProject, collectedModules, modulesWereCollectedWithProfiles);
        }

        String mkFullBuildUnitName = mkFullBuildUnitName(moduleGroupId, moduleArtifactId);
        // This returns null for a module outside the collected projects, so callers of the
        // UNIQUE_NAME template must handle null.
        if (!cachedBuildUnitNames.contains(mkFullBuildUnitName))
        {
            //the module is not among the collected modules
            return null;
        }
        // Uniqueness is judged over all collected modules, so a single repeated artifact id makes
        // every module use its full name.
        if (cachedArtifactIdsUnique)
        {
            return moduleArtifactId;
        }
        return mkFullBuildUnitName;
    }

    private void refillCacheVariables(MavenProject rootMavenProject, List<MavenProject> collectedModules, boolean modulesWereCollectedWithProfiles)
    {
        assert rootMavenProject != null : "Parameter 'rootMavenProject' of method 'refillCacheVariables' must not be null";
        cachedRootBuildUnitName = mkFullBuildUnitName(rootMavenProject.getGroupId(), rootMavenProject.getArtifactId());
        cachedModulesWereCollectedWithProfiles = modulesWereCollectedWithProfiles;
        cachedArtifactIdsUnique = areArtifactIdsUnique(collectedModules);
        cachedBuildUnitNames.clear();

        // Names come from the execution projects, the same set that areArtifactIdsUnique checks.
        final List<MavenProject> projectsRootedAtCollectionModules = mkExecutionProjects(collectedModules);
        for (MavenProject mp : projectsRootedAtCollectionModules)
        {
            cachedBuildUnitNames.add(mkFullBuildUnitName(mp.getGroupId(), mp.getArtifactId()));
        }

    }

    /**
     * Count and order follow the input list; each entry is the module's execution project when it
     * has one.
     */
    private List<MavenProject> mkExecutionProjects(List<MavenProject> collectedModules)
    {
        assert collectedModules != null : "Parameter 'collectedModules' of method 'mkExecutionProjects' must not be null";

        final List<MavenProject> result = new ArrayList<>();

        for (MavenProject mp : collectedModules)
        {
            if (mp.getExecutionProject() != null)
            {
                //use the execution project instead of the module itself
                result.add(mp.getExecutionProject());
            }
            else
            {
                result.add(mp);
            }
        }

        return result;
    }

    public Map<MavenProject, String> mapBuildUnitNamesToProjects(List<MavenProject> collectedModules, Collection<String> buildUnitNames)
    {
        return mkMappingFromBuildUnitNamesToMavenProjects(mkExecutionProjects(collectedModules), buildUnitNames);
    }

    public static Map<MavenProject, String> mkMappingFromBuildUnitNamesToMavenProjects(final Collection<MavenProject> baseList,
            Collection<String> buildUnitNames)
    {
        assert baseList != null : "Parameter 'baseList' of method 'mkMappingFromBuildUnitNamesToMavenProjects' must not be null";
        // A LinkedHashMap keeps baseList order. A project that matches no name maps to null.
        final Map<MavenProject, String> result = new LinkedHashMap<>();

        for (MavenProject mavenProject : baseList)
        {
            result.put(mavenProject, findBestMatchingBuildUnitName(buildUnitNames, mavenProject.getGroupId(), mavenProject.getArtifactId()));
        }

        return result;
    }

    /**
     * A complete "group:artifact" name that matches returns at once. Otherwise the longest
     * matching "...suffix:artifact" wins, and a bare artifact id ranks below any matching suffix.
     * If nothing matches, the result is null.
     */
    private static String findBestMatchingBuildUnitName(Collection<String> buildUnitNames, String groupId, String artifactId)
    {
        assert buildUnitNames != null : "Parameter 'buildUnitNames' of method 'findBestMatchingBuildUnitName' must not be null";
        assert groupId != null : "Parameter 'groupId' of method 'findBestMatchingBuildUnitName' must not be null";
        assert artifactId != null : "Parameter 'artifactId' of method 'findBestMatchingBuildUnitName' must not be null";

        int bestMatchStrength = -1;
        String bestMatch = null;

        for (String buildUnitName : buildUnitNames)
        {
            // This is the index of the first ':'.
            int slashIdx = buildUnitName.indexOf(GROUP_ARTIFACT_SEPARATOR);
            final String buArtifactId;
            final String buGroupId;
            final boolean groupIdIsComplete;
            if (slashIdx == -1)
            {
                buArtifactId = buildUnitName;
                buGroupId = "";
                groupIdIsComplete = false;
            }
            else
            {
                buArtifactId = buildUnitName.substring(slashIdx + 1);
                if (buildUnitName.startsWith(WILDCARD_PREFIX))
                {
                    groupIdIsComplete = false;
                    // For example, "...x:core" gives group "x", and "...:core" gives an empty
                    // group that scores like a bare "core".
                    buGroupId = buildUnitName.substring(WILDCARD_PREFIX.length(), slashIdx);
                }
                else
                {
                    groupIdIsComplete = true;
                    buGroupId = buildUnitName.substring(0, slashIdx);
                }
            }

            if (!buArtifactId.equals(artifactId))
            {
                // Different artifact IDs -> can't match
                continue;
            }

            if (groupIdIsComplete)
            {
                if (!buGroupId.equals(groupId))
                {
                    // Build unit name has a complete group ID, but it does not match the group ID of the current
                    // Maven module -> can't match
                    continue;
                }
                // Build unit name with complete group ID matches group ID and artifact ID of the current Maven
                // module -> best possible match
                return buildUnitName;
            }

            // Build unit name has an incomplete (potentially empty) group ID, but the artifact IDs are identical
            // -> possible match; determine how good the match is (using the length of the matching substring)
            final int thisMatchStrength;
            // With group "org.acme.x", "...acme.x:core" scores 6, "...x:core" scores 1 and "core"
            // scores 0. "...cme.x:core" scores -1 because the suffix must start after a dot.
            // "...org.acme.x:core" also scores -1, since it is the whole group id and no dot
            // precedes it.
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
            // The comparison is strict, so a score of -1 never becomes bestMatch and ties keep the
            // earlier name.
            if (thisMatchStrength > bestMatchStrength)
            {
                bestMatchStrength = thisMatchStrength;
                bestMatch = buildUnitName;
            }
        }
        return bestMatch;
    }

    private boolean areArtifactIdsUnique(List<MavenProject> collectedModules)
    {
        assert collectedModules != null : "Parameter 'collectedModules' of method 'areArtifactIdsUnique' must not be null";
        Set<String> seen = new HashSet<>();
        for (final MavenProject mp : mkExecutionProjects(collectedModules))
        {
            // This stops at the first repeat, for example "a:core" followed by "b:core".
            if (!seen.add(mp.getArtifactId()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * getFromPresentationName matches these texts exactly, so editing one breaks lookups of the
     * old text.
     */
    public enum ModuleNameTemplate
    {
        UNIQUE_NAME("Unique Name (the Artifact ID if unique, otherwise extended with parts of the Group ID)"),
        GROUP_AND_ARTIFACT_ID("<Group ID>:<Artifact ID>");

        private final String m_presentationName;

        private ModuleNameTemplate(String presentationName)
        {
            m_presentationName = presentationName;
        }

        public String getPresentationName()
        {
            return m_presentationName;
        }

        /**
         * The order follows the constant declaration order.
         */
        public static String[] getPresentationNames()
        {
            final String[] names = new String[values().length];
            for (int i = 0; i < values().length; i++)
            {
                names[i] = values()[i].getPresentationName();
            }
            return names;
        }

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
            // With assertions disabled, an unknown name returns null.
            assert false : "No name template: " + presentationName;
            return null;
        }
    }

    /**
     * Returns a build unit name for Maven project, either based on the given template or determined dynamically.
     */
    public String getProjectName(ModuleNameTemplate nameTemplate, String moduleGroupId, String moduleArtifactId, final MavenProject rootProject,
            final List<MavenProject> collectedModules, final boolean modulesWereCollectedWithProfiles)
    {
        assert nameTemplate != null : "Parameter 'nameTemplate' of method 'getProjectName' must not be null";
        // UNIQUE_NAME can return null and needs rootProject and collectedModules.
        // GROUP_AND_ARTIFACT_ID ignores both and never returns null.
        switch (nameTemplate)
        {
            case UNIQUE_NAME:
                return mkShortButUniqueModuleName(rootProject, collectedModules, moduleGroupId, moduleArtifactId, modulesWereCollectedWithProfiles);
            case GROUP_AND_ARTIFACT_ID:
                return mkFullBuildUnitName(moduleGroupId, moduleArtifactId);
            default:
                assert false : "Should never occur! Unexpected template " + nameTemplate.getPresentationName();
                return null;
        }
    }
}
