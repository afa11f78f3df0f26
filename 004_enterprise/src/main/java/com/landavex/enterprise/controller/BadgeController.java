/*
 * Answers JSON badge definitions for one metric of one software system. It finds the system by
 * name, using the organisation only when several systems share that name, then looks up the metric
 * and turns its current value into a label, a color and a formatted message. Static number formats
 * are set up once in the static block and cloned on each use. An unknown system or metric comes
 * back as a red error badge in the same map rather than as an HTTP error status.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.MetricMetaDataRepository;
import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.dao.SoftwareSystemDataRepository;
import com.landavex.enterprise.model.IMetricValueInTime;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.SoftwareSystemData;
import com.landavex.sonargraph.integration.access.model.IMetricId;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/badges")
public class BadgeController extends BaseController
{
    /**
     * Both float formats use the US locale, so the decimal separator is a dot. FLOAT_FORMAT prints
     * exactly 2 fraction digits and FLOAT_FORMAT_3 exactly 3, both rounding half up, e.g. 2.5
     * gives "2.50" and "2.500".
     */
    private final static DecimalFormat FLOAT_FORMAT = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
    private final static DecimalFormat FLOAT_FORMAT_3 = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
    /**
     * INTEGER_FORMAT uses the server's default locale for grouping, and its default rounding is
     * half even, so 2.5 formats as "2".
     */
    private final static NumberFormat INTEGER_FORMAT = NumberFormat.getIntegerInstance();
    static
    {
        FLOAT_FORMAT.setMaximumFractionDigits(2);
        FLOAT_FORMAT.setMinimumFractionDigits(2);
        FLOAT_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
        FLOAT_FORMAT_3.setMaximumFractionDigits(3);
        FLOAT_FORMAT_3.setMinimumFractionDigits(3);
        FLOAT_FORMAT_3.setRoundingMode(RoundingMode.HALF_UP);
    }

    private final SoftwareSystemDataRepository m_softwareSystemDataRepository;
    private final MetricMetaDataRepository m_metricMetaDataRepository;

    @Autowired
    public BadgeController(@NotNull final ProfileRepository profileRepository,
            @NotNull final SettingsRepository settings,
            @NotNull final SoftwareSystemDataRepository softwareSystemDataRepository,
            @NotNull final MetricMetaDataRepository metricMetaDataRepository)
    {
        super(profileRepository, settings);
        m_softwareSystemDataRepository = softwareSystemDataRepository;
        m_metricMetaDataRepository = metricMetaDataRepository;
    }

    /**
     * Maps the metric's color name for this value to a hex code; any name not listed is returned
     * unchanged.
     */
    private String getColorForValue(@NotNull final IMetricValueInTime value)
    {
        String color = value.getMetric().getColorForValue(value.getValue());
        switch (color)
        {
        case "grey":
            color = "#9ea0a2";
            break;
        case "green":
            color = "#30d255";
            break;
        case "yellow":
            color = "#CCCC00";
            break;
        case "orange":
            color = "#ff9900";
            break;
        case "red":
            color = "#bf244b";
            break;
        }
        return color;
    }

    /**
     * Provides a shields.io badge definition for use with https://img.shields.io/endpoint for a given system and metric key.
     * @param systemName The software system name
     * @param metricKey The metric key
     * @param org      The organisation.
     * @param branch   The branch name.
     * @return Badge definition of format 1 as described in https://shields.io/badges/endpoint-badge.
     */
    @GetMapping(produces = "application/json", value = "/{systemName}/{metricKey}")
    public Map<String, ?> getBadgeDefinition(@PathVariable final String systemName,
            @PathVariable final String metricKey,
            @RequestParam(defaultValue = "") final String org,
            @RequestParam(defaultValue = "default") final String branch)
    {
        // Resolves the system by name. When several systems share the name, the org parameter
        // picks one, and no match produces the unknown-system error. When exactly one matches, org
        // is ignored.
        final List<SoftwareSystemData> systems = m_softwareSystemDataRepository.read("name = ?", systemName);
        SoftwareSystemData ssd = null;
        final Map<String, Object> result = new HashMap<>();
        // schemaVersion is put in first, so every response carries it, error badges included.
        result.put("schemaVersion", 1);

        if (systems.size() > 1)
        {
            // more than one organisation for this system, do we have the right organisation?
            ssd = systems.stream().filter(s -> s.getOrg().equals(org)).findFirst().orElse(null);
        }
        else if (systems.size() == 1)
        {
            ssd = systems.get(0);
        }
        if (ssd != null)
        {
            final MetricMetaData mmd = m_metricMetaDataRepository.findMetricByName(metricKey);
            if (mmd != null)
            {
                final IMetricValueInTime value = ssd.getCurrentMetric(mmd);
                result.put("label", mmd.getPresentationName());
                if (value != null)
                {
                    // Metrics without a preferred sort direction get grey whatever their value.
                    if (mmd.getSortOrder() == IMetricId.SortDirection.INDIFFERENT)
                    {
                        result.put("color", "#9ea0a2");
                    }
                    else
                    {
                        result.put("color", getColorForValue(value));
                    }
                    if (mmd.isFloat())
                    {
                        result.put("message", ((DecimalFormat)FLOAT_FORMAT.clone()).format(value.getValue()));
                    }
                    else
                    {
                        // Non-float values are abbreviated. Above 2,000,000 they are shown in
                        // millions with 3 decimals, e.g. 2,500,000 gives "2.500M". Above 5,000
                        // they are shown in thousands, e.g. 12,345 gives "12.345K". Otherwise they
                        // are shown whole, e.g. 4,200 gives "4,200" under a US default locale.
                        if (value.getValue() > 2000000)
                        {
                            result.put("message", ((DecimalFormat)FLOAT_FORMAT_3.clone()).format(value.getValue() / 1000000) + "M");
                        }
                        else if (value.getValue() > 5000)
                        {
                            result.put("message", ((DecimalFormat)FLOAT_FORMAT_3.clone()).format(value.getValue() / 1000) + "K");
                        }
                        else
                        {
                            result.put("message", ((NumberFormat)INTEGER_FORMAT.clone()).format(value.getValue()));
                        }
                    }
                }
                else
                {
                    // A known metric with no current value gives "n/a" with the plain color name
                    // grey, not a hex code.
                    result.put("message", "n/a");
                    result.put("color", "grey");
                }
            }
            else
            {
                // Unlike the color branches above, the error badges use the plain name red.
                result.put("color", "red");
                result.put("label", "Error");
                result.put("message", "Unknown metric");
            }
        }
        else
        {
            result.put("color", "red");
            result.put("label", "Error");
            result.put("message", "Unknown system");
        }
        return result;
    }
}
