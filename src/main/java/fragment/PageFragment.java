/*
 * Inflates one player page: the word from the "name" argument and, under it, the translation of
 * the PlaybackManager word at index "id", coloured by the hosting PlayerActivity's theme.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prodict.elesf.R;

import dordelin.alldict.com.base.ui.activity.PlayerActivity;
import model.ThemeManager;
import model.Word;
import util.PlaybackManager;

/** A page of the player: a word ("name") and the translation of the player's word at page "id", in the map's colours. */
public class PageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        // The host must be PlayerActivity, whose theme supplies both text colours.
        ThemeManager theme = ((PlayerActivity) getActivity()).getThemeConfig();
        // "id" must be a valid index into the shared playback list when the page is built; "name"
        // is shown as given, not read from this word.
        Word word = (Word) PlaybackManager.getInstance().getWords().get(getArguments().getInt("id"));
        TextView text = view.findViewById(R.id.tvPageWord);
        text.setText(getArguments().getString("name"));
        text.setTextColor(theme.getMainColor());
        TextView translation = view.findViewById(R.id.tvPageTranslation);
        translation.setText(word.getTranslation());
        translation.setTextColor(theme.getAccentColor());
        return view;
    }
}
