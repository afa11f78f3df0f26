/*
 * Imports a JSON compilation database (an array of entries with "directory", "command" or
 * "arguments", and "file") into DirectoryBean roots. importCommandFile makes a fresh helper and
 * passes each object entry to handleEntry, which resolves the source path, turns the entry into an
 * option list and records both. createRoots then builds the roots from that file list and map.
 * Entries lacking a file, or lacking both command and arguments, are skipped.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import de.schlichtherle.truezip.file.TFile;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class CMakeJsonHelper
{
    private CMakeJsonHelper()
    {
        // hide constructor
    }

    /**
     * A relative file resolves against the entry's directory, else the JSON file's parent. For
     * example, directory "/b" and file "src\a.c" give "/b/src/a.c". With no directory to use, the
     * entry is dropped.
     */
    private void handleEntry(final TFile basedir, final JSONObject entry, final StringBuilder buffer)
    {
        final String directory = (String) entry.get("directory");
        String cmd = (String) entry.get("command");
        final Object arguments = entry.get("arguments");
        String fileName = (String) entry.get("file");

        if ((cmd == null && arguments == null) || fileName == null)
        {
            return;
        }

        TFile dir = basedir;
        if (directory != null)
        {
            dir = new TFile(directory);
        }

        fileName = fileName.replace('\\', '/');
        final TFile file = new TFile(fileName);
        if (!file.isAbsolute())
        {
            if (dir == null)
            {
                return;
            }
            fileName = new TFile(dir, fileName).getNormalizedAbsolutePath();
        }

        List<String> options;
        // If an entry has both a command string and arguments, the command string is used. Only
        // command entries write a "command: file" line to the buffer.
        if (cmd == null)
        {
            assert arguments instanceof JSONArray;
            @SuppressWarnings("unchecked")
            final JSONArray args = (JSONArray) arguments;

            // Element 0 is the compiler and is not kept. For example, ["cc","-Iinc","a.c"] yields
            // ["-Iinc","a.c"]. These options resolve against dir, as does a command string.
            options = new ArrayList<>(args.size() - 1);
            for (int i = 1; i < args.size(); i++)
            {
                options.add((String) args.get(i));
            }
            options = CommandLineHelper.filterAndNormalizeItems(dir, options, false);
        }
        else
        {
            cmd = cmd.replace('\\', '/');
            buffer.append(cmd).append(": ").append(fileName).append('\n');
            options = CommandLineHelper.processCommandLine(dir, cmd, false);
        }

        // Equal option lists map to the first instance seen, so files with identical options share
        // one list object.
        List<String> optionsRep = m_listMap.get(options);
        if (optionsRep == null)
        {
            m_listMap.put(options, options);
            optionsRep = options;
        }

        final TFile f = new TFile(fileName);
        // On a duplicate file the first entry wins and later options are ignored. contains is a
        // linear scan of the list.
        if (!m_fileList.contains(f))
        {
            m_fileList.add(f);
            m_optMap.put(f, optionsRep);
        }
    }

    private List<DirectoryBean> createRoots()
    {
        return DirectoryBeanHelper.createRoots(m_fileList, m_optMap);
    }

    /**
     * Returns null on a read or parse failure, or when the top level is not an array. An empty
     * array still yields createRoots over no files.
     */
    public static List<DirectoryBean> importCommandFile(final TFile jsonFile, final StringBuilder buffer)
    {
        final CMakeJsonHelper helper = new CMakeJsonHelper();
        try (final FileReader reader = new FileReader(jsonFile))
        {
            final TFile basedir = jsonFile.getParentFile();
            final JSONParser parser = new JSONParser();
            final Object list = parser.parse(reader);

            if (list instanceof JSONArray)
            {
                for (final Object o : (JSONArray) list)
                {
                    if (o instanceof JSONObject)
                    {
                        helper.handleEntry(basedir, (JSONObject) o, buffer);
                    }
                }
            }
            else
            {
                return null;
            }
        }
        catch (final FileNotFoundException e)
        {
            return null;
        }
        catch (final IOException e)
        {
            return null;
        }
        catch (final ParseException e)
        {
            return null;
        }
        return helper.createRoots();
    }

    /**
     * Source files in first-seen order, each mapped in m_optMap to its shared options. m_listMap
     * interns those option lists.
     */
    private final List<TFile> m_fileList = new ArrayList<>();
    private final Map<TFile, List<String>> m_optMap = new HashMap<>();
    private final Map<List<String>, List<String>> m_listMap = new HashMap<>();
}
