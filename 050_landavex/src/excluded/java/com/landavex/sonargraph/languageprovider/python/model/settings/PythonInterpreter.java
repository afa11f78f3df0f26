/*
 * Queries a Python interpreter executable for its major version, module search path, keyword list
 * and built-in module names by running a one-line script and parsing its output lines as JSON
 * after swapping quote and bracket characters. The three-argument constructor builds on that
 * query: when it succeeded, it compares a stamp file in the skeleton directory with the
 * interpreter path, path string and binary timestamp to decide whether skeletons must be
 * regenerated. Regeneration runs a generator script in several passes, writes the stamp file, then
 * rewrites generated .py files whose def lines contain nested parentheses. The skeleton directory
 * is then added to the search path.
 */
package com.landavex.sonargraph.languageprovider.python.model.settings;

import com.landavex.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PythonInterpreter
{
    private final static Logger LOGGER = LoggerFactory.getLogger(PythonInterpreter.class);
    private final static String INTERPRETER_PATH_FILE = "interpreter_path.txt";
    private final static String GENERATOR_PATH = "/python/generator3.py";

    private final String m_interpreterPath;
    /**
     * Raw sys.path line exactly as the interpreter printed it; it is compared with and written to
     * the stamp file, and stays empty when the query never ran.
     */
    private String m_pythonPathString = "";
    private final List<String> m_pythonPath = new ArrayList<>();
    private final List<String> m_keywords = new ArrayList<>();
    private final List<String> m_builtinModules = new ArrayList<>();
    /**
     * Stays 0 when the interpreter is rejected or its output cannot be read.
     */
    private int m_majorVersion;
    /**
     * Set only after the built-in module line has parsed into a list; the skeleton constructor
     * does nothing further while it is false.
     */
    private boolean m_isValid = false;

    public PythonInterpreter(final String interpreterPath)
    {
        assert interpreterPath != null && interpreterPath.length() > 0 : "Parameter 'interpreterPath' of method 'PythonInterpreter' must not be empty";

        File path = new File(interpreterPath);
        String name = path.getName().toLowerCase();
        m_interpreterPath = interpreterPath;

        // The file name is matched in lower case, so "Python3.exe" is accepted and "py.exe" is
        // rejected, leaving the object invalid with empty lists.
        if (!name.startsWith("python"))
        {
            return;
        }

        if (!path.canExecute())
        {
            return;
        }

        // The script prints four lines in a fixed order (version, sys.path, keywords, built-in
        // names), and the reads below depend on that order.
        ProcessBuilder pb = new ProcessBuilder(interpreterPath, "-c", "import sys; import keyword; " + "print(sys.version_info[0]); print(sys.path); "
                + "print(keyword.kwlist); print(sys.builtin_module_names)");

        try
        {
            Process proc = pb.start();

            String keywords, builtinModules;

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream())))
            {
                String majorVersion = reader.readLine();

                // A missing or non-numeric first line throws NumberFormatException, which ends
                // construction in the catch with the object still invalid.
                m_majorVersion = Integer.valueOf(majorVersion);

                m_pythonPathString = reader.readLine();
                keywords = reader.readLine();
                builtinModules = reader.readLine();

                // ensure that all data has been read
                while (reader.readLine() != null)
                {
                    // do nothing
                }
            }

            // Python prints lists with single quotes, so ['', '/usr/lib/python3'] becomes the JSON
            // ["", "/usr/lib/python3"]; a null parse result leaves the path list empty.
            JSONArray list = (JSONArray) JSONValue.parse(m_pythonPathString.replace('\'', '"'));
            if (list != null)
            {
                for (Object obj : list)
                {
                    m_pythonPath.add(obj.toString());
                }
            }

            list = (JSONArray) JSONValue.parse(keywords.replace('\'', '"'));
            if (list != null)
            {
                for (Object obj : list)
                {
                    m_keywords.add(obj.toString());
                }
            }

            // sys.builtin_module_names is a tuple, so ('sys', 'builtins') is turned into the JSON
            // array ["sys", "builtins"] before parsing.
            list = (JSONArray) JSONValue.parse(builtinModules.replace('\'', '"').replace('(', '[').replace(')', ']'));
            if (list != null)
            {
                for (Object obj : list)
                {
                    m_builtinModules.add(obj.toString());
                }
                m_isValid = true;
            }

            // Waiting happens only after stdout has been read to the end.
            proc.waitFor();
        }
        catch (NumberFormatException | IOException | InterruptedException ex)
        {

        }
    }

    /*
     * Regenerates the skeletons with generator3.py if they are missing or were created for
     * another interpreter, another python path or an older interpreter binary.
     */
    public PythonInterpreter(final String interpreterPath, final TFile skeletonBaseDir, final TFile pythonUserHome)
    {
        // Skeleton handling below runs only when this query produced a valid interpreter.
        this(interpreterPath);

        if (m_isValid)
        {
            TFile skeletonDir = new TFile(skeletonBaseDir, "Skeletons");
            TFile interpreterPathFile = new TFile(skeletonDir, INTERPRETER_PATH_FILE);

            boolean mustGenerate = false;

            if (skeletonDir.isDirectory())
            {
                // Line one of the stamp file is the interpreter path and line two the raw sys.path
                // string, as generateSkeletons writes them; a mismatch or an unreadable file
                // forces regeneration.
                try (BufferedReader reader = new BufferedReader(new FileReader(interpreterPathFile)))
                {
                    String fileName = reader.readLine();
                    String path = reader.readLine();
                    mustGenerate = !m_interpreterPath.equals(fileName) || !m_pythonPathString.equals(path);
                }
                catch (IOException e)
                {
                    mustGenerate = true;
                }

                if (!mustGenerate)
                {
                    // A stamp older than the interpreter binary means the binary changed after the
                    // skeletons were generated.
                    long timeStamp = interpreterPathFile.lastModified();
                    long interpreterTimeStamp = new TFile(m_interpreterPath).lastModified();
                    if (timeStamp < interpreterTimeStamp)
                    {
                        mustGenerate = true;
                    }
                }
            }
            else
            {
                mustGenerate = true;
            }

            if (mustGenerate)
            {
                // The result of generation is ignored; the directory is added to the path whether
                // or not it succeeded.
                generateSkeletons(skeletonDir, pythonUserHome);
            }

            // Appended after the interpreter's own sys.path entries, so it is the last entry in
            // getPythonPath.
            m_pythonPath.add(skeletonDir.getNormalizedAbsolutePath());
        }
    }

    public int getMajorVersion()
    {
        return m_majorVersion;
    }

    public boolean isValid()
    {
        return m_isValid;
    }

    public List<String> getPythonPath()
    {
        // Read-only view of the live list, not a copy.
        return Collections.unmodifiableList(m_pythonPath);
    }

    public List<String> getKeywords()
    {
        return Collections.unmodifiableList(m_keywords);
    }

    public String getInterpreterPath()
    {
        return m_interpreterPath;
    }

    public boolean isBuiltinModuleName(final String name)
    {
        // Binary search needs m_builtinModules in ascending order; the list keeps the order in
        // which the interpreter printed the names.
        if (Collections.binarySearch(m_builtinModules, name) >= 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns false on an I/O error or interruption, in which case neither the stamp file nor the
     * cleanup pass is produced.
     */
    private boolean generateSkeletons(final TFile skeletonDir, final TFile pythonUserHome)
    {
        // The TFile is turned into a string and the generator path is concatenated onto it.
        TFile gp = new TFile(pythonUserHome + GENERATOR_PATH);
        assert gp.canRead() : gp.getAbsolutePath();

        try
        {
            if (skeletonDir.isDirectory())
            {
                // The old tree is removed first so skeletons from a previous interpreter cannot
                // survive.
                skeletonDir.rm_r();
            }

            ProcessBuilder pb = new ProcessBuilder(m_interpreterPath, "-B", gp.getNormalizedAbsolutePath(), "-b", "-q", "-d",
                    skeletonDir.getNormalizedAbsolutePath());
            // Output of this pass is discarded, so only its side effects in skeletonDir matter.
            pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
            Process proc = pb.start();
            proc.waitFor();

            // The -L pass lists modules on stdout; stderr is discarded so it cannot block the
            // child.
            pb = new ProcessBuilder(m_interpreterPath, "-B", gp.getNormalizedAbsolutePath(), "-L");
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
            proc = pb.start();

            List<String> binaryModules = new ArrayList<String>();

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream())))
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Only lines with a tab after position 0 count, and the text before the tab is
                    // the module name: "_socket\tx" gives "_socket".
                    int tabPos = line.indexOf('\t');
                    if (tabPos > 0)
                    {
                        line = line.substring(0, tabPos);
                        binaryModules.add(line);
                    }
                }
            }
            // stdout is read to the end before waiting, so the child cannot block on a full pipe.
            proc.waitFor();

            // One generator run per listed module, each waited for before the next starts.
            for (String binaryModule : binaryModules)
            {
                pb = new ProcessBuilder(m_interpreterPath, "-B", gp.getNormalizedAbsolutePath(), "-q", "-d", skeletonDir.getNormalizedAbsolutePath(),
                        binaryModule);
                pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);

                proc = pb.start();
                proc.waitFor();
            }

            // The stamp is written last, so an interrupted run leaves no stamp and the next check
            // regenerates.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(new TFile(skeletonDir, INTERPRETER_PATH_FILE))))
            {
                writer.write(m_interpreterPath);
                writer.newLine();
                writer.write(m_pythonPathString);
                writer.newLine();
            }
        }
        catch (IOException e)
        {
            return false;
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that waitFor cleared.
            Thread.currentThread().interrupt();
            return false;
        }

        // Only reached when every pass and the stamp write succeeded.
        cleanupSkeletons(skeletonDir);

        return true;
    }

    private void cleanupSkeletons(final TFile dir)
    {
        // Walks the tree recursively and handles only regular files ending in ".py".
        for (TFile file : dir.listFiles())
        {
            if (file.isDirectory())
            {
                cleanupSkeletons(file);
            }
            else if (file.isFile() && file.getName().endsWith(".py"))
            {
                cleanupSkeleton(file);
            }
        }
    }

    /**
     * Removes nested parentheses from def lines, keeping only the outer pair, so "def f(a, (b,
     * c)):" becomes "def f(a, b, c):"; default values after '=' are copied verbatim.
     */
    private void cleanupSkeleton(final TFile file)
    {
        StringBuilder sb = new StringBuilder();
        boolean foundProblem = false;

        try
        {
            List<String> lines = FileUtility.getFileLinesWithLineBreaks(file);

            for (String line : lines)
            {
                // Lines that are not def statements, indented ones included because of trim, are
                // copied unchanged with their line breaks.
                if (!line.trim().startsWith("def "))
                {
                    sb.append(line);
                    continue;
                }

                StringReader sr = new StringReader(line);
                int parentheses = 0;
                int c;
                boolean skipRest = false;
                boolean skipUntilCommaOrRp = false;
                // Reading stops at the end of the line (-1); a NUL character also ends it.
                while ((c = sr.read()) > 0)
                {
                    if (skipRest)
                    {
                        sb.append((char) c);
                        continue;
                    }

                    // A default value is copied until a comma at depth 1 or the closing paren
                    // returns depth to 0; "x=(1, 2)" keeps both nested parens because its comma is
                    // at depth 2.
                    if (skipUntilCommaOrRp)
                    {
                        sb.append((char) c);

                        if (c == '(')
                        {
                            parentheses++;
                        }
                        else if (c == ')')
                        {
                            parentheses--;
                            if (parentheses == 0)
                            {
                                skipUntilCommaOrRp = false;
                            }
                        }
                        else if (c == ',' && parentheses == 1)
                        {
                            skipUntilCommaOrRp = false;
                        }
                        continue;
                    }

                    if (c == '=')
                    {
                        sb.append((char) c);
                        skipUntilCommaOrRp = true;
                        continue;
                    }

                    if (c == '(')
                    {
                        parentheses++;
                        if (parentheses == 1)
                        {
                            sb.append((char) c);
                            continue;
                        }
                        // A nested opening paren is dropped and marks the file for rewriting.
                        foundProblem = true;
                        continue;
                    }

                    if (c == ')')
                    {
                        parentheses--;
                        if (parentheses == 0)
                        {
                            sb.append((char) c);
                            continue;
                        }
                        foundProblem = true;
                        continue;
                    }

                    // assume we have a comment
                    if (c == '#')
                    {
                        // After '#', every remaining character, the '#' included, is copied
                        // without paren handling.
                        skipRest = true;
                    }

                    sb.append((char) c);
                }
            }

            // Files without a nested paren in any def line are left untouched.
            if (foundProblem)
            {
                FileUtility.writeFileContent(sb.toString(), file);
            }
        }
        catch (IOException e)
        {
            // The error is logged and this file keeps its original content.
            LOGGER.error("IOException during skeleton cleanup: " + file.getAbsolutePath(), e);
            return;
        }

    }
}
