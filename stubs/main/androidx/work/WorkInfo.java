// Stand-in for AndroidX WorkManager's WorkInfo: snapshot of one work's id, state and tags.
package androidx.work;

import java.util.Set;
import java.util.UUID;

public final class WorkInfo {
    /**
     * Lacks WorkManager's State.isFinished(), and WorkInfo here carries no output data.
     */
    public enum State {
        ENQUEUED,
        RUNNING,
        SUCCEEDED,
        FAILED,
        BLOCKED,
        CANCELLED
    }

    private final UUID id;
    private final State state;
    private final Set<String> tags;

    public WorkInfo(UUID id, State state, Set<String> tags) {
        this.id = id;
        this.state = state;
        this.tags = tags;
    }

    public UUID getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public Set<String> getTags() {
        return tags;
    }
}
