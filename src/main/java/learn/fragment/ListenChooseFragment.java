package learn.fragment;

import database.AppDatabase;
import model.Exercise;
import model.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Listening exercise: the word is heard, and picked among four words of the map. */
public class ListenChooseFragment extends WordChooseTransFragment
{
	public ListenChooseFragment ()
	{
		super(Exercise.Type.LISTEN_CHOOSE, true);
	}

	/** The word itself and three other words of the map. */
	@Override
	protected List getChoices ()
	{
		List<Word> words = AppDatabase.getInstance(activity).getWords(activity.getMapItem().getId());
		Collections.shuffle(words);
		List<Word> choices = new ArrayList<>();
		choices.add(currentWord);
		for (Word word : words)
		{
			if (choices.size() < 4 && !currentWord.isCorrectWord(word.getText()))
			{
				choices.add(word);
			}
		}
		Collections.shuffle(choices);
		return choices;
	}
}
