/*
 * Holds the editable target of a move, made of a module, a root directory and a parent name,
 * together with the choices allowed for each, and checks every change against those choices. The
 * constructor receives a map from each module to its allowed root directories and a list of
 * allowed parent names, and asserts that the initial target is among them. The setters update the
 * shared target fields, and once a module and root are set they end in the inherited
 * validateCollision. The text validators and list getters read the same map and list as the
 * setters. Choosing a module resets the root directory to that module's first root in
 * identifying-path order, so a root given by its path string must be set after the module.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

public class MoveRefactoringData extends RefactoringData
{
    /**
     * Allowed root directories per module. Lookups by name match a key's getName() exactly, and
     * the constructor asserts that no list is empty.
     */
    private final Map<Module, List<RootDirectoryPath>> m_availableTargetRootDirectories;
    /**
     * Parent names that the parent-name text validator accepts without calling the supplied
     * validator; the initial parent name must be one of them.
     */
    private final List<String> m_availableMoveToParentNames;
    private final ITextValidator m_moveToParentNameValidator;
    /**
     * Current target. The module and root become null when a setter receives a name or path that
     * is not in the map.
     */
    private Module m_targetModule;
    private RootDirectoryPath m_targetRootDirectoryPath;
    private String m_targetParentName;

    public MoveRefactoringData(MoveRenameRefactoringInfo actionInfo, RootDirectoryPath targetRootDirectory, String moveToParentName,
            ICollisionValidator collisionValidator, String parentKind, String parentImageResourceName, String elementImageResourceName,
            Map<Module, List<RootDirectoryPath>> availableTargetRootDirectories, List<String> availableMoveToParentNames,
            ITextValidator moveToParentNameValidator)
    {
        super(actionInfo, targetRootDirectory, moveToParentName, collisionValidator, parentKind, parentImageResourceName, elementImageResourceName);

        assert targetRootDirectory != null : "Parameter 'targetRootDirectory' of method 'MoveRefactoringData' must not be null";

        assert availableTargetRootDirectories != null && !availableTargetRootDirectories.isEmpty() : "Parameter 'availableTargetRootDirectories' of method 'MoveRefactoringData' must not be empty";
        assert availableMoveToParentNames != null && !availableMoveToParentNames.isEmpty() : "Parameter 'availableMoveToParentNames' of method 'MoveRefactoringData' must not be empty";

        assert moveToParentNameValidator != null : "Parameter 'moveToParentNameValidator' of method 'MoveRenameRefactoringData' must not be null";

        m_availableTargetRootDirectories = availableTargetRootDirectories;
        m_availableMoveToParentNames = availableMoveToParentNames;
        m_moveToParentNameValidator = moveToParentNameValidator;

        m_targetRootDirectoryPath = targetRootDirectory;
        m_targetParentName = moveToParentName;

        // The module is taken from the root directory's parent chain rather than passed in, so
        // module and root start out consistent.
        m_targetModule = targetRootDirectory.getParent(Module.class);
        assert m_targetModule != null : "Parameter 'm_targetModule' of method 'MoveRefactoringData' must not be null";

        final List<RootDirectoryPath> targetRootDirectories = m_availableTargetRootDirectories.get(m_targetModule);
        assert targetRootDirectories != null : "'targetRootDirectories' of method 'MoveRefactoringData' must not be null";

        assert targetRootDirectories.contains(m_targetRootDirectoryPath) : m_targetRootDirectoryPath.getIdentifyingPath() + " not found in available root directory paths";

        // Every offered module needs at least one root, because setTargetModule selects the first
        // root of the chosen module.
        for (Entry<Module, List<RootDirectoryPath>> nextEntry : availableTargetRootDirectories.entrySet())
        {
            assert !nextEntry.getValue().isEmpty() : "No available target root directories for module: " + nextEntry.getKey();
        }
        assert m_availableMoveToParentNames.contains(m_targetParentName) : "Move to parent name not found in available: " + m_targetParentName;
    }

    @Override
    public final List<String> getAvailableTargetModules()
    {
        // Builds a new list of module names from the map keys on each call and sorts it
        // alphabetically.
        final List<String> modules = m_availableTargetRootDirectories.keySet().stream().map(Module::getName).collect(Collectors.toList());
        Collections.sort(modules);
        return modules;
    }

    @Override
    public final List<String> getAvailableTargetRootDirectories(String moduleName)
    {
        // An unknown or null module name matches no key and yields an empty list.
        final List<RootDirectoryPath> targetRootDirectoriesInModule = m_availableTargetRootDirectories.entrySet().stream()
                .filter(entry -> entry.getKey().getName().equals(moduleName)).map(entry -> entry.getValue()).findFirst().orElse(Collections.emptyList());
        if (targetRootDirectoriesInModule.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<String> identifyingPaths = targetRootDirectoriesInModule.stream().map(RootDirectoryPath::getIdentifyingPath).collect(Collectors.toList());
        Collections.sort(identifyingPaths);
        return identifyingPaths;
    }

    /**
     * Returns the RootDirectoryPath elements themselves. The list stored in the map is sorted in
     * place, so the caller gets that same list, now in identifying-path order.
     */
    private List<RootDirectoryPath> getAvailableTargetRootDirectoriesAsElements(String moduleName)
    {
        if (moduleName != null && !moduleName.trim().isEmpty())
        {
            final List<RootDirectoryPath> targetRootDirectoriesInModule = m_availableTargetRootDirectories.entrySet().stream()
                    .filter(entry -> entry.getKey().getName().equals(moduleName)).map(entry -> entry.getValue()).findFirst()
                    .orElse(Collections.emptyList());
            if (targetRootDirectoriesInModule.isEmpty())
            {
                return targetRootDirectoriesInModule;
            }
            Collections.sort(targetRootDirectoriesInModule, (r1, r2) -> r1.getIdentifyingPath().compareTo(r2.getIdentifyingPath()));
            return targetRootDirectoriesInModule;
        }
        return Collections.emptyList();
    }

    @Override
    public final List<String> getAvailableTargetParentNames()
    {
        // Copies the list first so that sorting leaves the stored list in its given order.
        final List<String> targetParentNames = new ArrayList<>(m_availableMoveToParentNames);
        Collections.sort(targetParentNames);
        return targetParentNames;
    }

    @Override
    public final String getTargetModule()
    {
        // The module is null after setTargetModule is given a name that matches no module.
        return m_targetModule != null ? m_targetModule.getName() : null;
    }

    @Override
    public final RootDirectoryPath getTargetRootDirectory()
    {
        return m_targetRootDirectoryPath;
    }

    @Override
    public final ValidationResult setTargetModule(String moduleName)
    {
        // A null name adds an error and leaves the target unchanged; the flag passed is whether a
        // module is currently set.
        if (moduleName == null)
        {
            ValidationResult result = new ValidationResult(m_targetModule != null);
            result.addError("Missing target module");
            return result;
        }

        // An unknown name sets the module to null, and the root list is then empty. Example: a
        // module whose roots have the paths "src/b" and "src/a" gets "src/a" as its new root.
        m_targetModule = m_availableTargetRootDirectories.keySet().stream().filter(m -> m.getName().equals(moduleName)).findFirst().orElse(null);
        final List<RootDirectoryPath> availableTargetRootDirectories = getAvailableTargetRootDirectoriesAsElements(moduleName);
        final RootDirectoryPath previousTargetRootDirectoryPath = m_targetRootDirectoryPath;
        m_targetRootDirectoryPath = availableTargetRootDirectories.isEmpty() ? null : availableTargetRootDirectories.get(0);

        if (m_targetRootDirectoryPath == null)
        {
            // The flag is true here only if a root was set before the call.
            final ValidationResult result = new ValidationResult(m_targetRootDirectoryPath != previousTargetRootDirectoryPath);
            result.addError("Missing root directory");
            return result;
        }
        return validateCollision();
    }

    @Override
    public ValidationResult setTargetRootDirectoryPath(String rootPath)
    {
        final String trimmedPath = rootPath != null ? rootPath.trim() : null;
        if (trimmedPath != null && !trimmedPath.trim().isEmpty())
        {
            // Looks up roots under the current module, so setTargetModule must come first. The
            // trimmed input must equal a root's identifying path exactly.
            final List<RootDirectoryPath> paths = m_availableTargetRootDirectories.get(m_targetModule);
            if (paths != null)
            {
                final RootDirectoryPath changed = paths.stream().filter(r -> r.getIdentifyingPath().equals(trimmedPath)).findFirst().orElse(null);
                // The flag is computed before the assignment and compares references, so picking
                // the already selected root gives false.
                final ValidationResult result = new ValidationResult(changed != m_targetRootDirectoryPath);
                m_targetRootDirectoryPath = changed;
                if (m_targetRootDirectoryPath == null)
                {
                    result.addError("Missing root directory");
                    return result;
                }
                return validateCollision();
            }
            // The current module has no entry in the map: an error is reported and the current
            // root is kept.
            final ValidationResult result = new ValidationResult(m_targetRootDirectoryPath != null);
            result.addError("Specified root does not exist in module");
            return result;
        }
        // Null or blank input clears the root and always reports an error.
        final ValidationResult result = new ValidationResult(m_targetRootDirectoryPath != null);
        m_targetRootDirectoryPath = null;
        result.addError("Missing root directory");
        return result;
    }

    @Override
    final public ValidationResult setTargetRootDirectoryPath(RootDirectoryPath rootDirectoryPath)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'setTargetRootDirectory' must not be null";
        // The module is derived from the element, so module and root are replaced together; the
        // root must be among that module's available roots.
        final Module module = rootDirectoryPath.getParent(Module.class);

        assert module != null : "Parameter 'module' of method 'setTargetRootDirectory' must not be null";
        final List<RootDirectoryPath> availableTargetRootDirectoryPaths = getAvailableTargetRootDirectoriesAsElements(module.getName());

        assert availableTargetRootDirectoryPaths != null : "Parameter 'availableTargetRootDirectoryPaths' of method 'setTargetRootDirectory' must not be null";
        assert availableTargetRootDirectoryPaths.contains(rootDirectoryPath) : "Not in available target root directory paths: " + rootDirectoryPath;

        this.m_targetModule = module;
        this.m_targetRootDirectoryPath = rootDirectoryPath;

        return validateCollision();
    }

    @Override
    public final ITextValidator getTargetParentNameValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // Names in the available list pass unconditionally, and the result only records
                // whether they differ from the current input. Any other name goes to the supplied
                // validator with trimmed input.
                final String newInputString = newInput != null ? newInput.trim() : null;
                if (m_availableMoveToParentNames.contains(newInputString))
                {
                    return new ValidationResult(!StringUtility.areEqual(currentInput, newInputString));
                }
                return m_moveToParentNameValidator.isValid(currentInput, newInputString);
            }
        };
    }

    @Override
    public ITextValidator getModuleNameValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                final String newInputString = newInput != null ? newInput.trim() : null;
                // The flag passed is whether the trimmed input differs from the current one;
                // errors are added to that same result.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInputString));
                if (newInputString == null || newInputString.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    // Requires an exact match against the module names after trimming the input.
                    if (!getAvailableTargetModules().contains(newInputString))
                    {
                        result.addError("Module '" + newInputString + "' does not exist");
                    }
                }
                return result;
            }
        };
    }

    @Override
    public ITextValidator getTargetRootDirectoryValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                final String newInputString = newInput != null ? newInput.trim() : null;
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInputString));
                if (newInputString == null || newInputString.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    // Checks against the roots of the current target module; if no module is set
                    // the list is empty, so every path gets an error.
                    if (!getAvailableTargetRootDirectories(getTargetModule()).contains(newInputString))
                    {
                        result.addError("Directory '" + newInputString + "' does not exist");
                    }
                }
                return result;
            }
        };
    }

    @Override
    public String getModuleForName(String name)
    {
        // Returns the name itself when it equals a module name. Only the blank check trims, so "
        // Core" does not match a module named "Core".
        if (name == null || name.trim().length() == 0)
        {
            return null;
        }

        return getAvailableTargetModules().stream().filter(m -> m.equals(name)).findFirst().orElse(null);
    }

    @Override
    public final ValidationResult setTargetParentName(String targetParentName)
    {
        // The name is not checked against the available list here; hasValidData checks it with the
        // supplied validator.
        m_targetParentName = targetParentName;
        return validateCollision();
    }

    @Override
    public boolean hasBeenModified()
    {
        // Roots are compared by reference, so an equal but distinct RootDirectoryPath counts as
        // modified; a null parent name also counts as modified.
        return getOriginalRootDirectory() != m_targetRootDirectoryPath || !getOriginalParentName().equals(m_targetParentName);
    }

    @Override
    public boolean hasValidData()
    {
        // Calls the supplied validator directly rather than the wrapper from
        // getTargetParentNameValidator, so a name from the available list must also pass it.
        if (super.hasValidData() && m_targetModule != null && m_targetParentName != null
                && m_moveToParentNameValidator.isValid(getOriginalParentName(), m_targetParentName).isSuccess()
                && m_targetRootDirectoryPath != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public String getTargetParentName()
    {
        return m_targetParentName;
    }

    @Override
    protected boolean useTargetNameForCollisionCheck()
    {
        // Returns false here; MoveRenameRefactoringData overrides it to return true, so only that
        // subclass uses the target name in the collision check.
        return false;
    }
}
