/*
 * Action that flips the plugin's redirection flag and checkbox each time it runs, whatever the
 * current value, and always reports success.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.action.Action;
import ch.epfl.lams.seamcad.editor.plugin.LayoutRedirectionPlugin;

public class ActionDisableRedirection extends Action {

    private final LayoutRedirectionPlugin layoutRedirectionPlugin;

    public ActionDisableRedirection(LayoutRedirectionPlugin lrp) {
        layoutRedirectionPlugin = lrp;
    }

    public boolean execute() {
        layoutRedirectionPlugin.toggleRedirectionActivated();
        return true;
    }
}
