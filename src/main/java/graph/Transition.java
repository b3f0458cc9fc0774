/*
 * Represents one graph edge made of two symbols and a marker, compared and hashed on all three
 * fields, with toString printing the marker's value or null.
 */
package graph;

import java.util.Objects;

import symbols.Marker;
import symbols.Symbol;

final class Transition {
    private final Symbol label;
    private final Symbol from;
    private final Marker to;

    Transition(Symbol label, Symbol from, Marker to) {
        this.label = label;
        this.from = from;
        this.to = to;
    }

    /**
     * Returns the marker stored in the to field.
     */
    Marker getLabel() {
        return to;
    }

    /**
     * Returns the label field.
     */
    Symbol getFrom() {
        return label;
    }

    /**
     * Returns the from field, the one isTerminal tests.
     */
    Symbol getTo() {
        return from;
    }

    boolean isTerminal() {
        return from == null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Transition)) {
            return false;
        }
        Transition other = (Transition) o;
        return Objects.equals(label, other.label)
                && Objects.equals(from, other.from)
                && Objects.equals(to, other.to);
    }

    @Override
    public int hashCode() {
        // XOR of the three field hashes; equal transitions therefore hash equally, and a null
        // field adds 0.
        return Objects.hashCode(label) ^ Objects.hashCode(from) ^ Objects.hashCode(to);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("[ ")
                .append(label)
                .append(" , ")
                .append(from)
                .append(" : ")
                .append(to == null ? "null" : to.getValue())
                .append(" ]")
                .toString();
    }
}
