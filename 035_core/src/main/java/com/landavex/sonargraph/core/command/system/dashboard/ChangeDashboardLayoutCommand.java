/*
 * Replaces the layout of one dashboard: the interaction fills a ChangeDashboardLayoutData with the
 * dashboard id and a Layout, and the dashboard extension's updateLayout applies it. The full
 * result goes back to the interaction, and the dashboard it carries is kept for getDashboard. A
 * false answer from collectData ends the run before the extension is called.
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

public class ChangeDashboardLayoutCommand extends DashboardCommand
   {
   /**
    * Both fields start null and are handed to updateLayout unchanged.
    */
   public static final class ChangeDashboardLayoutData implements ICommandInteractionData
      {
      private String  dashboardId;
      private Layout  layout;

      public String getDashboardId()
         {
         return dashboardId;
         }

      public void setDashboardId(final String dashboardId)
         {
         this.dashboardId = dashboardId;
         }

      public Layout getLayout()
         {
         return layout;
         }

      public void setLayout(final Layout layout)
         {
         this.layout = layout;
         }
      }

   public interface ChangeDashboardLayoutInteraction extends NavigationStateProvider
      {
      boolean collectData(ChangeDashboardLayoutData data);

      void showResult(OperationResultWithOutcome<Dashboard> result);
      }

   public ChangeDashboardLayoutCommand(final ISoftwareSystemProvider systemProvider, final ChangeDashboardLayoutInteraction interaction)
      {
      super(systemProvider);
      this.interaction = interaction;
      }

   @Override
   public ICommandId getId()
      {
      return CoreCommandId.CHANGE_DASHBOARD_LAYOUT;
      }

   @Override
   protected void internalRun(final IWorkerContext workerContext)
      {
      final ChangeDashboardLayoutData data = new ChangeDashboardLayoutData();
      // Cancelling here leaves dashboard holding the value from the last run that got this far, or
      // null if there was none.
      if (!interaction.collectData(data))
         {
         return;
         }

      final OperationResultWithOutcome<Dashboard> result = getDashboardExtension().updateLayout(data.getDashboardId(), data.getLayout());
      interaction.showResult(result);

      // Set after showResult returns; callers read it through getDashboard once internalRun is
      // done.
      dashboard = result.getOutcome();
      }

   /**
    * Null before any run has passed collectData; otherwise the outcome of the latest run that did.
    */
   public Dashboard getDashboard()
      {
      return dashboard;
      }

   private final ChangeDashboardLayoutInteraction interaction;
   private Dashboard                              dashboard;
   }
