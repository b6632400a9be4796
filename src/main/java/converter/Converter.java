/*
 * Contract for converting values of type A to B and back.
 */
package converter;

public interface Converter<A, B> {
    B convertAToB(A source);

    A convertBToA(B source);
}
