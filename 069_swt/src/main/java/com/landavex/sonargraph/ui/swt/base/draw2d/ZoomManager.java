/*
 * Changes the scale of one scalable figure, and that figure's own scale is the only zoom state.
 * zoomIn and zoomOut move the current scale by the step and clamp it to the limits, while
 * fitToView takes the scale from the provider's available size divided by its needed size. The
 * maximum is fixed at construction, the minimum and the step can change later, and setScale
 * applies any value without clamping.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.ScalableFigure;

/**
 * Zooms the given scalable figure within the given scale limits.
 */
final class ZoomManager
{
    enum FitMode
    {
        HORIZONTAL,
        VERTICAL
    }

    private final ISizeProvider m_provider;
    private final ScalableFigure m_scalableFigure;
    private final double m_maxScale;

    private double m_scaleStep = 0.1f;
    private double m_minScale;

    ZoomManager(final ISizeProvider provider, final ScalableFigure scalableFigure, final double minScale, final double maxScale)
    {
        assert provider != null : "Parameter 'provider' of method 'ZoomManager' must not be null";
        assert scalableFigure != null : "Parameter 'scalableFigure' of method 'ZoomManager' must not be null";
        assert minScale < maxScale : "Min scale must be less than max scale";
        assert minScale > 0 : "Min scale must not be nagative";
        assert maxScale > 0 : "Max scale must not be nagative";
        this.m_provider = provider;
        this.m_scalableFigure = scalableFigure;
        this.m_minScale = minScale;
        this.m_maxScale = maxScale;
    }

    /**
     * Zooms in the scalable figure.
     */
    void zoomIn()
    {
        // With a step of 0.1 and a maximum of 2.0, a scale of 1.95 gives min(2.05, 2.0) = 2.0, so
        // repeated zoom-ins stop at the limit.
        final double newScale = Math.min(m_scalableFigure.getScale() + m_scaleStep, m_maxScale);
        m_scalableFigure.setScale(newScale);
    }

    /**
     * Zooms out the scalable figure.
     */
    void zoomOut()
    {
        // This mirrors zoomIn: with a minimum of 0.2, a scale of 0.25 gives max(0.15, 0.2) = 0.2.
        final double newScale = Math.max(m_scalableFigure.getScale() - m_scaleStep, m_minScale);
        m_scalableFigure.setScale(newScale);
    }

    /**
     * Fits the scalable figure into the view considering the fit mode.
     */
    void fitToView(final FitMode fitMode)
    {
        assert fitMode != null : "Parameter 'fitMode' of method 'fitToView' must not be null";
        final double newScale = getScaleForFitToView(fitMode);
        m_scalableFigure.setScale(newScale);
    }

    private double getScaleForFitToView(final FitMode fitMode)
    {
        assert fitMode != null : "Parameter 'fitMode' of method 'getScaleForFitToView' must not be null";
        // Pending updates run first so the provider reports a needed size that matches the current
        // layout before the ratio is taken.
        m_scalableFigure.getUpdateManager().performUpdate();
        final Dimension needed = m_provider.getNeededSize();
        final Dimension available = m_provider.getAvailableSize();

        // The division is done in double, so nothing is truncated; for example, 800 available over
        // 1600 needed gives 0.5. Only the maximum bounds this result.
        final double scale = (fitMode == FitMode.HORIZONTAL) ? ((double) available.width / needed.width)
                : ((double) available.height / needed.height);

        return Math.min(scale, m_maxScale);
    }

    double getScale()
    {
        return m_scalableFigure.getScale();
    }

    void setScale(final double zoomLevel)
    {
        m_scalableFigure.setScale(zoomLevel);
    }

    void setMinScale(final double minScale)
    {
        this.m_minScale = minScale;
    }

    void setScaleStep(final double scaleStep)
    {
        this.m_scaleStep = scaleStep;
    }
}
