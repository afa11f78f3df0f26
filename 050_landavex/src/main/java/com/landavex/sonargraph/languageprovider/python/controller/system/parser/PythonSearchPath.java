/*
 * Resolves a dotted Python module name to a .py file or a package directory by searching an
 * ordered list of directories. Names that the interpreter reports as builtin are looked up only in
 * the last directory. Each successful .py match is registered, and a later dotted name that
 * extends a registered name fails at once without touching the file system. add must be called at
 * least once before locateModule.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class PythonSearchPath
{
    private static final Logger logger = LoggerFactory.getLogger (PythonSearchPath.class);

    public static final String PY_EXTENSION = ".py";
    
    private final PythonInterpreter interpreter;
    /**
     * Search order is insertion order; the first directory that yields a match wins.
     */
    private final List<TFile> searchDirs = new ArrayList<> ();
    /**
     * Dotted names that resolved to .py files; nothing prevents the same name from being added
     * twice.
     */
    private final List<String> moduleNames = new ArrayList<> ();
    
    PythonSearchPath (PythonInterpreter interpreter)
    {
        assert interpreter != null : "Parameter 'interpreter' of method 'PythonSearchPath' must not be null";
        assert interpreter.isValid ();

        this.interpreter = interpreter;
    }
    
    void add (String dir)
    {
        assert dir != null && dir.length() > 0 : "Parameter 'dir' of method 'add' must not be empty";

        TFile dirFile = new TFile (dir);
        // Paths that are not existing directories are dropped without a message.
        if (dirFile.isDirectory ())
        {
            searchDirs.add (dirFile);
        }
    }
    
    /*
     * If we find any matches for a dotted name that match the beginning 
     * of a registered name, we fail the search.
     */
    void registerModuleName (String modName)
    {
        assert modName != null && modName.length() > 0 : "Parameter 'modName' of method 'registerModuleName' must not be empty";

        moduleNames.add(modName);
    }
    
    TFile locateModule (String dottedName)
    {
        assert dottedName != null && dottedName.length() > 0 : "Parameter 'dottedName' of method 'locateModule' must not be empty";
        assert searchDirs.size() > 0;

        // Builtin modules are looked up in the last search directory
        if (interpreter.isBuiltinModuleName (dottedName))
        {
            // Builtins resolve only to the name plus .py directly in the last directory, with no
            // dotted-path walk; a missing file is logged and yields null.
            TFile result = new TFile (searchDirs.get(searchDirs.size()-1), dottedName + PY_EXTENSION);
            if (!result.isFile ())
            {
                logger.error ("Cannot locate builtin python module: " + dottedName);
                return null;
            }
            return result;
        }

        // Quickly bail out when we know search is going to fail
        if (dottedName.contains ("."))
        {
            for (String modName : this.moduleNames)
            {
                // Example: once a.b has resolved to a.b.py, a lookup of a.b.c returns null here.
                if (dottedName.startsWith(modName + '.'))
                {
                    return null;
                }
            }
        }

        String[] nameParts = dottedName.split ("\\.");
        int parts = nameParts.length;
        
        TFile match = null;
        for (TFile pathDir : searchDirs)
        {
            for (int i = 0; i < parts; i++)
            {
                TFile dir = pathDir;
                // match is reset on every pass over i, so only the final pass, which walks all
                // parts, decides the result for this directory.
                match = null;
                for (int j = 0; j <= i; j++)
                {
                    TFile file = new TFile (dir, nameParts[j]);
                    if (!file.isDirectory ()) 
                    {
                        // This part of the dotted name must be a file
                        if (j != parts-1)
                        {
                            // Name parts up to the last must be directories
                            dir = null;
                            break;
                        }
                        // Only the last part may be a .py file; when it is found, the full dotted
                        // name is registered.
                        file = new TFile (dir, nameParts[j] + PY_EXTENSION);
                        if (file.isFile ())
                        {
                            registerModuleName(dottedName);
                            match = file;
                        }
                        else
                        {
                            dir = null;
                        }
                    }
                    else
                    {
                        dir = file;
                    }
                }
                // If every part was a directory, the innermost one is the match. For example, a.b
                // with directories a and a/b returns a/b.
                if (match == null && dir != null)
                {
                    match = dir;
                }
            }
            if (match != null)
            {
                break;
            }
        }
        return match;
    }
}
