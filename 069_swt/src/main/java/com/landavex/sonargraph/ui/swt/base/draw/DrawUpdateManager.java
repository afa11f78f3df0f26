/*
 * A Draw2d update manager that batches validation and repainting into one asynchronous pass on the
 * SWT display thread. addDirtyRegion and addInvalidFigure collect per-figure dirty rectangles and
 * a queue of invalid figures, and both call queueWork. queueWork posts at most one UpdateRequest
 * until performUpdate clears the pending flag. performUpdate validates the queued figures, merges
 * the dirty regions in root coordinates into one damage rectangle, paints the root through the
 * graphics source, and then runs the callbacks registered with runWithUpdate. The m_updating and
 * m_validating flags keep these passes from re-entering themselves.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GraphicsSource;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.UpdateManager;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * Simple update manager that collects dirty regions into one damage rectangle and repaints
 * the root figure within that rectangle.
 */
public final class DrawUpdateManager extends UpdateManager
{
    /**
     * Mirrors m_invalidFigures so that duplicates are rejected by a set lookup, while the list
     * keeps the order in which figures are validated.
     */
    private final Set<IFigure> m_addedFigures = new THashSet<>();
    private final List<IFigure> m_invalidFigures = new ArrayList<>();
    /**
     * Rectangles are kept in each figure's own coordinates; the map is replaced after every
     * repair, so regions added while listeners run or painting happens go into the next pass.
     */
    private Map<IFigure, Rectangle> m_dirtyRegions = new THashMap<>();
    /**
     * Non-null only inside repairDirtyRegions, which is the only caller of releaseGraphics that
     * reads it.
     */
    private Rectangle m_damage;
    private GraphicsSource m_graphicsSource;
    private IFigure m_root;
    private RunnableChain m_afterUpdate;
    private boolean m_updateQueued;
    private boolean m_updating;
    private boolean m_validating;

    DrawUpdateManager()
    {
        // no need to do anything
    }

    /**
     * A stack of runnables with the newest at the head; run() recurses to the tail first, so they
     * execute in registration order. For example, registering A and then B builds B -> A, and
     * run() executes A and then B.
     */
    private static class RunnableChain
    {
        RunnableChain m_next;
        Runnable m_run;

        RunnableChain(Runnable run, RunnableChain next)
        {
            m_run = run;
            m_next = next;
        }

        void run()
        {
            if (m_next != null)
            {
                m_next.run();
            }
            m_run.run();
        }
    }

    @Override
    public synchronized void addDirtyRegion(IFigure figure, int x, int y, int w, int h)
    {
        // Regions of zero width or height, and regions of hidden figures, are dropped without
        // queuing any work.
        if (w == 0 || h == 0 || !figure.isShowing())
        {
            return;
        }

        final Rectangle rect = m_dirtyRegions.get(figure);
        if (rect == null)
        {
            m_dirtyRegions.put(figure, new Rectangle(x, y, w, h));
        }
        else
        {
            // union enlarges the stored rectangle in place to the bounding box; for example,
            // (0,0,10,10) joined with (20,0,5,5) becomes (0,0,25,10).
            rect.union(x, y, w, h);
        }

        queueWork();
    }

    @Override
    public synchronized void addInvalidFigure(IFigure figure)
    {
        // The set rejects duplicates, so each figure is queued once per validation pass.
        if (m_addedFigures.add(figure))
        {
            queueWork();
            m_invalidFigures.add(figure);
        }
    }

    private Graphics getGraphics(Rectangle region)
    {
        // Without a graphics source the caller skips painting.
        if (m_graphicsSource == null)
        {
            return null;
        }
        return m_graphicsSource.getGraphics(region);
    }

    private void releaseGraphics(Graphics graphics)
    {
        graphics.dispose();
        m_graphicsSource.flushGraphics(m_damage);
    }

    /**
     * Direct paint from an SWT GC. Painting listeners fire only outside performUpdate. While
     * validation runs, the GC's clip is recorded as a root dirty region instead of being painted.
     */
    protected void paint(GC gc)
    {
        if (!m_validating)
        {
            SWTGraphics graphics = new SWTGraphics(gc);
            if (!m_updating)
            {
                Rectangle rect = graphics.getClip(new Rectangle());
                Map<IFigure, Rectangle> map = new THashMap<>();
                map.put(m_root, rect);
                firePainting(rect, map);
            }
            this.performValidation();
            m_root.paint(graphics);
            graphics.dispose();
        }
        else
        {
            addDirtyRegion(m_root, new Rectangle(gc.getClipping()));
        }
    }

