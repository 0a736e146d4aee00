package ec.gob.senescyt.sniese.commons.tests.helpers;

import java.lang.reflect.Field;

/**
 * Sets a field of an object by reflection, whatever its visibility.
 */
public class InicializadorPropiedades {

    public static void asignar(Object objeto, String campo, Object valor)
            throws NoSuchFieldException, IllegalAccessException {
        // Only fields declared by the object's own class are found, not inherited ones.
        Field field = objeto.getClass().getDeclaredField(campo);
        field.setAccessible(true);
        field.set(objeto, valor);
    }
}
