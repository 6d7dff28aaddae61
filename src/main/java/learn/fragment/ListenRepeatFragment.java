/*
 * Extends the typed-answer exercise with a button that starts the system speech recognizer in the
 * word's language. The first recognized text goes into the answer field and is checked like typed
 * input.
 */
package learn.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.prodict.elesf.R;

import model.Exercise;
import util.AppUtils;

/**
 * Listening exercise: the word is heard and said back; the speech recognizer's text is checked
 * like a typed answer.
 */
public class ListenRepeatFragment extends WordWriteFragment
{
    /**
     * Registered as a field so it exists before the fragment starts, as androidx requires of
     * activity-result launchers.
     */
    private final ActivityResultLauncher<Intent> recognizer = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled or failed recognition leaves the answer untouched and unchecked.
                if (result.getResultCode() == Activity.RESULT_OK)
                {
                    // Only the first result, the recognizer's best guess, is used.
                    answerInput.setText(result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
                    checkAnswer();
                }
            });

    public ListenRepeatFragment()
    {
        super(Exercise.Type.LISTEN_REPEAT, R.layout.fragment_listen_repeat, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.btnSpeak).setOnClickListener(v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // The word's language code steers recognition, so the answer is heard in that
            // language.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, AppUtils.getLanguageCode(currentWord.getLang()));
            try
            {
                recognizer.launch(intent);
            }
            catch (ActivityNotFoundException e)
            {
                // On devices without a speech recognizer, a message is shown instead of the
                // exception escaping.
                AppUtils.getInstance(getActivity()).showMessage(getString(R.string.install_google_search));
            }
        });
        return view;
    }
}