    private void repairDirtyRegions()
    {
        if (m_dirtyRegions.isEmpty())
        {
            return;
        }
        // Each dirty rectangle is clipped to its figure, then translated and clipped at every
        // ancestor up to the root; once it becomes empty, the walk stops. For example, a figure
        // with bounds (0,0,100,100) and a dirty rectangle (90,90,20,20) contributes (90,90,10,10)
        // before translation.
        m_damage = new Rectangle();
        for (Map.Entry<IFigure, Rectangle> nextEntry : m_dirtyRegions.entrySet())
        {
            IFigure figure = nextEntry.getKey();
            IFigure p = figure.getParent();
            Rectangle contribution = nextEntry.getValue();
            contribution.intersect(figure.getBounds());
            while (!contribution.isEmpty() && p != null)
            {
                p.translateToParent(contribution);
                contribution.intersect(p.getBounds());
                p = p.getParent();
            }
            m_damage.union(contribution);
        }

        // The map is swapped before listeners run, so they receive the regions being repaired, and
        // new dirty regions start a fresh map.
        final Map<IFigure, Rectangle> oldRegions = m_dirtyRegions;
        m_dirtyRegions = new THashMap<>();
        firePainting(m_damage, oldRegions);
        // Listeners are notified even when every contribution was clipped away; painting happens
        // only when damage remains.
        if (!m_damage.isEmpty())
        {
            Graphics offScreenGraphics = getGraphics(m_damage);
            if (offScreenGraphics != null)
            {
                m_root.paint(offScreenGraphics);
                releaseGraphics(offScreenGraphics);
            }
        }
        m_damage = null;
    }

    @Override
    public synchronized void performUpdate()
    {
        if (isDisposed() || m_updating)
        {
            return;
        }
        m_updating = true;
        try
        {
            performValidation();
            // The flag is cleared after validation. Regions dirtied during validation find the
            // flag still set and post no new request; repairDirtyRegions then paints them in this
            // same pass.
            m_updateQueued = false;
            repairDirtyRegions();
            if (m_afterUpdate != null)
            {
                // The chain is detached before it runs, so callbacks registered during the run
                // form a new chain. Because runWithUpdate does not queue work while m_updating is
                // set, the check below queues it instead.
                RunnableChain chain = m_afterUpdate;
                m_afterUpdate = null;
                chain.run();
                if (m_afterUpdate != null)
                {
                    queueWork();
                }
            }
        }
        finally
        {
            m_updating = false;
        }
    }

    @Override
    public synchronized void performValidation()
    {
        // Skips when nothing is queued or when called again from inside a figure's validate.
        if (m_invalidFigures.isEmpty() || m_validating)
        {
            return;
        }
        try
        {
            m_validating = true;
            fireValidating();
            // size() is read on every iteration, so figures invalidated during validation are
            // appended and validated in the same pass.
            for (int i = 0; i < m_invalidFigures.size(); i++)
            {
                final IFigure fig = m_invalidFigures.get(i);
                m_invalidFigures.set(i, null);
                // The figure leaves the set before validate, so it can be queued again if validate
                // invalidates it.
                m_addedFigures.remove(fig);
                fig.validate();
            }
        }
        finally
        {
            // In the finally block both collections are emptied even if validate throws, which
            // drops any figures not yet validated.
            m_invalidFigures.clear();
            m_addedFigures.clear();
            m_validating = false;
        }
    }

    @Override
    public synchronized void performUpdate(Rectangle exposed)
    {
        // The exposed area is marked dirty on the root, and a full update runs at once instead of
        // waiting for the async request.
        addDirtyRegion(m_root, exposed);
        performUpdate();
    }

    private void queueWork()
    {
        // Only one UpdateRequest is pending at a time; performUpdate clears the flag.
        if (!m_updateQueued)
        {
            sendUpdateRequest();
            m_updateQueued = true;
        }
    }

    private void sendUpdateRequest()
    {
        // Display.getCurrent() is null off the UI thread, so queuing work from another thread
        // throws, and the pending flag is not set.
        final Display display = Display.getCurrent();
        if (display == null)
        {
            throw new SWTException(SWT.ERROR_THREAD_INVALID_ACCESS);
        }
        display.asyncExec(new UpdateRequest());
    }

    private class UpdateRequest implements Runnable
    {
        UpdateRequest()
        {
            // no need to do anything
        }

        @Override
        public void run()
        {
            DrawUpdateManager.this.performUpdate();
        }
    }

    @Override
    public synchronized void runWithUpdate(Runnable runnable)
    {
        m_afterUpdate = new RunnableChain(runnable, m_afterUpdate);
        if (!m_updating)
        {
            queueWork();
        }
    }

    @Override
    public void setGraphicsSource(GraphicsSource gs)
    {
        m_graphicsSource = gs;
    }

    @Override
    public void setRoot(IFigure figure)
    {
        m_root = figure;
    }
}
