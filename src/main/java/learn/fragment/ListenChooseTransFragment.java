package learn.fragment;

import model.Exercise;

/** Listening exercise: the word is heard, and its translation is picked among four cards. */
public class ListenChooseTransFragment extends WordChooseTransFragment
{
	public ListenChooseTransFragment ()
	{
		super(Exercise.Type.LISTEN_CHOOSE_TRANS, true);
	}
}
