package learn.fragment;

import com.prodict.elesf.R;

import model.Exercise;

/** Listening exercise: the word is heard and typed. */
public class ListenWriteFragment extends WordWriteFragment
{
    public ListenWriteFragment()
    {
        super(Exercise.Type.LISTEN_WRITE, R.layout.fragment_listen_write, true);
    }
}
