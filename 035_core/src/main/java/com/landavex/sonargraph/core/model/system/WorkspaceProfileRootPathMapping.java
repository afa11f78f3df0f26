/*
 * Collects the outcome of translating module root directory paths with a list of workspace profile
 * patterns. Each addMapping call records one root path for a module, together with its translated
 * string and a validation result. The getters then answer per module, per path, or for the whole
 * set, and isSuccess and hasWarnings scan every stored validation result.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkspaceProfileRootPathMapping
{
    /**
     * Modules are kept in the order they were first added, each with its paths in add order.
     */
    private final Map<com.landavex.sonargraph.core.model.workspace.Module, List<RootDirectoryPath>> m_modulesToPaths = new LinkedHashMap<>();
    private final Map<RootDirectoryPath, String> m_mappings = new LinkedHashMap<>();
    /**
     * A plain HashMap, so getMappingResults iterates in no set order, unlike the two maps above.
     */
    private final Map<RootDirectoryPath, ValidationResult> m_mappingValidations = new HashMap<>();
    private final List<IWorkspaceProfilePattern> m_patterns;

    public WorkspaceProfileRootPathMapping(List<IWorkspaceProfilePattern> patterns)
    {
        assert patterns != null : "Parameter 'patterns' of method 'WorkspaceProfileRootPathMapping' must not be null";

        m_patterns = patterns;
    }

    public List<IWorkspaceProfilePattern> getPatterns()
    {
        // Returns the list given to the constructor itself, not a copy.
        return m_patterns;
    }

    public void addMapping(com.landavex.sonargraph.core.model.workspace.Module module, RootDirectoryPath path, String translation,
            ValidationResult result)
    {
        assert module != null : "Parameter 'module' of method 'addMapping' must not be null";
        assert path != null : "Parameter 'path' of method 'addMapping' must not be null";
        assert translation != null : "Parameter 'translation' of method 'addMapping' must not be null";

        // Adding the same path twice for a module lists it twice, while the translation and result
        // maps keep only the last values.
        List<RootDirectoryPath> paths = m_modulesToPaths.get(module);
        if (paths == null)
        {
            paths = new ArrayList<>();
            m_modulesToPaths.put(module, paths);
        }
        paths.add(path);
        m_mappings.put(path, translation);
        m_mappingValidations.put(path, result);
    }

    public boolean isSuccess()
    {
        // True when no stored result reports errors, including when nothing has been added yet.
        final boolean errorsExist = m_mappingValidations.values().stream().anyMatch(r -> r.hasErrors());
        return !errorsExist;
    }

    public List<com.landavex.sonargraph.core.model.workspace.Module> getModules()
    {
        // A new list, so callers may change it without affecting this mapping.
        return new ArrayList<>(m_modulesToPaths.keySet());
    }

    public boolean hasWarnings()
    {
        return m_mappingValidations.values().stream().anyMatch(r -> r.hasWarnings());
    }

    public Map<RootDirectoryPath, ValidationResult> getMappingResults()
    {
        return Collections.unmodifiableMap(m_mappingValidations);
    }

    public List<RootDirectoryPath> getRootDirectoryPaths(com.landavex.sonargraph.core.model.workspace.Module module)
    {
        assert module != null : "Parameter 'module' of method 'getRootDirectoryPaths' must not be null";
        assert m_modulesToPaths.containsKey(module) : "no paths have been added for module '" + module.getName() + "'";
        // Returns the stored list itself, so changes to it change this mapping.
        return m_modulesToPaths.get(module);
    }

    public String getTranslation(RootDirectoryPath path)
    {
        assert path != null : "Parameter 'path' of method 'getTranslation' must not be null";
        assert m_mappings.containsKey(path) : "No mapping has been added to path '" + path.getFullyQualifiedName() + "'";
        return m_mappings.get(path);
    }

    public ValidationResult getMappingResult(RootDirectoryPath path)
    {
        assert path != null : "Parameter 'path' of method 'getMappingResult' must not be null";
        assert m_mappingValidations.containsKey(path) : "No validation result has been added to path '" + path.getFullyQualifiedName() + "'";
        return m_mappingValidations.get(path);
    }
}
