package fragment;

import androidx.fragment.app.Fragment;

/** Placeholder until issue 7 fills it. */
public class ExercisesFragment extends Fragment {
    public void reset() {
        throw new UnsupportedOperationException("issue 7");
    }
}
