/*
 * Collects what a script run is given: named root objects with their declared types, kept sorted
 * by name, plus lists of star imports and single-class imports. The constructor adds the default
 * star-import packages and defines the script, result and out variables. It then derives one
 * import per root type and sorts them. Callers read all three collections through unmodifiable
 * views from the IScriptApi getters.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.api.IScriptAccess;
import com.landavex.sonargraph.core.api.script.model.ResultAccess;
import com.landavex.sonargraph.core.api.script.model.ScriptAccess;
import com.landavex.sonargraph.core.model.script.IScriptApi;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.Version;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ScriptApi implements IScriptApi
{
    private final Map<String, StrictPair<Object, Class<?>>> m_roots = new TreeMap<>(); // Ensures sorted ordering of elements
    private final List<String> m_starImports = new ArrayList<>();
    private final List<String> m_imports = new ArrayList<>();
    private final String m_identifyingScriptPath;

    public ScriptApi(String identifyingScriptPath, ScriptAccess script, ResultAccess scriptResultSet)
    {
        assert identifyingScriptPath != null && identifyingScriptPath.length() > 0 : "Parameter 'identifyingScriptPath' of method 'ScriptApi' must not be empty";
        assert script != null : "Parameter 'script' of method 'ScriptApi' must not be null";
        assert scriptResultSet != null : "Parameter 'scriptResultSet' of method 'ScriptApi' must not be null";

        m_identifyingScriptPath = identifyingScriptPath;

        m_starImports.add("de.schlichtherle.truezip.file");
        m_starImports.add("java.util");
        m_starImports.add("java.math");
        m_starImports.add("java.text");
        m_starImports.add("java.io");
        m_starImports.add("jxl");
        m_starImports.add("groovy.json");
        m_starImports.add("groovy.transform");

        // The third argument is the type recorded for the variable and later turned into an
        // import; script is recorded under the interface IScriptAccess rather than its own class.
        defineScriptVariable("script", script, IScriptAccess.class);
        defineScriptVariable("result", scriptResultSet, ResultAccess.class);
        //output written to "out" is discarded
        defineScriptVariable("out", new OutputStream()
        {
            @Override
            public void write(int b) throws IOException
            {
                //we just drop all output
            }
        }, OutputStream.class);

        //this line has to appear AFTER all defineScript calls
        for (StrictPair<Object, Class<?>> next : m_roots.values())
        {
            // Imports come only from the types in m_roots at this point, so variables defined
            // later get no import unless addImport is called; getName yields names such as
            // java.io.OutputStream for out.
            m_imports.add(next.getSecond().getName());
        }
        // The TreeMap orders roots by variable name (out, result, script), which is not the order
        // of their type names, hence the sort.
        Collections.sort(m_imports);
    }

    public String getIndentifyingScriptPath()
    {
        return m_identifyingScriptPath;
    }

    public void defineScriptVariable(String name, Object value, Class<?> clazz)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'defineScriptVariable' must not be empty";

        // Names must be unique; a second definition under the same name trips the assert.
        final Object previous = m_roots.put(name, new StrictPair<Object, Class<?>>(value, clazz));
        assert previous == null : "'previous' of method 'ScriptApi' must be null";
    }

    public void addStarImport(String pkgName)
    {
        // Entries added here are neither sorted nor checked for duplicates, and they show up in
        // the view returned by getStarImports.
        m_starImports.add(pkgName);
    }

    public boolean isDefined(String varName)
    {
        // defineScriptVariable always stores a pair, even for a null value, so any defined name
        // yields true.
        if (m_roots.get(varName) != null)
        {
            return true;
        }
        return false;
    }

    public void addImport(String clsName)
    {
        // Like addStarImport, this appends unsorted and unchecked, after the constructor's sorted
        // entries.
        m_imports.add(clsName);
    }

    @Override
    public Version getVersion()
    {
        // The reported API version is fixed at 1.0.0.0.
        return Version.create(1, 0, 0, 0);
    }

    @Override
    public List<String> getStarImports()
    {
        return Collections.unmodifiableList(m_starImports);
    }

    @Override
    public List<String> getImports()
    {
        return Collections.unmodifiableList(m_imports);
    }

    @Override
    public Map<String, StrictPair<Object, Class<?>>> getRoots()
    {
        return Collections.unmodifiableMap(m_roots);
    }
}
