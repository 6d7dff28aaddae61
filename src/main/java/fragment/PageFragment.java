package fragment;

import androidx.fragment.app.Fragment;

/** Placeholder until issue 9 fills it. */
public class PageFragment extends Fragment {
}
