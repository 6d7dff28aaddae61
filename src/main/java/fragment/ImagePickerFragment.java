/*
 * Shows a grid of image choices whose adapter is rebuilt around the current colour, taken from the
 * arguments or from setColor.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.ui.adapter.ImagePickerAdapter;

import com.prodict.elesf.R;

/** The image tab of the map editor: the map images, each drawn on the chosen colour. */
public class ImagePickerFragment extends Fragment {

    private GridView gridView;
    private String color;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A colour given through setColor before the view exists wins over the "color" argument.
        if (color == null) {
            color = getArguments().getString("color");
        }
        gridView = (GridView) inflater.inflate(R.layout.fragment_picker, container, false);
        gridView.setAdapter(new ImagePickerAdapter(getActivity(), color));
        return gridView;
    }

    public void setColor(String color) {
        this.color = color;
        // Before onCreateView there is no grid yet; the stored colour is used when the grid is
        // made.
        if (gridView != null) {
            gridView.setAdapter(new ImagePickerAdapter(getActivity(), color));
        }
    }
}
