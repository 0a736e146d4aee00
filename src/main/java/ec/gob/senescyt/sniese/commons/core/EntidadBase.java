package ec.gob.senescyt.sniese.commons.core;

/**
 * Base type of a service's entities, the ones the test helpers send.
 */
public abstract class EntidadBase {
}
