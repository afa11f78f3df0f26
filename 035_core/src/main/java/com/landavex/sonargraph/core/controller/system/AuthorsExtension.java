/*
 * Keeps the software system's list of author names and an alias-to-author map, loaded from a
 * properties file in the system's settings directory when constructed and written back when
 * changed. Lookups resolve an alias to its author and remember unknown names as new authors, and
 * such lookups mark the state dirty instead of writing at once. The file is then written when SCM
 * data analysis finishes, while explicit additions and bulk updates write immediately. A bulk
 * update cancels and resets the SCM analyzer group around the change and then reruns the groups
 * that were cancelled. Validators for new author and alias names and access to the SCM per-file
 * author info round out the interface.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controllerinterface.system.IAuthorsExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.RegexValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.author.SourceFilesToAuthorsInfo;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemSettingsDirectory;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AuthorsExtension extends Extension implements IAuthorsExtension
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AuthorsExtension.class);
    /**
     * Reserved properties key whose value is the comma-joined author list; every other key in the
     * file is an alias.
     */
    private static final String AUTHORS_KEY = "$Authors$";

    /**
     * Maps an alias to the author name it stands for, as resolved by
     * getAuthorNameFromPotentialAlias.
     */
    private final Map<String, String> m_aliasMap = new THashMap<>();
    private final Set<String> m_authors = new THashSet<>();
    private final SoftwareSystem m_softwareSystem;

    /**
     * Set when a lookup adds an unknown name without writing; scmDataAnalysisFinished writes the
     * file only while this is true.
     */
    private boolean m_isDirty;

    public AuthorsExtension(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AuthorsExtension' must not be null";
        m_softwareSystem = softwareSystem;

        final Properties props = new Properties();
        // Passing true deletes the settings directory first if it exists and is empty, so a
        // missing file is the normal case and is handled by the FileNotFoundException branch.
        final TFile in = getDeveloperPropertiesFile(new OperationResult("Delete empty directory"), true);
        try (Reader reader = new BufferedReader(new InputStreamReader(new TFileInputStream(in))))
        {
            props.load(reader);
            final String authorsList = props.getProperty(AUTHORS_KEY);
            if (authorsList != null)
            {
                // Empty pieces are skipped, so "Ann,,Bob" yields the two authors "Ann" and "Bob".
                for (final String nextAuthor : authorsList.split(","))
                {
                    if (nextAuthor != null && !nextAuthor.isEmpty())
                    {
                        m_authors.add(nextAuthor);
                    }
                }

                // Alias entries are read only when the authors key is present; all remaining keys
                // are taken as alias to author pairs.
                for (final Map.Entry<Object, Object> entry : props.entrySet())
                {
                    if (!entry.getKey().equals(AUTHORS_KEY))
                    {
                        m_aliasMap.put((String)entry.getKey(), (String)entry.getValue());
                    }
                }
            }
        }
        catch (final FileNotFoundException e)
        {
            // just not present -> do nothing
        }
        catch (final IOException e)
        {
            LOGGER.error("Problem reading from " + in.getAbsolutePath(), e);
        }
    }

    /**
     * Resolves the settings directory through the system's unique Files child and returns the
     * properties file inside it, whether or not that file exists; removal failures are recorded in
     * the given result, not thrown.
     */
    private TFile getDeveloperPropertiesFile(OperationResult result, boolean removeEmptyDirectory)
    {
        assert result != null : "Parameter 'result' of method 'getDeveloperPropertiesFile' must not be null";

        final SoftwareSystemSettingsDirectory settingsDirectory = m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemSettingsDirectory();
        final TFile settingsDir = settingsDirectory.getFile();
        if (removeEmptyDirectory && settingsDir.exists())
        {
            final String[] files = settingsDir.list();
            // A null listing means the directory could not be read, so only a successfully listed,
            // empty directory is removed.
            if (files != null && files.length == 0)
            {
                // nothing in the directory -> remove it
                try
                {
                    settingsDir.rm();
                }
                catch (final IOException e)
                {
                    result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, e);
                }
            }
        }
        return new TFile(settingsDir, "Developers.properties");
    }

    @Override
    public synchronized void addAuthorIfNeeded(String author)
    {
        // Writes the file immediately when the name is new, unlike
        // getAuthorNameFromPotentialAlias, which defers the write.
        assert author != null && author.length() > 0 : "Parameter 'author' of method 'addAuthorIfNeeded' must not be empty";

        if (m_authors.contains(author))
        {
            /* given name is already recognized as an author directly */
            return;
        }
        if (m_aliasMap.get(author) != null)
        {
            /* given name is already recognized as an alias and thus recognized as an author */
            return;
        }

        m_authors.add(author);
        writeProperties();
    }

    @Override
    public synchronized String getAuthorNameFromPotentialAlias(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getAuthorNameFromPotentialAlias' must not be empty";

        // Resolution order: a direct author name wins over an alias of the same text, then the
        // alias map is consulted, and an unknown name becomes a new author mapped to itself.
        if (m_authors.contains(name))
        {
            return name;
        }
        else
        {
            String result = m_aliasMap.get(name);
            if (result == null)
            {
                /* given name neither is an author nor an alias. Remember it */
                m_authors.add(name);
                result = name;
                // The file is not written here; the pending change is flushed by
                // scmDataAnalysisFinished.
                m_isDirty = true;
            }

            return result;
        }
    }

    @Override
    public synchronized Collection<String> getAuthors()
    {
        final List<String> authors = new ArrayList<>(m_authors);
        // Returns a sorted copy in natural String order, which is case-sensitive, so "Zoe" sorts
        // before "adam".
        authors.sort((s1, s2) -> s1.compareTo(s2));
        return authors;
    }

    @Override
    public synchronized Map<String, String> getAliasMap()
    {
        // Returns a read-only copy taken under the lock, so later updates don't show through.
        return Collections.unmodifiableMap(new THashMap<>(m_aliasMap));
    }

    /**
     * The settings directory is created if needed, since the constructor may have removed it when
     * empty; if creation fails nothing is written and that failure is returned.
     */
    private OperationResult writeProperties()
    {
        final OperationResult result = new OperationResult("Write developer info");

        final SoftwareSystemSettingsDirectory settingsDirectory = m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemSettingsDirectory();
        settingsDirectory.enforceExistence(result);
        if (result.isFailure())
        {
            return result;
        }

        // False here because the directory was just ensured and must not be removed before writing
        // into it.
        final File out = getDeveloperPropertiesFile(result, false);
        try (Writer writer = new BufferedWriter(new FileWriter(out)))
        {
            final Properties props = new Properties();
            props.put(AUTHORS_KEY, m_authors.stream().collect(Collectors.joining(",")));
            props.putAll(m_aliasMap);
            props.store(writer, "Manages developer names and aliases");
            // The dirty flag is cleared only after a successful store and set again on failure, so
            // a failed write is retried at the next scmDataAnalysisFinished.
            m_isDirty = false;
        }
        catch (final IOException e)
        {
            LOGGER.error("Problem writing to " + out.getAbsolutePath(), e);
            result.addError(IOMessageCause.IO_EXCEPTION, e);
            m_isDirty = true;
        }
        return result;
    }

    @Override
    public synchronized void updateAuthorsAndAliases(OperationResult result, Map<String, String> aliases, Collection<String> authors)
    {
        assert aliases != null : "Parameter 'newMap' of method 'updateAliasMap' must not be null";
        assert authors != null : "Parameter 'authors' of method 'updateAuthorsAndAliases' must not be null";

        /* stop SCM analyzer */
        final Set<AnalyzerGroup> group = new HashSet<>();
        group.add(AnalyzerGroup.SCM);

        final IAnalyzerExecutionController analyzerExtension = m_softwareSystem.getExtension(IAnalyzerExecutionController.class);
        // The SCM group is cancelled and fully reset before the data changes, and the returned set
        // of groups is rerun afterwards so results are rebuilt with the new names.
        final Set<AnalyzerGroup> toRestart = analyzerExtension.cancelAndResetAnalyzerGroups(group, ResetMode.ALL);

        m_aliasMap.clear();
        m_aliasMap.putAll(aliases);

        m_authors.clear();
        m_authors.addAll(authors);
        // Write errors are copied into the caller's result but do not stop the analyzer restart
        // below.
        result.addMessagesFrom(writeProperties());

        /* restart SCM analyzer */
        analyzerExtension.runAnalyzerGroups(toRestart);
    }

    @Override
    public synchronized void scmDataAnalysisFinished()
    {
        // Meant to be called once an SCM run has completed, batching all names added during the
        // run into one write.
        if (m_isDirty)
        {
            writeProperties();
        }
    }

    @Override
    public ITextValidator getAuthorNameValidator(final List<String> existingNames)
    {
        assert existingNames != null : "Parameter 'existingNames' of method 'getAuthorNameValidator' must not be null";
        // Accepts one or more words of letters, digits, hyphens, dots or underscores separated by
        // single spaces; "Ann-Marie Lee" passes, while a double space or a leading space does not.
        // Java's POSIX Alpha class covers only ASCII letters.
        return new RegexValidator("(\\p{Alpha}|\\p{Digit}|\\-|\\.|_)+( (\\p{Alpha}|\\p{Digit}|\\-|_|\\.)+)*")
        {
            @Override
            public ValidationResult isValid(String initialInput, String newInput)
            {
                final ValidationResult result = super.isValid(initialInput, newInput);
                // The duplicate check runs only when the pattern check passed, so at most one kind
                // of error is reported for an input.
                if (!result.isFailure() && existingNames.contains(newInput))
                {
                    result.addError("Author is already in use.");
                }
                return result;
            }
        };
    }

    @Override
    public ITextValidator getAliasNameValidator(final List<String> existingNames)
    {
        assert existingNames != null : "Parameter 'existingNames' of method 'getAliasNameValidator' must not be null";
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String initialInput, String newInput)
            {
                // The result is created with a flag that is true only when the new input differs
                // from the initial one.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

                if (newInput == null)
                {
                    result.addError("Must not be null.");
                }
                else if (newInput.isEmpty())
                {
                    result.addError("Must not be empty.");
                }
                else
                {
                    // The duplicate check takes precedence; a duplicate that also has outer spaces
                    // reports only the duplicate error.
                    if (existingNames.contains(newInput))
                    {
                        result.addError("Alias is already in use.");
                    }
                    else if (newInput.startsWith(" ") || newInput.endsWith(" "))
                    {
                        result.addError("Alias must not have leading/trailing spaces.");
                    }
                }
                return result;
            }
        };
    }

    @Override
    public SourceFilesToAuthorsInfo getSourceFilesToAuthors()
    {
        final IAnalyzerController analyzerExtension = m_softwareSystem.getExtension(IAnalyzerController.class);
        final AnalyzerResult result = analyzerExtension.getResultFor(CoreAnalyzerId.SCM_METRICS);
        // Returns null unless the SCM metrics analyzer has a result in the FINISHED state, so
        // callers must handle null while analysis is missing or still running.
        if (result != null && result.getState() == AnalyzerState.FINISHED)
        {
            return result.getUniqueChild(SourceFilesToAuthorsInfo.class);
        }

        return null;
    }
}
