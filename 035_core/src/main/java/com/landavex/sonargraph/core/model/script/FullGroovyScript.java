/*
 * Holds a Groovy script's full source text together with the script API it is compiled against,
 * the package and class name it is placed under, and two integer offsets into that text. Instances
 * are immutable, and the compilation unit and declarator names are built on each call from the
 * stored class and package names.
 */
package com.landavex.sonargraph.core.model.script;

public final class FullGroovyScript
{
    private final IScriptApi m_scriptApi;
    private final String m_packageName;
    private final String m_className;
    private final String m_content;
    private final int m_offset;
    private final int m_visibleOffset;

    /**
     * The constructor takes visibleOffset before offset, so callers must pass them in that order;
     * only the API and the three strings are checked, by assertion, and the offsets may take any
     * int value.
     */
    public FullGroovyScript(IScriptApi scriptApi, String packageName, String className, String content, int visibleOffset, int offset)
    {
        assert scriptApi != null : "Parameter 'scriptApi' of method 'FullGroovyScript' must not be null";
        assert packageName != null && packageName.length() > 0 : "Parameter 'packageName' of method 'FullGroopyScript' must not be empty";
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'FullGroopyScript' must not be empty";
        assert content != null && content.length() > 0 : "Parameter 'content' of method 'FullGroopyScript' must not be empty";

        m_scriptApi = scriptApi;
        m_packageName = packageName;
        m_className = className;
        m_content = content;
        m_offset = offset;
        m_visibleOffset = visibleOffset;
    }

    public IScriptApi getScriptApi()
    {
        return m_scriptApi;
    }

    public String getContent()
    {
        return m_content;
    }

    public int getOffset()
    {
        return m_offset;
    }

    public int getVisibleOffset()
    {
        return m_visibleOffset;
    }

    public String getPackageName()
    {
        return m_packageName;
    }

    public String getClassName()
    {
        return m_className;
    }

    /**
     * Uses the class name only, e.g. class "Check" gives "Check.groovy" whatever the package.
     */
    public String getCompilationUnitName()
    {
        return m_className + ".groovy";
    }

    /**
     * Joins package and class with a dot, e.g. package "scripts" and class "Check" give
     * "scripts.Check".
     */
    public String getDeclaratorName()
    {
        return m_packageName + "." + m_className;
    }
}
