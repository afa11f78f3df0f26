/*
 * Works out the source root directory of a TypeScript project from its tsconfig.json, and
 * separately strips block comments from text. The public extraction method calls the private
 * helper, which reads the file, removes Java-style comments, parses the JSON and resolves
 * compilerOptions.rootDir against the tsconfig's own directory. Problems are recorded in the
 * passed OperationResult as warnings or errors. Whenever the helper yields null, the caller falls
 * back to a "src" subdirectory if one exists, and otherwise to the tsconfig's directory.
 * removeComments is a self-contained character state machine that does not share state with the
 * extraction path.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.text.CommentRemover;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.StringReader;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

final class TsConfigFileHelper
{
    private TsConfigFileHelper()
    {
    }

    /**
     * Returns null when rootDir is absent or when reading, parsing or casting fails, which lets
     * the caller apply its fallback. A missing compilerOptions instead returns the tsconfig's
     * directory directly with a warning, so the "src" fallback is not tried in that case.
     */
    private static TFile doExtractRootDirectorFromTsConfig(OperationResult result, TFile tsConfigFile)
    {
        final TFile rootDir;
        try
        {
            String jsonContent = FileUtility.getFileContent(tsConfigFile);
            // Comments are removed before parsing so the parser receives plain JSON.
            jsonContent = CommentRemover.removeJavaStyleComments(jsonContent);

            final JSONParser parser = new JSONParser();
            final JSONObject configData = (JSONObject) parser.parse(jsonContent);
            final JSONObject options = (JSONObject) configData.get("compilerOptions");
            if (options == null)
            {
                result.addWarning(TypescriptMessageCause.MALFORMED_TSCONFIG_FILE, "The field 'compilerOptions' is missing in tsconfig.json");
                return tsConfigFile.getParentFile();
            }

            // A missing rootDir returns null without adding any message.
            String rootDir2 = (String) options.get("rootDir");
            if (rootDir2 == null)
            {
                return null;
            }
            // Example: "./lib" becomes "lib", and for /proj/tsconfig.json it resolves to
            // /proj/lib.
            if (rootDir2.startsWith("./"))
            {
                rootDir2 = rootDir2.substring(2);
            }
            rootDir = new TFile(tsConfigFile.getParentFile(), rootDir2).getNormalizedAbsoluteFile();
        }
        catch (ClassCastException ex)
        {
            result.addError(TypescriptMessageCause.MALFORMED_TSCONFIG_FILE, "Unexpected content in tsconfig.json");
            return null;
        }
        catch (final ParseException ex)
        {
            result.addError(TypescriptMessageCause.MALFORMED_TSCONFIG_FILE, "Syntax error in tsconfig.json: " + ex.getMessage());
            return null;
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, ex.getMessage());
            return null;
        }

        return rootDir;
    }

    static TFile extractRootDirectorFromTsConfig(OperationResult result, TFile tsConfigFile)
    {
        TFile rootDir = doExtractRootDirectorFromTsConfig(result, tsConfigFile);
        // Example: with no rootDir, /proj/src is used if it is a directory, and /proj is used
        // otherwise.
        if (rootDir == null)
        {
            rootDir = new TFile(tsConfigFile.getParentFile(), "src");
            if (!rootDir.isDirectory())
            {
                rootDir = tsConfigFile.getParentFile();
            }
        }
        return rootDir;
    }

    /**
     * States of the scanner in removeComments; each input character moves the scanner to exactly
     * one next state.
     */
    private enum State
    {
        DEFAULT, // normal state
        IN_STRING, // inside quotes, e.g. outside of comments
        ESCAPED, // escaped character in string
        IN_COMMENT, // inside a multi-line comment (/* ... */)
        SAW_SLASH, // saw a slash in DEFAULT, e.g. might be start of comments
        SAW_ASTERISK // saw asterisk in IN_COMMENT, e.g. might be end of comments
    }

    static String removeComments(String input)
    {
        assert input != null : "Parameter 'input' of method 'removeComments' must not be null";
        final StringReader reader = new StringReader(input);
        final StringBuilder result = new StringBuilder();

        State state = State.DEFAULT;

        int ch;
        try
        {
            while ((ch = reader.read()) != -1)
            {
                switch (state)
                {
                case DEFAULT:
                    if (ch == '/')
                    {
                        state = State.SAW_SLASH;
                    }
                    else if (ch == '\"')
                    {
                        state = State.IN_STRING;
                        result.append((char) ch);
                    }
                    else
                    {
                        result.append((char) ch);
                    }
                    break;
                case IN_STRING:
                    result.append((char) ch);
                    if (ch == '\"')
                    {
                        state = State.DEFAULT;
                    }
                    else if (ch == '\\')
                    {
                        // The next character is copied as-is, so \" does not close the string.
                        state = State.ESCAPED;
                    }
                    break;
                case ESCAPED:
                    result.append((char) ch);
                    state = State.IN_STRING;
                    break;
                case SAW_SLASH:
                    if (ch == '*')
                    {
                        state = State.IN_COMMENT;
                    }
                    else
                    {
                        // The held-back slash was not the start of a comment, so it is restored
                        // together with the current character.
                        result.append('/').append((char) ch);
                        state = State.DEFAULT;
                    }
                    break;
                case IN_COMMENT:
                    if (ch == '*')
                    {
                        state = State.SAW_ASTERISK;
                    }
                    break;
                case SAW_ASTERISK:
                    if (ch == '/')
                    {
                        state = State.DEFAULT;
                    }
                    else if (ch == '*')
                    {
                        // stay in state
                    }
                    else
                    {
                        state = State.IN_COMMENT;
                    }
                    break;
                }
            }
        }
        catch (final IOException ex)
        {
            // Cannot happen
        }

        return result.toString();
    }
}
