/*
 * Abstract base whose subclasses must supply a text description through describe().
 */
package app.infra.spi;

public abstract class Describable {

    /**
     * 描述
     */
    public abstract String describe();

}
