/*
 * Moves a box within a dashboard using one of two placements, chosen from the collected data. When
 * the interaction sets a target area, the box id and that area go to createDashboard. When the
 * area is left null, createDashboardFromTemplate gets the target box id and the above flag
 * instead. Either way the result is shown to the interaction and its dashboard outcome is kept for
 * getDashboard. A false answer from collectData ends the run before any extension call.
 */
package com.landavex.sonargraph.core.command.system.dashboard;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.dashboard.Layout;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class MoveDashboardBoxCommand extends DashboardCommand
   {
   public interface MoveDashboardBoxInteraction extends NavigationStateProvider
      {
      boolean collectData(MoveDashboardBoxData data);

      void showResult(OperationResultWithOutcome<Dashboard> result);
      }

   /**
    * Defaults are null for dashboardId and targetArea, 0 for both ids and false for above;
    * targetBoxId and above are read only when targetArea is null.
    */
   public static final class MoveDashboardBoxData implements ICommandInteractionData
      {
      private String                 dashboardId;
      private long                   boxId;
      private Layout.Area            targetArea;
      private long                   targetBoxId;
      private boolean                above;

      public String getDashboardId()
         {
         return dashboardId;
         }

      public long getBoxId()
         {
         return boxId;
         }

      public Layout.Area getTargetArea()
         {
         return targetArea;
         }

      public void setDashboardId(final String text)
         {
         this.dashboardId = text;
         }

      public void setBoxId(final long boxId)
         {
         this.boxId = boxId;
         }

      public void setTargetArea(final Layout.Area targetArea)
         {
         this.targetArea = targetArea;
         }

      public boolean isAbove()
         {
         return above;
         }

      public void setAbove(final boolean above)
         {
         this.above = above;
         }

      public long getTargetBoxId()
         {
         return targetBoxId;
         }

      public void setTargetBoxId(final long targetBoxId)
         {
         this.targetBoxId = targetBoxId;
         }
      }

   public MoveDashboardBoxCommand(final ISoftwareSystemProvider systemProvider, final MoveDashboardBoxInteraction interaction)
      {
      super(systemProvider);
      this.interaction = interaction;
      }

   @Override
   public ICommandId getId()
      {
      return CoreCommandId.MOVE_DASHBOARD_BOX;
      }

   @Override
   protected void internalRun(final IWorkerContext workerContext)
      {
      final MoveDashboardBoxData data = new MoveDashboardBoxData();
      if (!interaction.collectData(data))
         {
         return;
         }
      final OperationResultWithOutcome<Dashboard> result;
      // The area takes priority. With an area set and targetBoxId 7 with above true, only
      // createDashboard runs and the 7 and true are ignored. With the area null, the call receives
      // the box id, 7 and true.
      if (data.getTargetArea() != null)
         {
         result = getDashboardExtension().createDashboard(data.getDashboardId(), data.getBoxId(), data.getTargetArea());
         }
      else
         {
         result = getDashboardExtension().createDashboardFromTemplate(data.getDashboardId(), data.getBoxId(), data.getTargetBoxId(), data.isAbove());
         }
      interaction.showResult(result);
      // Stored after showResult; a cancelled run leaves the previous dashboard, or null on a first
      // run.
      dashboard = result.getOutcome();
      }

   public Dashboard getDashboard()
      {
      return dashboard;
      }

   private final MoveDashboardBoxInteraction interaction;
   private Dashboard                         dashboard;
   }
