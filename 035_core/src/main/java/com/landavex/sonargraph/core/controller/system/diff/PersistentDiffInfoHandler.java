/*
 * Tracks which baseline reports a software system's diff can compare against: two recently used
 * lists (system and local baselines) and one chosen local baseline made of a path and an enabled
 * flag. The constructor picks one of two modes and never changes it. With persistence, the lists
 * sit under a hidden "baselines" directory, and the local baseline lives in two system properties
 * that are written back through SystemPropertiesPersistenceProvider whenever they change. For the
 * SONARGRAPH_BUILD product, both lists are null and the local baseline is kept only in the
 * in-memory pair m_localBaseline. Every public method branches on m_usePersistence, and entries go
 * into the lists as canonical paths so they can later be matched and removed by string.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.persistence.diff.BaselineReader;
import com.landavex.sonargraph.core.persistence.system.SystemPropertiesPersistenceProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.PersistentRecentlyUsedList;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersistentDiffInfoHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PersistentDiffInfoHandler.class);

    /**
     * File names of the two recently used lists, both created inside the hidden baselines
     * directory.
     */
    private static final String SYSTEM_BASELINES_RECENTLY_USED_LIST_NAME = "baselines.rud";
    private static final String LOCAL_BASELINES_RECENTLY_USED_LIST_NAME = "localBaselines.rud";

    /**
     * System property keys; the flag is parsed with Boolean.valueOf, so any value other than
     * "true" (ignoring case) reads as false.
     */
    private static final String PROPERTY_LOCAL_BASELINE_PATH = "localBaselinePath";
    private static final String PROPERTY_USE_LOCAL_BASELINE = "useLocalBaseline";

    /**
     * Both lists are null when persistence is off, which is why the methods that use them assert
     * non-null only inside their persistence branch.
     */
    private final PersistentRecentlyUsedList m_recentlyUsedSystemBaselinesList;
    private final PersistentRecentlyUsedList m_recentlyUsedLocalBaselinesList;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Used only without persistence: the baseline file and its enabled flag, where null means no
     * local baseline has been set.
     */
    private StrictPair<TFile, Boolean> m_localBaseline;
    private final boolean m_usePersistence;

    /**
     * Opens the list and prunes it: it removes entries that do not end with the report XML default
     * extension, and any entry that FileUtility.areEqual finds equal to an earlier kept entry, so
     * the first occurrence survives. For example, entries [A, B, A2] where A2 equals A become [A,
     * B].
     */
    private static PersistentRecentlyUsedList initRecentlyUsedList(TFile baselinesDirectory, String fileName)
    {
        assert baselinesDirectory != null : "Parameter 'baselinesDirectory' of method 'initRecentlyUsedList' must not be null";
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'initRecentlyUsedList' must not be empty";

        final PersistentRecentlyUsedList recentlyUsedList = new PersistentRecentlyUsedList(new TFile(baselinesDirectory, fileName).getAbsolutePath(),
                20);

        if (recentlyUsedList.getNumberOfEntries() > 0)
        {
            //Drop entries that are not report files as well as duplicates
            final List<String> allEntries = recentlyUsedList.getAll();
            // Removals are only gathered during the scan and applied after it, so the list is not
            // changed while its entries are being walked.
            final List<String> toBeRemoved = new ArrayList<>(allEntries.size());
            final List<TFile> allValidPathsAsFiles = new ArrayList<>(allEntries.size());
            for (String nextPath : allEntries)
            {
                if (nextPath.endsWith(CoreFileType.REPORT_XML.getDefaultExtension()))
                {
                    boolean isDuplicate = false;
                    final TFile nextPathAsFile = new TFile(nextPath);
                    // Each candidate is compared against every file kept so far, so the check
                    // grows quadratically with the list size.
                    for (TFile nextAlreadyAddedPathAsFile : allValidPathsAsFiles)
                    {
                        if (FileUtility.areEqual(nextPathAsFile, nextAlreadyAddedPathAsFile))
                        {
                            isDuplicate = true;
                            break;
                        }
                    }

                    if (isDuplicate)
                    {
                        toBeRemoved.add(nextPath);
                    }
                    else
                    {
                        allValidPathsAsFiles.add(nextPathAsFile);
                    }
                }
                else
                {
                    toBeRemoved.add(nextPath);
                }
            }
            toBeRemoved.forEach(r -> recentlyUsedList.remove(r));
        }
        return recentlyUsedList;
    }

    /**
     * Resolves the hidden data directory of the system's unique Files child and appends
     * "baselines". It calls mkdir on every lookup; when the directory already exists, mkdir simply
     * returns false and the same path is returned.
     */
    private static TFile getHiddenBaselinesDirectory(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getHiddenBaselinesDirectory' must not be null";

        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        final TFile hiddenDataDirectory = files.getHiddenDataDirectory();

        final TFile baselinesDirectory = new TFile(hiddenDataDirectory, "baselines");
        baselinesDirectory.mkdir();
        return baselinesDirectory;
    }

    public PersistentDiffInfoHandler(SoftwareSystem softwareSystem, SonargraphProduct product)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'PersistentDiffInfoHandler' must not be null";
        assert product != null : "Parameter 'product' of method 'PersistentDiffInfoHandler' must not be null";

        m_softwareSystem = softwareSystem;
        // Only SONARGRAPH_BUILD turns persistence off; every other product loads both lists from
        // disk here.
        if (SonargraphProduct.SONARGRAPH_BUILD.equals(product))
        {
            LOGGER.info("Baseline info (system properties and recently used) are not persisted for '" + product + "'");
            m_recentlyUsedSystemBaselinesList = null;
            m_recentlyUsedLocalBaselinesList = null;
            m_usePersistence = false;
        }
        else
        {
            final TFile baselinesDirectory = getHiddenBaselinesDirectory(softwareSystem);
            m_recentlyUsedSystemBaselinesList = initRecentlyUsedList(baselinesDirectory, SYSTEM_BASELINES_RECENTLY_USED_LIST_NAME);
            m_recentlyUsedLocalBaselinesList = initRecentlyUsedList(baselinesDirectory, LOCAL_BASELINES_RECENTLY_USED_LIST_NAME);
            m_usePersistence = true;
        }
    }

    /**
     * Like the static variant, this also creates the directory if it is missing, so calling it has
     * a side effect.
     */
    public TFile getHiddenBaselinesDirectory()
    {
        return getHiddenBaselinesDirectory(m_softwareSystem);
    }

    /**
     * With persistence, builds the result from the two properties: a trimmed relative path is
     * resolved against baseDirectory, while an absolute path is used as is. For example, "
     * sub/base.xml " with baseDirectory /proj gives /proj/sub/base.xml paired with the flag. A
     * missing or blank path returns null even when the flag is true. Without persistence,
     * baseDirectory is ignored and the stored pair instance itself is returned.
     */
    public StrictPair<TFile, Boolean> getLocalBaselineInfo(TFile baseDirectory)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'getLocalBaselineInfo' must not be null";

        if (m_usePersistence)
        {
            final String localBaselinePathValue = m_softwareSystem.getSystemProperty(PROPERTY_LOCAL_BASELINE_PATH);
            final String useLocalBaselineValue = m_softwareSystem.getSystemProperty(PROPERTY_USE_LOCAL_BASELINE);
            // A missing flag property counts as disabled.
            final Boolean useLocalBaseline = useLocalBaselineValue == null ? Boolean.FALSE : Boolean.valueOf(useLocalBaselineValue);

            if (localBaselinePathValue != null)
            {
                final String trimmedLocalBaselinePathValue = localBaselinePathValue.trim();
                if (!trimmedLocalBaselinePathValue.isEmpty())
                {
                    if (FileUtility.isRelativePath(trimmedLocalBaselinePathValue))
                    {
                        return new StrictPair<>(new TFile(baseDirectory, trimmedLocalBaselinePathValue), useLocalBaseline);
                    }
                    return new StrictPair<>(new TFile(trimmedLocalBaselinePathValue), useLocalBaseline);
                }
            }
            // Reached only when the path property is missing or blank, so an enabled flag here has
            // nothing to point at.
            if (useLocalBaseline)
            {
                LOGGER.error("Local baseline is enabled but no path is specified");
            }
        }
        else
        {
            if (m_localBaseline != null)
            {
                LOGGER.info("Get local baseline (no persistence): " + FileUtility.getCanonicalFilePath(m_localBaseline.getFirst()));
                return m_localBaseline;
            }
        }
        return null;
    }

    /**
     * With persistence, returns the property exactly as stored but trimmed, so the result may be
     * relative. Without persistence, returns the canonical path of the stored file. Both modes
     * return "" when nothing is set.
     */
    public String getLocalBaselinePath()
    {
        if (m_usePersistence)
        {
            final String localBaselinePath = m_softwareSystem.getSystemProperty(PROPERTY_LOCAL_BASELINE_PATH);
            return localBaselinePath == null ? "" : localBaselinePath.trim();
        }
        if (m_localBaseline != null)
        {
            return FileUtility.getCanonicalFilePath(m_localBaseline.getFirst());
        }
        return "";
    }

    /**
     * In persistence mode, this reads only the flag property, so it can return true while no path
     * is stored.
     */
    public boolean isLocalBaselineEnabled()
    {
        if (m_usePersistence)
        {
            final String useLocalBaselineValue = m_softwareSystem.getSystemProperty(PROPERTY_USE_LOCAL_BASELINE);
            return useLocalBaselineValue != null ? Boolean.valueOf(useLocalBaselineValue) : false;
        }
        if (m_localBaseline != null)
        {
            return m_localBaseline.getSecond();
        }
        return false;
    }

    /**
     * Without persistence, this clears the in-memory baseline if it refers to the same file. With
     * persistence, it drops the baseline's canonical path from both lists and clears both
     * local-baseline properties when the stored path equals that canonical path.
     */
    public void deleted(TFile baseline, OperationResult result)
    {
        assert baseline != null : "Parameter 'baseline' of method 'deleted' must not be null";
        assert result != null : "Parameter 'result' of method 'deleted' must not be null";

        if (m_usePersistence)
        {
            assert m_recentlyUsedSystemBaselinesList != null : "'m_recentlyUsedSystemBaselinesList' of method 'deleted' must not be null";
            assert m_recentlyUsedLocalBaselinesList != null : "'m_recentlyUsedLocalBaselinesList' of method 'deleted' must not be null";

            final String entry = FileUtility.getCanonicalFilePath(baseline);
            if (m_recentlyUsedLocalBaselinesList.contains(entry))
            {
                m_recentlyUsedLocalBaselinesList.remove(entry);
            }
            if (m_recentlyUsedSystemBaselinesList.contains(entry))
            {
                m_recentlyUsedSystemBaselinesList.remove(entry);
            }
            final String localBaselinePathValue = m_softwareSystem.getSystemProperty(PROPERTY_LOCAL_BASELINE_PATH);

            // The comparison follows the platform's case sensitivity. An absent property never
            // matches, because equals and equalsIgnoreCase return false for null, so nothing is
            // stored in that case.
            if (Platform.isOperatingSystemCaseSensitive() ? entry.equals(localBaselinePathValue) : entry.equalsIgnoreCase(localBaselinePathValue))
            {
                m_softwareSystem.setSystemProperty(PROPERTY_LOCAL_BASELINE_PATH, null);
                m_softwareSystem.setSystemProperty(PROPERTY_USE_LOCAL_BASELINE, null);
                // Properties are written only when they were actually cleared; any failure is
                // reported through result.
                SystemPropertiesPersistenceProvider.storeProperties(m_softwareSystem, result);
            }
        }
        else
        {
            if (m_localBaseline != null)
            {
                // Compares by file identity rather than by path string, so different spellings of
                // the same file still match.
                if (FileUtility.refersToSameFile(baseline, m_localBaseline.getFirst()))
                {
                    m_localBaseline = null;
                }
            }
        }
    }

    /**
     * Records the baseline as the latest entry of the list for its type, and any type other than
     * SYSTEM goes to the local list. Storing the canonical path keeps entries matchable by
     * deleted. Without persistence, this does nothing.
     */
    public void addLastRecentlyUsed(TFile baseline, BaselineType baselineType)
    {
        assert baseline != null : "Parameter 'baseline' of method 'addLastRecentlyUsed' must not be null";
        assert baselineType != null : "Parameter 'baselineType' of method 'addLastRecentlyUsed' must not be null";

        if (m_usePersistence)
        {
            assert m_recentlyUsedSystemBaselinesList != null : "'m_recentlyUsedSystemBaselinesList' of method 'addLastRecentlyUsed' must not be null";
            assert m_recentlyUsedLocalBaselinesList != null : "'m_recentlyUsedLocalBaselinesList' of method 'addLastRecentlyUsed' must not be null";

            if (baselineType == BaselineType.SYSTEM)
            {
                m_recentlyUsedSystemBaselinesList.lastRecentlyUsed(FileUtility.getCanonicalFilePath(baseline));
            }
            else
            {
                m_recentlyUsedLocalBaselinesList.lastRecentlyUsed(FileUtility.getCanonicalFilePath(baseline));
            }
        }
    }

    /**
     * Reads each listed path with a fresh BaselineReader and returns the infos in the list's
     * order. As a side effect, entries that fail to read are removed from the list. If anything
     * throws, the error is logged and an empty list is returned, discarding the infos read so far.
     * Without persistence, or with an empty list, the result is also empty.
     */
    public List<BaselineInfo> getRecentlyUsedBaselineReports(BaselineType type)
    {
        assert type != null : "Parameter 'type' of method 'getRecentlyUsedBaselineReports' must not be null";
        if (m_usePersistence)
        {
            assert m_recentlyUsedSystemBaselinesList != null : "'m_recentlyUsedSystemBaselinesList' of method 'getRecentlyUsedBaselineReports' must not be null";
            assert m_recentlyUsedLocalBaselinesList != null : "'m_recentlyUsedLocalBaselinesList' of method 'getRecentlyUsedBaselineReports' must not be null";

            final PersistentRecentlyUsedList baselinePaths = type == BaselineType.SYSTEM ? m_recentlyUsedSystemBaselinesList
                    : m_recentlyUsedLocalBaselinesList;

            if (baselinePaths.getNumberOfEntries() > 0)
            {
                try
                {
                    final List<BaselineInfo> recentlyUsedEntries = new ArrayList<>();
                    final BaselineReader reader = new BaselineReader();
                    for (String nextPath : baselinePaths.getAll())
                    {
                        final OperationResultWithOutcome<BaselineInfo> readResult = reader.read(new TFile(nextPath));
                        if (readResult.isSuccess())
                        {
                            recentlyUsedEntries.add(readResult.getOutcome());
                        }
                        else
                        {
                            LOGGER.debug("Removing path '{}' from {} recently used baselines list.", nextPath, type.getPresentationName());
                            baselinePaths.remove(nextPath);
                        }
                    }
                    return recentlyUsedEntries;
                }
                catch (Exception e)
                {
                    LOGGER.error("Failed to load recently used baselines", e);
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns true only when the flag was actually changed. With persistence, it returns false
     * when the path property is missing or empty, when the flag property is missing, or when the
     * flag already equals enabled. For example, path set, flag "false" and enabled=true leads to
     * writing "true", storing the properties and returning true.
     */
    public boolean setLocalBaselineEnabled(OperationResult result, boolean enabled)
    {
        assert result != null : "Parameter 'result' of method 'setLocalBaselineEnabled' must not be null";

        if (m_usePersistence)
        {
            final String localBaselineValue = m_softwareSystem.getSystemProperty(PROPERTY_LOCAL_BASELINE_PATH);
            final String useLocalBaselineValue = m_softwareSystem.getSystemProperty(PROPERTY_USE_LOCAL_BASELINE);
            if (localBaselineValue == null || localBaselineValue.isEmpty())
            {
                return false;
            }
            if (useLocalBaselineValue == null || Boolean.valueOf(useLocalBaselineValue) == enabled)
            {
                return false;
            }
            // The store's outcome goes into result, and the method still returns true even if
            // storing fails.
            m_softwareSystem.setSystemProperty(PROPERTY_USE_LOCAL_BASELINE, Boolean.toString(enabled));
            SystemPropertiesPersistenceProvider.storeProperties(m_softwareSystem, result);
        }
        else
        {
            if (m_localBaseline == null)
            {
                return false;
            }
            if (m_localBaseline.getSecond().booleanValue() == enabled)
            {
                return false;
            }
            // StrictPair is rebuilt rather than changed, keeping the same file with the new flag.
            m_localBaseline = new StrictPair<>(m_localBaseline.getFirst(), enabled);
            LOGGER.info((enabled ? "Enable " : "Disable") + " local baseline (no persistence): " + FileUtility.getCanonicalFilePath(m_localBaseline.getFirst()));
        }
        return true;
    }

    /**
     * With persistence, this stores the baselinePath string, not the baseline file, so a relative
     * path is later resolved by getLocalBaselineInfo. It sets the flag and the path first and then
     * stores once. Without persistence, it keeps the baseline file and ignores baselinePath.
     */
    public void setLocalBaseline(TFile baseline, String baselinePath, boolean enabled, OperationResult result)
    {
        assert baseline != null : "Parameter 'baseline' of method 'setLocalBaseline' must not be null";
        assert baselinePath != null && baselinePath.length() > 0 : "Parameter 'baselinePath' of method 'setLocalBaseline' must not be empty";
        assert result != null : "Parameter 'result' of method 'setLocalBaseline' must not be null";

        if (m_usePersistence)
        {
            m_softwareSystem.setSystemProperty(PROPERTY_USE_LOCAL_BASELINE, Boolean.toString(enabled));
            m_softwareSystem.setSystemProperty(PROPERTY_LOCAL_BASELINE_PATH, baselinePath);
            SystemPropertiesPersistenceProvider.storeProperties(m_softwareSystem, result);
        }
        else
        {
            m_localBaseline = new StrictPair<>(baseline, enabled);
            LOGGER.info("Set local baseline (no persistence): " + FileUtility.getCanonicalFilePath(baseline));
        }
    }

    /**
     * Returns false when there was nothing to clear. With persistence, if either property is
     * present, both are cleared and stored together; without persistence, the in-memory pair is
     * dropped.
     */
    public boolean deleteLocalBaselineEntry(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'deleteLocalBaselineEntry' must not be null";

        if (m_usePersistence)
        {
            final String localBaselineValue = m_softwareSystem.getSystemProperty(PROPERTY_LOCAL_BASELINE_PATH);
            final String useLocalBaselineValue = m_softwareSystem.getSystemProperty(PROPERTY_USE_LOCAL_BASELINE);
            // A flag left without a path still counts as an entry, so it is cleared too.
            if (localBaselineValue == null && useLocalBaselineValue == null)
            {
                return false;
            }
            m_softwareSystem.setSystemProperty(PROPERTY_LOCAL_BASELINE_PATH, null);
            m_softwareSystem.setSystemProperty(PROPERTY_USE_LOCAL_BASELINE, null);
            SystemPropertiesPersistenceProvider.storeProperties(m_softwareSystem, result);
        }
        else
        {
            if (m_localBaseline == null)
            {
                return false;
            }
            m_localBaseline = null;
        }
        return true;
    }
}
