// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Collects problems found while saving or loading. */
public interface ProblemReporter {
    /** Drops every report. */
    ProblemReporter DISCARDING = new ProblemReporter() {
        @Override public ProblemReporter forChild(String name) { return this; }
        @Override public void report(Supplier<String> problem) {}
    };

    ProblemReporter forChild(String name);

    void report(Supplier<String> problem);

    /** Keeps every report with the path it came from. */
    final class Collector implements ProblemReporter {
        private final String path;
        private final List<String> problems;

        public Collector() { this("", new ArrayList<>()); }

        private Collector(String path, List<String> problems) {
            this.path = path;
            this.problems = problems;
        }

        @Override public ProblemReporter forChild(String name) { return new Collector(path + "/" + name, problems); }
        @Override public void report(Supplier<String> problem) { problems.add(path + ": " + problem.get()); }

        public List<String> problems() { return List.copyOf(problems); }
        public boolean isEmpty() { return problems.isEmpty(); }
    }
}
