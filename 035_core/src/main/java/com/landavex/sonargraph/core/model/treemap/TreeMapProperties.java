/*
 * Holds the settings of one tree map view: a name and description, a leaf element, the selected
 * size, color and height value sources, and a red threshold. Three maps list, for each leaf
 * element, the value sources offered for size, color and height. The selections must come from the
 * lists of the current leaf, and setLeafElement picks them again when the leaf changes. After any
 * change that can affect color or height, the two are compared and the result is written as an
 * error onto the sources themselves. A copy constructor duplicates every value source, and static
 * helpers check a red threshold given as a number or as text.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TreeMapProperties
{
    public final static String RED_THRESHOLD_VALID_DESCRIPTION = "0 (dynamic) or a positive multiple of 2";
    public final static String RED_THRESHOLD_NOT_VALID = "Red threshold must be 0 or a positive multiple of 2";
    /**
     * setRedThreshold accepts this as its lowest allowed value, but isRedThresholdValid rejects
     * it, so an object holding it fails isValid.
     */
    public final static int INVALID_RED_THRESHOLD = -1;
    /**
     * 0 is the only non-positive value that passes validation.
     */
    public final static int DYNAMIC_RED_THRESHOLD = 0;

    /**
     * Accepts 0 or any positive even number. 0 passes on the first test and 6 passes both tests. 3
     * fails on the remainder and -2 fails as not positive. A valid value gives a result with no
     * error; any other value gives exactly one error.
     */
    public static ValidationResult isRedThresholdValid(int redThreshold)
    {
        final ValidationResult result = new ValidationResult();
        if (redThreshold != DYNAMIC_RED_THRESHOLD && (redThreshold <= 0 || redThreshold % 2 != 0))
        {
            result.addError(RED_THRESHOLD_NOT_VALID);
            return result;
        }
        return result;
    }

    /**
     * Builds a validator for typed threshold text that applies the same rule as
     * isRedThresholdValid after parsing.
     */
    public static ITextValidator getRedThresholdValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The result is built with whether the untrimmed old and new texts differ, as
                // judged by StringUtility.areEqual, so ' 8' against '8' counts as a change.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput != null)
                {
                    // Trimming keeps surrounding spaces from failing parseInt: ' 8 ' becomes 8 and
                    // passes.
                    newInput = newInput.trim();
                }

                // Blank input is an error; it is not read as the dynamic value 0.
                if (newInput == null || newInput.isEmpty())
                {
                    result.addError(RED_THRESHOLD_NOT_VALID);
                    return result;
                }

                try
                {
                    final int number = Integer.parseInt(newInput);

                    // Reuses the numeric rule so that text and number checks always agree.
                    result.addMessagesFrom(TreeMapProperties.isRedThresholdValid(number));
                    return result;
                }
                catch (final NumberFormatException e)
                {
                    result.addError(RED_THRESHOLD_NOT_VALID);
                    return result;
                }
            }
        };
    }

    /**
     * Value sources offered for size, per leaf element. Getters and setters look up the list of
     * the current m_leafElement.
     */
    private final Map<TreeMapLeafElement, List<TreeMapValueSource>> m_leafToAvailableSizeSources;
    private final Map<TreeMapLeafElement, List<TreeMapValueSource>> m_leafToAvailableColorSources;
    private final Map<TreeMapLeafElement, List<TreeMapValueSource>> m_leafToAvailableHeightSources;
    /**
     * Starts empty, and the setters reject null; hashCode, equals and toString call methods on
     * these strings without a null check.
     */
    private String m_name = "";
    private String m_description = "";
    private TreeMapLeafElement m_leafElement;
    private TreeMapValueSource m_sizeSource;
    private TreeMapValueSource m_colorSource;
    private TreeMapValueSource m_heightSource;
    /**
     * Starts as the dynamic value 0.
     */
    private int m_redThreshold = DYNAMIC_RED_THRESHOLD;

    /**
     * Asserts that the chosen size and color sources appear in the lists for leafElement. Each map
     * is copied into a new LinkedHashMap in the same order, but the lists inside remain the
     * caller's objects. Later add or clear calls here therefore change those same lists.
     */
    public TreeMapProperties(Map<TreeMapLeafElement, List<TreeMapValueSource>> leafToAvailableSizeSources,
            Map<TreeMapLeafElement, List<TreeMapValueSource>> leafToAvailableColorSources,
            Map<TreeMapLeafElement, List<TreeMapValueSource>> leafToAvailableHeightSources,
            TreeMapValueSource sizeSource,
            TreeMapValueSource colorSource,
            TreeMapValueSource heightSource,
            TreeMapLeafElement leafElement)
    {
        assert leafToAvailableSizeSources != null && !leafToAvailableSizeSources.isEmpty() : "Parameter 'leafToAvailableSizeSources' of method 'TreeMapProperties' must not be empty";
        assert leafToAvailableColorSources != null && !leafToAvailableColorSources.isEmpty() : "Parameter 'leafToAvailableColorSources' of method 'TreeMapProperties' must not be empty";
        assert leafToAvailableHeightSources != null && !leafToAvailableHeightSources.isEmpty() : "Parameter 'leafToAvailableHeightSources' of method 'TreeMapProperties' must not be empty";
        assert sizeSource != null : "Parameter 'sizeSource' of method 'TreeMapProperties' must not be null";
        assert colorSource != null : "Parameter 'colorSource' of method 'TreeMapProperties' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'TreeMapProperties' must not be null";
        assert sizeSource != colorSource : "Same sources";
        assert sizeSource != heightSource : "Same sources";

        final List<TreeMapValueSource> availableSizeSources = leafToAvailableSizeSources.get(leafElement);
        assert availableSizeSources != null && !availableSizeSources.isEmpty() : "'availableSizeSources' of method 'TreeMapProperties' must not be empty";
        assert availableSizeSources.contains(sizeSource) : "'sizeSource' not found: " + sizeSource;

        final List<TreeMapValueSource> availableColorOrHeightSources = leafToAvailableColorSources.get(leafElement);
        assert availableColorOrHeightSources != null && !availableColorOrHeightSources.isEmpty() : "'availableColorSources' of method 'TreeMapProperties' must not be empty";
        assert availableColorOrHeightSources.contains(colorSource) : "'colorSource' not found: " + sizeSource;

        m_leafToAvailableSizeSources = new LinkedHashMap<>(leafToAvailableSizeSources);
        m_leafToAvailableColorSources = new LinkedHashMap<>(leafToAvailableColorSources);
        m_leafToAvailableHeightSources = new LinkedHashMap<>(leafToAvailableHeightSources);
        m_sizeSource = sizeSource;
        m_colorSource = colorSource;
        m_heightSource = heightSource;

        m_leafElement = leafElement;

        // Sets or clears the color/height clash error on the sources before the object is used.
        validateSizeAndHeightSources();
    }

    /**
     * Compares by identity, so only the very same object chosen for both color and height counts
     * as a clash, and that object gets the error. Otherwise the error is cleared on both current
     * sources.
     */
    private void validateSizeAndHeightSources()
    {
        if (m_colorSource == m_heightSource)
        {
            m_colorSource.setError("Color and height source must be different.");
            m_heightSource.setError("Color and height source must be different.");
        }
        else
        {
            m_colorSource.setError(null);
            m_heightSource.setError(null);
        }
    }

    /**
     * Returns the copy already made for an equal source, found through the map's hashCode and
     * equals. If there is none, it makes one with copy() and stores it, so equal sources across
     * the three maps share a single copy.
     */
    private static TreeMapValueSource getCopy(TreeMapValueSource valueSource, Map<TreeMapValueSource, TreeMapValueSource> sourceToCopy)
    {
        assert valueSource != null : "Parameter 'valueSource' of method 'getCopy' must not be null";
        assert sourceToCopy != null : "Parameter 'sourceToCopy' of method 'getCopy' must not be null";

        TreeMapValueSource copy = sourceToCopy.get(valueSource);
        if (copy == null)
        {
            copy = valueSource.copy();
            sourceToCopy.put(valueSource, copy);
        }
        return copy;
    }

    /**
     * Copies the available sources of all three maps in their original order and points each
     * selection at the copy of the originally selected object. Name, description, leaf element and
     * threshold are taken over unchanged.
     */
    public TreeMapProperties(TreeMapProperties properties)
    {
        assert properties != null : "Parameter 'properties' of method 'TreeMapProperties' must not be null";

        // Shared across all three maps so that a source listed several times is copied only once
        final Map<TreeMapValueSource, TreeMapValueSource> sourceToCopy = new THashMap<>();

        m_leafToAvailableSizeSources = new LinkedHashMap<>(properties.m_leafToAvailableSizeSources.size());
        for (final Map.Entry<TreeMapLeafElement, List<TreeMapValueSource>> nextEntry : properties.m_leafToAvailableSizeSources.entrySet())
        {
            final TreeMapLeafElement nextLeafElement = nextEntry.getKey();
            for (final TreeMapValueSource nextValueSource : nextEntry.getValue())
            {
                final TreeMapValueSource nextCopy = getCopy(nextValueSource, sourceToCopy);

                List<TreeMapValueSource> nextTargetValueSources = m_leafToAvailableSizeSources.get(nextLeafElement);
                if (nextTargetValueSources == null)
                {
                    // A fresh ArrayList keeps the copied lists changeable by
                    // clearScriptMetricValueColorSources and addScriptMetricValueColorSource.
                    nextTargetValueSources = new ArrayList<>(5);
                    m_leafToAvailableSizeSources.put(nextLeafElement, nextTargetValueSources);
                }

                nextTargetValueSources.add(nextCopy);

                // Matching is by identity with the original selection, so the copy of that exact
                // object becomes the new selection.
                if (properties.getSizeSource() == nextValueSource)
                {
                    m_sizeSource = nextCopy;
                }
            }
        }

        m_leafToAvailableColorSources = new LinkedHashMap<>(properties.m_leafToAvailableColorSources.size());
        for (final Map.Entry<TreeMapLeafElement, List<TreeMapValueSource>> nextEntry : properties.m_leafToAvailableColorSources.entrySet())
        {
            final TreeMapLeafElement nextLeafElement = nextEntry.getKey();
            for (final TreeMapValueSource nextValueSource : nextEntry.getValue())
            {
                final TreeMapValueSource nextCopy = getCopy(nextValueSource, sourceToCopy);

                List<TreeMapValueSource> nextTargetValueSources = m_leafToAvailableColorSources.get(nextLeafElement);
                if (nextTargetValueSources == null)
                {
                    nextTargetValueSources = new ArrayList<>(5);
                    m_leafToAvailableColorSources.put(nextLeafElement, nextTargetValueSources);
                }
                nextTargetValueSources.add(nextCopy);

                // Equal sources share one copy, so a source chosen for both color and height in
                // the original remains one object here, and the clash check below reports it
                // again.
                if (properties.getColorSource() == nextValueSource)
                {
                    m_colorSource = nextCopy;
                }
            }
        }

        m_leafToAvailableHeightSources = new LinkedHashMap<>(properties.m_leafToAvailableHeightSources.size());
        for (final Map.Entry<TreeMapLeafElement, List<TreeMapValueSource>> nextEntry : properties.m_leafToAvailableHeightSources.entrySet())
        {
            final TreeMapLeafElement nextLeafElement = nextEntry.getKey();
            for (final TreeMapValueSource nextValueSource : nextEntry.getValue())
            {
                final TreeMapValueSource nextCopy = getCopy(nextValueSource, sourceToCopy);

                List<TreeMapValueSource> nextTargetValueSources = m_leafToAvailableHeightSources.get(nextLeafElement);
                if (nextTargetValueSources == null)
                {
                    nextTargetValueSources = new ArrayList<>(5);
                    m_leafToAvailableHeightSources.put(nextLeafElement, nextTargetValueSources);
                }
                nextTargetValueSources.add(nextCopy);

                if (properties.getHeightSource() == nextValueSource)
                {
                    m_heightSource = nextCopy;
                }
            }
        }

        m_name = properties.m_name;
        m_description = properties.m_description;
        m_leafElement = properties.m_leafElement;
        m_redThreshold = properties.m_redThreshold;

        // A selection stays null when the original selected object appears in no list of its map.
        assert m_sizeSource != null : "'m_sizeSource' of method 'TreeMapProperties' must not be null";
        assert m_colorSource != null : "'m_colorSource' of method 'TreeMapProperties' must not be null";
        assert m_heightSource != null : "'m_heightSource' of method 'TreeMapProperties' must not be null";
        assert m_sizeSource != m_colorSource : "Same sources";
        assert m_sizeSource != m_heightSource : "Same sources";

        // The copied selections must lie in the lists of the copied leaf element, the same rule
        // the first constructor checks.
        final List<TreeMapValueSource> availableSizeSources = m_leafToAvailableSizeSources.get(m_leafElement);
        assert availableSizeSources != null && !availableSizeSources.isEmpty() : "'availableSizeSources' of method 'TreeMapProperties' must not be empty";
        assert availableSizeSources.contains(m_sizeSource) : "'sizeSource' not found: " + m_sizeSource;

        final List<TreeMapValueSource> availableColorSources = m_leafToAvailableColorSources.get(m_leafElement);
        assert availableColorSources != null && !availableColorSources.isEmpty() : "'availableColorSources' of method 'TreeMapProperties' must not be empty";
        assert availableColorSources.contains(m_colorSource) : "'colorSource' not found: " + m_sizeSource;

        final List<TreeMapValueSource> availableHeightSources = m_leafToAvailableHeightSources.get(m_leafElement);
        assert availableHeightSources != null && !availableHeightSources.isEmpty() : "'availableHeightSources' of method 'TreeMapProperties' must not be empty";
        assert availableHeightSources.contains(m_heightSource) : "'colorSource' not found: " + m_sizeSource;

        // Recomputes the clash errors on the copied sources, because copy() produced new objects.
        validateSizeAndHeightSources();
    }

    /**
     * Returns a read-only view of the current leaf's list, so later add or clear calls show
     * through it.
     */
    public List<TreeMapValueSource> getAvailableSizeSources()
    {
        return Collections.unmodifiableList(m_leafToAvailableSizeSources.get(m_leafElement));
    }

    public List<TreeMapValueSource> getAvailableColorSources()
    {
        return Collections.unmodifiableList(m_leafToAvailableColorSources.get(m_leafElement));
    }

    public List<TreeMapValueSource> getAvailableHeightSources()
    {
        return Collections.unmodifiableList(m_leafToAvailableHeightSources.get(m_leafElement));
    }

    /**
     * Removes every ScriptMetricValueSource from the color and height lists of all leaves, not
     * only the current one. The selected color and height sources themselves are not touched.
     */
    public void clearScriptMetricValueColorSources()
    {
        for (final List<TreeMapValueSource> nextValueSources : m_leafToAvailableColorSources.values())
        {
            // An explicit iterator is needed because removing through the list inside a for-each
            // loop would throw ConcurrentModificationException.
            final Iterator<TreeMapValueSource> nextIter = nextValueSources.iterator();
            while (nextIter.hasNext())
            {
                final TreeMapValueSource nextValueSource = nextIter.next();
                if (nextValueSource instanceof ScriptMetricValueSource)
                {
                    nextIter.remove();
                }
            }
        }

        for (final List<TreeMapValueSource> nextValueSources : m_leafToAvailableHeightSources.values())
        {
            final Iterator<TreeMapValueSource> nextIter = nextValueSources.iterator();
            while (nextIter.hasNext())
            {
                final TreeMapValueSource nextValueSource = nextIter.next();
                if (nextValueSource instanceof ScriptMetricValueSource)
                {
                    nextIter.remove();
                }
            }
        }
    }

    /**
     * Adds the one source object to both the color and height lists of its own leaf element, which
     * need not be the current leaf. Because the same object sits in both lists, choosing it for
     * color and height at once is the clash that validateSizeAndHeightSources reports.
     */
    public void addScriptMetricValueColorSource(ScriptMetricValueSource valueSource)
    {
        assert valueSource != null : "Parameter 'valueSource' of method 'addScriptMetricValueColorSource' must not be null";

        final List<TreeMapValueSource> colorValueSources = m_leafToAvailableColorSources.get(valueSource.getLeafElement());
        assert colorValueSources != null && !colorValueSources.isEmpty() : "'colorValueSources' of method 'addScriptMetricValueColorSource' must not be empty";
        colorValueSources.add(valueSource);

        final List<TreeMapValueSource> heightValueSources = m_leafToAvailableHeightSources.get(valueSource.getLeafElement());
        assert heightValueSources != null && !heightValueSources.isEmpty() : "'heightValueSources' of method 'addScriptMetricValueColorSource' must not be empty";
        heightValueSources.add(valueSource);
    }

    public void setName(String name)
    {
        assert name != null : "Parameter 'name' of method 'setName' must not be null";
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public void setDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    public String getDescription()
    {
        return m_description;
    }

    /**
     * Switches the leaf and keeps each current selection that is, by identity, in the new leaf's
     * list; otherwise it takes the first entry of that list. Example: moving to a leaf whose size
     * list is [a, b] while c is selected yields a, while a selected b stays b.
     */
    public void setLeafElement(TreeMapLeafElement element)
    {
        assert element != null : "Parameter 'element' of method 'setLeafElement' must not be null";

        final List<TreeMapValueSource> sizeSources = m_leafToAvailableSizeSources.get(element);
        assert sizeSources != null && !sizeSources.isEmpty() : "'sizeSources' of method 'setLeafElement' must not be empty";

        final List<TreeMapValueSource> colorSources = m_leafToAvailableColorSources.get(element);
        assert colorSources != null && !colorSources.isEmpty() : "'colorSources' of method 'setLeafElement' must not be empty";

        final List<TreeMapValueSource> heightSources = m_leafToAvailableHeightSources.get(element);
        assert heightSources != null && !heightSources.isEmpty() : "'heightSources' of method 'setLeafElement' must not be empty";

        // Must be set before the loops, because the getAvailable*Sources calls read the lists of
        // m_leafElement.
        m_leafElement = element;

        TreeMapValueSource sizeSource = null;
        for (final TreeMapValueSource nextValueSource : getAvailableSizeSources())
        {
            if (nextValueSource == m_sizeSource)
            {
                sizeSource = nextValueSource;
                break;
            }
        }

        TreeMapValueSource colorSource = null;
        for (final TreeMapValueSource nextValueSource : getAvailableColorSources())
        {
            if (nextValueSource == m_colorSource)
            {
                colorSource = nextValueSource;
                break;
            }
        }

        TreeMapValueSource heightSource = null;
        for (final TreeMapValueSource nextValueSource : getAvailableHeightSources())
        {
            if (nextValueSource == m_heightSource)
            {
                heightSource = nextValueSource;
                break;
            }
        }

        m_sizeSource = sizeSource != null ? sizeSource : sizeSources.get(0);
        m_colorSource = colorSource != null ? colorSource : colorSources.get(0);
        m_heightSource = heightSource != null ? heightSource : heightSources.get(0);

        // The fallbacks can make color and height the same object, so the clash check runs again.
        validateSizeAndHeightSources();
    }

    public TreeMapLeafElement getLeafElement()
    {
        return m_leafElement;
    }

    /**
     * No clash check follows, since that check concerns only color and height.
     */
    public void setSizeSource(TreeMapValueSource sizeSource)
    {
        assert sizeSource != null : "Parameter 'sizeSource' of method 'setSizeSource' must not be null";
        assert m_leafToAvailableSizeSources.get(m_leafElement).contains(sizeSource) : "Not available: " + sizeSource;

        m_sizeSource = sizeSource;
    }

    public TreeMapValueSource getSizeSource()
    {
        return m_sizeSource;
    }

    public void setColorSource(TreeMapValueSource colorSource)
    {
        assert colorSource != null : "Parameter 'colorSource' of method 'setColorSource' must not be null";
        assert m_leafToAvailableColorSources.get(m_leafElement).contains(colorSource) : "Not available: " + colorSource;

        m_colorSource = colorSource;
        validateSizeAndHeightSources();
    }

    public TreeMapValueSource getColorSource()
    {
        return m_colorSource;
    }

    public void setHeightSource(TreeMapValueSource heightSource)
    {
        assert heightSource != null : "Parameter 'heightSource' of method 'setHeightSource' must not be null";
        assert m_leafToAvailableHeightSources.get(m_leafElement).contains(heightSource) : "Not available: " + heightSource;

        m_heightSource = heightSource;
        validateSizeAndHeightSources();
    }

    public TreeMapValueSource getHeightSource()
    {
        return m_heightSource;
    }

    /**
     * Only values below -1 are rejected here. Odd or other negative values are stored anyway and
     * show up as an error in isValid.
     */
    public void setRedThreshold(int redThreshold)
    {
        assert redThreshold >= INVALID_RED_THRESHOLD : "Unexpected red threshold: " + redThreshold;
        m_redThreshold = redThreshold;
    }

    public int getRedThreshold()
    {
        return m_redThreshold;
    }

    /**
     * Gathers the messages from each selected source's own isValid and from the threshold rule
     * into one result.
     */
    public ValidationResult isValid()
    {
        final ValidationResult result = new ValidationResult();

        result.addMessagesFrom(m_sizeSource.isValid());
        result.addMessagesFrom(m_colorSource.isValid());
        result.addMessagesFrom(m_heightSource.isValid());
        result.addMessagesFrom(isRedThresholdValid(m_redThreshold));
        return result;
    }

    /**
     * Mixes the same fields that equals compares, so equal objects get equal hashes. The
     * available-source maps take no part.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_name.hashCode();
        result = prime * result + m_description.hashCode();
        result = prime * result + m_leafElement.hashCode();
        result = prime * result + m_sizeSource.hashCode();
        result = prime * result + m_colorSource.hashCode();
        result = prime * result + m_heightSource.hashCode();
        result = prime * result + m_redThreshold;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final TreeMapProperties other = (TreeMapProperties) obj;
        if (!m_name.equals(other.m_name))
        {
            return false;
        }
        if (!m_description.equals(other.m_description))
        {
            return false;
        }
        if (!m_leafElement.equals(other.m_leafElement))
        {
            return false;
        }
        if (!m_sizeSource.equals(other.m_sizeSource))
        {
            return false;
        }
        if (!m_colorSource.equals(other.m_colorSource))
        {
            return false;
        }
        if (!m_heightSource.equals(other.m_heightSource))
        {
            return false;
        }
        if (m_redThreshold != other.m_redThreshold)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // With name 'Map' and an empty description, the text starts "'Map' Leaf element:". A
        // description 'x' adds " (x)" right after the name.
        return "'" + m_name + "'"
                + (m_description.isEmpty() ? "" : " (" + m_description + ")")
                + " Leaf element:" + m_leafElement
                + ", size source:" + m_sizeSource + ", color source:" + m_colorSource + ", height source:" + m_heightSource + ", red threshold:"
                + m_redThreshold;
    }
}
