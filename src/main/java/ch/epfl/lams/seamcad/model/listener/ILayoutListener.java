package ch.epfl.lams.seamcad.model.listener;

import ch.epfl.lams.seamcad.listener.IListener;
import ch.epfl.lams.seamcad.model.data.ILayout;

/**
 * Both names are passed so a listener can re-key anything stored under the old name.
 */
public interface ILayoutListener extends IListener {
   /**
    * Layout's name changed
    * 
    * @param sender
    * @param oldName
    * @param name
    */
   public void renamedLayout(ILayout sender, String oldName, String name);
}
