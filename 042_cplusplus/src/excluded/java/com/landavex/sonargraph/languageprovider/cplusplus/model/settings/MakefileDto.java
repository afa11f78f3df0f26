/*
 * Carries what was read from one makefile: a display name, the file, each target with its source
 * files, the target the user picked, and an error message if reading failed. Targets are
 * registered with addTarget and read back as a read-only map.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakefileDto
{
    private TFile m_makefile;
    private String m_selectedTarget;
    private Map<String, List<TFile>> m_targetToFilesMap = new HashMap<String, List<TFile>>();
    private String m_errorMessage;
    private String m_name;

    public MakefileDto(String name, TFile makefile)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'MakefileDto' must not be empty";
        assert makefile != null : "Parameter 'makefile' of method 'MakefileModuleDto' must not be null";
        this.m_name = name;
        this.m_makefile = makefile;
    }

    public String getName()
    {
        return m_name;
    }

    public TFile getMakefile()
    {
        return m_makefile;
    }

    public void addTarget(String target, List<TFile> files)
    {
        assert target != null && target.length() > 0 : "Parameter 'target' of method 'addTarget' must not be empty";
        assert files != null : "Parameter 'files' of method 'addTarget' must not be null";
        // A target added twice keeps only the later file list, and the list is stored without
        // copying.
        m_targetToFilesMap.put(target, files);
    }

    public String getSelectedTarget()
    {
        return m_selectedTarget;
    }

    public void setSelectedTarget(String targetName)
    {
        // Not checked against the registered targets; null means no target is selected.
        m_selectedTarget = targetName;
    }

    public void setErrorMessage(String errorMessage)
    {
        m_errorMessage = errorMessage;
    }

    public String getErrorMessge()
    {
        return m_errorMessage;
    }

    public Map<String, List<TFile>> getTargets()
    {
        return Collections.unmodifiableMap(m_targetToFilesMap);
    }

    @Override
    public String toString()
    {
        // The name doubles as display text.
        return getName();
    }
}
