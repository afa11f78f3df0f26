/*
 * Reads a solution filter file as JSON and resolves the solution file and project files it names
 * into a SolutionFilterFile, returned inside an OperationResultWithOutcome. The solution path is
 * resolved against the filter file's directory, and each project path against the solution file's
 * directory. Malformed content, missing elements and I/O or parse failures are recorded as errors
 * on the result instead of being thrown. The outcome is set only after every element has been
 * read. The resulting SolutionFilterFile answers membership queries by comparing canonical paths.
 */
package com.landavex.sonargraph.core.persistence.system.settings;

import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SmartReader;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class SolutionFileFilterParser
{
    /**
     * Keeps the resolved solution file and the project list, and builds the set of project paths
     * once in the constructor so accept is a single set lookup.
     */
    public static final class SolutionFilterFile
    {
        private final TFile m_solutionFile;
        private final List<TFile> m_projectFiles;
        private final Set<String> m_projectFilePaths;

        public SolutionFilterFile(TFile solutionFile, List<TFile> projectFiles)
        {
            assert solutionFile != null : "Parameter 'solutionFile' of method 'SolutionFileFilter' must not be null";
            assert projectFiles != null : "Parameter 'projectFiles' of method 'SolutionFileFilter' must not be null";

            m_solutionFile = solutionFile;
            m_projectFiles = projectFiles;
            // Both this set and accept use FileUtility canonical paths, so the two sides compare
            // in the same form; duplicate projects collapse into one set entry while the list
            // keeps them.
            m_projectFilePaths = projectFiles.stream().map(f -> FileUtility.getCanonicalFilePath(f)).collect(Collectors.toSet());
        }

        public TFile getSolutionFile()
        {
            return m_solutionFile;
        }

        public List<TFile> getProjectFiles()
        {
            return m_projectFiles;
        }

        /**
         * Returns true only when the canonical path of the given file equals that of one of the
         * filter's projects.
         */
        public boolean accept(TFile projectFile)
        {
            assert projectFile != null : "Parameter 'projectFile' of method 'accept' must not be null";
            return m_projectFilePaths.contains(FileUtility.getCanonicalFilePath(projectFile));
        }
    }

    /**
     * Cause used for format problems and JSON parse errors; I/O failures use IOMessageCause
     * instead.
     */
    private static final OperationResult.IMessageCause CAUSE = ModuleImportMessageCause.SOLUTION_FILE_FILTER_PROCESSING_FAILED;

    public OperationResultWithOutcome<SolutionFilterFile> parse(TFile solutionFilterFile)
    {
        final OperationResultWithOutcome<SolutionFilterFile> result = new OperationResultWithOutcome<>("Parsing solution filter file");
        final JSONParser parser = new JSONParser();
        // Try-with-resources closes the reader on every path, including the early returns after a
        // format error.
        try (Reader fileReader = new SmartReader(new TFileInputStream(solutionFilterFile)))
        {
            final Object object = parser.parse(fileReader);
            if (!(object instanceof JSONObject))
            {
                result.addError(CAUSE, "Invalid Solution Filter File (.slnf)");
                return result;
            }

            final JSONObject jsonObject = (JSONObject)object;

            final Object solutionObject = jsonObject.get("solution");
            if (!(solutionObject instanceof JSONObject))
            {
                result.addError(CAUSE, "Failed to determine 'solution' element");
                return result;
            }

            final JSONObject solution = (JSONObject)solutionObject;
            final Object path = solution.get("path");

            if (path == null || !(path instanceof String))
            {
                result.addError(CAUSE, "No 'path' element found");
                return result;
            }

            // Resolved against the filter file's directory, e.g. filter /w/app.slnf with path
            // "src/App.sln" gives /w/src/App.sln.
            final TFile solutionFile = new TFile(solutionFilterFile.getParentFile(), path.toString()).getNormalizedAbsoluteFile();
            final TFile baseDirectory = solutionFile.getParentFile();

            final Object projects = solution.get("projects");
            if (projects == null || !(projects instanceof JSONArray))
            {
                result.addError(CAUSE, "No 'projects' element found");
                return result;
            }

            final JSONArray projectPaths = (JSONArray)projects;
            final List<TFile> projectFiles = new ArrayList<>(projectPaths.size());

            // Entries are resolved against the solution's directory, not the filter's: with
            // solution /w/src/App.sln, "lib/Lib.csproj" becomes /w/src/lib/Lib.csproj.
            for (Object next : projectPaths)
            {
                projectFiles.add(new TFile(baseDirectory, next.toString()).getNormalizedAbsoluteFile());
            }

            final SolutionFilterFile solutionFilter = new SolutionFilterFile(solutionFile, projectFiles);
            result.setOutcome(solutionFilter);
        }
        catch (final FileNotFoundException e)
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, e);
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, e);
        }
        catch (final ParseException e)
        {
            result.addError(CAUSE, e);
        }
        return result;
    }
}
