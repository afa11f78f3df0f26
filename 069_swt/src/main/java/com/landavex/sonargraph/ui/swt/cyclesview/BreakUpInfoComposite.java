/*
 * Shows cycle break-up figures in three bordered groups of caption and value labels, covering
 * cycle size, the edges of cyclic nodes and what to remove. The constructor builds every group and
 * keeps only the six value labels as fields. Callers either clear them with reset or fill them
 * from a ComputeInformation with updateLabels, and both end by re-laying out the composite.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The captions are fixed English strings, so the externalization warning is suppressed for the
 * whole class.
 */
@SuppressWarnings("nls")
public class BreakUpInfoComposite extends Composite
{
    /**
     * These are the value labels only; the caption labels are locals because their text never
     * changes after construction.
     */
    private final Label m_cyclicNodes;
    private final Label m_cyclicity;
    private final Label m_edges;
    private final Label m_parserDependencies;
    private final Label m_edgesToRemove;
    private final Label m_parserDependenciesToRemove;

    public BreakUpInfoComposite(final Composite parent)
    {
        super(parent, SWT.NONE);
        setLayout(CycleBreakUpViewHelper.createGridLayout(3, false));

        // Each group grabs vertical space but not horizontal space, so the three groups stretch to
        // the same height.
        final Composite cycleInfo = new Composite(this, SWT.BORDER);
        cycleInfo.setLayout(CycleBreakUpViewHelper.createGridLayout(2, true));
        cycleInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        // The group layouts are created with 2, and labels are placed in creation order, so each
        // caption must be created directly before its value label or the pairs shift.
        final Label cyclicNodes = new Label(cycleInfo, SWT.NONE);
        cyclicNodes.setText("Cyclic nodes: ");

        m_cyclicNodes = new Label(cycleInfo, SWT.NONE);
        m_cyclicNodes.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Label cyclicity = new Label(cycleInfo, SWT.NONE);
        cyclicity.setText("Cyclicity: ");
        m_cyclicity = new Label(cycleInfo, SWT.NONE);
        m_cyclicity.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Composite cycleEdgeInfo = new Composite(this, SWT.BORDER);
        cycleEdgeInfo.setLayout(CycleBreakUpViewHelper.createGridLayout(2, true));
        cycleEdgeInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        final Label edges = new Label(cycleEdgeInfo, SWT.NONE);
        edges.setText("Edges of cyclic nodes: ");
        m_edges = new Label(cycleEdgeInfo, SWT.NONE);
        m_edges.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Label parserDependencies = new Label(cycleEdgeInfo, SWT.NONE);
        parserDependencies.setText("Parser dependencies of cyclic nodes: ");
        m_parserDependencies = new Label(cycleEdgeInfo, SWT.NONE);
        m_parserDependencies.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Composite breakUpInfo = new Composite(this, SWT.BORDER);
        breakUpInfo.setLayout(CycleBreakUpViewHelper.createGridLayout(2, true));
        breakUpInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        final Label edgesToRemove = new Label(breakUpInfo, SWT.NONE);
        edgesToRemove.setText("Edges to remove: ");
        m_edgesToRemove = new Label(breakUpInfo, SWT.NONE);
        // Unlike the other value labels, the two "to remove" values fill and grab width, which
        // leaves room for longer texts.
        m_edgesToRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Label parserDependenciesToRemove = new Label(breakUpInfo, SWT.NONE);
        parserDependenciesToRemove.setText("Parser dependencies to remove: ");
        m_parserDependenciesToRemove = new Label(breakUpInfo, SWT.NONE);
        m_parserDependenciesToRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    /**
     * Puts "n/a" in every value label, for states where no computed figures are shown.
     */
    void reset()
    {
        final List<Label> labels = Arrays.asList(m_cyclicNodes, m_cyclicity, m_edges, m_edgesToRemove, m_parserDependencies,
                m_parserDependenciesToRemove);
        for (final Label next : labels)
        {
            next.setText("n/a");
        }

        // Texts change width, so a forced layout lets the labels resize to fit.
        layout(true);
    }

    void updateLabels(final ComputeInformation currentComputeInfo)
    {
        // This check runs only when assertions are enabled; otherwise a null argument fails on the
        // first getter call.
        assert currentComputeInfo != null : "Parameter 'currentComputeInfo' of method 'updateLabels' must not be null";

        m_cyclicNodes.setText(currentComputeInfo.getCyclicNodes());
        m_cyclicity.setText(currentComputeInfo.getCyclicity());
        m_edges.setText(currentComputeInfo.getEdges());
        m_edgesToRemove.setText(currentComputeInfo.getEdgesToRemove());
        m_parserDependencies.setText(currentComputeInfo.getParserDependencies());
        m_parserDependenciesToRemove.setText(currentComputeInfo.getParserDependenciesToRemove());

        // As in reset, a new layout resizes labels whose text length changed.
        layout(true);
    }
}
