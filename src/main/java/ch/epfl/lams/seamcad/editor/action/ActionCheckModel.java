/*
 * Runs the model's consistency check and, in report mode, turns the result into one localized
 * message. The fix flag goes straight to the model's check. When the flag is false, each duplicate
 * edge and each edge lacking a source or target node produces one line, with placeholders filled
 * from labels. The collected text, or a no-problem notice, is then shown under a common title. The
 * result is cleared afterwards in both modes.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.CheckModelResult;
import ch.epfl.lams.seamcad.model.data.IEdge;

import java.util.ArrayList;

public class ActionCheckModel extends Action
{
	private final IModelController               modelController;
	private final ILocalizationController        localizationController;
	private final IMessageHandler                messageHandler;
	private final boolean                        fix;
	
	public ActionCheckModel(final IModelController modelController, final ILocalizationController localizationController, final IMessageHandler messageHandler, final boolean fix)
	{	
		this.modelController = modelController;
		this.localizationController = localizationController;
		this.messageHandler = messageHandler;
		this.fix = fix;
	}
	
	public boolean execute()
	{
		// The model performs the check, and the repair when fix is true; with fix set, nothing
		// below reports to the user.
		CheckModelResult result = this.modelController.getModel().check(this.fix);
		
		if (!this.fix)
		{
			StringBuffer buffer = new StringBuffer();
			// For each duplicate edge, %0 takes the source node's label and %1 the target node's
			// label, and every line ends with a newline.
			ArrayList<IEdge> edges = result.getDuplicateEgeList();
			for (IEdge edge : edges)
			{
				buffer.append(
						this.localizationController.getString("standardSeamEditor.message.check.duplicateEdge").
						replace("%0", edge.getSource().getLabel()).
						replace("%1", edge.getTarget().getLabel()) + "\n"
				);
			}
			
			edges = result.getNoNodeEdgeList();
			for (IEdge edge : edges)
			{
				// When both ends are missing, only the edge's own label is used. The final else
				// branch treats the target as the missing end and reads the source's label.
				if (   edge.getSource() == null 
				    && edge.getTarget() == null)
				{
					buffer.append(
							this.localizationController.getString("standardSeamEditor.message.check.edgeWithoutNode").
							replace("%0", edge.getLabel()) + "\n"
					);
				}
				else if (edge.getSource() == null)
				{
					buffer.append(
						this.localizationController.getString("standardSeamEditor.message.check.edgeWithoutSource").
						replace("%0", edge.getLabel()).
						replace("%1", edge.getTarget().getLabel()) + "\n"
					);
				}
				else
				{
					buffer.append(
							this.localizationController.getString("standardSeamEditor.message.check.edgeWithoutTarget").
							replace("%0", edge.getLabel()).
							replace("%1", edge.getSource().getLabel()) + "\n"
					);
				}
			}
			
			// An empty buffer means both lists were empty, so the user sees the no-problem text
			// instead of a blank message.
			if (buffer.length() == 0)
			{
				this.messageHandler.displayMessage(
					this.localizationController.getString("standardSeamEditor.message.check.windowTitle"),   
					this.localizationController.getString("standardSeamEditor.message.check.noProblem")
				);
			}
			else
			{
				this.messageHandler.displayMessage(
					this.localizationController.getString("standardSeamEditor.message.check.windowTitle"),   
					buffer.toString()
				);
				
			}
		}
		
		// This runs in both modes, once the lists are no longer needed.
		result.clear();
		
		return true;
	}
}
