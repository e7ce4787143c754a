package ch.epfl.lams.seamcad.editor.plugin;

/**
 * An abstract base for an Editor Plugin.
 * Plugin to SeamCad need to extend this class..
 */
public abstract class SeamPlugin implements ISeamEditorPlugin {
}
