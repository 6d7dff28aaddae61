package learn.fragment;

import model.Exercise;

/** Listening exercise: the word is heard, and its translation is typed. */
public class ListenWriteTransFragment extends WordWriteTransFragment
{
	public ListenWriteTransFragment ()
	{
		super(Exercise.Type.LISTEN_WRITE_TRANS, true);
	}
}
