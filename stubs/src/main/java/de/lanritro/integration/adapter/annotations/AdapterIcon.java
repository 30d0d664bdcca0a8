/* Stand-in for the integration server's adapter API (the server cannot be had here). */
package de.lanritro.integration.adapter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class path resources of the adapter's icons, one per size in pixels.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdapterIcon {
    String icon16();

    String icon24();

    String icon32();

    String icon48();
}
