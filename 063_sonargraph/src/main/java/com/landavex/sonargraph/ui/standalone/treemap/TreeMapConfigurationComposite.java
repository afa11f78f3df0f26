/*
 * Builds an SWT panel that edits a TreeMapProperties object in place. It offers a leaf element
 * combo, size, color and optional height source combos, and a red threshold field. Each change the
 * user makes is written to the properties first and then reported through the listener's
 * modified() call, so the owner always sees a model that already holds the new value. Picking a
 * leaf element reloads the choices in all three source combos. When a picked source is an issue
 * collector source and not a metric source, selectValueSource places an extra configuration
 * composite under that combo's group. It tracks that composite in a map keyed by combo and
 * replaces any earlier one.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.model.treemap.IssueCollectorValueSource;
import com.landavex.sonargraph.core.model.treemap.MetricValueSource;
import com.landavex.sonargraph.core.model.treemap.TreeMapLeafElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;
import com.landavex.sonargraph.core.model.treemap.TreeMapValueSource;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.ui.standalone.architecturalview.LayoutCreator;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.ComboWithImages;

import gnu.trove.map.hash.THashMap;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

final class TreeMapConfigurationComposite extends Composite
{
    /**
     * Callback for the owner of this panel, invoked after the properties have already been updated
     * by a user edit.
     */
    public interface IListener
    {
        void modified();
    }

    /**
     * Keeps at most one issue collector configuration composite per source combo.
     * selectValueSource removes and disposes an entry before it may add a new one, so a combo
     * never ends up with two stacked composites.
     */
    private final Map<ComboWithImages, IssueCollectorConfigurationComposite> m_valueSourceComboToConfigurationComposite = new THashMap<>();

    /**
     * The model this panel edits directly. Every listener below writes into it and reads the
     * available and current sources back from it.
     */
    private final TreeMapProperties m_properties;
    private final IListener m_listener;

    public TreeMapConfigurationComposite(Composite parent, TreeMapProperties properties, IListener listener)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'TreeMapConfigurationComposite' must not be null";
        assert properties != null : "Parameter 'properties' of method 'TreeMapConfigurationComposite' must not be null";
        assert listener != null : "Parameter 'listener' of method 'TreeMapConfigurationComposite' must not be null";
        m_properties = properties;
        m_listener = listener;

        // A single-column grid stacks the titles and groups vertically, each filling the panel's
        // width.
        setLayout(LayoutCreator.createCompositeGridLayout(1));

        final TitleComposite title = new TitleComposite(this, "2D Treemap Configuration");
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Group leafElementGroup = new Group(this, SWT.SHADOW_NONE);
        leafElementGroup.setText("Leaf Element");
        leafElementGroup.setLayoutData(new GridData(SWT.FILL, 1, true, false));
        leafElementGroup.setLayout(LayoutCreator.createCompositeGridLayout(1));

        final ComboWithImages leafElements = new ComboWithImages(leafElementGroup, SWT.DEFAULT, "Select Leaf Element", new ComboWithImages.ILabelProvider()
            {
                @Override
                public String getText(Object item)
                {
                    assert item != null && item instanceof TreeMapLeafElement : "Unexpected class in method 'getText': " + item;
                    return ((TreeMapLeafElement) item).getPresentationName();
                }

                @Override
                public Image getImage(Object item)
                {
                    assert item != null && item instanceof TreeMapLeafElement : "Unexpected class in method 'getText': " + item;
                    return UiResourceManager.getInstance().getImage(((TreeMapLeafElement) item).getImageResourceName());
                }
            });
        leafElements.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The combo offers every TreeMapLeafElement constant and preselects the leaf element
        // currently stored in the properties.
        leafElements.setItems(Arrays.asList(TreeMapLeafElement.values()), m_properties.getLeafElement());

        final Group sizeGroup = new Group(this, SWT.SHADOW_NONE);
        sizeGroup.setText("Size Source");
        sizeGroup.setLayoutData(new GridData(SWT.FILL, 1, true, false));
        sizeGroup.setLayout(LayoutCreator.createCompositeGridLayout(1));

        final ComboWithImages sizeValueSources = new ComboWithImages(sizeGroup, SWT.DEFAULT, "Select Size Source", new ComboWithImages.ILabelProvider()
            {
                @Override
                public String getText(Object item)
                {
                    assert item != null && item instanceof TreeMapValueSource : "Unexpected class in method 'getText': " + item;
                    return ((TreeMapValueSource) item).getPresentationName();
                }

                @Override
                public Image getImage(Object item)
                {
                    assert item != null && item instanceof TreeMapValueSource : "Unexpected class in method 'getText': " + item;
                    return UiResourceManager.getInstance().getImage(((TreeMapValueSource) item).getImageResourceName());
                }
            });
        sizeValueSources.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The size choices come from the properties and are read again whenever the leaf element
        // changes. The currently stored size source is preselected.
        sizeValueSources.setItems(m_properties.getAvailableSizeSources(), m_properties.getSizeSource());
        // Running selectValueSource at construction shows the issue collector configuration at
        // once if the stored size source needs it, not only after the user picks it.
        selectValueSource(sizeGroup, sizeValueSources, m_properties.getSizeSource());

        final Group colorGroup = new Group(this, SWT.SHADOW_NONE);
        colorGroup.setText("Color Source");
        colorGroup.setLayoutData(new GridData(SWT.FILL, 1, true, false));
        colorGroup.setLayout(LayoutCreator.createCompositeGridLayout(1));

        final ComboWithImages colorValueSources = new ComboWithImages(colorGroup, SWT.DEFAULT, "Select Color Source", new ComboWithImages.ILabelProvider()
            {
                @Override
                public String getText(Object item)
                {
                    assert item != null && item instanceof TreeMapValueSource : "Unexpected class in method 'getText': " + item;
                    return ((TreeMapValueSource) item).getPresentationName();
                }

                @Override
                public Image getImage(Object item)
                {
                    assert item != null && item instanceof TreeMapValueSource : "Unexpected class in method 'getText': " + item;
                    return UiResourceManager.getInstance().getImage(((TreeMapValueSource) item).getImageResourceName());
                }
            });
        colorValueSources.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        colorValueSources.setItems(m_properties.getAvailableColorSources(), m_properties.getColorSource());
        selectValueSource(colorGroup, colorValueSources, m_properties.getColorSource());
        // Marks the color combo according to whether the stored color source reports itself valid.
        colorValueSources.updateDecoration(m_properties.getColorSource().isValid());

        final Group redThresholdGroup = new Group(this, SWT.SHADOW_NONE);
        redThresholdGroup.setText("Color Source Red Threshold");
        redThresholdGroup.setLayoutData(new GridData(SWT.FILL, 1, true, false));
        redThresholdGroup.setLayout(LayoutCreator.createCompositeGridLayout(2));

        final Label descriptionLabel = new Label(redThresholdGroup, SWT.NONE);
        // The label text states the accepted input; the check itself is done by the validator
        // passed to the text widget below.
        descriptionLabel.setText("0 (dynamic) or a positive multiple of 2:");
        descriptionLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

        // The validator from TreeMapProperties gates the text, and the consumer below turns
        // accepted text into the stored threshold. The initial text is the current threshold
        // printed as a decimal integer.
        final ValidatingTextWidget redThreshold = new ValidatingTextWidget(redThresholdGroup, TreeMapProperties.getRedThresholdValidator(),
                new ValidatingTextOrComboWidget.IConsumer()
                {
                    @Override
                    public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
                    {
                        // Non-null text is trimmed before parsing, so an input of " 8 " stores 8.
                        // With the validator in front, a NumberFormatException is only expected to
                        // trip the assertion. The listener is still notified in that case.
                        if (input != null)
                        {
                            try
                            {
                                final int number = Integer.parseInt(input.trim());
                                m_properties.setRedThreshold(number);
                            }
                            catch (final NumberFormatException e)
                            {
                                assert false : "Unexpected: " + ExceptionUtility.collectAll(e);
                            }
                            m_listener.modified();
                        }
                        else
                        {
                            // When the widget hands over no text, -1 is stored as the threshold
                            // and the owner is still notified.
                            m_properties.setRedThreshold(-1);
                            m_listener.modified();
                        }
                    }
                }, Integer.toString(m_properties.getRedThreshold()), SWT.RIGHT);
        redThreshold.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // The height section follows the same pattern as the size and color sections and is titled
        // as optional.
        final TitleComposite threeDimSeparator = new TitleComposite(this, "3D Treemap Configuration (Optional)");
        threeDimSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Group heightGroup = new Group(this, SWT.SHADOW_NONE);
        heightGroup.setText("Height Source");
        heightGroup.setLayoutData(new GridData(SWT.FILL, 1, true, false));
        heightGroup.setLayout(LayoutCreator.createCompositeGridLayout(1));

        final ComboWithImages heightValueSources = new ComboWithImages(heightGroup, SWT.DEFAULT, "Select Height Source", new ComboWithImages.ILabelProvider()
            {
                @Override
                public String getText(Object item)
                {
                    assert item != null && item instanceof TreeMapValueSource : "Unexpected class in method 'getText': " + item;
                    return ((TreeMapValueSource) item).getPresentationName();
                }

                @Override
                public Image getImage(Object item)
                {
                    assert item != null && item instanceof TreeMapValueSource : "Unexpected class in method 'getText': " + item;
                    return UiResourceManager.getInstance().getImage(((TreeMapValueSource) item).getImageResourceName());
                }
            });
        heightValueSources.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The height choices also depend on the leaf element and are reloaded together with size
        // and color when the leaf element changes.
        heightValueSources.setItems(m_properties.getAvailableHeightSources(), m_properties.getHeightSource());
        selectValueSource(heightGroup, heightValueSources, m_properties.getHeightSource());
        // Marks the height combo according to whether the stored height source reports itself
        // valid.
        heightValueSources.updateDecoration(m_properties.getHeightSource().isValid());

        // The selection listeners are attached only after all combos exist. The anonymous classes
        // capture the combo locals, and the leaf and color listeners refer to combos declared
        // after their own.
        leafElements.setSelectionListener(new ComboWithImages.IItemSelectionListener()
            {
                @Override
                public void itemSelected(ComboWithImages source, Object item)
                {
                    assert item != null && item instanceof TreeMapLeafElement : "Unexpected class in method 'itemSelected': " + item;
                    // A new leaf element can change both the offered sources and the stored ones.
                    // So each source combo is refilled with the current source preselected.
                    // selectValueSource is then run again, which disposes a stale issue collector
                    // composite or builds one the new current source needs.
                    m_properties.setLeafElement((TreeMapLeafElement) item);
                    sizeValueSources.setItems(m_properties.getAvailableSizeSources(), m_properties.getSizeSource());
                    selectValueSource(sizeGroup, sizeValueSources, m_properties.getSizeSource());
                    colorValueSources.setItems(m_properties.getAvailableColorSources(), m_properties.getColorSource());
                    selectValueSource(colorGroup, colorValueSources, m_properties.getColorSource());
                    heightValueSources.setItems(m_properties.getAvailableHeightSources(), m_properties.getHeightSource());
                    selectValueSource(heightGroup, heightValueSources, m_properties.getHeightSource());
                    // The owner is notified once, after all three combos reflect the new leaf
                    // element.
                    m_listener.modified();
                }
            });

        sizeValueSources.setSelectionListener(new ComboWithImages.IItemSelectionListener()
            {
                @Override
                public void itemSelected(ComboWithImages source, Object item)
                {
                    assert item != null && item instanceof TreeMapValueSource : "Unexpected class in method 'itemSelected': " + item;
                    // The model is updated before selectValueSource runs, so any configuration
                    // composite it creates is built for the source that is now stored.
                    m_properties.setSizeSource((TreeMapValueSource) item);
                    selectValueSource(sizeGroup, sizeValueSources, (TreeMapValueSource) item);
                    m_listener.modified();
                }
            });

        colorValueSources.setSelectionListener(new ComboWithImages.IItemSelectionListener()
            {
                @Override
                public void itemSelected(ComboWithImages source, Object item)
                {
                    assert item != null && item instanceof TreeMapValueSource : "Unexpected class in method 'itemSelected': " + item;
                    m_properties.setColorSource((TreeMapValueSource) item);
                    // The new configuration composite, if any, is built for the picked item, which
                    // is the value just stored as the color source.
                    selectValueSource(colorGroup, colorValueSources, (TreeMapValueSource) item);
                    colorValueSources.updateDecoration(((TreeMapValueSource) item).isValid());
                    // The height combo's marker is recomputed from the model too, so it is read
                    // again after every color change and not only when the height source itself
                    // changes.
                    heightValueSources.updateDecoration(m_properties.getHeightSource().isValid());
                    m_listener.modified();
                }
            });

        heightValueSources.setSelectionListener(new ComboWithImages.IItemSelectionListener()
            {
                @Override
                public void itemSelected(ComboWithImages source, Object item)
                {
                    assert item != null && item instanceof TreeMapValueSource : "Unexpected class in method 'itemSelected': " + item;
                    m_properties.setHeightSource((TreeMapValueSource) item);
                    selectValueSource(heightGroup, heightValueSources, (TreeMapValueSource) item);
                    heightValueSources.updateDecoration(((TreeMapValueSource) item).isValid());
                    // This mirrors the color listener: after a height change, the color combo's
                    // validity marker is read again from the model.
                    colorValueSources.updateDecoration(m_properties.getColorSource().isValid());
                    m_listener.modified();
                }
            });
    }

    /**
     * Brings the area under one source combo in line with the given source. It drops the combo's
     * old issue collector composite, adds a new one when the source calls for it, refreshes the
     * combo's validity marker, and relayouts the shell only when composites were added or removed.
     */
    private void selectValueSource(Composite parent, ComboWithImages valueSources, TreeMapValueSource source)
    {
        assert parent != null : "Parameter 'parent' of method 'selectValueSource' must not be null";
        assert valueSources != null : "Parameter 'valueSources' of method 'selectValueSource' must not be null";
        assert source != null : "Parameter 'source' of method 'selectValueSource' must not be null";

        // Becomes true when a child composite was disposed or created, since only then does the
        // group's size change.
        boolean update = false;
        // The old composite is removed from the map before any new one is made. Switching from an
        // issue collector source to a metric source therefore disposes it, and switching between
        // two issue collector sources replaces it.
        final IssueCollectorConfigurationComposite issueCollectorConfigurationComposite = m_valueSourceComboToConfigurationComposite.remove(valueSources);
        if (issueCollectorConfigurationComposite != null)
        {
            issueCollectorConfigurationComposite.dispose();
            update = true;
        }

        // Metric sources never get this composite, even if a metric source class also implements
        // IssueCollectorValueSource.
        if (!(source instanceof MetricValueSource) && source instanceof IssueCollectorValueSource)
        {
            final IssueCollectorValueSource issueCollectorValueSource = (IssueCollectorValueSource) source;
            // The composite is created inside the given group, below the combo, and receives the
            // combo and the source it configures.
            final IssueCollectorConfigurationComposite configurationComposite = new IssueCollectorConfigurationComposite(parent, valueSources,
                    issueCollectorValueSource, new IssueCollectorConfigurationComposite.IListener()
                    {
                        @Override
                        public void modified(IssueCollectorConfigurationComposite configurationComposite)
                        {
                            // A change in one configuration composite makes every tracked
                            // composite reload from the model, not only the one that changed. The
                            // owner is notified after that.
                            for (final IssueCollectorConfigurationComposite next : m_valueSourceComboToConfigurationComposite.values())
                            {
                                next.updateFromModel();
                            }
                            m_listener.modified();
                        }
                    });
            // The composite fills the remaining space of the group in both directions.
            configurationComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            // Registering the composite under its combo lets the next call for the same combo find
            // it and dispose it.
            m_valueSourceComboToConfigurationComposite.put(valueSources, configurationComposite);
            update = true;
        }

        // The combo's marker is refreshed on every call, whether or not a composite changed.
        valueSources.updateDecoration(source.isValid());
        if (update)
        {
            // The whole shell is laid out again, including all descendants, so groups can grow or
            // shrink for the added or removed composite. When the source changes between two
            // sources that need no composite, this step is skipped.
            parent.getShell().layout(true, true);
        }
    }
}
