package fragment;

import androidx.fragment.app.Fragment;

/** Placeholder until issue 5 fills it. */
public class ImagePickerFragment extends Fragment {
    public void setColor(String color) {
        throw new UnsupportedOperationException("issue 5");
    }
}
