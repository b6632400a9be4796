package base;

/**
 * A value that may be absent. One plain field, so Gson writes and reads it inside Event.
 */
public class Optional<T> {

    private T value;

    public Optional() {
    }

    public Optional(T value) {
        this.value = value;
    }

    public boolean isPresent() {
        // A null value counts as absent, so new Optional<>(null) equals new Optional<>().
        return value != null;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass(), so an instance of a subclass never equals a plain Optional.
        if (o == null || getClass() != o.getClass()) return false;
        Object other = ((Optional<?>) o).value;
        return value != null ? value.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        // All empty instances hash to 0, which keeps hashCode consistent with equals.
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value != null ? "Optional[" + value + "]" : "Optional.empty";
    }
}
