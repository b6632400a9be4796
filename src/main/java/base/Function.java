/*
 * A callback with one method that maps an Input value to an Output value.
 */
package base;

public interface Function<Input, Output> {
    Output apply(Input input);
}
