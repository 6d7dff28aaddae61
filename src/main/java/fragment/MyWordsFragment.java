package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prodict.elesf.R;

import database.AppDatabase;
import dordelin.alldict.com.base.ui.activity.LocalWordDetailActivity;
import dordelin.alldict.com.base.ui.activity.NewWordActivity;
import model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * The "my dictionary" tab of an opened map: its words with their translations, narrowed by the
 * toolbar search. A tap opens a word's detail, the button opens the new-words screen; both are started
 * through the activity with request code 2, on which it refreshes this list.
 */
public class MyWordsFragment extends Fragment {

    private final List<Word> shown = new ArrayList<>();
    private List<Word> words;
    private String query = "";
    private ArrayAdapter<Word> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_words, container, false);
        adapter = new ArrayAdapter<Word>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getText());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getTranslation());
                return row;
            }
        };
        ListView list = view.findViewById(R.id.lvMyWords);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> getActivity().startActivityForResult(
                new Intent(getActivity(), LocalWordDetailActivity.class).putExtras(getArguments())
                        .putExtra("wordId", shown.get(position).getId()), 2));
        view.findViewById(R.id.fabAddWord).setOnClickListener(v -> getActivity().startActivityForResult(
                new Intent(getActivity(), NewWordActivity.class).putExtras(getArguments()), 2));
        refreshWords();
        return view;
    }

    /** Shows the words whose text or translations contain the query. */
    public void filterWords(String query) {
        this.query = query;
        shown.clear();
        for (Word word : words) {
            if ((word.getText() + ", " + word.getTranslation()).toLowerCase().contains(query.toLowerCase())) {
                shown.add(word);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Reads the map's words from the database again and shows them through the current search. */
    public void refreshWords() {
        words = AppDatabase.getInstance(getActivity()).getWords(getArguments().getInt("id"));
        filterWords(query);
    }

    /** Drops the search and shows all the words again. */
    public void reloadWords() {
        filterWords("");
    }

    /** The number of the map's words, searched or not. */
    public int getWordCount() {
        return words.size();
    }
}
