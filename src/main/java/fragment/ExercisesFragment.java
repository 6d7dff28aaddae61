package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prodict.elesf.R;

import app.ui.adapter.LessonPagerAdapter;
import database.AppDatabase;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import model.Dictionary;

/**
 * The exercises tab of a map: its lessons as cards in a pager, and a button that starts a random mix of them.
 */
public class ExercisesFragment extends Fragment {

    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercises, container, false);
        Bundle bundle = getArguments();
        final Dictionary dictionary = new Dictionary(bundle.getInt("id"), bundle.getString("name"),
                bundle.getString("color"), bundle.getString("image"));

        pager = view.findViewById(R.id.vpLessons);
        pager.setAdapter(new LessonPagerAdapter(getActivity(),
                AppDatabase.getInstance(getActivity()).getExercises(dictionary), dictionary));

        // Random mode: LearnActivity started without a "type", under the same word rule as a lesson's start.
        view.findViewById(R.id.btnRandomLesson).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppDatabase.getInstance(getActivity()).isUnlocked(dictionary.getId(), dictionary.getColor())) {
                    Intent intent = new Intent(getActivity(), LearnActivity.class);
                    intent.putExtra("id", dictionary.getId());
                    intent.putExtra("image", dictionary.getImage());
                    intent.putExtra("color", dictionary.getColor());
                    intent.putExtra("name", dictionary.getName());
                    getActivity().startActivityForResult(intent, 2);
                }
            }
        });
        return view;
    }

    /** Back to the first lesson card. */
    public void reset() {
        pager.setCurrentItem(0);
    }
}
