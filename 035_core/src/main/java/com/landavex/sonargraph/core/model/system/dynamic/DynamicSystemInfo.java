/*
 * Holds a system description: an id, name and description from AbstractInfo, an ordered list of
 * modules, and optional locations for a TypeScript config, a Python root and a Python virtual
 * environment. Modules are added one at a time and read back through a read-only view or looked up
 * by name.
 */
package com.landavex.sonargraph.core.model.system.dynamic;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DynamicSystemInfo extends AbstractInfo
{
    /**
     * Kept in insertion order. With assertions enabled, addModule keeps ids and names unique, so a
     * lookup by name finds at most one module.
     */
    private final List<ModuleInfo> m_modules = new ArrayList<>();
    private File m_tsConfigFile;
    private File m_pythonRoot;
    private File m_pythonVirtualEnvironment;

    public DynamicSystemInfo(String id, String name, String description)
    {
        super(id, name, description);
    }

    public void addModule(ModuleInfo module)
    {
        assert module != null : "Parameter 'module' of method 'addModule' must not be null";
        assert !m_modules.contains(module) : "Module has already been added: " + module.toString();
        assert !m_modules.stream().anyMatch(
                m -> (m.getId().equals(module.getId()) || m.getName().equals(module.getName()))) : "Module with same id or name has already been added: "
                        + module.toString();

        m_modules.add(module);
    }

    public List<ModuleInfo> getModules()
    {
        return Collections.unmodifiableList(m_modules);
    }

    public ModuleInfo getModuleInfo(String name)
    {
        // Returns the first module whose name equals the argument, or null when none matches.
        return m_modules.stream().filter(m -> m.getName().equals(name)).findFirst().orElse(null);
    }

    public File getTsConfigFile()
    {
        return m_tsConfigFile;
    }

    public void setTsConfigFile(File tsConfigFile)
    {
        m_tsConfigFile = tsConfigFile;
    }

    public TFile getPythonRoot()
    {
        // Wraps the stored file in a new TFile on each call, giving callers TrueZIP path handling.
        // An unset location stays null.
        return m_pythonRoot != null ? new TFile(m_pythonRoot) : null;
    }

    public void setPythonRoot(File pythonRoot)
    {
        m_pythonRoot = pythonRoot;
    }

    public TFile getPythonVirtualEnvironment()
    {
        return m_pythonVirtualEnvironment != null ? new TFile(m_pythonVirtualEnvironment) : null;
    }

    public void setPythonVirtualEnvironment(File pythonVirtualEnv)
    {
        m_pythonVirtualEnvironment = pythonVirtualEnv;
    }

    @Override
    public String toString()
    {
        // Each module's own toString output follows the header on a new indented line.
        final StringBuilder result = new StringBuilder();
        result.append("DynamicSystemInfo[name=").append(getName()).append(", id=").append(getId()).append("]");
        for (final ModuleInfo module : getModules())
        {
            result.append("\n    ").append(module.toString());
        }
        return result.toString();
    }
}
