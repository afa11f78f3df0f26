/*
 * Models one automatically run Groovy script as a named element whose children hold its content
 * and its results, and keeps the runtime state that a script runner attaches to it: the compiled
 * Script, an executable flag, a status, and a paired script API and class loader. The short name
 * and the identifying path are the same string. Description and source are read from the
 * ScriptContent child, which the constructor does not create. persist returns false whatever the
 * mode.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import groovy.lang.Script;

public final class AutomatedGroovyScript extends NamedElementContainer implements IGroovyScript
{
    /**
     * Non-empty path that serves as the short name and is also handed to the result set child.
     */
    private final String m_identifyingPath;

    /**
     * Set only together with m_classLoader through setScriptApiAndClassLoader, so the two are both
     * null or both set.
     */
    private IScriptApi m_scriptApi;
    private ClassLoader m_classLoader;
    private Script m_compiledScript;
    private Status m_status;
    /**
     * False until setIsExecutable is called.
     */
    private boolean m_isExecutable;

    public AutomatedGroovyScript(NamedElement parent, String identifyingPath)
    {
        super(parent);
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'AutomatedGroovyScript' must not be empty";
        m_identifyingPath = identifyingPath;
        // Starts at NONE, and setStatus rejects null, so getStatus never returns null.
        m_status = Status.NONE;
        // Adding the result set here is what lets getResultSet assert non-null. The ScriptContent
        // child is not added here and must already exist when getDescription or getSource run,
        // since both dereference it without a check.
        addChild(new ScriptResultSet(this, identifyingPath));
    }

    @Override
    @Property
    public String getShortName()
    {
        return m_identifyingPath;
    }

    @Override
    @Property
    public String getDescription()
    {
        return getScriptContent().getDescription();
    }

    @Override
    public String getPresentationKind()
    {
        return "Automated Script";
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public ScriptContent getScriptContent()
    {
        return getUniqueExistingChild(ScriptContent.class);
    }

    public ScriptResultSet getResultSet()
    {
        final ScriptResultSet resultSet = getUniqueChild(ScriptResultSet.class);
        // Holds because the constructor always adds a ScriptResultSet child.
        assert resultSet != null : "'resultSet' of method 'getResultSet' must not be null";
        return resultSet;
    }

    @Override
    public String getIdentifyingPath()
    {
        return m_identifyingPath;
    }

    @Override
    public String getSource()
    {
        return getScriptContent().getSource();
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
    public void setCompiledScript(Script script)
    {
        m_compiledScript = script;
    }

    @Override
    public Script getCompiledScript()
    {
        return m_compiledScript;
    }

    @Override
    public String getImageResourceName()
    {
        // Reuses the simple name of GroovyScript, so automated and ordinary scripts resolve to the
        // same image resource.
        return GroovyScript.class.getSimpleName();
    }

    @Override
    public void setStatus(Status status)
    {
        assert status != null : "Parameter 'status' of method 'setStatus' must not be null";
        m_status = status;
    }

    public IGroovyScript.Status getStatus()
    {
        return m_status;
    }

    @Override
    public void setScriptApiAndClassLoader(IScriptApi api, ClassLoader classLoader)
    {
        // A class loader without an API, or the reverse, is rejected when assertions are enabled.
        assert (api != null && classLoader != null) || (api == null && classLoader == null) : "Both null or both not null";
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
}
