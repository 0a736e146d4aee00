/*
 * JPA entity for the example; Hibernate generates id on save, and the tests use it in paths.
 */
package ec.gob.senescyt.sniese.ejemplo;

import ec.gob.senescyt.sniese.commons.core.EntidadBase;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class Nota extends EntidadBase {

    @Id
    @GeneratedValue
    public Long id;

    public String texto;
}
