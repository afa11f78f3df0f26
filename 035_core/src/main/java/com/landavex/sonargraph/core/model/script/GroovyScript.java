/*
 * Represents one script file in the model as an editable file element that owns two children: a
 * ScriptResultSet created at construction and a ScriptContent that can be swapped. Description,
 * source and run configurations are all read from whatever ScriptContent child is current. Beside
 * the file state it keeps runtime state that other code sets: the script API and class loader,
 * which are set together, a compiled Script, an executable flag and an execution Status that
 * starts at NONE.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.EditableModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import groovy.lang.Script;

import java.util.List;

public final class GroovyScript extends EditableModifiableFile implements IGroovyScript, ISoftwareSystemDefinitionElement
{
    /**
     * Stays null until setScriptApiAndClassLoader is called, and is only ever set there together
     * with m_classLoader.
     */
    private IScriptApi m_scriptApi;
    private ClassLoader m_classLoader;
    private Script m_compiledScript;
    private boolean m_isExecutable;
    private Status m_status;

    /**
     * The content is given this file as parent before it is added as a child, so getScriptContent
     * and every delegating getter work from construction on.
     */
    public GroovyScript(NamedElement parent, TFile file, ScriptContent scriptContent, IModifiablePathListener listener)
    {
        super(parent, file, listener);

        assert scriptContent != null : "Parameter 'scriptContent' of method 'GroovyScript' must not be null";
        addChild(new ScriptResultSet(this, getIdentifyingPath()));

        scriptContent.setParent(this);
        addChild(scriptContent);

        m_status = Status.NONE;
    }

    @Override
    public String getPresentationKind()
    {
        return "Script File";
    }

    /**
     * Removes the old ScriptContent before adding the new one, so the class keeps a single
     * ScriptContent child for the unique-child lookups. A reload passes the timestamp and save
     * flag on to reloaded; any other replacement is reported through modified. In both cases
     * needsSave is then set explicitly.
     */
    public void setScriptContent(ScriptContent content, boolean reloaded, boolean needsSave, long timestamp)
    {
        assert content != null : "Parameter 'content' of method 'setScriptContent' must not be null";

        final ScriptContent currentContent = getUniqueChild(ScriptContent.class);
        if (currentContent != null)
        {
            currentContent.remove();
        }

        content.setParent(this);
        addChild(content);
        if (reloaded)
        {
            reloaded(timestamp, needsSave);
        }
        else
        {
            modified();
        }
        setNeedsSave(needsSave);
    }

    @Override
    public ScriptContent getScriptContent()
    {
        return getUniqueExistingChild(ScriptContent.class);
    }

    public ScriptResultSet getResultSet()
    {
        return getUniqueExistingChild(ScriptResultSet.class);
    }

    @Override
    public void setIsExecutable(boolean isExecutable)
    {
        m_isExecutable = isExecutable;
    }

    @Override
    public boolean isExecutable()
    {
        return m_isExecutable;
    }

    @Override
    public synchronized void setStatus(Status status)
    {
        assert status != null : "Parameter 'status' of method 'setStatus' must not be null";
        m_status = status;
    }

    public Status getStatus()
    {
        return m_status;
    }

    @Override
    public void setCompiledScript(Script script)
    {
        m_compiledScript = script;
    }

    @Override
    public void setScriptApiAndClassLoader(IScriptApi api, ClassLoader classLoader)
    {
        // The assertion allows only both arguments null or both non-null, so clearing the API
        // always clears the class loader as well.
        assert api != null && classLoader != null || api == null && classLoader == null : "Both null or both not null";
        m_scriptApi = api;
        m_classLoader = classLoader;
    }

    @Override
    public IScriptApi getScriptApi()
    {
        return m_scriptApi;
    }

    @Override
    public ClassLoader getClassLoader()
    {
        return m_classLoader;
    }

    @Override
    public Script getCompiledScript()
    {
        return m_compiledScript;
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.GROOVY_SCRIPT;
    }

    /**
     * Exposed as a property; the text comes from the current content child.
     */
    @Property()
    @Override
    public String getDescription()
    {
        return getScriptContent().getDescription();
    }

    public boolean isRunConfiguration(IModifiableFile modifiableFile)
    {
        return getScriptContent().isRunConfiguration(modifiableFile);
    }

    public List<IRunConfiguration> getRunConfigurations()
    {
        return getScriptContent().getRunConfigurations();
    }

    public List<FileBasedRunConfiguration> getFileBasedRunConfigurations()
    {
        return getScriptContent().getFileBasedRunConfigurations();
    }

    @Override
    public String getSource()
    {
        return getScriptContent().getSource();
    }

    /**
     * Reported as a change of additional information, not as a change of the script content.
     */
    public void defaultConfigAutomationStatusChanged()
    {
        additionalInformationModified();
    }
}
