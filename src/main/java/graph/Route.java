/*
 * Holds an ordered list of transitions with an integer weight; equality and hashing use only the
 * steps, so two routes with equal steps but weights 3 and 5 are equal.
 */
package graph;

import java.util.ArrayList;
import java.util.List;

final class Route {
    private final List<Transition> steps;
    private final int weight;

    Route(List<Transition> steps, int weight) {
        // Copies the list so later changes to the caller's list leave this route unchanged.
        this.steps = new ArrayList<>(steps);
        this.weight = weight;
    }

    List<Transition> getSteps() {
        return steps;
    }

    int getWeight() {
        return weight;
    }

    boolean matchesSteps(List<Transition> otherSteps) {
        return steps.equals(otherSteps);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Route)) {
            return false;
        }
        Route other = (Route) o;
        return steps.equals(other.steps);
    }

    @Override
    public int hashCode() {
        return steps.hashCode();
    }

    @Override
    public String toString() {
        return "{ " + steps + " }";
    }
}
