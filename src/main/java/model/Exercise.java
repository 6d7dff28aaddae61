package model;

/** One exercise type of a word map, switched on or off by the user. */
public class Exercise {

    /** The exercise types, in lesson order. */
    public enum Type {
        LISTEN, WORD_CHOOSE_TRANS, LISTEN_CHOOSE, LISTEN_CHOOSE_TRANS, WORD_WRITE_TRANS, WORD_WRITE,
        LISTEN_WRITE, LISTEN_WRITE_TRANS, LISTEN_REPEAT
    }

    private final int id;
    private final Type type;
    private boolean enabled;

    public Exercise(int id, Type type, boolean enabled) {
        this.id = id;
        this.type = type;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
