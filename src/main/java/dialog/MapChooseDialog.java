package dialog;

import android.app.DialogFragment;

/** Placeholder until issue 6 fills it. */
public class MapChooseDialog extends DialogFragment {
    public enum DialogAction { MOVE, COPY }

    public void setAction(DialogAction action) {
        throw new UnsupportedOperationException("issue 6");
    }
}
