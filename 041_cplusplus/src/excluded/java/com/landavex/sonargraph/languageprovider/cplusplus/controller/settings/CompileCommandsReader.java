/*
 * Reads a compile commands JSON file whose top level is an array of objects with "command" and
 * "file" strings, parsing each command's options relative to the file's parent directory. Each
 * call uses a fresh reader instance, which records every distinct compiled file in first-seen
 * order together with its parsed options. Equal option lists are shared through a cache. The
 * collected files and options are passed to DirectoryBeanBuilder to build directory beans, and any
 * read or parse failure returns null.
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

public final class CompileCommandsReader
{
    private final List<TFile> files = new ArrayList<>();
    private final Map<TFile, List<String>> optionsByFile = new HashMap<>();//File -> List<options>
    /**
     * Maps an option list to the first equal list stored, so files compiled with identical options
     * share one list instance.
     */
    private final Map<List<String>, List<String>> optionsCache = new HashMap<>();//List<options> -> List<options>

    private CompileCommandsReader()
    {
    }

    private void collectCommand(TFile basedir, JSONObject object, StringBuilder compileCommandsLog)
    {
        final Object commandValue = object.get("command");
        final Object fileValue = object.get("file");
        if (commandValue == null || fileValue == null)
        {
            //invalid compile_commands.json file
            return;
        }
        // The casts assume both values are strings; backslashes become forward slashes before
        // logging and parsing.
        final String command = ((String) commandValue).replace('\\', '/');
        final String file = ((String) fileValue).replace('\\', '/');
        compileCommandsLog.append(command).append(": ").append(file).append('\n');

        final List<String> optionsRep;
        final List<String> options = CompilerCommandParser.parseOptions(basedir, command, false);
        {
            // Lookup relies on List equality, so two commands yielding the same options in the
            // same order, such as [-I/a, -DX], both resolve to the first list stored.
            final List<String> aOptionsRep = optionsCache.get(options);
            if (aOptionsRep == null)
            {
                optionsCache.put(options, options);
                optionsRep = options;
            }
            else
            {
                optionsRep = aOptionsRep;
            }
        }
        final TFile compiledFile = new TFile(file);
        // When a file appears twice, only its first entry's options are kept; the later entry is
        // still logged above.
        if (!files.contains(compiledFile))
        {
            files.add(compiledFile);
            optionsByFile.put(compiledFile, optionsRep);
        }
    }

    private List<DirectoryBean> toDirectoryBeans()
    {
        return DirectoryBeanBuilder.createDirectoryBeans(files, optionsByFile);
    }

    public static List<DirectoryBean> readCompileCommands(TFile compileCommandsFile, StringBuilder compilerLogBuffer)
    {
        final CompileCommandsReader helper = new CompileCommandsReader();
        try (final FileReader in = new FileReader(compileCommandsFile))
        {
            final TFile basedir = compileCommandsFile.getParentFile();
            final JSONParser jsonParser = new JSONParser();
            final Object parseResult = jsonParser.parse(in);
            if (!(parseResult instanceof JSONArray))
            {
                //invalid compile_commands.json file
                return null;
            }

            final JSONArray commands = (JSONArray) parseResult;
            for (final Object o : commands)
            {
                // Array elements that are not objects are skipped.
                if (o instanceof JSONObject)
                {
                    final JSONObject object = (JSONObject) o;
                    helper.collectCommand(basedir, object, compilerLogBuffer);
                }
            }
        }
        catch (final FileNotFoundException ex)
        {
            // A missing file, an I/O error and malformed JSON all return null, like a non-array
            // top level, so callers cannot tell these cases apart.
            return null;
        }
        catch (final IOException ex)
        {
            return null;
        }
        catch (final ParseException ex)
        {
            return null;
        }

        // An empty array reaches here and builds beans from empty collections.
        return helper.toDirectoryBeans();
    }
}
