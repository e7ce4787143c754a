package ch.epfl.lams.seamcad.listener;

/**
 * Marker interface for Listener
 */
public interface IListener {

}
