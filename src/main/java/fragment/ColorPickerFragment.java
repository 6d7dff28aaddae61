package fragment;

import androidx.fragment.app.Fragment;

/** Placeholder until issue 5 fills it. */
public class ColorPickerFragment extends Fragment {
    public void setImage(String image) {
        throw new UnsupportedOperationException("issue 5");
    }
}
