/*
 * Reads a JSON compilation database, an array of objects with "command" and "file" keys, and
 * reduces each compiler command line to its -D and -I options per source file. The static parse
 * method creates a fresh importer and passes every object entry to processEntry. That method
 * tokenizes the command with parseCommand and records the file and its options in the shared
 * fields, and the collected state is finally handed to buildDirectoryBeans. Equal option lists are
 * stored once, so files built with the same flags share one list instance.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import de.schlichtherle.truezip.file.TFile;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class JsonCompileCommandsImporter
{
    /**
     * Files in the order they were first seen, without duplicates.
     */
    private final List<TFile> m_files = new ArrayList<>();
    private final Map<TFile, List<String>> m_fileOptions = new HashMap<>();

    /**
     * Maps an option list to the first equal list recorded, so identical option sets are held as a
     * single instance.
     */
    private final Map<List<String>, List<String>> m_optionsCache = new HashMap<>();

    private JsonCompileCommandsImporter()
    {

    }

    /**
     * A -D option carrying commas is split, so "-DA,B" adds "-DA" and "-DB"; any other option is
     * added unchanged.
     */
    private void addOption(final List<String> options, final String option)
    {
        if (option.startsWith("-D"))
        {
            for (final String val : option.substring(2).split(","))
            {
                options.add("-D" + val);
            }
        }
        else
        {
            options.add(option);
        }
    }

    private List<String> parseCommand(final String cmd)
    {
        final List<String> items = new ArrayList<>();
        boolean inString = false;
        int ch;
        // If the command has no space, indexOf returns -1 and the whole string is kept.
        final StringReader reader = new StringReader(cmd.substring(cmd.indexOf(' ') + 1).trim()); // skip the compiler executable
        final StringBuilder sb = new StringBuilder();

        try
        {
            // A double quote toggles quoted mode: spaces inside quotes stay in the token, the
            // quote characters themselves are dropped, and there is no escape handling.
            while ((ch = reader.read()) != -1)
            {
                if (inString)
                {
                    if (ch == '"')
                    {
                        inString = false;
                    }
                    else
                    {
                        sb.append((char) ch);
                    }
                }
                else if (ch == ' ')
                {
                    if (sb.length() > 0)
                    {
                        items.add(sb.toString());
                        sb.setLength(0);
                    }
                }
                else if (ch == '"')
                {
                    inString = true;
                }
                else
                {
                    sb.append((char) ch);
                }
            }
        }
        catch (final IOException e)
        {
            // Reading from a StringReader over an in-memory string is not expected to fail.
            assert false : "Unexpected IO Exception in StringReader";
        }

        // Flush the last token, which is not followed by a space.
        if (sb.length() > 0)
        {
            items.add(sb.toString());
            sb.setLength(0);
        }

        final List<String> filteredList = new ArrayList<>();
        boolean addNext = false;
        int i = 0;
        // Example: "gcc -DA,B -I inc foo.c" gives tokens [-DA,B, -I, inc, foo.c] and yields [-DA,
        // -DB, -Iinc]; foo.c is dropped because only -I and -D options are kept.
        for (String cmdItem : items)
        {
            //Warning: simple analysis of options, no full C++ parsing! 
            if (cmdItem.equals("--compile_args")) //the next item holds the actual compiler arguments
            {
                // The "cmd " prefix is needed because the recursive call again strips the first
                // word as the compiler executable.
                return parseCommand("cmd " + items.get(i + 1));
            }
            else if (addNext)
            {
                sb.append(cmdItem);
                addOption(filteredList, sb.toString());
                sb.setLength(0);
                addNext = false;
            }
            else
            {
                // These include forms are normalized to -I, so "--include=x" becomes "-Ix".
                if (cmdItem.equals("-isystem") || cmdItem.equals("--include") || cmdItem.equals("-include"))
                {
                    cmdItem = "-I";
                }
                else if (cmdItem.startsWith("--include="))
                {
                    cmdItem = "-I" + cmdItem.substring(10);
                }
                else if (cmdItem.startsWith("-include="))
                {
                    cmdItem = "-I" + cmdItem.substring(9);
                }

                // A bare -D or -I takes its value from the next token, which is appended to the
                // flag held in sb.
                if (cmdItem.equals("-D") || cmdItem.equals("-I"))
                {
                    sb.append(cmdItem);
                    addNext = true;
                }
                else if (cmdItem.startsWith("-I") || cmdItem.startsWith("-D"))
                {
                    addOption(filteredList, cmdItem);
                }
            }
            i++;
        }

        return filteredList;
    }

    private void processEntry(final JSONObject entry, final StringBuilder buffer)
    {

        final String rawCommand = (String) entry.get("command");
        final String rawFileName = (String) entry.get("file");
        if (rawCommand == null || rawFileName == null)
        {
            return;
        }
        // Backslashes are turned into forward slashes before parsing, which also affects text
        // inside quotes.
        final String command = rawCommand.replace('\\', '/');
        final String fileName = rawFileName.replace('\\', '/');
        buffer.append(command).append(": ").append(fileName).append('\n');

        final List<String> options = parseCommand(command);
        // Reuse an earlier equal list when one exists, so files with identical options point to
        // the same list.
        List<String> optionsRep = m_optionsCache.get(options);
        if (optionsRep == null)
        {
            m_optionsCache.put(options, options);
            optionsRep = options;
        }

        final TFile file = new TFile(fileName);
        // Only the first entry for a file sets its options; later entries for the same file are
        // ignored here but are still written to the buffer.
        if (!m_files.contains(file))
        {
            m_files.add(file);
            m_fileOptions.put(file, optionsRep);
        }
    }

    private List<DirectoryBean> buildDirectoryBeans()
    {
        return h.a(m_files, m_fileOptions);
    }

    /**
     * Returns null when the file cannot be read or parsed, or when its top-level value is not an
     * array; non-object array items are skipped.
     */
    public static List<DirectoryBean> parse(final TFile jsonFile, final StringBuilder buffer)
    {
        final JsonCompileCommandsImporter importer = new JsonCompileCommandsImporter();
        try (FileReader reader = new FileReader(jsonFile))
        {
            final JSONParser parser = new JSONParser();
            final Object jsonData = parser.parse(reader);
            if (!(jsonData instanceof JSONArray))
            {
                return null;
            }
            for (final Object item : (JSONArray) jsonData)
            {
                if (item instanceof JSONObject)
                {
                    final JSONObject commandItem = (JSONObject) item;
                    importer.processEntry(commandItem, buffer);
                }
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

        return importer.buildDirectoryBeans();
    }
}
