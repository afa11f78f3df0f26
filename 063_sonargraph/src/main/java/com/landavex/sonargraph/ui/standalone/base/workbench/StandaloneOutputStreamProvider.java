/*
 * Keeps one console buffer for each script and run configuration pair, keyed by a composite id,
 * and can also send a run's output to a file. beforeScriptExecution creates or reuses the buffer,
 * records a file stream when an output path is given, and returns either the buffer or a stream
 * that writes to both. afterScriptExecution must follow with the same arguments: it appends a note
 * about the file and a separator line, then drops the file mapping. The release, rename and
 * automated-update methods remove or re-key buffers, close the ones they replace and tell the
 * registered lifecycle listeners what changed. The singleton's two maps and its listener list hold
 * all shared state.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.core.model.analysis.ScriptRunnerData;
import com.landavex.sonargraph.core.model.script.BufferedOutputStream;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.FileScriptOutputStream;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.MultiTargetScriptOutputStream;
import com.landavex.sonargraph.core.model.script.ScriptOutputStream;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandaloneOutputStreamProvider extends ScriptOutputStreamProvider
{
    @SuppressWarnings("hiding")
    private static final Logger LOGGER = LoggerFactory.getLogger(StandaloneOutputStreamProvider.class);

    /**
     * Prefix that separates buffers for automated runs from manual buffers of the same script and
     * configuration; createId prepends it, releaseOutputStream concatenates it and
     * automatedScriptsUpdate filters on it with startsWith, so all three depend on this exact
     * text.
     */
    private static final String AUTOMATED = "[Automated] ";
    private static final String EXECUTION_SEPARATOR = "============================================================================================";

    /**
     * Created lazily by getInstance and cleared by delete; each new instance starts with empty
     * maps and no listeners.
     */
    private static StandaloneOutputStreamProvider s_instance;

    /**
     * A TreeMap keeps the ids sorted, so getBufferedOutputStreams and every list passed to
     * listeners come out in id string order.
     */
    private final Map<String, BufferedOutputStream> m_idToConsoleOutputStream;
    /**
     * An entry lives only from beforeScriptExecution to afterScriptExecution for that id;
     * afterScriptExecution checks whether the entry exists to decide whether to write the file
     * note.
     */
    private final Map<String, FileScriptOutputStream> m_idToFileOutputStream;
    /**
     * Listeners are called in the order they were added.
     */
    private final List<IOutputStreamLifecycleListener> m_streamLifecycleListeners;

    private StandaloneOutputStreamProvider()
    {
        m_idToConsoleOutputStream = new TreeMap<>();
        m_idToFileOutputStream = new HashMap<>();
        m_streamLifecycleListeners = new ArrayList<>();
    }

    public static StandaloneOutputStreamProvider getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new StandaloneOutputStreamProvider();
        }
        return s_instance;
    }

    /**
     * Only drops the reference; buffers still held in its maps are not closed here.
     */
    public static void delete()
    {
        if (s_instance != null)
        {
            s_instance = null;
        }
    }

    /**
     * A lifecycle listener that is notified on added/removed of {@link BufferedOutputStream}s 
     * which in turn contain console outputs.
     */
    public interface IOutputStreamLifecycleListener
    {
        /**
         * outputStreams is the full, sorted buffer list taken after addedStream was inserted.
         */
        void added(final List<BufferedOutputStream> outputStreams, BufferedOutputStream addedStream, boolean isAutomated);

        void removed(final List<BufferedOutputStream> outputStreams, BufferedOutputStream... removedStreams);

        /**
         * Maps each buffer that was replaced to the copy now stored under its new id; the replaced
         * buffers are already closed when this is called.
         */
        void pathModified(Map<BufferedOutputStream, BufferedOutputStream> previousToNewBufferMap, List<BufferedOutputStream> outputStreams);
    }

    public void addLifecycleListener(final IOutputStreamLifecycleListener listener)
    {
        // These checks are assertions only, so with assertions disabled a duplicate listener is
        // stored twice and notified twice.
        assert listener != null : "Parameter 'listener' of method 'add' must not be null";
        assert !m_streamLifecycleListeners.contains(listener) : "Already added: " + listener;

        m_streamLifecycleListeners.add(listener);
    }

    public void removeLifecycleListener(final IOutputStreamLifecycleListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'remove' must not be null";
        assert m_streamLifecycleListeners != null : "'m_listeners' of method 'remove' must not be null";
        assert m_streamLifecycleListeners.contains(listener) : "Not found: " + listener;
        m_streamLifecycleListeners.remove(listener);
    }

    /**
     * Returns null when no console buffer exists for the id.
     */
    public BufferedOutputStream getBufferedOutputStream(String id)
    {
        return m_idToConsoleOutputStream.get(id);
    }

    /**
     * A copy, so callers and listeners can keep it while the map changes.
     */
    public List<BufferedOutputStream> getBufferedOutputStreams()
    {
        return new ArrayList<>(m_idToConsoleOutputStream.values());
    }

    @Override
    public OperationResultWithOutcome<OutputStream> beforeScriptExecution(final String identifyingPath, final String runConfigName,
            final boolean isAutomated, final String outputPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getOutputStream' must not be empty";

        final OperationResultWithOutcome<OutputStream> result = new OperationResultWithOutcome<>("Create output stream for script '"
                + identifyingPath + "'");

        // For example, identifyingPath "a/Check.groovy", run configuration "[Default]" and
        // isAutomated true give "[Automated] " + the path with its extension removed by
        // FileUtility.removeExtension + ", [Default]".
        final String idToUse = createId(identifyingPath, runConfigName, isAutomated);
        final List<ScriptOutputStream> outputs = new ArrayList<>();
        if (outputPath != null)
        {
            try
            {
                final FileScriptOutputStream fileOutput = createFileOutputStream(outputPath, isAutomated);
                outputs.add(fileOutput);
                m_idToFileOutputStream.put(idToUse, fileOutput);
            }
            catch (final IOException e)
            {
                // The error is recorded but execution goes on, so the caller still receives the
                // console buffer, and no file mapping is stored for this id.
                result.addError(IOMessageCause.NOT_A_FILE,
                        "Cannot send output to file '" + outputPath + "'\n" + ExceptionUtility.collectFirstAndLast(e));
            }
        }
        else
        {
            // Clears any file target left from an earlier run under the same id, so
            // afterScriptExecution does not announce a file this run never wrote.
            m_idToFileOutputStream.remove(idToUse);
        }

        // An existing buffer is reused, so repeated runs append to the same console; the created
        // flag decides whether listeners hear about a new buffer.
        BufferedOutputStream requested = m_idToConsoleOutputStream.get(idToUse);
        final boolean created = (requested == null);
        if (requested == null)
        {
            requested = new BufferedOutputStream(idToUse, isAutomated);
            m_idToConsoleOutputStream.put(idToUse, requested);
        }

        final BufferedOutputStream consoleOutputStream = requested;
        outputs.add(consoleOutputStream);

        // Opening the view, notifying listeners and activating the view are all handed to
        // displayUiElement; the Runnable captures the final copies created and
        // consoleOutputStream.
        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
        {
            @Override
            public void run()
            {
                RcpUtility.createView(WorkbenchRegistry.getInstance().getEclipseContext(), WorkbenchRegistry.getInstance().getPartService(),
                        ViewId.CONSOLE_VIEW);

                if (created)
                {
                    m_streamLifecycleListeners.forEach(l -> {
                        l.added(getBufferedOutputStreams(), consoleOutputStream, isAutomated);
                    });
                }

                // Automated runs create the console view but do not activate it; only manual runs
                // bring it forward.
                if (!isAutomated)
                {
                    RcpUtility.activateView(WorkbenchRegistry.getInstance().getEclipseContext(), WorkbenchRegistry.getInstance()
                            .getPartService(), ViewId.CONSOLE_VIEW);
                }
            }
        });

        // outputs holds two entries, the file and then the console, when the file opened, and
        // otherwise only the console, so get(0) here is always the console buffer.
        if (outputs.size() > 1)
        {
            result.setOutcome(new MultiTargetScriptOutputStream(outputs));
        }
        else
        {
            result.setOutcome(outputs.get(0));
        }

        return result;
    }

    /**
     * Builds the key that every lookup, release and rename uses; changing the ", " separator or
     * the prefix would stop those methods from matching existing buffers.
     */
    private String createId(final String identifyingPath, final String runConfigName, final boolean isAutomated)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'createId' must not be empty";
        assert runConfigName != null && runConfigName.length() > 0 : "Parameter 'runConfigName' of method 'createId' must not be empty";
        final String compositeId = FileUtility.removeExtension(identifyingPath) + ", " + runConfigName;
        return (isAutomated) ? AUTOMATED + compositeId : compositeId;
    }

    /**
     * Example with no extension: "a/S#Cfg" gives separatorIndex 3, so the script path is "a/S" and
     * the configuration name is "Cfg"; a path without '#' gives indexOf -1, and substring then
     * throws StringIndexOutOfBoundsException.
     */
    private Pair<String, String> getScriptPathAndRunConfigName(String runConfigIdentifyingPath)
    {
        assert runConfigIdentifyingPath != null && runConfigIdentifyingPath.length() > 0 : "Parameter 'runConfigIdentifyingPath' of method 'getScriptPathAndRunConfigName' must not be empty";

        final int endIndex = runConfigIdentifyingPath.length() - FileUtility.getExtension(runConfigIdentifyingPath).length();
        final String scriptNameAndConfigName = runConfigIdentifyingPath.substring(0, endIndex);
        final int separatorIndex = scriptNameAndConfigName.indexOf("#");
        final String scriptPath = scriptNameAndConfigName.substring(0, separatorIndex);
        final String runConfigName = scriptNameAndConfigName.substring(separatorIndex + 1);

        return new Pair<>(scriptPath, runConfigName);
    }

    /**
     * Writes the file note, if any, and then a separator that marks the end of this run in the
     * reused console; a write failure propagates as IOException.
     */
    public void afterScriptExecution(final String identifyingPath, final String runConfigName, boolean isAutomated) throws IOException
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'afterScriptExecution' must not be empty";

        final String idToUse = createId(identifyingPath, runConfigName, isAutomated);
        final BufferedOutputStream consoleOutput = m_idToConsoleOutputStream.get(idToUse);
        assert consoleOutput != null : "No consoleOutput for '" + idToUse + "' present";

        if (m_idToFileOutputStream.containsKey(idToUse))
        {
            final FileScriptOutputStream fileOutput = m_idToFileOutputStream.get(idToUse);
            consoleOutput.write(("Script output also written to file: " + fileOutput.getFilePath() + StringUtility.LINE_SEPARATOR)
                    .getBytes(StandardCharsets.UTF_8));
            // Removing the mapping here means a later run of the same id without an output path
            // prints no file note.
            m_idToFileOutputStream.remove(idToUse);
        }
        consoleOutput.write((EXECUTION_SEPARATOR + StringUtility.LINE_SEPARATOR).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each id is tried both as given and with the automated prefix; the removed buffers are closed
     * before listeners are notified, and listeners run only when at least one buffer was removed.
     */
    private void releaseOutputStream(final List<String> ids)
    {
        assert ids != null : "Parameter 'ids' of method 'releaseOutputStream' must not be null";
        final List<BufferedOutputStream> removedBufferedOutputStreams = new ArrayList<>(ids.size());

        for (final String nextId : ids)
        {
            final BufferedOutputStream buffered = m_idToConsoleOutputStream.remove(nextId);
            if (buffered != null)
            {
                removedBufferedOutputStreams.add(buffered);
            }

            final String automatedId = AUTOMATED + nextId;
            final BufferedOutputStream bufferedAutomated = m_idToConsoleOutputStream.remove(automatedId);
            if (bufferedAutomated != null)
            {
                removedBufferedOutputStreams.add(bufferedAutomated);
            }
        }

        removedBufferedOutputStreams.forEach(b -> closeOutputStream(b));

        if (!removedBufferedOutputStreams.isEmpty())
        {
            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    // getBufferedOutputStreams is read when the Runnable runs, so listeners
                    // receive the remaining buffers after removal.
                    m_streamLifecycleListeners.forEach(l -> l.removed(getBufferedOutputStreams(),
                            removedBufferedOutputStreams.toArray(new BufferedOutputStream[0])));
                }
            });
        }
    }

    /**
     * Scripts have their consoles under the "[Default]" run configuration name, while each run
     * configuration's script path and name come from parsing its identifying path; both the manual
     * and the automated buffer are removed for each.
     */
    public void releaseOutputStreams(final List<GroovyScript> deletedScripts, final List<FileBasedRunConfiguration> deletedRunConfigs)
    {
        assert deletedScripts != null : "Parameter 'deletedScripts' of method 'releaseOutputStreams' must not be null";
        assert deletedRunConfigs != null : "Parameter 'deletedRunConfigs' of method 'releaseOutputStreams' must not be null";

        final List<BufferedOutputStream> removedBufferedOutputStreams = new ArrayList<>();
        for (final GroovyScript next : deletedScripts)
        {
            final String deletedManualId = createId(next.getIdentifyingPath(), "[Default]", false);
            final BufferedOutputStream manual = m_idToConsoleOutputStream.remove(deletedManualId);
            if (manual != null)
            {
                removedBufferedOutputStreams.add(manual);
            }

            final String deletedAutomatedId = createId(next.getIdentifyingPath(), "[Default]", true);
            final BufferedOutputStream automated = m_idToConsoleOutputStream.remove(deletedAutomatedId);
            if (automated != null)
            {
                removedBufferedOutputStreams.add(automated);
            }
        }

        for (final FileBasedRunConfiguration next : deletedRunConfigs)
        {
            final Pair<String, String> scriptPath = getScriptPathAndRunConfigName(next.getIdentifyingPath());

            final String deletedManualId = createId(scriptPath.getFirst(), scriptPath.getSecond(), false);
            final BufferedOutputStream manual = m_idToConsoleOutputStream.remove(deletedManualId);
            if (manual != null)
            {
                removedBufferedOutputStreams.add(manual);
            }

            final String deletedAutomatedId = createId(scriptPath.getFirst(), scriptPath.getSecond(), true);
            final BufferedOutputStream automated = m_idToConsoleOutputStream.remove(deletedAutomatedId);
            if (automated != null)
            {
                removedBufferedOutputStreams.add(automated);
            }
        }

        removedBufferedOutputStreams.forEach(out -> closeOutputStream(out));

        if (!removedBufferedOutputStreams.isEmpty())
        {
            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    m_streamLifecycleListeners.forEach(l -> l.removed(getBufferedOutputStreams(),
                            removedBufferedOutputStreams.toArray(new BufferedOutputStream[0])));
                }
            });
        }
    }

    /**
     * The values are copied before the map is cleared so that listeners still receive the removed
     * buffers; unlike the other release methods, listeners are notified even when the map was
     * already empty, in which case they get an empty array.
     */
    public void releaseAllOutputStreams()
    {
        final List<BufferedOutputStream> removed = new ArrayList<>(m_idToConsoleOutputStream.values());
        for (final Iterator<Map.Entry<String, BufferedOutputStream>> iterator = m_idToConsoleOutputStream.entrySet().iterator(); iterator
                .hasNext();)
        {
            final Map.Entry<String, BufferedOutputStream> nextEntry = iterator.next();
            final BufferedOutputStream nextConsoleOutputStream = nextEntry.getValue();
            closeOutputStream(nextConsoleOutputStream);
        }
        m_idToConsoleOutputStream.clear();

        final BufferedOutputStream[] removedAsArray = removed.toArray(new BufferedOutputStream[removed.size()]);
        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
        {
            @Override
            public void run()
            {
                // The remaining list is empty because the map was cleared just above.
                m_streamLifecycleListeners.forEach(l -> l.removed(Collections.emptyList(), removedAsArray));
            }
        });
    }

    /**
     * A failure to close is logged and not rethrown, so the loops that call this keep closing the
     * other buffers.
     */
    private void closeOutputStream(BufferedOutputStream outputStream)
    {
        assert outputStream != null : "Parameter 'outputStream' of method 'closeOutputStream' must not be null";
        try
        {
            outputStream.close();
        }
        catch (final IOException e)
        {
            LOGGER.warn("Exception caught closing the console output stream: " + outputStream.getId(), e);
        }
    }

    /**
     * Keeps only the automated buffers whose ids match the given runner data; manual buffers are
     * never touched. For example, with buffers for automated "a/S, [Default]" and "b/T, X" and
     * data that lists only a/S with "[Default]", the b/T buffer is released.
     */
    public void automatedScriptsUpdate(final List<ScriptRunnerData> scriptRunnerData)
    {
        assert scriptRunnerData != null : "Parameter 'scriptRunnerData' of method 'updateAutomatedScripts' must not be null";

        final Set<String> consoleIds = new HashSet<>();
        for (final ScriptRunnerData data : scriptRunnerData)
        {
            consoleIds.add(createId(data.getIdentifyingScriptPath(), data.getRunConfigurationName(), true));
        }

        // The ids are collected into a list first, because releaseOutputStream removes map entries
        // and doing that while streaming over keySet would fail.
        final List<String> toBeReleased = m_idToConsoleOutputStream.keySet().stream()
                .filter(id -> id.startsWith(AUTOMATED) && !consoleIds.contains(id)).collect(Collectors.toList());
        releaseOutputStream(toBeReleased);
    }

    /**
     * Empties each buffer's content while keeping the buffers and their ids; listeners are not
     * notified.
     */
    public void clearAllOutputStreams()
    {
        for (final BufferedOutputStream next : m_idToConsoleOutputStream.values())
        {
            next.reset();
        }
    }

    /**
     * When there is no buffer under previousId, nothing is recorded, so the rename map lists only
     * buffers that actually existed; the old buffer's content is copied into a fresh buffer under
     * newId.
     */
    private void updateStream(final Map<BufferedOutputStream, BufferedOutputStream> previousToNewBufferMap, final String previousId,
            final String newId, boolean isAutomated)
    {
        final BufferedOutputStream previous = m_idToConsoleOutputStream.get(previousId);
        if (previous != null)
        {
            final BufferedOutputStream newBuffer = new BufferedOutputStream(newId, isAutomated);
            previous.copyContentTo(newBuffer);
            m_idToConsoleOutputStream.put(newId, newBuffer);
            m_idToConsoleOutputStream.remove(previous.getId());
            previousToNewBufferMap.put(previous, newBuffer);
        }
    }

    /**
     * Scripts are handled first and run configurations second; the old buffers are closed only
     * after every copy is made, and listeners are called directly here rather than through
     * displayUiElement.
     */
    public void renameOutputStreams(final Map<GroovyScript, String> movedScripts, final Map<FileBasedRunConfiguration, String> movedRunConfigs)
    {
        assert movedScripts != null : "Parameter 'movedScripts' of method 'renameOutputStreams' must not be null";
        assert movedRunConfigs != null : "Parameter 'movedRunConfigs' of method 'renameOutputStreams' must not be null";

        final Map<BufferedOutputStream, BufferedOutputStream> previousToNewBufferMap = new HashMap<>();

        //Handle scripts
        movedScripts.entrySet().stream().forEach(scriptEntry -> handleScriptRename(previousToNewBufferMap, scriptEntry.getKey(),
                scriptEntry.getValue()));

        //Handle run configs
        movedRunConfigs.entrySet().stream()
                .forEach(runConfigEntry -> handleRunConfigRename(previousToNewBufferMap, runConfigEntry.getKey(), runConfigEntry.getValue()));

        for (final BufferedOutputStream previous : previousToNewBufferMap.keySet())
        {
            closeOutputStream(previous);
        }

        m_streamLifecycleListeners.forEach(l -> l.pathModified(previousToNewBufferMap, new ArrayList<>(m_idToConsoleOutputStream.values())));
    }

    /**
     * A script's consoles live under the "[Default]" configuration name, so both its manual and
     * automated ids are rebuilt from the old and new script paths.
     */
    private void handleScriptRename(final Map<BufferedOutputStream, BufferedOutputStream> previousToNewBufferMap,
            final GroovyScript movedScript, final String previousScriptPath)
    {
        assert previousToNewBufferMap != null : "Parameter 'previousToNewBufferMap' of method 'handleScriptRename' must not be null";
        assert movedScript != null : "Parameter 'movedScript' of method 'handleScriptRename' must not be null";
        assert previousScriptPath != null && previousScriptPath.length() > 0 : "Parameter 'previousScriptPath' of method 'handleScriptRename' must not be empty";

        final String movedScriptPath = movedScript.getIdentifyingPath();

        boolean isAutomated = false;
        final String previousManualId = createId(previousScriptPath, "[Default]", isAutomated);
        final String newManualId = createId(movedScriptPath, "[Default]", isAutomated);
        updateStream(previousToNewBufferMap, previousManualId, newManualId, isAutomated);

        isAutomated = true;
        final String previousAutomatedId = createId(previousScriptPath, "[Default]", isAutomated);
        final String newAutomatedId = createId(movedScriptPath, "[Default]", isAutomated);
        updateStream(previousToNewBufferMap, previousAutomatedId, newAutomatedId, isAutomated);
    }

    /**
     * The old and new identifying paths are both parsed into a script path and a configuration
     * name, so moving a configuration to another script and renaming it are both handled; the
     * manual and automated buffers are each moved.
     */
    private void handleRunConfigRename(final Map<BufferedOutputStream, BufferedOutputStream> previousToNewBufferMap,
            final FileBasedRunConfiguration movedRunConfig, final String previousRunConfigPath)
    {
        assert previousToNewBufferMap != null : "Parameter 'previousToNewBufferMap' of method 'handleRunConfigRename' must not be null";
        assert movedRunConfig != null : "Parameter 'movedRunConfig' of method 'handleRunConfigRename' must not be null";
        assert previousRunConfigPath != null && previousRunConfigPath.length() > 0 : "Parameter 'previousRunConfigPath' of method 'handleRunConfigRename' must not be empty";

        final Pair<String, String> scriptPathAndRunConfigName = getScriptPathAndRunConfigName(previousRunConfigPath);
        final String previousScriptPath = scriptPathAndRunConfigName.getFirst();
        final String previousRunConfigName = scriptPathAndRunConfigName.getSecond();

        final Pair<String, String> movedScriptPathAndRunConfigName = getScriptPathAndRunConfigName(movedRunConfig.getIdentifyingPath());
        final String movedScriptPath = movedScriptPathAndRunConfigName.getFirst();
        final String movedRunConfigName = movedScriptPathAndRunConfigName.getSecond();

        boolean isAutomated = false;
        final String previousManualId = createId(previousScriptPath, previousRunConfigName, isAutomated);
        final String newManualId = createId(movedScriptPath, movedRunConfigName, isAutomated);
        updateStream(previousToNewBufferMap, previousManualId, newManualId, isAutomated);

        isAutomated = true;
        final String previousAutomatedId = createId(previousScriptPath, previousRunConfigName, isAutomated);
        final String newAutomatedId = createId(movedScriptPath, movedRunConfigName, isAutomated);
        updateStream(previousToNewBufferMap, previousAutomatedId, newAutomatedId, isAutomated);
    }
}
