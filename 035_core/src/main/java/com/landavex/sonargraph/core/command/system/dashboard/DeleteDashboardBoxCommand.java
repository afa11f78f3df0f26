/*
 * Removes a box from a dashboard: the interaction fills in the dashboard id and the numeric box
 * id, and both go to the dashboard extension's deleteDashboard method. The plain OperationResult
 * is handed to showResult and not kept, so the command exposes no outcome afterwards. If
 * collectData returns false, the extension is not called and showResult is skipped.
 */
package com.landavex.sonargraph.core.command.system.dashboard;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public class DeleteDashboardBoxCommand extends DashboardCommand
   {
   /**
    * dashboardId starts null and boxId 0; both are passed on exactly as the interaction leaves
    * them.
    */
   public static final class DeleteDashboardBoxData implements ICommandInteractionData
      {
      private String  dashboardId;
      private long    boxId;

      public String getDashboardId()
         {
         return dashboardId;
         }

      public void setDashboardId(final String dashboardId)
         {
         this.dashboardId = dashboardId;
         }

      public long getBoxId()
         {
         return boxId;
         }

      public void setBoxId(final long boxId)
         {
         this.boxId = boxId;
         }
      }

   public interface DeleteDashboardBoxInteraction extends NavigationStateProvider
      {
      boolean collectData(DeleteDashboardBoxData data);

      void showResult(OperationResult result);
      }

   public DeleteDashboardBoxCommand(final ISoftwareSystemProvider systemProvider, final DeleteDashboardBoxInteraction interaction)
      {
      super(systemProvider);
      this.interaction = interaction;
      }

   @Override
   public ICommandId getId()
      {
      return CoreCommandId.DELETE_DASHBOARD_BOX;
      }

   @Override
   protected void internalRun(final IWorkerContext workerContext)
      {
      final DeleteDashboardBoxData data = new DeleteDashboardBoxData();
      if (!interaction.collectData(data))
         {
         return;
         }

      // This is the only call that reaches the extension; the command keeps neither the ids nor
      // the result after showResult.
      final OperationResult result = getDashboardExtension().deleteDashboard(data.getDashboardId(), data.getBoxId());
      interaction.showResult(result);
      }

   private final DeleteDashboardBoxInteraction interaction;
   }
