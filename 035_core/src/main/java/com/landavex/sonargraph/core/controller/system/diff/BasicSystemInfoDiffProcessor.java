/*
 * Builds the basic-information branch of a system diff by comparing a baseline system, read
 * through the integration access API, with the loaded SoftwareSystem and its report. process
 * creates one BasicSystemInfoDiff and fills it with simple property diffs, a features diff, and
 * analyzer, architecture, plugin and quality gate diffs. Only after that does it attach the
 * container to the given parent. Property values are trimmed and compared as strings. Features and
 * architectures are paired through maps, and baseline entries are removed as they are paired, so
 * the leftovers are the entries that exist on only one side. The current report is held from
 * construction and handed to each step that needs it.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BasicSystemInfoDiff;
import com.landavex.sonargraph.core.model.system.diff.FeatureDiff;
import com.landavex.sonargraph.core.model.system.diff.FeaturesDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SimplePropertyDiff;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffPropertyName;
import com.landavex.sonargraph.core.model.system.diff.architecture.ArchitectureModelDiff;
import com.landavex.sonargraph.core.model.system.diff.architecture.ArchitectureModelsDiff;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IFeature;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ISystemFile;
import com.landavex.sonargraph.integration.access.model.SystemFileType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class BasicSystemInfoDiffProcessor extends AbstractDiffProcessor
{
    /**
     * Report of the current system. It supplies the unavailable and available features and the
     * checked architecture files with their hashes, and it is passed on to the analyzer and plugin
     * sub-processors.
     */
    private final IReport m_currentSystemReport;

    public BasicSystemInfoDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem softwareSystem, IReport currentSystemReport)
    {
        super(baselineSystem, baselineSystemInfoProcessor, softwareSystem);
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'BasicSystemInfoDiffProcessor' must not be null";

        m_currentSystemReport = currentSystemReport;
    }

    @Override
    public void process(NamedElement parent)
    {
        assert parent != null : "Parameter 'systemDiff' of method 'process' must not be null";

        // The container is added to parent only at the end, after every child below has been
        // added. Its children appear in the order of these calls.
        BasicSystemInfoDiff basicInfoDiff = new BasicSystemInfoDiff(parent);
        addPropertyDiffElement(basicInfoDiff, SystemDiffPropertyName.NAME, getBaselineSystem().getName(), getSoftwareSystem().getName());
        addPropertyDiffElement(basicInfoDiff, SystemDiffPropertyName.ID, getBaselineSystem().getSystemId(), getSoftwareSystem().getId());
        addPropertyDiffElement(basicInfoDiff, SystemDiffPropertyName.DESCRIPTION,
                StringUtility.harmonizeNewLineBreaks(getBaselineSystem().getDescription()),
                StringUtility.harmonizeNewLineBreaks(getSoftwareSystem().getDescription()));
        // The current path is the absolute path of the system directory taken from the unique
        // Files child. The baseline path is used as stored, so any textual difference other than
        // surrounding whitespace gives MODIFIED.
        addPropertyDiffElement(basicInfoDiff, SystemDiffPropertyName.PATH, getBaselineSystem().getPath(),
                getSoftwareSystem().getUniqueExistingChild(Files.class).getSystemDirectory().getAbsolutePath());

        Installation installation = getSoftwareSystem().getExtension(ISoftwareSystemProvider.class).getInstallation();
        // The current side is the installation's version converted to a string, so a baseline
        // recorded with a different version string shows as MODIFIED.
        addPropertyDiffElement(basicInfoDiff, SystemDiffPropertyName.SONARGRAPH_VERSION, getBaselineSystem().getVersion(), installation
                .getVersion().toString());

        IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        // Both execution levels are reduced to their presentation names, so addPropertyDiffElement
        // compares plain strings.
        addPropertyDiffElement(basicInfoDiff, SystemDiffPropertyName.ANALYZER_EXECUTION_LEVEL, getBaselineSystem()
                .getAnalyzerExecutionLevel().getPresentationName(), analyzerExtension.getAnalyzerExecutionLevel().getPresentationName());

        addPropertyDiffElement(basicInfoDiff, SystemDiffPropertyName.CURRENT_VIRTUAL_MODEL, getBaselineSystem().getVirtualModel(),
                getSoftwareSystem().getCurrentModel().getPresentationName(true));

        addFeaturesDiff(basicInfoDiff, m_currentSystemReport);

        // Each sub-processor adds its own children to basicInfoDiff. The quality gate processor is
        // the only one built without the current report.
        AnalyzerDiffProcessor analyzerProcessor = new AnalyzerDiffProcessor(getBaselineSystem(), getBaselineSystemInfoProcessor(),
                getSoftwareSystem(), m_currentSystemReport);
        analyzerProcessor.process(basicInfoDiff);

        addArchitecturesDiff(basicInfoDiff, m_currentSystemReport);

        PluginDiffProcessor pluginProcessor = new PluginDiffProcessor(getBaselineSystem(), getBaselineSystemInfoProcessor(),
                getSoftwareSystem(), m_currentSystemReport);
        pluginProcessor.process(basicInfoDiff);

        QualityGateDiffProcessor qualityGateProcessor = new QualityGateDiffProcessor(getBaselineSystem(), getBaselineSystemInfoProcessor(),
                getSoftwareSystem());
        qualityGateProcessor.process(basicInfoDiff);

        parent.addChild(basicInfoDiff);
    }

    /**
     * Both values must be non-null. Leading and trailing whitespace is removed before the
     * comparison, and the trimmed forms are what the diff stores. For example, baseline "MySystem
     * " and current "MySystem" both become "MySystem" and give UNMODIFIED, while "MySystem" and
     * "mysystem" give MODIFIED because equals is case-sensitive.
     */
    private void addPropertyDiffElement(BasicSystemInfoDiff basicInfoDiff, SystemDiffPropertyName property, String baselineValue,
            String currentSystemValue)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'addBasicInfoDiffChild' must not be null";
        assert property != null : "Parameter 'property' of method 'addBasicInfoDiffChild' must not be null";
        assert currentSystemValue != null : "Parameter 'currentSystemValue' of method 'addBasicInfoDiffChild' must not be null";
        assert baselineValue != null : "Parameter 'baselineValue' of method 'addBasicInfoDiffChild' must not be null";

        String trimmedBaseline = baselineValue.trim();
        String trimmedCurrent = currentSystemValue.trim();

        IDiffElement.Change change = (trimmedBaseline.equals(trimmedCurrent)) ? IDiffElement.Change.UNMODIFIED
                : IDiffElement.Change.MODIFIED;
        SimplePropertyDiff diff = new SimplePropertyDiff(basicInfoDiff, property.getStandardName(), property.getPresentationName(),
                trimmedBaseline, trimmedCurrent, change);
        basicInfoDiff.addChild(diff);
    }

    /**
     * Classifies each feature by its licensing state on both sides. Current unavailable with
     * baseline licensed gives REMOVED, and both unlicensed gives UNMODIFIED. Current available
     * with baseline licensed gives UNMODIFIED, while current available with baseline unlicensed or
     * absent gives ADDED. A licensed feature found only in the baseline gives REMOVED. Unlicensed
     * features present on only one side produce no entry.
     */
    private void addFeaturesDiff(BasicSystemInfoDiff basicInfoDiff, IReport currentSystemReport)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'addExtendedSystemInfoDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addExtendedSystemInfoDiff' must not be null";
        FeaturesDiff featuresDiff = new FeaturesDiff(basicInfoDiff);

        //init baseline feature list
        Map<String, IFeature> baselineFeatureMap = getBaselineSystemInfoProcessor().getFeatures().stream()
                .collect(Collectors.toMap(f -> f.getName(), f -> f));

        // Keyed by standard name so that entries line up with the baseline map, which is keyed by
        // feature name. Collectors.toMap throws IllegalStateException if two features share a key,
        // both here and for the baseline map.
        Map<String, SonargraphFeature> currentUnlicensedFeatures = currentSystemReport.getUnavailableFeatures().stream()
                .collect(Collectors.toMap(f -> f.getStandardName(), f -> f));

        List<FeatureDiff> children = new ArrayList<>();

        //find various states of unlicensed current features
        for (Map.Entry<String, SonargraphFeature> nextUnavailable : currentUnlicensedFeatures.entrySet())
        {
            String featureName = nextUnavailable.getKey();
            // Uses remove rather than get, so a paired baseline feature is consumed and cannot
            // show up again in the leftover loop at the end.
            IFeature baselineFeature = baselineFeatureMap.remove(featureName);
            if (baselineFeature != null)
            {
                IDiffElement.Change change;
                if (baselineFeature.isLicensed())
                {
                    change = IDiffElement.Change.REMOVED;
                }
                else
                {
                    change = IDiffElement.Change.UNMODIFIED;
                }

                // false marks the current feature as not available. When the baseline has no
                // feature of this name, nothing is recorded.
                FeatureDiff featureDiff = new FeatureDiff(featuresDiff, baselineFeature, nextUnavailable.getValue(), false, change);
                children.add(featureDiff);
            }
            //do nothing with current feature if no baseline feature exists 
        }

        //find various states of licensed current features
        Map<String, SonargraphFeature> currentAvailableFeatures = currentSystemReport.getAvailableFeatures().stream()
                .collect(Collectors.toMap(f -> f.getStandardName(), f -> f));

        // Example: the baseline has A licensed, B unlicensed and C licensed, and the current
        // report has A unavailable plus B and D available. A became REMOVED above. Here B gives
        // ADDED, and D gives ADDED with a null baseline. C is left for the final loop, where it
        // becomes REMOVED.
        for (Map.Entry<String, SonargraphFeature> nextAvailable : currentAvailableFeatures.entrySet())
        {
            String featureName = nextAvailable.getKey();
            IFeature baselineFeature = baselineFeatureMap.remove(featureName);
            IDiffElement.Change change;
            if (baselineFeature != null)
            {
                if (baselineFeature.isLicensed())
                {
                    change = IDiffElement.Change.UNMODIFIED;
                }
                else
                {
                    change = IDiffElement.Change.ADDED;
                }
            }
            else
            {
                change = IDiffElement.Change.ADDED;
            }

            // true marks the current feature as available. baselineFeature is null here for a
            // feature that is new in the current system.
            FeatureDiff featureDiff = new FeatureDiff(featuresDiff, baselineFeature, nextAvailable.getValue(), true, change);
            children.add(featureDiff);
        }

        //all remaining baseline features were removed
        for (IFeature next : baselineFeatureMap.values())
        {
            // Only baseline features that were licensed are reported; an unlicensed one missing
            // from the current report is dropped.
            if (next.isLicensed())
            {
                FeatureDiff featureDiff = new FeatureDiff(featuresDiff, next, null, false, IDiffElement.Change.REMOVED);
                children.add(featureDiff);
            }
        }

        // Sorting by name gives an order independent of map iteration, and the children are added
        // to featuresDiff only after sorting.
        children.sort(Comparator.comparing(NamedElement::getName));
        children.forEach(child -> featuresDiff.addChild(child));

        basicInfoDiff.addChild(featuresDiff);
    }

    /**
     * Pairs baseline architecture files with the current checked architecture files by path and
     * compares their recorded hashes. Equal hashes give UNMODIFIED, different hashes give
     * MODIFIED, baseline-only files give REMOVED and current-only files give ADDED.
     */
    private void addArchitecturesDiff(BasicSystemInfoDiff basicInfoDiff, IReport currentSystemReport)
    {
        assert basicInfoDiff != null : "Parameter 'basicInfoDiff' of method 'addArchitecturesDiff' must not be null";
        assert currentSystemReport != null : "Parameter 'currentSystemReport' of method 'addArchitecturesDiff' must not be null";

        Architecture architecture = getSoftwareSystem().getUniqueExistingChild(Files.class).getArchitecture();
        ArchitectureModelsDiff architecturesDiff = new ArchitectureModelsDiff(basicInfoDiff, architecture);
        // Keyed by identifying path; a later pair with the same path replaces an earlier one.
        Map<String, StrictPair<ArchitectureFile, String>> currentArchitectures = new HashMap<>();

        for (StrictPair<ArchitectureFile, String> next : currentSystemReport.getCheckedArchitectureFiles())
        {
            currentArchitectures.put(next.getFirst().getIdentifyingPath(), new StrictPair<>(next.getFirst(), next.getSecond()));
        }

        Map<String, ISystemFile> baselineArchitectures = new HashMap<>();
        // Only system files of type ARCHITECTURE take part. Their stored path must equal a current
        // identifying path string for the two to be paired.
        for (ISystemFile next : getBaselineSystemInfoProcessor().getSystemFiles().stream().filter(f -> f.getType() == SystemFileType.ARCHITECTURE)
                .collect(Collectors.toList()))
        {

            baselineArchitectures.put(next.getPath(), next);
        }

        for (Map.Entry<String, ISystemFile> baselineEntry : baselineArchitectures.entrySet())
        {
            String identifyingPath = baselineEntry.getKey();
            ISystemFile baselineArch = baselineEntry.getValue();
            // remove consumes the matched current file, so after this loop the map holds only
            // architectures that are new in the current system.
            StrictPair<ArchitectureFile, String> currentPair = currentArchitectures.remove(identifyingPath);
            ArchitectureModelDiff diff;

            if (currentPair != null)
            {
                String currentHash = currentPair.getSecond();
                // Content is judged only by the hash strings: equal strings give UNMODIFIED, and
                // any difference gives MODIFIED even when the path is the same.
                IDiffElement.Change change = (baselineArch.getHash().equals(currentHash)) ? IDiffElement.Change.UNMODIFIED
                        : IDiffElement.Change.MODIFIED;

                diff = new ArchitectureModelDiff(architecturesDiff, baselineArch, currentPair.getFirst(), change);
            }
            else
            {
                diff = new ArchitectureModelDiff(architecturesDiff, baselineArch, null, IDiffElement.Change.REMOVED);
            }

            architecturesDiff.addChild(diff);
        }

        // These ADDED entries, like the baseline entries above, are added in HashMap iteration
        // order, which is unspecified, unlike the sorted feature entries.
        for (Map.Entry<String, StrictPair<ArchitectureFile, String>> nextCurrent : currentArchitectures.entrySet())
        {
            ArchitectureModelDiff diff = new ArchitectureModelDiff(architecturesDiff, null, nextCurrent.getValue().getFirst(),
                    IDiffElement.Change.ADDED);
            architecturesDiff.addChild(diff);
        }

        basicInfoDiff.addChild(architecturesDiff);
    }
}
