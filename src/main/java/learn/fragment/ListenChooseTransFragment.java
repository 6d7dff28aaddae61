package learn.fragment;

import androidx.fragment.app.Fragment;

/** Placeholder until issue 8 fills it. */
public class ListenChooseTransFragment extends Fragment {
}
